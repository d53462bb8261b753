// Stand-in for the Crosswalk web view, a renderer that is not here: a plain FrameLayout that keeps
// the last URL loaded and tells its resource client that a load started and finished.
package org.xwalk.core;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class XWalkView extends FrameLayout {
    public static final int RELOAD_NORMAL = 0;
    public static final int RELOAD_IGNORE_CACHE = 1;
    private XWalkResourceClient resourceClient;
    private String url;
    private boolean timersPaused;

    public XWalkView(Context context, Activity activity) {
        super(context);
    }

    public XWalkView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setResourceClient(XWalkResourceClient client) {
        resourceClient = client;
    }

    /**
     * Content is ignored, where Crosswalk shows it as the page; a null or javascript: URL does
     * nothing here.
     */
    public void load(String url, String content) {
        if (url == null || url.startsWith("javascript:")) {
            return;
        }
        this.url = url;
        final String loaded = url;
        // Nothing is fetched or drawn, unlike Crosswalk; the posted callbacks are skipped if a
        // newer load or onDestroy changed the URL first.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (resourceClient != null && loaded.equals(XWalkView.this.url)) {
                    resourceClient.onLoadStarted(XWalkView.this, loaded);
                    resourceClient.onProgressChanged(XWalkView.this, 100);
                    resourceClient.onLoadFinished(XWalkView.this, loaded);
                }
            }
        });
    }

    public void reload(int mode) {
        // The mode is ignored, so RELOAD_IGNORE_CACHE reloads like RELOAD_NORMAL.
        load(url, null);
    }

    public void stopLoading() {
    }

    public void clearCache(boolean includeDiskFiles) {
    }

    public void pauseTimers() {
        timersPaused = true;
    }

    public void resumeTimers() {
        timersPaused = false;
    }

    public void onHide() {
    }

    public void onShow() {
    }

    public void onDestroy() {
        resourceClient = null;
        url = null;
    }
}
