/*
 * Switches the root web view to url, with WebRequest and WebViewHolder carrying the requested
 * target between view lifetimes. A new view gets viewType, animeType and url when constructed. A
 * finished view is revived through WebViewHolder when the view is shared, and otherwise only
 * leaves a pending webRequest. A live view is closed and rebuilt in place after the native dialog
 * stack is cleared.
 */
package net.pelvitec.sevenfw;

/**
 * Opens url in activity.webView, with one path each for no view yet, a finished view and a
 * view still in use.
 */
class RootWebViewTask implements Runnable {
    final sevenActivity activity;
    final int viewType;
    final int animeType;
    final String url;

    RootWebViewTask(sevenActivity sa, int type, int anime, String location) {
        activity = sa;
        viewType = type;
        animeType = anime;
        url = location;
    }

    @Override
    public void run() {
        // First use: the view is built, sized to surfaceFrame at the display density, and
        // attached. No request is left pending.
        if (activity.webView == null) {
            Logger.logDebug("sevenActivity", "rootWebView　new create");
            activity.webView = new CustomRootWebView(activity, viewType, animeType, false, null, url,
                    false);
            activity.webView.setDelegate(activity);
            activity.webView.setDisplaySize( activity.surfaceFrame.getWidth(), activity.surfaceFrame.getHeight(),
                    activity.getResources().getDisplayMetrics().density);
            activity.webView.init();
            activity.surfaceFrame.addView(activity.webView);
            activity.webView.setUpViewOnce();
            activity.webRequest = null;
        } else if (activity.webView.isFinishFlg()) {
            Logger.logDebug("sevenActivity", "rootWebView　finishFlg");
            // Records the request as pending; with a shared view it is also pushed to
            // WebViewHolder and the view resumed below.
            activity.webRequest = new WebRequest();
            activity.webRequest.url = url;
            activity.webRequest.html = null;
            activity.webRequest.viewType = viewType;
            activity.webRequest.animeType = animeType;
            activity.webRequest.finished = false;
            if (SevenApplication.sharedWebView) {
                activity.webView.setDelegate(activity);
                // A detached shared view is attached to surfaceFrame again before loading.
                if (activity.webView.getParent() == null){
                    activity.surfaceFrame.addView(activity.webView);
                    if (
                            WebAnimeType.fromOrdinal(animeType) == WebAnimeType.WEB_ANIME_TYPE_NODE) {
                        WebViewHolder.getInstance().setAnimeType(WebAnimeType.WEB_ANIME_TYPE_STOP);
                    }
                }
                if (activity.webView != null) {
                    WebViewHolder.getInstance().setUrl(url);
                    WebViewHolder.getInstance().setAnimeType(WebAnimeType.fromOrdinal(animeType));
                    WebViewHolder.getInstance().setViewType(WebType.fromOrdinal(viewType));
                    WebViewHolder.getInstance().setFinished(false);
                    // The holder gets url, types and a cleared finished flag before onResumeAlt
                    // runs.
                    activity.webView.onResumeAlt();
                }
            }
        } else {
            Logger.logDebug("sevenActivity", "rootWebView　no finishd");
            // The native dialog stack is cleared before the old page closes and the view is
            // recreated for url.
            sevenActivity.nativeClearDialogStack();
            activity.webView.closeWebView();
            activity.webView.setDelegate(activity);
            activity.webView.createWebView(viewType, animeType, false, null, url, false);
            activity.webView.setUpViewOnce();
        }
    }

}
