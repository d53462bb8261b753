package net.pelvitec.sevenfw;

/**
 * Runs showEndDialog(true) on the activity; post it to the thread that should perform the update.
 */
class ActivityRunnable implements Runnable {

    final sevenActivity activity;

    ActivityRunnable(sevenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.showEndDialog(true);
    }
}
