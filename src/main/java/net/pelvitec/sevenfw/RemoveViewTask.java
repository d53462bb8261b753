/*
 * Removes the activity's connect text view from the root layout on the no-network path, doing
 * nothing if rootLayout is null.
 */
package net.pelvitec.sevenfw;

class RemoveViewTask implements Runnable {
    final HttpPostTask task;

    RemoveViewTask(HttpPostTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (this.task.activity.rootLayout != null) {
            this.task.activity.rootLayout.removeView(this.task.activity.connectText);
        }
    }
}
