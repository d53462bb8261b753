package net.pelvitec.sevenfw;

// バナー表示クローズスレッド処理
class CloseBannerRunnable implements Runnable {
    final sevenActivity mItfActivity;

    CloseBannerRunnable(sevenActivity act) {
        this.mItfActivity = act;
    }

    @Override
    public void run() {
        // Webバナーを閉じる
        e.a.a.e_2.closeBanner();
    }
}
