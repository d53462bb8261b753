// Stand-in for Crosswalk's internal resource client (the renderer is not here).
package org.xwalk.core.internal;

public class XWalkResourceClientInternal {
    public XWalkResourceClientInternal(XWalkViewInternal view) {
    }

    public void onReceivedHttpAuthRequest(XWalkViewInternal view, XWalkHttpAuthHandlerInternal handler,
            String host, String realm) {
        // Always cancels, where Crosswalk's default asks the user for a login in a dialog.
        handler.cancel();
    }
}
