package net.pelvitec.sevenfw;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import jp.sammynet.next.asn0003.R;

/**
 * Inflates the wait indicator into baseLayout and starts its frame animation.
 */
class ShowIndicatorRunnable implements Runnable {
    final sevenActivity activity;

    ShowIndicatorRunnable(sevenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        LayoutInflater inflater = (LayoutInflater)activity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.activity.indicatorView = inflater.inflate(R.layout.indicator_waitdialog, (ViewGroup)null);

        if(this.activity.indicatorView != null){
            ImageView imgView = (ImageView) this.activity.indicatorView.findViewById(R.id.indicatorImageView);
            if(imgView != null){
                imgView.setBackgroundResource(R.drawable.indicator_anim);
                // The cast requires indicator_anim to inflate to an AnimationDrawable.
                this.activity.indicatorAnimation = (AnimationDrawable) imgView.getBackground();
            }
            this.activity.baseLayout.addView(this.activity.indicatorView);

            // An existing overlay is brought back to the front so it stays above the new
            // indicator.
            if(activity.overlayView != null) {
                activity.baseLayout.bringChildToFront(this.activity.overlayView);
            }

            this.activity.indicatorAnimation.start();
        }
    }
}
