/*
 * Boots MainActivity on a 320 by 470 dp mdpi screen and checks the start-up paths and user-facing
 * flows that talk to the engine. These cover permission outcomes and their app dialogs, the
 * storage failure alert, the 9:16 content fit with touch mapping, deep links, lifecycle calls,
 * Back handling and engine dialogs. Tests build the activity themselves, through created() or
 * AppStart, and keep it in controller so tearDown can stop it. Results are read from the engine
 * log, dialogCode and Robolectric's shadows.
 */
package net.pelvitec.sevenfw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.MotionEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h470dp-mdpi")
public class MainActivityTest {
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() {
        EngineLog.start();
        // Reset so each test sees only the dialog code that its own steps produce.
        sevenActivity.dialogCode = -1;
    }

    @After
    public void tearDown() {
        // Only an activity that asked for its draw thread is stopped through AppStart.
        if (controller != null && controller.get().drawThreadRequested) {
            AppStart.stop(controller);
        }
        EngineLog.reset();
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Button handlers and dismissal are posted, so the looper is idled before their effects
        // are checked.
        ShadowLooper.idleMainLooper();
    }

    private static AlertDialog appDialog(sevenActivity activity) {
        // Lets the pending fragment transaction run so the APP_DIALOG fragment can be found.
        ShadowLooper.idleMainLooper();
        return (AlertDialog) ((DialogFragment) activity.getFragmentManager().findFragmentByTag("APP_DIALOG")).getDialog();
    }

    private MainActivity created() {
        // The launcher intent is passed through AppStart.boot first; the controller is kept for
        // tearDown.
        controller = Robolectric.buildActivity(MainActivity.class, AppStart.boot(AppStart.launcherIntent()));
        return controller.create().start().resume().get();
    }

    @Test
    public void permissionAnswersLeadToTheirAppDialogs() {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        String storage = "android.permission.WRITE_EXTERNAL_STORAGE";
        // With a rationale due, creating the activity already shows app dialog 402, whose positive
        // button requests the storage permission.
        shadowOf(pm).setShouldShowRequestPermissionRationale(storage, true);
        MainActivity activity = created();
        assertEquals(402, sevenActivity.dialogCode);
        press(appDialog(activity), DialogInterface.BUTTON_POSITIVE);
        assertEquals(storage, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        // A denial while a rationale is still due gives dialog 400, and its positive button
        // finishes the activity.
        activity.onRequestPermissionsResult(4096, new String[] {storage}, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals(400, sevenActivity.dialogCode);
        press(appDialog(activity), DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());

        shadowOf(pm).setShouldShowRequestPermissionRationale(storage, false);
        activity = created();
        // Without a rationale the denial gives 401, whose positive button opens this app's details
        // settings page and finishes the activity.
        activity.onRequestPermissionsResult(4096, new String[] {storage}, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals(401, sevenActivity.dialogCode);
        press(appDialog(activity), DialogInterface.BUTTON_POSITIVE);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals(Uri.parse("package:" + activity.getPackageName()), settings.getData());
        assertTrue(activity.isFinishing());

        activity = created();
        // A granted answer for a permission other than storage gives 999; cancelling that dialog
        // also finishes the activity.
        activity.onRequestPermissionsResult(4096, new String[] {"android.permission.CAMERA"}, new int[] {0});
        assertEquals(999, sevenActivity.dialogCode);
        appDialog(activity).cancel();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());

        // A dialog made not cancelable stays up when Back is pressed.
        MessageDialogFragment fixed = MessageDialogFragment.newInstance();
        fixed.setMessage("m");
        fixed.setCancelable(false);
        fixed.show(created().getFragmentManager(), "FIXED");
        ShadowLooper.idleMainLooper();
        fixed.getDialog().onBackPressed();
        assertTrue(fixed.getDialog().isShowing());
    }

    @Test
    public void missingStorageStopsBehindAnAlert() {
        Intent intent = AppStart.boot(AppStart.launcherIntent());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        controller = AppStart.start(intent);
        AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // With storage removed, start-up stops at this alert before any layout is built, and its
        // positive button finishes the activity.
        assertEquals("アプリ内部エラー", shadowOf(alert).getTitle().toString());
        assertNull(controller.get().rootLayout);
        press(alert, DialogInterface.BUTTON_POSITIVE);
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void contentIsFittedToNineBySixteenWithBarsAndTouchesAreMapped() {
        controller = AppStart.start();
        MainActivity activity = controller.get();
        // At mdpi one dp is one pixel.
        assertEquals(320, activity.rootLayout.getWidth());
        assertEquals(414, activity.rootLayout.getHeight());
        // 414 / 16 * 9 + 0.9 = 233.775: 233 wide, the odd pixel of the 87 to spare goes to the content
        assertEquals(43, activity.leftInset);
        assertEquals(234, activity.contentWidth);
        assertEquals(414, activity.contentHeight);
        assertTrue(EngineLog.has("nativeOnWindowFocusActive(234, 414)"));
        assertEquals(BlackRectView.class, activity.rootLayout.getChildAt(2).getClass());

        activity.surfaceView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 50, 0));
        // x 100 less the 43-pixel inset gives 57. y 50 stays as it is, since the content spans the
        // full height from the top.
        assertTrue(EngineLog.has("nativeOnTouchEvent(57, 50, 513)"));
        EngineLog.answer("nativeGetSimulatorSceneSevenActivity", "1");
        // x 10 lies inside the left bar. With the simulator scene answered 1, the engine gets 0, 0
        // and the event is not consumed.
        assertFalse(activity.surfaceView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 50, 0)));
        assertTrue(EngineLog.has("nativeOnTouchEvent(0, 0, 514)"));
    }

    @Test
    public void lifecycleAndDeepLinksReachTheEngine() {
        // A browser's link resolves to the one engine host, which a running app gets in onNewIntent.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("asn0003://playbit?tid=PB-1"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        // The manifest must route the browsable link to MainActivity, exported and singleTask, so
        // a running app receives it through onNewIntent.
        ActivityInfo host = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(link, PackageManager.MATCH_DEFAULT_ONLY).activityInfo;
        assertEquals(MainActivity.class.getName(), host.name);
        assertTrue(host.exported);
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, host.launchMode);
        controller = AppStart.start();
        MainActivity activity = controller.get();
        controller.newIntent(link.setClassName(host.packageName, host.name));
        // The whole query is kept as the tid string, and pause clears it.
        assertEquals("tid=PB-1", activity.getPlaybitTIDString());
        controller.pause();
        assertEquals("", activity.getPlaybitTIDString());
        assertTrue(EngineLog.has("nativeOnPause()"));
        controller.resume();
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("asn0003://registidfromgabu?gabu_id=9")));
        // For registidfromgabu only the gabu_id value is kept, and the engine is asked to connect.
        assertEquals("9", activity.getGabuIDString());
        assertTrue(EngineLog.has("nativeConnectGabu()"));
        // Links without a query give an empty tid and id.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("asn0003://playbit")));
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("asn0003://registidfromgabu")));
        assertEquals("", activity.getGabuIDString());
        controller.pause();
        assertEquals("", activity.getPlaybitTIDString());
        controller.resume();
        controller.pause().stop();
        assertTrue(EngineLog.has("nativeOnStop()"));
    }

    @Test
    public void backOutsideTheSimulatorAsksBeforeQuitting() {
        controller = AppStart.start();
        MainActivity activity = controller.get();
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Outside the simulator, Back asks before quitting. The engine is told the end dialog is
        // showing (1) and, after the negative button, that it is gone (0).
        assertEquals("アプリを終了します\nよろしいですか？", shadowOf(dialog).getMessage().toString());
        assertTrue(EngineLog.has("nativeShowingEndDialog(1)"));
        press(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(EngineLog.has("nativeShowingEndDialog(0)"));
        assertFalse(activity.isFinishing());

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        press((AlertDialog) ShadowAlertDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        // nativeFinish() is checked only after the activity is stopped through AppStart.
        AppStart.stop(controller);
        assertTrue(EngineLog.has("nativeFinish()"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backInTheSimulatorShowsTheEndDialogOrAThrottledToast() throws Exception {
        controller = AppStart.start();
        MainActivity activity = controller.get();
        // With all three answers at 1, Back shows the end-of-play dialog and cancels auto play;
        // the positive button moves to the title scene.
        EngineLog.answer("nativeGetSimulatorSceneSevenActivity", "1");
        EngineLog.answer("nativeIsWaitSlot", "1");
        EngineLog.answer("nativeisSimulationMode", "1");
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("遊技を終了してタイトルへ戻ります\nよろしいですか？", shadowOf(dialog).getMessage().toString());
        assertTrue(EngineLog.has("nativeCancelAutoPlay()"));
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertTrue(EngineLog.has("nativeCallMoveTitleScene()"));

        EngineLog.answer("nativeIsWaitSlot", "0");
        // lastCheckTime is private static state. Setting it to 0 puts the last check far in the
        // past, so the first Back is not throttled.
        java.lang.reflect.Field mark = sevenActivity.class.getDeclaredField("lastCheckTime");
        mark.setAccessible(true);
        mark.setLong(null, 0L);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        // The second Back lands within the throttle window, so only one toast appears.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("変動及び打出停止後にダイアログが表示されます。", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void engineDialogsReportTheButtonIndex() {
        controller = AppStart.start();
        MainActivity activity = controller.get();
        PendingTitle[] buttons = new PendingTitle[3];
        for (int i = 0; i < 3; i++) {
            buttons[i] = new PendingTitle();
            buttons[i].title = "b" + i;
        }
        // Button i of the array maps to positive, negative and neutral in turn, and pressing it
        // reports index i to the engine.
        int[] which = {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL};
        for (int i = 0; i < 3; i++) {
            activity.showDialog("title", "message", buttons);
            ShadowLooper.idleMainLooper();
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            assertEquals("b" + i, dialog.getButton(which[i]).getText().toString());
            press(dialog, which[i]);
            assertTrue(EngineLog.has("nativeDialogDelegate(" + i + ")"));
        }
    }
}
