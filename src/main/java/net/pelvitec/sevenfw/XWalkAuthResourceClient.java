/*
 * Crosswalk resource client that answers HTTP authentication challenges the same way
 * SevenPageWebViewClient does for platform views.
 */
package net.pelvitec.sevenfw;

import org.xwalk.core.internal.XWalkHttpAuthHandlerInternal;
import org.xwalk.core.internal.XWalkResourceClientInternal;
import org.xwalk.core.internal.XWalkViewInternal;

class XWalkAuthResourceClient extends XWalkResourceClientInternal {

    public XWalkAuthResourceClient(XWalkViewInternal view) {
        super(view);
    }

    @Override
    public void onReceivedHttpAuthRequest(XWalkViewInternal view, XWalkHttpAuthHandlerInternal handler, String host, String realm) {
        Logger.logDebug("snwWebView", "onReceivedHttpAuthRequest");
        // Portal hosts get the HttpConnection basic credentials; any other host's challenge is
        // cancelled, so those pages fail authentication.
        if (sevenActivity.isPortalHost(host)) {
            handler.proceed(HttpConnection.basicId, HttpConnection.basicPassword);
        } else {
            handler.cancel();
        }
    }
}
