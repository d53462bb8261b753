/*
 * Lazily created singleton that holds the shared web view's current url, retry url, view type,
 * animation type and finished flag. RootWebViewTask fills it before resuming a shared view. Both
 * url setters log the new value.
 */
package net.pelvitec.sevenfw;

public class WebViewHolder {
    private static WebViewHolder instance;
    /**
     * url and retryUrl start as empty strings, while animeType and viewType start null until set.
     */
    private String url = "";
    private String retryUrl = "";
    private WebAnimeType animeType;
    private WebType viewType;
    private boolean finished = false;

    private WebViewHolder() {
    }

    public static WebViewHolder getInstance() {
        if (instance == null) {
            instance = new WebViewHolder();
        }
        return instance;
    }

    public WebAnimeType getAnimeType() {
        return this.animeType;
    }

    public String getRetryUrl() {
        return this.retryUrl;
    }

    public String getUrl() {
        return this.url;
    }

    public WebType getViewType() {
        return this.viewType;
    }

    public void setAnimeType(WebAnimeType animeType) {
        this.animeType = animeType;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public void setViewType(WebType viewType) {
        this.viewType = viewType;
    }

    public void setRetryUrl(String url) {
        retryUrl = url;
        Logger.logDebug("WebViewHolder#setRetryUrl : " + url);
    }
    public void setUrl(String url) {
        this.url = url;
        Logger.logDebug("WebViewHolder#setUrl : " + url);
    }
}
