/*
 * Runs after a page finishes loading in the client's view. When a delegate is present, it
 * evaluates the URL. Then any pending reload is cleared, the wait dialog is hidden, and flagH is
 * set to true.
 */
package net.pelvitec.sevenfw;

// ページ読込完了イベントスレッド処理
class PageFinishedRunnable implements Runnable {
    final SevenPageWebViewClient client;
    final String nowUrl;

    PageFinishedRunnable(SevenPageWebViewClient client, String url) {
        this.client = client;
        this.nowUrl = url;
    }

    @Override
    public void run() {
        if(client.viewRef.get().getDelegate() != null) {
            client.viewRef.get().getDelegate().evaluateScript(nowUrl);
        }
        // reloading is reset before the dialog is hidden; flagH below is set on every run, whether
        // or not a reload was pending.
        if (client.viewRef.get().reloading) {
            client.viewRef.get().reloading = false;
            if(client.viewRef.get().getDelegate() != null) client.viewRef.get().getDelegate().hideWaitDialog(0);
        }

        // 処理可能フラグ(H)ON
        client.viewRef.get().flagH = true;

    }
}
