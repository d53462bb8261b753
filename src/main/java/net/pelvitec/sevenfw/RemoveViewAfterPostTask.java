/*
 * Removes the activity's connect text view from the root layout after a post has run, doing
 * nothing if rootLayout is null.
 */
package net.pelvitec.sevenfw;

class RemoveViewAfterPostTask implements Runnable {
    final HttpPostTask task;

    RemoveViewAfterPostTask(HttpPostTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (this.task.activity.rootLayout != null) {
            this.task.activity.rootLayout.removeView(this.task.activity.connectText);
        }
    }
}
