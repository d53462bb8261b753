package net.pelvitec.sevenfw;

import android.view.WindowManager;

/**
 * Adds or clears the activity window's keep-screen-on flag, chosen by the boolean given at
 * construction, so the screen stays lit or may dim again.
 */
class KeepScreenOnRunnable implements Runnable {

    final sevenActivity activity;
    final boolean keepScreenOn;

    KeepScreenOnRunnable(sevenActivity activity, boolean keepScreenOn) {
        this.activity = activity;
        this.keepScreenOn = keepScreenOn;
    }

    @Override
    public void run() {
        if (keepScreenOn) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
}
