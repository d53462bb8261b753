/*
 * Removes the wait indicator that ShowIndicatorRunnable added. It stops the frame animation,
 * detaches it from the image view, takes the view out of rootLayout and clears the shared fields
 * so the indicator can be shown again. When no indicator is shown it does nothing.
 */
package net.pelvitec.sevenfw;

import android.annotation.TargetApi;
import android.os.Build;
import android.widget.ImageView;

import jp.sammynet.next.asn0003.R;

class HideIndicatorRunnable implements Runnable {
    final sevenActivity activity;

    HideIndicatorRunnable(sevenActivity activity) {
        this.activity = activity;
    }

    @Override
    @TargetApi(16)
    public void run() {
        if(this.activity.waitDialogView != null){
            if(this.activity.animation != null){
                // Dropping the callback first unlinks the drawable from its view, so it no longer
                // schedules frames there.
                this.activity.animation.setCallback(null);
                this.activity.animation.stop();
                ImageView imgView = (ImageView) this.activity.waitDialogView.findViewById(R.id.indicatorImageView);
                // setBackground exists only from API 16, so on older versions the drawable stays
                // set as the background.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
                    imgView.setBackground(null);
                }
                this.activity.animation = null;
            }                               
            this.activity.rootLayout.removeView(this.activity.waitDialogView);
            this.activity.waitDialogView = null;
        }                                                                                
    }
}
