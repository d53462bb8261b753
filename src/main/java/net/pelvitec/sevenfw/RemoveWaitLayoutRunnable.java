/*
 * When the web view is not shared, takes the sub web view out of the wait layout and destroys it.
 * Whenever a sub web view exists, it clears hasHtmlData.
 */
package net.pelvitec.sevenfw;

import android.widget.RelativeLayout;

import jp.sammynet.next.asn0003.R;

class RemoveWaitLayoutRunnable implements Runnable {
    final CustomRootWebView webView;

    RemoveWaitLayoutRunnable(CustomRootWebView webView) {
        this.webView = webView;
    }

    @Override
    public void run() {
        // findViewById needs rootView, so nothing is done before it is set.
        if (null == this.webView.rootView) {
            return;
        }

        RelativeLayout waitLayout = (RelativeLayout) this.webView.rootView.findViewById(R.id.waitLayout);

        if (null != webView.subWebView) {
            // A shared web view stays attached and alive; only the flag is reset for it.
            if (!SevenApplication.sharedWebView) {
                waitLayout.removeView(this.webView.subWebView);
                this.webView.destroyWebView(this.webView.subWebView);
                this.webView.subWebView = null;
            }
            this.webView.hasHtmlData = false;
        }
    }
}
