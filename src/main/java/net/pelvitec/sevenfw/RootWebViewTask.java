package net.pelvitec.sevenfw;

/**
 * Opens url in activity.rootWebView, with one path each for no view yet, a finished view and a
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
        // First use: the view is built, sized to webViewLayout at the display density, and
        // attached. No request is left pending.
        if (activity.rootWebView == null) {
            Logger.logDebug("sevenActivity", "rootWebView　new create");
            activity.rootWebView = new CustomRootWebView(activity, viewType, animeType, false, null, url,
                    false);
            activity.rootWebView.setDelegate(activity);
            activity.rootWebView.setDisplaySize( activity.webViewLayout.getWidth(), activity.webViewLayout.getHeight(),
                    activity.getResources().getDisplayMetrics().density);
            activity.rootWebView.init2();
            activity.webViewLayout.addView(activity.rootWebView);
            activity.rootWebView.setUpViewOnce();
            activity.pendingWebRequest = null;
        } else if (activity.rootWebView.isFinishFlg()) {
            Logger.logDebug("sevenActivity", "rootWebView　finishFlg");
            activity.pendingWebRequest = new WebRequest();
            activity.pendingWebRequest.url = url;
            activity.pendingWebRequest.html = null;
            activity.pendingWebRequest.viewType = viewType;
            activity.pendingWebRequest.animeType = animeType;
            activity.pendingWebRequest.finished = false;
            if (SevenApplication.sharedWebView) {
                activity.rootWebView.setDelegate(activity);
                if (activity.rootWebView.getParent() == null){
                    activity.webViewLayout.addView(activity.rootWebView);
                    if (
                            WebAnimeType.fromOrdinal(animeType) == WebAnimeType.WEB_ANIME_TYPE_NODE) {
                        WebViewHolder.getInstance().setAnimeType(WebAnimeType.WEB_ANIME_TYPE_STOP);
                    }
                }
                if (activity.rootWebView != null) {
                    WebViewHolder.getInstance().setUrl(url);
                    WebViewHolder.getInstance().setAnimeType(WebAnimeType.fromOrdinal(animeType));
                    WebViewHolder.getInstance().setViewType(WebType.fromOrdinal(viewType));
                    WebViewHolder.getInstance().setFinished(false);
                    activity.rootWebView.onResumeAlt();
                }
            }
        } else {
            // A view still in use has the native dialog stack cleared, its page closed and the
            // view rebuilt in place with the new url.
            Logger.logDebug("sevenActivity", "rootWebView　no finishd");
            sevenActivity.nativeClearDialogStack();
            activity.rootWebView.closeWebView();
            activity.rootWebView.setDelegate(activity);
            activity.rootWebView.createWebView(viewType, animeType, false, null, url, false);
            activity.rootWebView.setUpViewOnce();
        }
    }

}
