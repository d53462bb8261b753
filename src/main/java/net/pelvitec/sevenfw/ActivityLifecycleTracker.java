/*
 * As activity lifecycle callbacks, it writes each created or resumed activity into one static
 * field and clears it only when that same activity is destroyed. The getter therefore returns the
 * latest such activity, or null.
 */
package net.pelvitec.sevenfw;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Keeps the activity last created or resumed, for the SDK parts that need one.
 */
public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {
    /**
     * A static strong reference keeps the activity reachable until it is replaced or destroyed.
     */
    private static Activity currentActivity;

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Identity check: destroying an older activity after a newer one resumed leaves the newer
        // one tracked.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }
}
