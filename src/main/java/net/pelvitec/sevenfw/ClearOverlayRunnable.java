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
        if (mItfActivity.overlayView != null) {
            mItfActivity.overlayView.release();
            mItfActivity.rootLayout.removeView(mItfActivity.overlayView);
            mItfActivity.overlayView = null;
            mItfActivity.overlayList.clear();
        }
    }
}
