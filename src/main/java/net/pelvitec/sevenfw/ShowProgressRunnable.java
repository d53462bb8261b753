/*
 * Puts a small circular spinner in a RelativeLayout overlay on rootLayout at a given offset. Any
 * previous overlay is removed first, so only one is shown.
 */
package net.pelvitec.sevenfw;

import android.widget.ProgressBar;
import android.widget.RelativeLayout;

class ShowProgressRunnable implements Runnable {
	final sevenActivity activity;
	final int marginLeft;
	final int marginTop;

	ShowProgressRunnable(sevenActivity activity, int marginLeft, int marginTop) {
		this.activity = activity;
		this.marginLeft = marginLeft;
		this.marginTop = marginTop;
	}

	@Override
	public void run() {
		if(this.activity.relativeRoot != null) {
			new HideProgressRunnable(this.activity).run();
		}
    	this.activity.relativeRoot = new RelativeLayout(this.activity.getApplicationContext());
        this.activity.progressBar = new ProgressBar(this.activity , null , android.R.attr.progressBarStyle);
		// density converts dp to pixels for this screen.
		final float scale = this.activity.getResources().getDisplayMetrics().density;

        // 32 dp rounded to the nearest pixel. For example, density 2.0 gives (int)64.5 = 64 px,
        // and halfSize is 32.
        int size = (int) (32.0f * scale + 0.5f);
        int halfSize = size / 2; 

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
        // Half the size is added to each margin. With margins 100 and 200 at density 2.0, the
        // spinner's top-left lands at 132, 232.
        params.setMargins(this.marginLeft + halfSize, this.marginTop + halfSize, 0, 0);
        this.activity.relativeRoot.addView(this.activity.progressBar,params);
        // The overlay wraps its content, so its size is the spinner plus its margins.
        this.activity.rootLayout.addView(this.activity.relativeRoot,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT , RelativeLayout.LayoutParams.WRAP_CONTENT));
	}
}
