// Stand-in for Crosswalk's settings (the renderer is not here): keeps the values set.
package org.xwalk.core.internal;

public class XWalkSettings {
    private boolean javaScriptEnabled;
    private boolean domStorageEnabled;
    private boolean appCacheEnabled;
    private boolean useWideViewPort;
    private int cacheMode;

    public void setJavaScriptEnabled(boolean flag) {
        javaScriptEnabled = flag;
    }

    public void setDomStorageEnabled(boolean flag) {
        domStorageEnabled = flag;
    }

    public void setAppCacheEnabled(boolean flag) {
        appCacheEnabled = flag;
    }

    public void setUseWideViewPort(boolean use) {
        useWideViewPort = use;
    }

    public void setCacheMode(int mode) {
        cacheMode = mode;
    }
}
