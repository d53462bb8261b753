package net.pelvitec.sevenfw;

class ReloadTask implements Runnable {
    final CustomRootWebView rootWebView;
    final CustomXWalkView xwalkView;

    ReloadTask(CustomRootWebView customRootWebView, CustomXWalkView customXWalkView) {
        this.rootWebView = customRootWebView;
        this.xwalkView = customXWalkView;
    }

    @Override // java.lang.Runnable
    public void run() {
        Logger.logDebug("reloadWebView#reload");
        this.xwalkView.resumeTimers();
        this.xwalkView.onShow();
        this.xwalkView.reload(0);
    }
}
