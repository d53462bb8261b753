package net.pelvitec.sevenfw;

/**
 * Removes the connecting view. HttpPostTask posts this only on the offline path in debug builds.
 */
class RemoveViewTask implements Runnable {
    final HttpPostTask task;

    RemoveViewTask(HttpPostTask httpPostTask) {
        this.task = httpPostTask;
    }

    @Override // java.lang.Runnable
    public void run() {
        if (this.task.activity.mainLayout != null) {
            this.task.activity.mainLayout.removeView(this.task.activity.connectingView);
        }
    }
}
