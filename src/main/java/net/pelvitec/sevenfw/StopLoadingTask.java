/*
 * Handler-side half of the load timeout: it stops the timed-out WebView, clears the delegate's
 * history when a delegate exists, and sets flagH to true.
 */
package net.pelvitec.sevenfw;

class StopLoadingTask implements Runnable {
  final LoadTimeoutTask task;

  StopLoadingTask(LoadTimeoutTask task) {
    this.task = task;
  }

  @Override
  public void run() {
    this.task.webView.stopLoading();
    if (this.task.owner.viewRef.get().getDelegate() != null) {
      this.task.owner.viewRef.get().getDelegate().clearHistory();
    }

    this.task.owner.viewRef.get().flagH = true;
  }
}
