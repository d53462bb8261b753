/*
 * Loads the SevenPortal native library when the class initializes, and at startup sets static
 * flags read elsewhere. legacyMode is true only on a non-x86 CPU running an Android level below N
 * that is not KitKat, on a model other than testDeviceModel. portalType becomes "1" or "2" from
 * nativeIsPortal. It also registers an activity lifecycle tracker.
 */
package net.pelvitec.sevenfw;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import util001.notification.ErrApplication;

public class SevenApplication extends ErrApplication {
    private static boolean legacyMode;
    private static boolean debugMode;
    private static boolean tabletMode;
    private static String testDeviceModel = "Nexus 6";
    static {
        // The static block runs at class initialization, before onCreate calls either native
        // method.
        System.loadLibrary("SevenPortal");
    }
    public static native boolean nativeIsPortal();
    public static native boolean nativeIsCPUArchitectureX86();
    static void setLegacyMode(boolean flag) {
        legacyMode = flag;
    }
    static boolean isTabletMode() {
        return tabletMode;
    }
    static boolean isDebugMode() { return debugMode; }
    static boolean isLegacyMode() {
        return legacyMode;
    }
    public static boolean sharedWebView;
    public static String portalType;

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.logDebug("SevenApplication#onCreate");
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(memInfo);
        // threshold is set on this local MemoryInfo only and is just logged.
        memInfo.threshold = 400 * 1024 * 1024;
        Logger.logDebug("ActivityManager", "memoryInfo availMem  :" + memInfo.availMem);
        Logger.logDebug("ActivityManager", "memoryInfo lowMemory :" + memInfo.lowMemory);
        Logger.logDebug("ActivityManager", "memoryInfo threshold :" + memInfo.threshold);
        // e.g. an ARM device on API 21 gives legacyMode true, while API 19 (KitKat) or API 24
        // gives false.
        if(nativeIsCPUArchitectureX86() == false &&
                Build.VERSION.SDK_INT != Build.VERSION_CODES.KITKAT &&
                Build.VERSION.SDK_INT < Build.VERSION_CODES.N &&
                !testDeviceModel.equals(Build.MODEL)){
            legacyMode = true;
        }else{
            legacyMode = false;
        }
        portalType = nativeIsPortal() ? "1" : "2";
        registerActivityLifecycleCallbacks(new ActivityLifecycleTracker());
    }

    @Override
    public void onLowMemory() {
        Logger.logDebug("SevenApplication#onLowMemory");
        // A GC is requested before the superclass handles the low-memory callback.
        System.gc();
        super.onLowMemory();
    }
}
