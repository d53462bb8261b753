/*
 * Checks that AppStart.start brings MainActivity up with its layout built. The surface view and
 * surface frame both sit directly in rootLayout, the draw thread has been requested and the frame
 * is as wide as the content. The try/finally stops the render loop even when an assertion fails.
 */
package net.pelvitec.sevenfw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /** The README's start command: prints what is on screen once the app is up. */
    @Test
    public void startsFromTheLauncherIntoAnInitializedMainActivity() {
        ActivityController<MainActivity> controller = AppStart.start();
        MainActivity activity = controller.get();
        try {
            System.out.println(AppStart.describe(activity.getWindow().getDecorView()));
            assertNotNull(activity.rootLayout);
            assertSame(activity.rootLayout, activity.surfaceView.getParent());
            assertSame(activity.rootLayout, activity.surfaceFrame.getParent());
            assertTrue(activity.drawThreadRequested);
            assertEquals(activity.contentWidth, activity.surfaceFrame.getLayoutParams().width);
        } finally {
            AppStart.stop(controller);
        }
    }
}
