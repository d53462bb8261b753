package net.pelvitec.sevenfw;

/**
 * Posted to a handler. Does nothing once rootLayout is null.
 */
class AddViewTask implements Runnable {
    final sevenActivity activity;

    AddViewTask(sevenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (this.activity.rootLayout != null) {
            this.activity.rootLayout.addView(this.activity.connectText);
        }
    }
}
