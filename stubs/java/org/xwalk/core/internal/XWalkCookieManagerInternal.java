// Stand-in for Crosswalk's cookie store (the renderer is not here): it hands the cookies on to the
// platform's CookieManager.
package org.xwalk.core.internal;

import android.webkit.CookieManager;

public class XWalkCookieManagerInternal {
    public void setAcceptCookie(boolean accept) {
        CookieManager.getInstance().setAcceptCookie(accept);
    }

    public void setCookie(String url, String value) {
        CookieManager.getInstance().setCookie(url, value);
    }

    public void flushCookieStore() {
        CookieManager.getInstance().flush();
    }
}
