/*
 * Logs the key code of each key event on the view and returns false, so the view still handles the
 * event normally.
 */
package net.pelvitec.sevenfw;

import android.view.KeyEvent;
import android.view.View;

class LogKeyListener implements View.OnKeyListener {
	final CustomRootWebView webView;

	LogKeyListener(CustomRootWebView webView) {
		this.webView = webView;
	}

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
    	Logger.logDebug("","xwalkView:" + keyCode);
    	return false;
    }
}
