package net.pelvitec.sevenfw;

import android.app.Activity;
import android.graphics.Color;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import jp.sammynet.next.asn0003.R;

class SetHtmlDialogViewTask implements Runnable {
    final CustomRootWebView rootWebView;
    final String html;

    SetHtmlDialogViewTask(CustomRootWebView rootWebView, String html) {
        this.rootWebView = rootWebView;
        this.html = html;
    }

    @Override
    public void run() {
        Logger.logDebug("WebView", "setHtmlDialogView");
        if (this.rootWebView.webView != null) {
            if (this.rootWebView.subWebView == null || !SevenApplication.sharedWebView) {
                if (SevenApplication.isLegacyMode()) {
                    this.rootWebView.subWebView = new CustomXWalkView(this.rootWebView.getContext(), (Activity) this.rootWebView.getContext());
                } else {
                    this.rootWebView.subWebView = new WebView(this.rootWebView.getContext());
                }
            }
            this.rootWebView.subWebView.setBackgroundColor(Color.TRANSPARENT);
            RelativeLayout layout = this.rootWebView.rootView.findViewById(R.id.waitLayout);
            // The height is rounded to the nearest pixel; e.g. a display height of 1920 gives 1536
            // + 0.5, which truncates to 1536.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) ((this.rootWebView.getDisplayHeight() * 0.8f) + 0.5f));
            Logger.logDebug("WebView", params.toString());
            Logger.logDebug("WebView", "width:" + params.width);
            Logger.logDebug("WebView", "height:" + params.height);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            layout.addView(this.rootWebView.subWebView, params);
            this.rootWebView.initWebView(this.rootWebView.subWebView, true);
            this.rootWebView.loadUrl(this.rootWebView.subWebView, "file:///", this.html, null, false);
            return;
        }
        // Reached only when webView is null, so the HTML is kept for a later load.
        this.rootWebView.tmpHtml = this.html;
    }
}
