package net.pelvitec.sevenfw;

/**
 * Removes the connecting view after a POST completes. HttpPostTask posts this only in debug
 * builds.
 */
class RemoveViewAfterPostTask implements Runnable {
    final HttpPostTask task;

    RemoveViewAfterPostTask(HttpPostTask httpPostTask) {
        this.task = httpPostTask;
    }

    @Override // java.lang.Runnable
    public void run() {
        if (this.task.activity.rootLayout != null) {
            this.task.activity.rootLayout.removeView(this.task.activity.connectText);
        }
    }
}
