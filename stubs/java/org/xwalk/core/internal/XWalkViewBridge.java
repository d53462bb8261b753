// Stand-in for Crosswalk's view bridge (the renderer is not here): holds the settings and clients.
package org.xwalk.core.internal;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

/**
 * The constructors ignore the activity and wrapper, and onDestroy only drops the clients, where
 * Crosswalk's also tears down the rendered page.
 */
public class XWalkViewBridge extends XWalkViewInternal {
    private final XWalkSettings settings = new XWalkSettings();
    private XWalkResourceClientInternal resourceClient;
    private XWalkWebChromeClient chromeClient;
    private Object client;

    public XWalkViewBridge(Context context, Activity activity, Object wrapper) {
        super(context);
    }

    public XWalkViewBridge(Context context, AttributeSet attrs, Object wrapper) {
        super(context, attrs);
    }

    public XWalkSettings getSettings() {
        return settings;
    }

    public void setResourceClient(XWalkResourceClientInternal client) {
        resourceClient = client;
    }

    public void setXWalkWebChromeClient(XWalkWebChromeClient client) {
        chromeClient = client;
    }

    public void setXWalkClient(Object client) {
        this.client = client;
    }

    public void onDestroy() {
        resourceClient = null;
        chromeClient = null;
    }

    public void onDestroySuper() {
        client = null;
    }
}
