package net.pelvitec.sevenfw;

import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

/**
 * Chrome client that sends page console output to Logger by level, shows JavaScript alerts as
 * short toasts, and passes progress changes on unchanged.
 */
public final class WebChromeClientImpl extends WebChromeClient {
	@Override public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
		// コンソール出力をレベルに応じてログに流す
		switch (consoleMessage.messageLevel()) {
			case TIP:
				Logger.logVerbose("WebView", consoleMessage.message());
				break;
			case LOG:
				Logger.logInfo("WebView", consoleMessage.message());
				break;
			case DEBUG:
				Logger.logDebug("WebView", consoleMessage.message());
				break;
			case WARNING:
				Logger.logWarning("WebView", consoleMessage.message());
				break;
			case ERROR:
				Logger.logError("WebView", consoleMessage.message());
				break;
			default:
				break;
		}
        // Returning true marks each message as handled, so WebView does not log it again itself.
        return true;
    }

	@Override
	public boolean onJsAlert(WebView view, String url, String message, final JsResult result)
	{
		Toast.makeText(view.getContext(), message, Toast.LENGTH_SHORT).show();
		// The toast comes on top of the default alert handling, which still runs.
		return super.onJsAlert(view, url, message, result);
	}

	@Override
	public void onProgressChanged (WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);
	}
}
