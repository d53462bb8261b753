package net.pelvitec.sevenfw;

// ページ読込完了イベントスレッド処理
class PageFinishedRunnable implements Runnable {
    final SevenWebViewClient2 snwWebViewClient2;
    final String nowUrl;

    PageFinishedRunnable(SevenWebViewClient2 webViewClient2, String url) {
        this.snwWebViewClient2 = webViewClient2;
        this.nowUrl = url;
    }

    @Override
    public void run() {
        if(((CustomRootWebView) snwWebViewClient2.viewRef.get()).getDelegate() != null) {
            ((CustomRootWebView) snwWebViewClient2.viewRef.get()).getDelegate().evaluateScript(nowUrl);
        }
        if (((CustomRootWebView) snwWebViewClient2.viewRef.get()).reloading) {
            ((CustomRootWebView) snwWebViewClient2.viewRef.get()).reloading = false;
            if(((CustomRootWebView) snwWebViewClient2.viewRef.get()).getDelegate() != null) ((CustomRootWebView) snwWebViewClient2.viewRef.get()).getDelegate().hideWaitDialog(0);
        }

        // 処理可能フラグ(H)ON
        ((CustomRootWebView) snwWebViewClient2.viewRef.get()).flagH = true;

    }
}
