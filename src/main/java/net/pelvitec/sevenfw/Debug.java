package net.pelvitec.sevenfw;

/**
 * Process-wide static switches and settings for debug behaviour, written by startup code such as
 * BootActivity; the private constructor prevents instances.
 */
public class Debug
{
  public static boolean enabled = true;
  public static long totalMemory;
  /**
   * Sixty seconds expressed in nanoseconds.
   */
  public static long timeoutNanos = 60000000000L;

  public static boolean DEBUG;
  public static boolean FORCE_APP_CONNECT;
  public static boolean STORE_SAVE_DATA;
  public static int CONNECT_ENV;
  public static boolean EXTRA_FLAG;
  public static boolean CONNECT_CHECK;
  public static boolean surfaceFlag;
  public static boolean BATTERY_CHECK;
  public static boolean MENU_NATIVE;
  public static String PORTAL_VERSION;

  private Debug() {}
}
