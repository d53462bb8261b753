/*
 * Runs when the load timeout fires. It stops the page load, clears the delegate's history if a
 * delegate exists, and sets flagH so the load counts as finished.
 */
package net.pelvitec.sevenfw;

class StopLoadingRunnable implements Runnable {
    final XWalkLoadTimeoutTask holder;

    StopLoadingRunnable(XWalkLoadTimeoutTask holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        holder.view.stopLoading();
        if (null != holder.client.rootWebView.getDelegate()) {
            holder.client.rootWebView.getDelegate().clearHistory();
        }
        holder.client.rootWebView.flagH = true;
    }
}
