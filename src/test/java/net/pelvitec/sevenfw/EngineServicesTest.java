/*
 * Drives MainActivity's engine-facing services under Robolectric and checks their effects through
 * the engine log, a local HTTP server and the shadowed system services. Each test gets a fresh
 * log, server and started activity. connectUpdate() pushes queued requests out, and each answer
 * reaches the engine with the response body size and the request id. The UI helpers are checked
 * after idling the main looper.
 */
package net.pelvitec.sevenfw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.sammynet.next.asn0003.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class EngineServicesTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        // Comes first so the booting app already finds the log path property.
        EngineLog.start();
        server = new LocalServer();
        controller = AppStart.start();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        AppStart.stop(controller);
        server.close();
        EngineLog.reset();
    }

    /** The spinner layouts on the root: each holds one ProgressBar. */
    private int spinners() {
        int count = 0;
        for (int i = 0; i < activity.rootLayout.getChildCount(); i++) {
            View child = activity.rootLayout.getChildAt(i);
            // Counts only RelativeLayouts whose first child is a ProgressBar, so other root
            // children are not counted.
            if (child instanceof RelativeLayout && ((RelativeLayout) child).getChildAt(0) instanceof ProgressBar) {
                count++;
            }
        }
        return count;
    }

    private String request(String path) {
        // The X-Key entry is sent as a request header; the first test reads it back as v on the
        // server.
        return "{\"url\":\"" + server.url(path) + "\",\"X-Key\":\"v\"}";
    }

    @Test
    public void queuedRequestsGoOutOldestFirstAndAnswerTheEngine() {
        server.answer("/first", 200, "ok", "X-Test", "1");
        server.answer("/second", 200, "second");
        // A 3-byte body with type 0 goes out as a POST.
        sevenActivity.connect(request("/first"), "a=1".getBytes(), 7L, 0, 2000, false);
        // The request type is the most the engine takes of the body; a shorter body comes whole.
        sevenActivity.connect(request("/second"), new byte[0], 8L, 1024, 2000, false);
        // While paused, connectUpdate() sends nothing, so five seconds pass with no callback.
        activity.connectPaused = true;
        activity.connectUpdate();
        assertFalse(EngineLog.await("connectCallBack"));

        activity.connectPaused = false;
        activity.connectUpdate();
        // The answer carries the body size, 2 for ok, and the id 7.
        assertTrue(EngineLog.await("byte[2], 7)"));
        // The JDK server normalizes response header names, so X-Test reaches the engine as X-test.
        assertTrue(EngineLog.has("\"X-test\":\"1\""));
        assertEquals("a=1", server.bodies.get(0));
        assertEquals("POST", server.requests.get(0).getRequestMethod());
        assertEquals("v", server.requests.get(0).getRequestHeaders().getFirst("X-Key"));
        activity.connectUpdate();
        // The next update sends the second request: second is 6 bytes, the id is 8, and the empty
        // body made it a GET.
        assertTrue(EngineLog.await("byte[6], 8)"));
        assertEquals("GET", server.requests.get(1).getRequestMethod());
    }

    @Test
    public void httpErrorsAndOfflineAnswerWithResultCodes() {
        sevenActivity.connect(request("/missing"), new byte[0], 1L, 0, 2000, false);
        activity.connectUpdate();
        // /missing has no answer, so the server's 404 reaches the engine as result code -2404 with
        // an empty body.
        assertTrue(EngineLog.await("{\"X-SEVEN-RESULTCODE\":\"-2404\"}\", byte[0], 1)"));

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the request is answered -2000 without being sent, so the server
        // still counts one request.
        shadowOf(cm).setActiveNetworkInfo(null);
        sevenActivity.connect(request("/first"), new byte[0], 2L, 0, 2000, false);
        activity.connectUpdate();
        assertTrue(EngineLog.await("{\"X-SEVEN-RESULTCODE\":\"-2000\"}\", byte[0], 2)"));
        assertEquals(1, server.count());
    }

    @Test
    public void whilePausedARequestRunsAsABackgroundJob() {
        server.answer("/job", 200, "done");
        controller.pause();
        // The last argument is true and the activity is paused; the 4-byte done answer with id 9
        // arrives without any connectUpdate().
        sevenActivity.connect(request("/job"), new byte[0], 9L, 0, 2000, true);
        assertTrue(EngineLog.await("byte[4], 9)"));
    }

    @Test
    public void waitIndicatorLoadingScreenCoverAndTextField() throws Exception {
        // Called twice; the view then sits on the root, and hideWaitDialog(0) detaches it and
        // nulls the field.
        activity.showWaitDialog();
        activity.showWaitDialog();
        ShadowLooper.idleMainLooper();
        assertSame(activity.rootLayout, activity.waitDialogView.getParent());
        activity.hideWaitDialog(0);
        ShadowLooper.idleMainLooper();
        assertNull(activity.waitDialogView);

        activity.setIndicator(120, 340);
        // The second placement replaces the first, so one spinner remains. It sits at the given
        // point plus half its width on each axis, e.g. leftMargin is 30 + width / 2.
        activity.setIndicator(30, 60);
        ShadowLooper.idleMainLooper();
        assertEquals(1, spinners());
        RelativeLayout.LayoutParams place = (RelativeLayout.LayoutParams) activity.progressBar.getLayoutParams();
        assertEquals(30 + place.width / 2, place.leftMargin);
        assertEquals(60 + place.width / 2, place.topMargin);
        activity.removeIndicator();
        ShadowLooper.idleMainLooper();
        assertEquals(0, spinners());

        activity.addTipsMessage("tip one");
        activity.addTipsMessage("tip two");
        // Tips show in the order they were added. The dot text grows by one after about a second,
        // hence the 1.1 s sleep.
        activity.showLoadingScreen(20f, 30f);
        ShadowLooper.idleMainLooper();
        TextView tips = activity.loadingScreen.findViewById(R.id.tips_text);
        TextView loading = activity.loadingScreen.findViewById(R.id.loading_text);
        assertEquals("tip one", tips.getText().toString());
        assertEquals("Now Loading.", loading.getText().toString());
        Thread.sleep(1100);
        ShadowLooper.idleMainLooper();
        assertEquals("Now Loading..", loading.getText().toString());
        // A touch on the tips area moves on to the next tip.
        activity.loadingScreen.findViewById(R.id.tips_layout)
                .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals("tip two", tips.getText().toString());
        activity.removeLoadingScreen();
        ShadowLooper.idleMainLooper();
        assertNull(activity.loadingScreen);
        // Removing the screen also empties tipsList, so the next screen starts on Now Loading.
        // with a blank tip.
        assertTrue(activity.tipsList.isEmpty());
        activity.showLoadingScreen(26f, 40f);
        ShadowLooper.idleMainLooper();
        assertEquals("Now Loading.", ((TextView) activity.loadingScreen.findViewById(R.id.loading_text)).getText().toString());
        assertEquals("", ((TextView) activity.loadingScreen.findViewById(R.id.tips_text)).getText().toString());
        activity.removeLoadingScreen();
        ShadowLooper.idleMainLooper();

        activity.screenCoverON();
        assertSame(activity.rootLayout, activity.screenCover.getParent());
        activity.screenCoverOFF();
        // The cover is detached only once the looper has run a second ahead, and the engine is
        // told flag 0.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1000));
        assertNull(activity.screenCover.getParent());
        assertTrue(EngineLog.has("nativeSetScreenCoverFlag(0)"));

        activity.showTextField();
        ShadowLooper.idleMainLooper();
        ((EditText) activity.textFieldView.findViewById(R.id.TextField)).setText("name");
        // Enter passes the field text to the engine callback and removes the field view.
        activity.textFieldView.findViewById(R.id.EnterBtn).performClick();
        assertTrue(EngineLog.has("textFieldCallback(\"name\")"));
        assertNull(activity.textFieldView.getParent());
        assertFalse(activity.textFieldShown);
    }

    @Test
    public void stringTexturesFitTheirLinesAndClampTheColour() {
        // Two lines, so the bitmap is two line heights high and as wide as the longer line.
        Bitmap bitmap = activity.createStringTexture("ab\nlonger line", 1.5f, 2f, -1f, 0.5f, 40);
        int lineHeight = (int) activity.getStringHeight(40);
        assertEquals(2 * lineHeight, bitmap.getHeight());
        assertEquals((int) activity.getStringWidth("longer line", 40), bitmap.getWidth());
        int opaque = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                int pixel = bitmap.getPixel(x, y);
                if (Color.alpha(pixel) == 255) {
                    opaque++;
                    // Colour values are clamped into 0..1 and scaled, so 2, -1 and 0.5 become red
                    // 255, green 0 and blue 127.
                    assertEquals(Color.rgb(255, 0, 127), pixel | 0xff000000);
                }
            }
        }
        assertTrue(opaque > 0);
        // Text with nothing to draw still yields a bitmap one pixel wide.
        assertEquals(1, activity.createStringTexture("", 1f, 1f, 1f, 1f, 40).getWidth());
        assertEquals(1, activity.createStringTexture("\n", 1f, 1f, 1f, 1f, 40).getWidth());
    }

    @Test
    public void localPushFiresANotificationThatOpensMain() {
        activity.addLocalPush(5, 60, "hello");
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        // The alarm is due 60 s after the call, with five seconds of slack.
        assertTrue(Math.abs(alarm.triggerAtTime - System.currentTimeMillis() - 60000) < 5000);
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        // The saved intent is delivered by hand, as the alarm would deliver it, to raise
        // notification id 5.
        new LocalPushReceiver().onReceive(activity, fired);

        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(nm).getNotification(5);
        assertEquals("asn0003", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("hello", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("download_notification", notification.getChannelId());
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        activity.cancelLocalPush(5);
        // Cancelling id 5 leaves no alarm scheduled.
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
    }
}
