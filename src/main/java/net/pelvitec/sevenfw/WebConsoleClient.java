/*
 * Forwards JavaScript console messages from the XWalk web view to Logger, mapping each console
 * level to the matching log level.
 */
package net.pelvitec.sevenfw;

import android.webkit.ConsoleMessage;

import org.xwalk.core.internal.XWalkViewInternal;
import org.xwalk.core.internal.XWalkWebChromeClient;

/**
 * JavaScriptログ出力用ハンドラー
 * 
 */
class WebConsoleClient extends XWalkWebChromeClient {
	public WebConsoleClient(XWalkViewInternal view) {
		super(view);
	}

	@Override
	public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
		// TIP goes to verbose and LOG goes to info, and any level not listed is not logged. The
		// super call still decides the return value.
		switch (consoleMessage.messageLevel()) {
		case TIP:
			Logger.logVerbose("WebView", consoleMessage.message());
			break;
		case LOG:
			Logger.logInfo("WebView", consoleMessage.message());
			break;
		case WARNING:
			Logger.logWarning("WebView", consoleMessage.message());
			break;
		case ERROR:
			Logger.logError("WebView", consoleMessage.message());
			break;
		case DEBUG:
			Logger.logDebug("WebView", consoleMessage.message());
			break;
		}
		return super.onConsoleMessage(consoleMessage);
	}
}
