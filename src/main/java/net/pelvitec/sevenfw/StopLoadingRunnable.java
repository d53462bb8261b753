package net.pelvitec.sevenfw;

class StopLoadingRunnable implements Runnable {
    final LoadTimeoutTask2 holder;

    StopLoadingRunnable(LoadTimeoutTask2 holder) {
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
