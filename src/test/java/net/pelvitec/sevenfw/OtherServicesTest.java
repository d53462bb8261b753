/*
 * Covers MainActivity's calls into the bundled SDKs and the platform. These include NoahPass
 * results mapped to engine codes, Adjust and SmartBeat sessions, launching other apps and the
 * browser, device identity and paths, the once-only network-drop check and the debug aids. Every
 * test starts from a running activity with a fresh engine log and stops it afterwards. The last
 * test restarts the activity with a debug answer set.
 */
package net.pelvitec.sevenfw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustFactory;
import com.adjust.sdk.ILogger;
import com.smrtbeat.SmartBeat;

import java.io.File;
import java.lang.reflect.Proxy;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;

@RunWith(RobolectricTestRunner.class)
public class OtherServicesTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        EngineLog.start();
        controller = AppStart.start();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        AppStart.stop(controller);
        EngineLog.reset();
    }

    @Test
    public void noahPassCallsAnswerTheEngineThroughTheCodeMap() {
        activity.noahPassConnect("app", "secret");
        // Idling runs the posted connect result; after that, each call reports its own result code
        // to the engine.
        ShadowLooper.idleMainLooper();
        assertTrue(activity.noahPassIsConnect());
        assertTrue(EngineLog.has("nativeOnNoahPassConnect(3)"));
        activity.noahPassCommit("login");
        assertTrue(EngineLog.has("nativeOnNoahPassCommit(3, \"login\")"));
        activity.noahPassSetGuid("g1");
        assertTrue(EngineLog.has("nativeOnNoahPassGUID(3)"));
        activity.noahPassShowBanner(0);
        ShadowLooper.idleMainLooper();
        // Showing the banner adds one container to the overlay; hiding empties that container
        // rather than removing it.
        assertEquals(1, activity.overlayLayout.getChildCount());
        assertTrue(EngineLog.has("nativeOnNoahPassBanner(3)"));
        activity.noahPassHideBanner();
        ShadowLooper.idleMainLooper();
        assertEquals(0, ((android.view.ViewGroup) activity.overlayLayout.getChildAt(0)).getChildCount());
        activity.noahPassShowOffer("offer");
        assertFalse(activity.noahPassHasNewOffer());

        // onBanner's input codes 0 to 9 map to these engine codes, e.g. 4 reports 2 and 9 reports
        // -1.
        int[] expected = {3, 4, 5, 0, 2, 1, 8, 7, 6, -1};
        for (int code = 0; code < expected.length; code++) {
            activity.onBanner(code);
            assertTrue(EngineLog.has("nativeOnNoahPassBanner(" + expected[code] + ")"));
        }
    }

    @Test
    public void adjustAndSmartBeatSessions() throws Exception {
        // SmartBeat was given user id 0 and the nris as extra data while the activity started.
        assertEquals("0", SmartBeat.userId);
        assertEquals(activity.getNris(), SmartBeat.extraData.get("nris"));
        // Granted at install on a device; Adjust does not start without them.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE);
        StringBuffer log = new StringBuffer();
        // Adjust logs through this proxy, and only varargs calls, a format string plus its
        // arguments, are formatted into the log. StringBuffer is used because lines may arrive
        // from other threads, as the wait below shows.
        AdjustFactory.setLogger((ILogger) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {ILogger.class}, (proxy, method, args) -> {
                    if (args != null && args.length == 2 && args[0] instanceof String) {
                        log.append(String.format((String) args[0], (Object[]) args[1])).append('\n');
                    }
                    return null;
                }));
        // Offline mode keeps Adjust from sending anything out.
        Adjust.setOfflineMode(true);
        activity.adjustStart(activity.getAdjustAppToken());
        // The token from getAdjustAppToken is rejected as malformed, so a 12-character token is
        // used for the session.
        assertTrue(log.toString().contains("Malformed App Token ''"));
        activity.adjustStart("abcdefghijkl");
        activity.adjustPayment(120);
        // Waits up to 100 times 50 ms for the event package to be logged.
        for (int i = 0; i < 100 && !log.toString().contains("Path:      /event"); i++) {
            Thread.sleep(50);
        }
        String event = log.substring(log.indexOf("Path:      /event"));
        // adjustPayment(120) becomes a JPY revenue event of 120.00000 under the token.
        assertTrue(event.matches("(?s).*app_token +abcdefghijkl\n.*currency +JPY\n.*revenue +120\\.00000\n.*"));
    }

    @Test
    public void otherAppsAndTheBrowserAreLaunchedByIntent() {
        assertFalse(activity.isInstalledApplication("jp.other.app"));
        PackageInfo info = new PackageInfo();
        info.packageName = "jp.other.app";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = "jp.other.app";
        shadowOf(activity.getPackageManager()).installPackage(info);
        assertTrue(activity.isInstalledApplication("jp.other.app"));

        // The app is installed but has no launcher activity, so it cannot be launched.
        assertFalse(activity.launchApplication("jp.other.app", "{}"));
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.name = "jp.other.app.Main";
        launcher.activityInfo.applicationInfo = info.applicationInfo;
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), launcher);
        // Drains the activities already started, so the next one read is the launch.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            continue;
        }
        // The JSON goes in the json extra of an ACTION_SEND text/plain intent aimed at the app's
        // launcher class.
        assertTrue(activity.launchApplication("jp.other.app", "{\"k\":1}"));
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("jp.other.app.Main", sent.getComponent().getClassName());
        assertEquals("{\"k\":1}", sent.getStringExtra("json"));
        assertEquals("text/plain", sent.getType());

        activity.startExternalBrowser("https://example.test/");
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        activity.launchPachiGabu("gabu://open");
        assertEquals("gabu://open", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void deviceAndAppInformation() throws Exception {
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
        shadowOf(tm).setImei("490154203237518");
        String text = "IMEI490154203237518SRID" + Build.getSerial();
        // nris is the MD5 of IMEI, the IMEI, SRID and the serial, as 32 hex digits. %032x restores
        // any leading zeros that BigInteger drops.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes())));
        assertEquals(md5, activity.getNris());
        assertEquals("1.0", activity.getVersion());
        assertEquals(Build.MODEL, activity.getDeviceName());
        assertEquals(Build.VERSION.RELEASE, activity.getOSVersion());
        // Both resource roots end in a slash, since relative paths such as common/snfs00.pb are
        // appended to them.
        assertEquals(activity.getExternalFilesDir(null).getAbsolutePath() + "/", activity.getResourceRootDir());
        assertEquals(activity.getFilesDir().getAbsolutePath() + "/", activity.getResourceSaveRootDir());
        assertTrue(activity.getInternalMemoryAvailableSize() > 0);
        assertTrue(activity.maxHeap() > 0);
        assertEquals("", activity.getSnwAppId());
        activity.vibrate();
        assertTrue(shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
    }

    @Test
    public void aDropIsBlamedOnASwitchOnlyOnce() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), wifi);
        NetworkInfo connected = cm.getActiveNetworkInfo();
        Settings.Global.putInt(activity.getContentResolver(), Settings.Global.WIFI_ON, 1);
        // Connected over Wi-Fi there is no drop. A drop while Wi-Fi is still switched on is not
        // blamed on a switch either.
        assertFalse(activity.isDisconnectedBySwitch());
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(activity.isDisconnectedBySwitch());

        shadowOf(cm).setActiveNetworkInfo(connected);
        assertFalse(activity.isDisconnectedBySwitch());
        shadowOf(cm).setActiveNetworkInfo(null);
        Settings.Global.putInt(activity.getContentResolver(), Settings.Global.WIFI_ON, 0);
        // Connected, then dropped with Wi-Fi switched off: the drop is blamed once, and the next
        // call no longer reports it.
        assertTrue(activity.isDisconnectedBySwitch());
        assertFalse(activity.isDisconnectedBySwitch());

        shadowOf(cm).setActiveNetworkInfo(connected);
        activity.isDisconnectedBySwitch();
        shadowOf(cm).setActiveNetworkInfo(null);
        Settings.Global.putInt(activity.getContentResolver(), Settings.Global.WIFI_ON, 1);
        Settings.Global.putInt(activity.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
        // After a connected check, a drop with airplane mode on is blamed even though Wi-Fi stays
        // on.
        assertTrue(activity.isDisconnectedBySwitch());
    }

    @Test
    public void debugAidsTruncateResourcesAndLogTheHeap() throws Exception {
        File portal = new File(activity.getResourceRootDir() + "common/snfs00.pb");
        File simulator = new File(activity.getResourceRootDir() + "asn0003/sn000.nx");
        portal.getParentFile().mkdirs();
        simulator.getParentFile().mkdirs();
        Files.write(portal.toPath(), "data".getBytes());
        Files.write(simulator.toPath(), "data".getBytes());
        // The break calls empty the portal and simulator files and leave no data01/sn000.nx
        // behind.
        activity.breakPortalResource();
        activity.breakSimulatorResource(3);
        activity.breakSoundResource();
        assertEquals(0, portal.length());
        assertEquals(0, simulator.length());
        assertFalse(new File(activity.getResourceRootDir() + "data01/sn000.nx").exists());

        AppStart.stop(controller);
        // Set between the stop and the restart so the restarted app reads it at start-up; reset()
        // clears it and the Debug flags afterwards.
        EngineLog.answer("SEVEN_DEBUG", "1");
        controller = AppStart.start(AppStart.boot(AppStart.launcherIntent().putExtra("json", "{}")).putExtra("memory", true));
        activity = controller.get();
        activity.outputHeapSize(7);
        File[] heap = new File(activity.getResourceRootDir() + "heap").listFiles();
        // outputHeapSize(7) writes a file under heap whose first line starts with its id and a 0
        // KB native heap.
        assertTrue(Files.readAllLines(heap[0].toPath()).get(0).startsWith("id:7 NativeHeapSize:0[KB]"));
        // The debug text is refreshed in the background; up to 160 waits of 50 ms, about eight
        // seconds, let its [use: ... ] MB line appear.
        for (int i = 0; i < 160 && !activity.debugText.getText().toString().startsWith("[use:"); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(activity.debugText.getText().toString().endsWith("] MB"));
    }
}
