/*
 * Closes whichever web view is active, chosen by sharedWebView. If a dialog view is open it is
 * closed, surfaceView is brought to the front and keepTipsFront is set true; otherwise the page is
 * closed. When the view is then neither loading nor showing a dialog it is detached from
 * surfaceFrame, and in the non-shared case it is also released and set to null.
 */
package net.pelvitec.sevenfw;

import android.view.View;

class UpdateWebViewTask implements Runnable {
    final sevenActivity activity;

    UpdateWebViewTask(sevenActivity sa) { activity = sa; }

    @Override
    public void run() {
        if (SevenApplication.sharedWebView) {
            if (activity.subWebView != null) {
                if (activity.subWebView.hasSubWebView()) {
                    activity.subWebView.closeHtmlDialogView();
                    activity.rootLayout.bringChildToFront(activity.surfaceView);
                    activity.keepTipsFront = true;
                } else {
                    activity.subWebView.closeWebView();
                }
                if (activity.subWebView.isLoadingOrDialog() == false) {
                    if (!SevenApplication.sharedWebView) {
                        activity.subWebView.release();
                    }
                    activity.surfaceFrame.removeView(activity.subWebView);
                    if (!SevenApplication.sharedWebView) {
                        activity.subWebView = null;
                    }
                }
            }
        }
        else
        {
            if (activity.webView != null) {
                if (activity.webView.hasSubWebView()) {
                    activity.webView.closeHtmlDialogView();
                    // If a page is still loading or showing a dialog after the dialog closes, its
                    // frame is rebuilt for its view type and made visible again.
                    if (activity.webView.isLoadingOrDialog()) {
                        activity.webView.initWebViewFrame(activity.webView.getViewType());
                        activity.webView.getWebView().setVisibility(View.VISIBLE);
                    }
                    activity.rootLayout.bringChildToFront(activity.surfaceView);
                    activity.keepTipsFront = true;
                } else {
                    activity.webView.closeWebView();
                }

                // Releasing and nulling webView makes the next request build a new view.
                if (activity.webView.isLoadingOrDialog() == false) {
                    activity.webView.release();
                    activity.surfaceFrame.removeView(activity.webView);
                    activity.webView = null;
                }
            }
        }
    }

}
