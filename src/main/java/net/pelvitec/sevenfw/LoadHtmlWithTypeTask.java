/*
 * A Runnable that shows HTML in an overlay web view above a CustomRootWebView, reading and writing
 * that view's package fields directly. When the root has a web view, it picks or builds subWebView
 * (a CustomXWalkView in legacy mode, a platform WebView otherwise), adds it full-size and centered
 * to waitLayout, initializes it and loads the HTML. Without one, it only keeps the HTML in
 * tmpHtml. It touches views, so it must run on the UI thread.
 */
package net.pelvitec.sevenfw;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import jp.sammynet.next.asn0003.R;

class LoadHtmlWithTypeTask implements Runnable {
    final CustomRootWebView rootWebView;
    final int frameType;
    final String html;

    LoadHtmlWithTypeTask(CustomRootWebView rootWebView, int frameType, String html) {
        this.rootWebView = rootWebView;
        this.frameType = frameType;
        this.html = html;
    }

    @Override
    public void run() {
        Logger.logDebug("CustomRootWebView", "setHtmlDialogView");
        // Set even when webView is null and the HTML is only stored.
        this.rootWebView.htmlDialogShown = true;
        if (this.rootWebView.webView != null) {
            // An existing subWebView is reused only when sharedWebView is on. Otherwise a new one
            // is built for the current mode.
            if (this.rootWebView.subWebView == null || !SevenApplication.sharedWebView) {
                if (SevenApplication.isLegacyMode()) {
                    // The root's context is cast to Activity, so this branch requires the root
                    // view to have been created with an activity context.
                    this.rootWebView.subWebView = new CustomXWalkView(this.rootWebView.getContext(), (Activity) this.rootWebView.getContext());
                } else {
                    this.rootWebView.subWebView = new WebView(this.rootWebView.getContext());
                    ((WebView) this.rootWebView.subWebView).resumeTimers();
                }
            }
            // While the main page is loading, it is hidden and the frame is set up for frameType.
            if (this.rootWebView.isPageLoading()) {
                this.rootWebView.webView.setVisibility(View.GONE);
                this.rootWebView.initWebViewFrame(this.frameType);
            }
            // Transparent, so the page below shows through wherever the HTML draws nothing.
            this.rootWebView.subWebView.setBackgroundColor(Color.TRANSPARENT);
            RelativeLayout layout = this.rootWebView.rootView.findViewById(R.id.waitLayout);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            // MATCH_PARENT is -1, so these lines always log width and height as -1.
            Logger.logDebug("WebView", params.toString());
            Logger.logDebug("WebView", "width:" + params.width);
            Logger.logDebug("WebView", "height:" + params.height);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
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
