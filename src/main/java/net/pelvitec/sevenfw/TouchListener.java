package net.pelvitec.sevenfw;

import android.view.MotionEvent;
import android.view.View;

class TouchListener implements View.OnTouchListener {
    final CustomRootWebView webView;
    TouchListener(CustomRootWebView webView) {
        this.webView = webView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                // Returning true consumes the event, so the web view itself does not handle it.
                if(!webView.flagH){
                    return true;
                }
                if(webView.getDelegate() != null){
                    if(!SevenApplication.nativeIsPortal()) {
                        Logger.logDebug("### WebView onTouch");
                        webView.getDelegate().handleUrl("seven://seven/?p=%7B%22action%22%3A4%7D");
                    }
                }
                return false;
        }
        return true;
    }
}
