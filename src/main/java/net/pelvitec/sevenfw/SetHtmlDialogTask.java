package net.pelvitec.sevenfw;

/**
 * Shows html as a dialog. With sharedWebView it goes to activity.dialogWebView, otherwise to
 * activity.rootWebView.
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
            // Built lazily with animeType 0 and a null url, so only the html is loaded.
            if (activity.dialogWebView == null) {
                Logger.logDebug("CustomRootWebView", "setHtmlDialogView == null");
                activity.dialogWebView = new CustomRootWebView(activity, viewType, 0, false, html, null,
                        false);
                activity.dialogWebView.setDelegate(activity);
                activity.dialogWebView.setDisplaySize(activity.webViewLayout.getWidth(),
                        activity.webViewLayout.getHeight(),
                        activity.getResources().getDisplayMetrics().density);
                activity.dialogWebView.init2();
                activity.webViewLayout.addView(activity.dialogWebView);
                activity.dialogWebView.setUpViewOnce();
            } else {
                // A live view is reattached and loaded, and the web layout is raised above the
                // surface, so surfaceInFront becomes false.
                if (!activity.dialogWebView.isFinishFlg()) {
                    Logger.logDebug("CustomRootWebView",
                            "setHtmlDialogView no isFinishFlg");
                    activity.webViewLayout.addView(activity.dialogWebView);
                    activity.dialogWebView.postLoadWithType(html, viewType);
                    activity.baseLayout.bringChildToFront(activity.webViewLayout);
                    activity.surfaceInFront = false;
                } else {
                    Logger.logDebug("CustomRootWebView",
                            "setHtmlDialogView isFinishFlg");
                    // A finished view only gets the request queued, with url null marking it as
                    // html. Nothing is shown now.
                    activity.pendingWebRequest = new WebRequest();
                    activity.pendingWebRequest.url = null;
                    activity.pendingWebRequest.html = html;
                    activity.pendingWebRequest.viewType = viewType;
                    activity.pendingWebRequest.animeType = 0;
                    activity.pendingWebRequest.finished = false;
                }
            }
        }
        else
        {
            // Same three cases as above, applied to the root view when no shared web view is used.
            if (activity.rootWebView == null) {
                Logger.logDebug("CustomRootWebView",
                        "setHtmlDialogView rootWebView is null");
                activity.rootWebView = new CustomRootWebView(activity, viewType, 0, false, html, null,
                        false);
                activity.rootWebView.setDelegate(activity);
                activity.rootWebView.setDisplaySize(
                        activity.webViewLayout.getWidth(),
                        activity.webViewLayout.getHeight(),
                        activity.getResources().getDisplayMetrics().density
                );
                activity.rootWebView.init2();
                activity.webViewLayout.addView(activity.rootWebView);
                activity.rootWebView.setUpViewOnce();
            } else {
                if (!activity.rootWebView.isFinishFlg()) {
                    Logger.logDebug("CustomRootWebView",
                            "setHtmlDialogView rootWebView setHtmldialog");
                    activity.rootWebView.postLoadWithType(html, viewType);
                    activity.baseLayout.bringChildToFront(activity.webViewLayout);
                    activity.surfaceInFront = false;
                } else {
                    Logger.logDebug("CustomRootWebView",
                            "setHtmlDialogView rootWebView is Finish");
                    activity.pendingWebRequest = new WebRequest();
                    activity.pendingWebRequest.url = null;
                    activity.pendingWebRequest.html = html;
                    activity.pendingWebRequest.viewType = viewType;
                    activity.pendingWebRequest.animeType = 0;
                    activity.pendingWebRequest.finished = false;
                }
            }
        }
    }

}
