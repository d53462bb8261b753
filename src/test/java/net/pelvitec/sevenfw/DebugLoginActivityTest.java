/*
 * Tests the debug login screen that boot opens when the engine answers SEVEN_DEBUG with "1". setUp
 * seeds the "debug_id" preferences with a current ID 1002 and a history of 1001,1002, which fill
 * the text field and the two-entry spinner. The chosen ID, a flag and options reach MainActivity
 * as intent extras, and MainActivity then passes them to the engine.
 */
package net.pelvitec.sevenfw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import jp.sammynet.next.asn0003.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DebugLoginActivityTest {
    private DebugLoginActivity activity;

    @Before
    public void setUp() {
        EngineLog.start();
        EngineLog.answer("SEVEN_DEBUG", "1");
        RuntimeEnvironment.getApplication().getSharedPreferences("debug_id", Context.MODE_PRIVATE).edit()
                .putString("debug_id", "1002").putString("debug_id_list", "1001,1002").commit();
        Intent started = AppStart.boot(AppStart.launcherIntent());
        assertEquals(DebugLoginActivity.class.getName(), started.getComponent().getClassName());
        activity = Robolectric.buildActivity(DebugLoginActivity.class, started).setup().get();
    }

    @After
    public void tearDown() {
        EngineLog.reset();
    }

    /**
     * Presses the button, idles the looper and returns the activity the press started, or null
     * when it started none.
     */
    private Intent click(int buttonId) {
        activity.findViewById(buttonId).performClick();
        ShadowLooper.idleMainLooper();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void anEnteredIdStartsMainAndJoinsTheHistory() {
        Spinner spinner = activity.findViewById(R.id.spinner1);
        assertEquals(2, spinner.getAdapter().getCount());
        assertEquals("1002", ((EditText) activity.findViewById(R.id.editText1)).getText().toString());

        ((EditText) activity.findViewById(R.id.editText1)).setText(" 77 ");
        activity.findViewById(R.id.show_memory).performClick();
        Intent main = click(R.id.button3);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("77", main.getStringExtra("id"));
        assertTrue(main.getBooleanExtra("flag", false));
        assertTrue(main.getBooleanExtra("memory", false));
        assertFalse(main.getBooleanExtra("xwalk", true));
        assertEquals("1001,1002,77", activity.getSharedPreferences("debug_id", Context.MODE_PRIVATE)
                .getString("debug_id_list", ""));
        // button3 also logs a debug connect check flag of 0 and finishes the login screen.
        assertTrue(EngineLog.has("DebugLoginActivity.nativeSetDebugConnectCheckFlag(0)"));
        assertTrue(activity.isFinishing());

        // Starting MainActivity on that intent passes the ID and a no-PF login flag of 1 to the
        // engine.
        AppStart.stop(AppStart.start(main));
        assertTrue(EngineLog.has("nativeSetDebugLoginId(\"77\")"));
        assertTrue(EngineLog.has("nativeDebugNoPFLoginFlag(1)"));
    }

    @Test
    public void anEmptyIdAsksFirstAndThePfidButtonStartsWithoutOne() {
        ((EditText) activity.findViewById(R.id.editText1)).setText("　");
        assertEquals(null, click(R.id.button3));
        AlertDialog warning = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("WARNING!", shadowOf(warning).getTitle().toString());
        warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals("", main.getStringExtra("id"));
        assertTrue(main.getBooleanExtra("flag", false));

        // button2 starts MainActivity at once, with an empty ID and flag false.
        Intent pfid = click(R.id.button2);
        assertEquals("", pfid.getStringExtra("id"));
        assertFalse(pfid.getBooleanExtra("flag", true));
    }
}
