/*
 * Removes the loading screen: it stops its timers, detaches it from the root layout and clears the
 * tips list. Setting the field to null makes any later run do nothing.
 */
package net.pelvitec.sevenfw;

// オーバーレイ除去スレッド処理
class ClearOverlayRunnable implements Runnable {
    final sevenActivity mItfActivity;

    ClearOverlayRunnable(sevenActivity act) {
        this.mItfActivity = act;
    }

    @Override
    public void run() {
        // オーバーレイ除去処理
        if (mItfActivity.loadingScreen != null) {
            mItfActivity.loadingScreen.stopTimers();
            mItfActivity.rootLayout.removeView(mItfActivity.loadingScreen);
            mItfActivity.loadingScreen = null;
            mItfActivity.tipsList.clear();
        }
    }
}
