/*
 * Tests how BootActivity moves save data from the external files directory into internal storage
 * before handing the launch extras to MainActivity. It also tests the dialog BootActivity shows
 * when that copy fails. setUp creates the old save directory, with launcherIntent called first to
 * mark external storage mounted. A broken symbolic link in the old directory is what makes the
 * copy fail.
 */
package net.pelvitec.sevenfw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import java.io.File;
import java.nio.file.Files;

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
public class BootActivityTest {
    private File oldSave;
    private File newSave;

    @Before
    public void setUp() {
        EngineLog.start();
        AppStart.launcherIntent();
        oldSave = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "save");
        newSave = new File(RuntimeEnvironment.getApplication().getFilesDir(), "save");
        oldSave.mkdirs();
    }

    @After
    public void tearDown() {
        EngineLog.reset();
    }

    @Test
    public void movesSaveDataInAndHandsTheLaunchExtrasToMain() throws Exception {
        // A file in the old directory must arrive in the new one with its content and the old
        // directory must be removed. The json extra must reach both MainActivity and the engine
        // unchanged.
        Files.write(new File(oldSave, "slot1.dat").toPath(), "play".getBytes());
        Intent started = AppStart.boot(AppStart.launcherIntent().putExtra("json", "{\"a\":1}"));

        assertEquals("play", new String(Files.readAllBytes(new File(newSave, "slot1.dat").toPath())));
        assertFalse(oldSave.exists());
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("{\"a\":1}", started.getStringExtra("json"));
        assertTrue(EngineLog.has("BootActivity.nativeSetReciveData(\"{\"a\":1}\")"));
    }

    @Test
    public void aFailedCopyAsksToRetryOrDeleteThePlayData() throws Exception {
        // A link to a missing file cannot be read, so the copy fails. The dialog titled
        // "プレイデータエラー" appears and nothing is written to the new location.
        Files.createSymbolicLink(new File(oldSave, "broken.dat").toPath(), new File(oldSave, "missing").toPath());
        ActivityController<BootActivity> boot = Robolectric.buildActivity(BootActivity.class,
                AppStart.launcherIntent().putExtra("json", "{}")).setup();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("プレイデータエラー", shadowOf(dialog).getTitle().toString());
        assertFalse(newSave.exists());

        // The positive button retries by starting BootActivity again with the original json extra.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent retry = shadowOf(boot.get()).getNextStartedActivity();
        assertEquals(BootActivity.class.getName(), retry.getComponent().getClassName());
        assertEquals("{}", retry.getStringExtra("json"));

        // On a new boot, the negative button deletes the old save data and then restarts
        // BootActivity.
        ActivityController<BootActivity> again = Robolectric.buildActivity(BootActivity.class,
                AppStart.launcherIntent()).setup();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(oldSave.exists());
        assertEquals(BootActivity.class.getName(),
                shadowOf(again.get()).getNextStartedActivity().getComponent().getClassName());

        // Recreates the failing state and removes any new save directory, so a third boot shows
        // the dialog again; cancelling it finishes the activity.
        oldSave.mkdirs();
        Files.createSymbolicLink(new File(oldSave, "broken.dat").toPath(), new File(oldSave, "missing").toPath());
        newSave.delete();
        ActivityController<BootActivity> third = Robolectric.buildActivity(BootActivity.class,
                AppStart.launcherIntent()).setup();
        ShadowAlertDialog.getLatestDialog().cancel();
        ShadowLooper.idleMainLooper();
        assertTrue(third.get().isFinishing());
    }
}
