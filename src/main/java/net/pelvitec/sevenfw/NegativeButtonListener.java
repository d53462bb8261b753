/*
 * Handles the second button of an AlertDialogRunnable dialog. Depending on
 * SevenApplication.sharedWebView, it checks the sub web view or the main web view. If that view is
 * present, it is removed from surfaceFrame and nativeNextTitleSecen is called. Otherwise index 1
 * is reported to native code.
 */
package net.pelvitec.sevenfw;

import android.content.DialogInterface;

class NegativeButtonListener implements DialogInterface.OnClickListener {
    final AlertDialogRunnable owner;

    NegativeButtonListener(AlertDialogRunnable owner) {
        this.owner = owner;
    }

	@Override
	public void onClick(DialogInterface dialog, int whichButton){
		if(SevenApplication.sharedWebView) {
			if (owner.activity.subWebView != null) {
				if(!SevenApplication.sharedWebView) {
					owner.activity.subWebView.release();
				}
				owner.activity.surfaceFrame.removeView(owner.activity.subWebView);
				if(!SevenApplication.sharedWebView) {
					owner.activity.subWebView = null;
				}
                sevenActivity.nativeNextTitleSecen();
				return;
			}
		} else {
			if (owner.activity.webView != null) {
				// The view is released before it is removed, and the field is nulled afterwards,
				// so later handlers find no web view.
				owner.activity.webView.release();
			    owner.activity.surfaceFrame.removeView(owner.activity.webView);
			    owner.activity.webView = null;
                sevenActivity.nativeNextTitleSecen();
			    // Returning here means nativeDialogDelegate(1) is not called once a web view has
			    // been removed.
			    return;
			}
		}
		sevenActivity.nativeDialogDelegate(1);
	}
}
