package net.pelvitec.sevenfw;

import android.view.View;

/**
 * Closes the current web dialog or page. The view is dropped only once it is neither loading nor
 * showing a dialog.
 */
class UpdateWebViewTask implements Runnable {
    final sevenActivity activity;

    UpdateWebViewTask(sevenActivity sa) { activity = sa; }

    @Override
    public void run() {
        if (SevenApplication.sharedWebView) {
            if (activity.dialogWebView != null) {
                // With a sub web view only the dialog closes and the native surface is brought
                // back to the front.
                if (activity.dialogWebView.hasSubWebView()) {
                    activity.dialogWebView.closeHtmlDialogView();
                    activity.baseLayout.bringChildToFront(activity.surfaceLayout);
                    activity.surfaceInFront = true;
                } else {
                    activity.dialogWebView.closeWebView();
                }
                // In this branch sharedWebView is true, so the dialog view is only detached and
                // kept, never released or set to null.
                if (activity.dialogWebView.isLoadingOrDialog() == false) {
                    if (!SevenApplication.sharedWebView) {
                        activity.dialogWebView.release();
                    }
                    activity.webViewLayout.removeView(activity.dialogWebView);
                    if (!SevenApplication.sharedWebView) {
                        activity.dialogWebView = null;
                    }
                }
            }
        }
        else
        {
            if (activity.rootWebView != null) {
                if (activity.rootWebView.hasSubWebView()) {
                    activity.rootWebView.closeHtmlDialogView();
                    // A view still loading or showing a dialog gets its frame reset and its web
                    // view made visible again.
                    if (activity.rootWebView.isLoadingOrDialog()) {
                        activity.rootWebView.initWebViewFrame(activity.rootWebView.getViewType());
                        activity.rootWebView.getWebView().setVisibility(View.VISIBLE);
                    }
                    activity.baseLayout.bringChildToFront(activity.surfaceLayout);
                    activity.surfaceInFront = true;
                } else {
                    activity.rootWebView.closeWebView();
                }

                // Releasing and nulling rootWebView makes the next request build a new view.
                if (activity.rootWebView.isLoadingOrDialog() == false) {
                    activity.rootWebView.release();
                    activity.webViewLayout.removeView(activity.rootWebView);
                    activity.rootWebView = null;
                }
            }
        }
    }

}
