package net.pelvitec.sevenfw;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import jp.sammynet.next.asn0003.R;

class SetHtmlDialogTask2 implements Runnable {
    final CustomRootWebView rootWebView;
    final int frameType;
    final String html;

    SetHtmlDialogTask2(CustomRootWebView customRootWebView, int i, String str) {
        this.rootWebView = customRootWebView;
        this.frameType = i;
        this.html = str;
    }

    @Override // java.lang.Runnable
    public void run() {
        Logger.logDebug("CustomRootWebView", "setHtmlDialogView");
        // Set even when webView is null and the HTML is only stored.
        this.rootWebView.htmlDialogShown = true;
        if (this.rootWebView.webView != null) {
            // An existing subWebView is reused only when sharedWebView is on. Otherwise a new one
            // is built for the current mode.
            if (this.rootWebView.subWebView == null || !SevenApplication.sharedWebView) {
                if (SevenApplication.isLegacyMode()) {
                    this.rootWebView.subWebView = new CustomXWalkView(this.rootWebView.getContext(), (Activity) this.rootWebView.getContext());
                } else {
                    this.rootWebView.subWebView = new WebView(this.rootWebView.getContext());
                    ((WebView) this.rootWebView.subWebView).resumeTimers();
                }
            }
            // While the main page is loading, it is hidden (8 is View.GONE) and the frame is set
            // up for frameType.
            if (this.rootWebView.isPageLoading()) {
                this.rootWebView.webView.setVisibility(8);
                this.rootWebView.initWebViewFrame(this.frameType);
            }
            this.rootWebView.subWebView.setBackgroundColor(0);
            RelativeLayout layout = (RelativeLayout) this.rootWebView.rootView.findViewById(R.id.waitLayout);
            // -1 is MATCH_PARENT on both axes, and rule 13 is CENTER_IN_PARENT.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -1);
            Logger.logDebug("WebView", params.toString());
            Logger.logDebug("WebView", "width:" + params.width);
            Logger.logDebug("WebView", "height:" + params.height);
            params.addRule(13);
            layout.addView(this.rootWebView.subWebView, params);
            this.rootWebView.initWebView(this.rootWebView.subWebView, true);
            // tmpHtml is stored in both branches, whether or not the dialog is shown.
            this.rootWebView.tmpHtml = this.html;
            this.rootWebView.loadUrl(this.rootWebView.subWebView, "file:///", this.html, null, false);
        } else {
            this.rootWebView.tmpHtml = this.html;
        }
        Logger.logDebug("CustomRootWebView", "setHtmlDialogView html:" + this.html);
    }
}
