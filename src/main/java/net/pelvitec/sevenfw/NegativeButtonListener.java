package net.pelvitec.sevenfw;

import android.content.DialogInterface;

class NegativeButtonListener implements DialogInterface.OnClickListener {
    final AlertDialogRunnable owner;

    NegativeButtonListener(AlertDialogRunnable owner) {
        this.owner = owner;
    }

	@Override
	public void onClick(DialogInterface dialog, int whichButton){
		// With a shared web view the title view is only removed from the layout, not released.
		if(SevenApplication.sharedWebView) {
			if (owner.activity.sharedTitleView != null) {
				if(!SevenApplication.sharedWebView) {
					owner.activity.sharedTitleView.release();
				}
				owner.activity.titleLayout.removeView(owner.activity.sharedTitleView);
				if(!SevenApplication.sharedWebView) {
					owner.activity.sharedTitleView = null;
				}
                sevenActivity.nativeNextTitleSecen();
				return;
			}
		} else {
			if (owner.activity.titleView != null) {
				owner.activity.titleView.release();
			    owner.activity.titleLayout.removeView(owner.activity.titleView);
			    owner.activity.titleView = null;
                sevenActivity.nativeNextTitleSecen();
			    return;
			}
		}
		sevenActivity.nativeDialogDelegate(1);
	}
}
