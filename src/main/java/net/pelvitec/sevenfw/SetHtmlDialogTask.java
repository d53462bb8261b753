/*
 * Routes an html dialog to one of two web views, chosen by SevenApplication.sharedWebView, with
 * the same three cases for each. A missing view is created, sized to surfaceFrame and attached. A
 * live view loads the html and surfaceFrame is raised. A finished view loads nothing and keeps the
 * html as a pending webRequest. Only the shared branch reattaches a detached view. Pending
 * requests carry html with url null and animeType 0.
 */
package net.pelvitec.sevenfw;

/**
 * Shows html as a dialog. With sharedWebView it goes to activity.subWebView, otherwise to
 * activity.webView.
 */
class SetHtmlDialogTask implements Runnable {
    final sevenActivity activity;
    final int viewType;
    final String html;

    SetHtmlDialogTask(sevenActivity sa, int type, String content) {
        activity = sa;
        viewType = type;
        html = content;
    }

    @Override
    public void run() {
        if (SevenApplication.sharedWebView) {
            if (activity.subWebView == null) {
                Logger.logDebug("CustomRootWebView", "setHtmlDialogView == null");
                // The fifth constructor argument carries the html and the sixth, the url, stays
                // null; animation type is 0.
                activity.subWebView = new CustomRootWebView(activity, viewType, 0, false, html, null,
                        false);
                activity.subWebView.setDelegate(activity);
                // Width and height are read from surfaceFrame now, so if it has not been laid out
                // yet they are 0.
                activity.subWebView.setDisplaySize(activity.surfaceFrame.getWidth(),
                        activity.surfaceFrame.getHeight(),
                        activity.getResources().getDisplayMetrics().density);
                // init, addView and setUpViewOnce run in the same order as in RootWebViewTask.
                activity.subWebView.init();
                activity.surfaceFrame.addView(activity.subWebView);
                activity.subWebView.setUpViewOnce();
            } else {
                // A live view is reattached if it was detached, and loaded, and the web layout is
                // raised above the surface, so keepTipsFront becomes false.
                if (!activity.subWebView.isFinishFlg()) {
                    Logger.logDebug("CustomRootWebView",
                            "setHtmlDialogView no isFinishFlg");
                    if (activity.subWebView.getParent() == null) {
                        activity.surfaceFrame.addView(activity.subWebView);
                    }
                    activity.subWebView.postLoadWithType(html, viewType);
                    activity.rootLayout.bringChildToFront(activity.surfaceFrame);
                    activity.keepTipsFront = false;
                } else {
                    Logger.logDebug("CustomRootWebView",
                            "setHtmlDialogView isFinishFlg");
                    // The finished view takes no load; the html waits in webRequest with finished
                    // false.
                    activity.webRequest = new WebRequest();
                    activity.webRequest.url = null;
                    activity.webRequest.html = html;
                    activity.webRequest.viewType = viewType;
                    activity.webRequest.animeType = 0;
                    activity.webRequest.finished = false;
                }
            }
        }
        else
        {
            // Without a shared view the dialog goes into the root web view, so page and dialog use
            // one view.
            if (activity.webView == null) {
                Logger.logDebug("CustomRootWebView",
                        "setHtmlDialogView rootWebView is null");
                activity.webView = new CustomRootWebView(activity, viewType, 0, false, html, null,
                        false);
                activity.webView.setDelegate(activity);
                activity.webView.setDisplaySize(
                        activity.surfaceFrame.getWidth(),
                        activity.surfaceFrame.getHeight(),
                        activity.getResources().getDisplayMetrics().density
                );
                activity.webView.init();
                activity.surfaceFrame.addView(activity.webView);
                activity.webView.setUpViewOnce();
            } else {
                // No parent check is made in this branch before loading.
                if (!activity.webView.isFinishFlg()) {
                    Logger.logDebug("CustomRootWebView",
                            "setHtmlDialogView rootWebView setHtmldialog");
                    activity.webView.postLoadWithType(html, viewType);
                    // Raising surfaceFrame puts the web layer above the surface view, and
                    // keepTipsFront false records that.
                    activity.rootLayout.bringChildToFront(activity.surfaceFrame);
                    activity.keepTipsFront = false;
                } else {
                    Logger.logDebug("CustomRootWebView",
                            "setHtmlDialogView rootWebView is Finish");
                    // Same pending request as in the shared branch.
                    activity.webRequest = new WebRequest();
                    activity.webRequest.url = null;
                    activity.webRequest.html = html;
                    activity.webRequest.viewType = viewType;
                    activity.webRequest.animeType = 0;
                    activity.webRequest.finished = false;
                }
            }
        }
    }

}
