/*
 * Performs one blocking HTTP GET or POST per request call and packs the outcome into an
 * HttpResponse. The response's header JSON carries either the server's headers or a single
 * X-SEVEN-RESULTCODE error value. A ConnectivityManager must be registered through
 * setConnectivityManager first; without it every request returns noNetworkCode and never touches
 * the network. Basic-auth credentials come from the native getters on first use and are then
 * cached in static fields shared by all calls. The body is read by HttpResponse.readResponse, and
 * logging goes through Logger, so it appears only when debug output is enabled.
 */
package net.pelvitec.sevenfw;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;

import java.io.OutputStreamWriter;
import java.net.BindException;
import java.net.ConnectException;
import java.net.HttpRetryException;
import java.net.HttpURLConnection;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.SSLException;

/**
 * HTTP通信クラス
 * 
 */
public class HttpConnection {

	public static native String getBasicID();

	public static native String getBasicPass();

	/**
	 * Cached Basic-auth user. An empty value means it has not been fetched yet, so request asks
	 * getBasicID for it and keeps the result for later calls.
	 */
	public static String basicId = "";

	public static String basicPassword = "";

	private static ConnectivityManager connectivityManager;

	/**
	 * Result code for no usable network and also for read or connect timeouts.
	 */
	public static int noNetworkCode = -2000;

	/**
	 * Result code for every other failure, and also for statuses that are neither 2xx nor 4xx/5xx.
	 */
	public static int networkErrorCode = -2001;

	public static void setConnectivityManager(ConnectivityManager connectivityManager) {
		HttpConnection.connectivityManager = connectivityManager;
	}

	/**
	 * HTTPリクエストを行います。<br>
	 * 
	 * @param strUrl
	 *            URL
	 * @param requestHttpHeaderMap
	 *            リクエストヘッダ
	 * @param requestBody
	 *            リクエストボディ
	 * @param httpMethod
	 *            HTTPメソッド
	 * @param connectTimeout
	 *            タイムアウト
	 * @return HTTPレスポンス
	 */
	public static HttpResponse request(String strUrl, HashMap requestHttpHeaderMap, byte[] requestBody, String httpMethod,
			int connectTimeout, int maxResponseLength) {

		HttpURLConnection urlConn = null;
		HttpResponse httpResult = new HttpResponse();
		// Starts as networkErrorCode, so 1xx and 3xx statuses, which neither branch below
		// rewrites, report -2001 with an empty body.
		httpResult.setResultCode(networkErrorCode);
		// ネットワーク状態確認
		if (!isNetworkAvailable()) {
			httpResult.setResultCode(noNetworkCode);
			return httpResult;
		}
		try {
			// URL生成
			URL url = new URL(strUrl);

			// コネクション生成
			urlConn = (HttpURLConnection) url.openConnection();
			StringBuffer logBuffer = new StringBuffer();
			urlConn.setConnectTimeout(connectTimeout);
			urlConn.setReadTimeout(connectTimeout);
			// A non-empty body selects POST and an empty one selects GET. A null body throws here
			// and is reported as networkErrorCode.
			if (requestBody.length != 0) {
				urlConn.setRequestMethod("POST");
				urlConn.setDoOutput(true);
			} else {
				urlConn.setRequestMethod("GET");
				urlConn.setDoOutput(false);
			}
			urlConn.setDoInput(true);

			// リクエストヘッダ付与
			for (Map.Entry<String, String> e : ((Set<Map.Entry<String, String>>) requestHttpHeaderMap.entrySet()))
			{
				urlConn.setRequestProperty(e.getKey(), e.getValue());
				logConnection("key=" + e.getKey() + ", value=" + e.getValue());
			}

			// BASIC認証ID・パスが未設定の場合
			if (basicId.equals("")) {
				basicId = HttpConnection.getBasicID();
			}

			// BASIC認証ID・パスが未設定の場合
			if (basicPassword.equals("")) {
				basicPassword = HttpConnection.getBasicPass();
			}

			// BASIC認証処理
			String base64Str = Base64.encodeToString((basicId + ":" + basicPassword).getBytes(), Base64.NO_WRAP);
			// This is set after the caller's headers, so it replaces any Authorization header they
			// passed.
			urlConn.setRequestProperty("Authorization", "Basic " + base64Str);

			// コネクションオープン
			urlConn.connect();

			// リクエストボディ
			if (requestBody.length != 0) {
				OutputStreamWriter osw = new OutputStreamWriter(urlConn.getOutputStream(), "UTF-8");
				String bodyStr = new String(requestBody, "UTF-8");
				osw.write(bodyStr, 0, bodyStr.length());
				osw.close();
			}

			// HTTPレスポンス
			int responseCode = urlConn.getResponseCode();
			String strCode = "" + responseCode;
			if (strCode.startsWith("4") || strCode.startsWith("5")) {
				Logger.logDebug("--レスポンスコードが4xx,5xxである場合");
				// 4xx and 5xx codes become negative: 404 gives -404 - 2000 = -2404. That value
				// also fails the 2xx test below, so no body is read.
				responseCode = -responseCode - 2000;
				httpResult.setResultCode(responseCode);
			}
			// Only 2xx statuses read the body. readResponse replaces the preset result-code JSON
			// with the real headers, and an oversize body throws into the catch below, which
			// resets the result to networkErrorCode.
			if (responseCode / 100 == 2) {
				// レスポンスヘッダー付加
				logConnection("connectSuccess:" + responseCode);
				// 成功
				httpResult.readResponse(urlConn, maxResponseLength);
			} else {
				logConnection("connectError:" + responseCode);
			}
		} catch (SocketTimeoutException e) {
			httpResult.setResultCode(noNetworkCode);
			Logger.logDebug("--タイムアウトエラー");
			e.printStackTrace();

		} catch (HttpRetryException e) {
			httpResult.setResultCode(networkErrorCode);
			Logger.logDebug("--通信リトライ要求エラー");
			e.printStackTrace();

		} catch (ConnectException e) {
			httpResult.setResultCode(networkErrorCode);
			Logger.logDebug("--コネクションエラー");
			e.printStackTrace();

		} catch (NoRouteToHostException e) {
			httpResult.setResultCode(networkErrorCode);
			Logger.logDebug("--リモートホストに未到達エラー");
			e.printStackTrace();

		} catch (UnknownHostException e) {
			httpResult.setResultCode(networkErrorCode);
			Logger.logDebug("--ホストの IP アドレスが判定エラー");
			e.printStackTrace();

		} catch (SSLException e) {
			Logger.logDebug("--SSL証明書のエラー");
			httpResult.setResultCode(networkErrorCode);
			e.printStackTrace();

		} catch (BindException e) {
			Logger.logDebug("--バインドエラー");
			httpResult.setResultCode(networkErrorCode);
			e.printStackTrace();

		} catch (Exception e) {
			httpResult.setResultCode(networkErrorCode);
			Logger.logDebug("--その他のエラー");
			e.printStackTrace();

		} finally {
			try {
				urlConn.disconnect();
			} catch (Exception e) {
			}
		}
		return httpResult;
	}

	/**
	 * ログ出力処理
	 * 
	 * @param txt
	 *            ログ文字列
	 */
	public static void logConnection(String txt) {
		Logger.logDebug("HttpConnection", txt);
	}

	/**
	 * ネットワークの接続状態を確認します。<br>
	 * 
	 * @return true:接続中、false:未接続
	 */
	public static boolean isNetworkAvailable() {
		boolean result = false;
		if (connectivityManager == null) {
			// connectivityManagerが設定されていない場合は通信スキップ
			Logger.logDebug("connectivityManager is null.");
			return false;
		}
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		if (info == null) {
			Logger.logDebug("NetworkInfo is null.");
			return false;
		}
		Logger.logDebug("info.isConnected():" + info.isConnected() + " info.isAvailable:" + info.isAvailable());
		// Both connected and available must hold. The checks below only log which one failed,
		// naming any non-mobile type as Wi-Fi.
		result = info.isConnected() && info.isAvailable();
		if (!info.isConnected()) {
			String typeName = "TYPE_WIFI";
			if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
				typeName = "TYPE_MOBLE";
			}
			logConnection(typeName + "isConnected failed");
		}
		if (!info.isAvailable()) {
			String typeName = "TYPE_WIFI";
			if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
				typeName = "TYPE_MOBLE";
			}
			logConnection(typeName + "isAvailable failed");
		}
		return result;
	}

}
