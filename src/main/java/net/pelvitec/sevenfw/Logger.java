/*
 * Thin wrappers over android.util.Log that print only when Debug.DEBUG is true, so all output
 * disappears when that flag is off. The one-argument forms use defaultTag.
 */
package net.pelvitec.sevenfw;

import android.util.Log;

public class Logger {

	/**
	 * Public and mutable, so changing it affects the tag of every later one-argument call.
	 */
	public static String defaultTag = "DebugTrace";

	public final static void logDebug(String logStr) {
		logDebug(defaultTag, logStr);
	}

	public final static void logDebug(String tag, String logStr) {
		if (Debug.DEBUG) {
			Log.d(tag, logStr);
		}
	}

	public final static void logInfo(String tag, String logStr) {
		if (Debug.DEBUG) {
			Log.i(tag, logStr);
		}
	}

	public final static void logError(String logStr) {
		logError(defaultTag, logStr);
	}

	public final static void logError(String tag, String logStr) {
		if (Debug.DEBUG) {
			Log.e(tag, logStr);
		}
	}

	public final static void logWarning(String tag, String logStr) {
		if (Debug.DEBUG) {
			Log.w(tag, logStr);
		}
	}

	public final static void logVerbose(String tag, String logStr) {
		if (Debug.DEBUG) {
			Log.v(tag, logStr);
		}
	}

}
