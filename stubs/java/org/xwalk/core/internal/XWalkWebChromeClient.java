// Stand-in for Crosswalk's chrome client (the renderer is not here).
package org.xwalk.core.internal;

import android.webkit.ConsoleMessage;

public class XWalkWebChromeClient {
    public XWalkWebChromeClient(XWalkViewInternal view) {
    }

    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        return false;
    }
}
