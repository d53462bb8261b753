/*
 * Thin wrapper over android.util.Log. Each one-argument method uses the fixed tag, each
 * two-argument method takes its own tag, and all of them feed into log. IS_DEVELOPMENT is a
 * compile-time false, so log returns before formatting anything and nothing is written.
 */
package jp.renlarix.ndk.common;

import android.util.Log;

public class SnwNdkLog {
	enum LogLevel{
		VERBOSE,
		DEBUG,
		INFO,
		WARN,
		ERROR
	}

	private static String TAG = "snwsdk";
	public static final boolean IS_DEVELOPMENT = false;

	public static void v( String message ){
		v( TAG, message );
	}

	public static void v( String tag, String message ){
		log( LogLevel.VERBOSE, tag, message );
	}

	public static void d( String message ){
		d( TAG, message );
	}

	public static void d( String tag, String message ){
		log( LogLevel.DEBUG, tag, message );
	}

	public static void i( String message ){
		i( TAG, message );
	}

	public static void i( String tag, String message ){
		log( LogLevel.INFO, tag, message );
	}

	public static void w( String message ){
		w( TAG, message );
	}

	public static void w( String tag, String message ){
		log( LogLevel.WARN, tag, message );
	}

	public static void e( String message ){
		e( TAG, message );
	}

	public static void e( String tag, String message ){
		log( LogLevel.ERROR, tag, message );
	}

	private static void log( LogLevel level, String tag, String message ){
		if( !IS_DEVELOPMENT ){
			return;
		}

		String logMessage = "";
		// Prefixes the file and line of the stack frame at index 4. Which frame that is depends on
		// how many wrapper calls sit between the caller and log, so the one-argument and
		// two-argument forms land at different depths. The length check keeps a short stack from
		// throwing.
		if( Thread.currentThread().getStackTrace().length >= 5 ){
			StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[ 4 ];
			logMessage = "[" + stackTraceElement.getFileName() + "#" + stackTraceElement.getLineNumber() + "] " + logMessage;
		}

		logMessage += message;

		switch( level ){
			case VERBOSE:
				Log.v(tag, logMessage);
				break;
			case DEBUG:
				Log.d(tag, logMessage);
				break;
			case INFO:
				Log.i(tag, logMessage);
				break;
			case WARN:
				Log.w(tag, logMessage);
				break;
			case ERROR:
				Log.e(tag, logMessage);
				break;
		}
	}
}
