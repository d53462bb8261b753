/*
 * Shows a banner in the activity's overlay and records its banner id on the activity first. The
 * overlay is emptied and refilled only when SdkManager.getBanner(0) returns a view. A null result
 * leaves the current overlay as it was.
 */
package net.pelvitec.sevenfw;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import noahpass.SdkManager;

// Webバナー生成スレッド処理
class BannerRunnable implements Runnable {
    final sevenActivity mItfActivity;
    final int mItfBannerId;

    BannerRunnable(sevenActivity act, int bannerId) {
        this.mItfActivity = act;
        this.mItfBannerId = bannerId;
    }

    @Override
    public void run() {

        // The id is stored before the banner is fetched, so it is set even when no banner view
        // comes back.
        mItfActivity.setBannerId(mItfBannerId);
        int bannerSize = mItfActivity.bannerSize;

        SdkManager.setBannerEffect(0);
        View bannerView = SdkManager.getBanner(0);
        if (bannerView != null) {
            // Webバナー表示データ追加処理
            // linearlayoutを空にする
            mItfActivity.overlayLayout.removeAllViews();

            LinearLayout childLayout = new LinearLayout(mItfActivity.getApplicationContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            childLayout.addView(bannerView);
            layoutParams.gravity = Gravity.TOP;
            mItfActivity.overlayLayout.addView(childLayout, layoutParams);
        }
    }
}
