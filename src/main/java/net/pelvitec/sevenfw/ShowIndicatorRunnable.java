/*
 * Pairs with HideIndicatorRunnable through the activity's waitDialogView and animation fields:
 * this class sets them and that class stops and clears them. Each run inflates a fresh view and
 * overwrites both fields. Hide the indicator before showing it again, and run on the UI thread,
 * since views are added here.
 */
package net.pelvitec.sevenfw;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import jp.sammynet.next.asn0003.R;

/**
 * Inflates the wait indicator into rootLayout and starts its frame animation.
 */
class ShowIndicatorRunnable implements Runnable {
    final sevenActivity activity;

    ShowIndicatorRunnable(sevenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        LayoutInflater inflater = (LayoutInflater)activity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // With a null parent, the layout gets no parent params here; addView then applies
        // rootLayout's default params.
        this.activity.waitDialogView = inflater.inflate(R.layout.indicator_waitdialog, (ViewGroup)null);

        if(this.activity.waitDialogView != null){
            ImageView imgView = (ImageView) this.activity.waitDialogView.findViewById(R.id.indicatorImageView);
            if(imgView != null){
                imgView.setBackgroundResource(R.drawable.indicator_anim);
                // Setting an animation-list resource as the background yields an
                // AnimationDrawable, which the cast relies on.
                this.activity.animation = (AnimationDrawable) imgView.getBackground();
            }
            this.activity.rootLayout.addView(this.activity.waitDialogView);

            if(activity.loadingScreen != null) {
                // addView puts the indicator above the existing children, so loadingScreen is
                // raised again to stay on top.
                activity.rootLayout.bringChildToFront(this.activity.loadingScreen);
            }

            // The animation starts only after the view is attached to rootLayout.
            this.activity.animation.start();
        }
    }
}
