/*
 * Asks SdkManager to close the banner; run never reads the stored activity.
 */
package net.pelvitec.sevenfw;

import noahpass.SdkManager;

// バナー表示クローズスレッド処理
class CloseBannerRunnable implements Runnable {
    final sevenActivity mItfActivity;

    CloseBannerRunnable(sevenActivity act) {
        this.mItfActivity = act;
    }

    @Override
    public void run() {
        // Webバナーを閉じる
        SdkManager.closeBanner();
    }
}
