/*
 * Drives the app's start-up under Robolectric and provides helpers other tests reuse. start chains
 * launcherIntent, boot and start(Intent): the launch intent runs BootActivity, and the intent it
 * starts then runs MainActivity. MainActivity is taken through its lifecycle to a focused window,
 * its permission prompts are answered and its surface callbacks are fired. The main looper is
 * idled between steps so posted work completes. stop must be called on every started controller to
 * end the render loop, and describe renders a view tree as indented text.
 */
package net.pelvitec.sevenfw;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app under Robolectric the way a device would: BootActivity from the launcher intent,
 * then the activity it starts, with every permission prompt answered by a user who allows it and
 * the surface created by the host.
 */
public class AppStart {

    public static Intent launcherIntent() {
        // External storage is marked mounted before anything boots, because BootActivity moves
        // save data out of the external files directory; tests also call this just for that side
        // effect.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application app = RuntimeEnvironment.getApplication();
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    /** Runs BootActivity on the intent and returns the intent it started. */
    public static Intent boot(Intent launch) {
        // setup runs create, start, resume and visible; the returned intent is null if
        // BootActivity started nothing.
        ActivityController<BootActivity> boot = Robolectric.buildActivity(BootActivity.class, launch).setup();
        return shadowOf(boot.get()).getNextStartedActivity();
    }

    public static ActivityController<MainActivity> start() {
        return start(boot(launcherIntent()));
    }

    /** Starts MainActivity on the intent BootActivity started, allowing each permission asked. */
    public static ActivityController<MainActivity> start(Intent intent) {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent);
        // Permissions are answered after resume, once the activity has made its requests, and the
        // surface is created last so its callbacks find a fully started activity.
        controller.create().start().resume().visible().windowFocusChanged(true);
        allowPermissions(controller);
        ShadowLooper.idleMainLooper();
        createSurface(controller.get());
        ShadowLooper.idleMainLooper();
        return controller;
    }

    /** Each prompt pauses the activity, as the system's dialog covers it, and resumes it after. */
    public static void allowPermissions(ActivityController<? extends Activity> controller) {
        Activity activity = controller.get();
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.PermissionsRequest answered = null;
        ShadowActivity.PermissionsRequest request;
        // getLastRequestedPermission keeps returning the same request object after it is answered,
        // so the loop compares by identity and stops there; a result handler that asks again
        // produces a new request and another pass.
        while ((request = shadow.getLastRequestedPermission()) != null && request != answered) {
            answered = request;
            // Granting in the application shadow makes later permission checks pass, matching the
            // all-GRANTED results handed to the activity.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
            int[] results = new int[request.requestedPermissions.length];
            java.util.Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
            controller.pause();
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
            controller.resume();
        }
    }

    /** The host's part: the surface is created and sized as the window shows it. */
    public static void createSurface(sevenActivity activity) {
        if (activity.surfaceView == null) {
            return;
        }
        SurfaceHolder holder = activity.surfaceView.getHolder();
        // Every callback registered on the fake holder gets surfaceCreated, then surfaceChanged
        // sized to the activity's screen width and height.
        for (SurfaceHolder.Callback callback : shadowOf(activity.surfaceView).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, 1, activity.getScreenWidth(), activity.getScreenHeight());
        }
    }

    /** Stops the render loop the surface started. */
    public static void stop(ActivityController<? extends sevenActivity> controller) {
        controller.get().stopDrawableThread();
    }

    /** One line a view: class, id name, size and text, indented by depth. */
    public static String describe(View view) {
        StringBuilder out = new StringBuilder();
        describe(view, 0, out);
        return out.toString();
    }

    /**
     * Each line holds two spaces per depth level and the simple class name. Next comes the id's
     * resource name, or the raw number when that lookup throws, then width x height. " gone" or "
     * invisible" is added when the view is not visible, and a TextView's text in quotes. A visible
     * Button with id ok at depth 1 gives `  Button #ok 120x48 "OK"`. Children follow recursively
     * one level deeper.
     */
    private static void describe(View view, int depth, StringBuilder out) {
        for (int i = 0; i < depth; i++) {
            out.append("  ");
        }
        out.append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                out.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException e) {
                out.append(" #").append(view.getId());
            }
        }
        out.append(' ').append(view.getWidth()).append('x').append(view.getHeight());
        if (view.getVisibility() != View.VISIBLE) {
            out.append(view.getVisibility() == View.GONE ? " gone" : " invisible");
        }
        if (view instanceof TextView) {
            out.append(" \"").append(((TextView) view).getText()).append('"');
        }
        out.append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                describe(group.getChildAt(i), depth + 1, out);
            }
        }
    }
}
