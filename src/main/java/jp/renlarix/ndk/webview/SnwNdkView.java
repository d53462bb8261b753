package jp.renlarix.ndk.webview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.util.Iterator;
import java.util.Map;

import jp.renlarix.ndk.SnwNdkNativeConnector;
import jp.renlarix.ndk.common.SnwNdkLog;
import jp.renlarix.ndk.payment.SnwNdkPaymentActivity;

/**
 * API呼び出しより表示されるWebViewをマネージするクラス
 *
 */
public class SnwNdkView {

	/** パラメータの識別キー定数 */
	public static final String param_title = "DIALOG_TITLE";

	/** WebViewのIntentに渡す「URLキー名」 */
	public static final String INTENT_KEY_URL = "url";
	/** WebViewのIntentに渡す「is_authenticateキー名」 */
	public static final String INTENT_KEY_IS_AUTHENTICATE = "is_authenticate";

	/**
	 * WebView表示処理。
	 *
	 * @param activity the Activity of context（Payment画面表示Activity）
	 * @param url String URL（パラメータURL）
	 * @param param Map data param（パラメータ）
	 */
	public static void SnwWebView(final Activity activity, final String url, final Map param) {
		// Delegates with isAuthenticate false, so the page opens as a normal, non-authentication
		// view.
		SnwWebView(activity, url, param, false);
	}

	/**
	 * WebView表示処理。
	 *
	 * @param activity the Activity of context（Payment画面表示Activity）
	 * @param url String URL（パラメータURL）
	 * @param param Map data param（パラメータ）
	 * @param isAuthenticate 認証の場合true
	 */
	public static void SnwWebView(final Activity activity,
			final String url, final Map param, final boolean isAuthenticate) {
		// Checked before any thread switch: when offline, the error callback gets code -1 and no
		// screen is launched.
		if (!SnwNdkNativeConnector.getInstance().isNetworkAvailable(activity)){
			// オフライン時のエラーコードは -1
			SnwNdkNativeConnector.getInstance().callWebViewErrorCallback(-1,"Network is unavailable.");
			return;
		}
		// startActivity runs on the UI thread; if the caller is already on it, run directly
		// instead of posting.
		if (Thread.currentThread().equals(activity.getMainLooper().getThread())) {
			SnwNdkLog.d("current thread is ui thread");
			execute(activity, url, param, isAuthenticate);
		} else {
			SnwNdkLog.d("current thread is not ui thread");
			SnwNdkLog.d("run on ui thread");
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					execute(activity, url, param, isAuthenticate);
				}
			});
		}
	}

	/**
	 * WebView表示処理。（メイン処理）
	 * @param url String URL（パラメータURL）
	 * @param param Map data param（パラメータ）
	 * @param isAuthenticate 認証の場合true
	 */
	private static void execute(final Activity activity, String url, Map param, boolean isAuthenticate) {

		// A null or empty map leaves the URL unchanged.
		if (param != null && !param.isEmpty()) {
			StringBuilder builder = new StringBuilder();
			// Joins with "&" if the URL already has a query, each key and value URL-encoded.
			// Example: "a?x=1" with {k=v} becomes "a?x=1&k=v", and "a" with {k=v w} "a?k=v%20w".
			builder.append(url.contains("?") ? "&" : "?");

			Iterator it = param.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry entry = (Map.Entry)it.next();
				builder.append(String.format("%s=%s&", Uri.encode(String.valueOf(entry.getKey())),
						Uri.encode(String.valueOf(entry.getValue()))));
			}
			// Drops the "&" after the last pair; the map is non-empty here, so at least one was
			// appended.
			builder.setLength(builder.length() - 1);
			url += builder.toString();
		}

		Intent intent = new Intent(activity, SnwNdkPaymentActivity.class);
		intent.putExtra(INTENT_KEY_IS_AUTHENTICATE, isAuthenticate);
		intent.putExtra(INTENT_KEY_URL, url);
		activity.startActivity(intent);
	}
}
