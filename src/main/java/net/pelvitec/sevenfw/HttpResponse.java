/*
 * Holds the outcome of one HttpConnection request as a byte body plus a JSON string of headers.
 * setResultCode replaces both with an empty body and a single X-SEVEN-RESULTCODE entry, while
 * readResponse fills them from a live connection. Whichever of the two ran last decides what the
 * getters return.
 */
package net.pelvitec.sevenfw;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * HTTPレスポンスクラス
 * 
 */
public class HttpResponse {

	/** レスポンスボディ */
	private byte[] body;

	/** レスポンスヘッダー情報 */
	private String headerJson;

	/**
	 * HTTP API Response Codeを設定します。<br>
	 * 
	 * @param code
	 *            設定コード
	 */
	public void setResultCode(int code) {
		// Resetting the body here means a failure after a partial read never leaves stale bytes
		// behind.
		body = new byte[0];
		JSONObject json = new JSONObject();
		try {
			json.put("X-SEVEN-RESULTCODE", "" + code);
			headerJson = json.toString();
		} catch (JSONException e) {
			headerJson = "";
		}
	}

	/**
	 * HTTPレスポンスの内容を読み出します。<br>
	 * 
	 * @param val
	 *            HTTP接続先
	 * @param maxSize
	 *            レスポンス最大サイズ
	 * @throws IOException
	 */
	public void readResponse(HttpURLConnection val, int maxSize) throws IOException, JSONException {
		InputStream urlStream = null;
		ByteArrayOutputStream arrayStream = null;
		// The body stays null if reading throws; HttpConnection then calls setResultCode, which
		// restores an empty array.
		body = null;
		try {
			JSONObject json = new JSONObject();
			Set<Map.Entry<String, List<String>>> s = val.getHeaderFields().entrySet();
			for (Map.Entry<String, List<String>> entry : s) {
				for (String v : entry.getValue()) {
					// The null key holds the status line and is skipped. A header with several
					// values is put once per value, so the last value wins.
					if (entry.getKey() != null) {
						if (entry.getKey().equals("Content-Type")) {
							HttpConnection.logConnection("Content-Type: " + v);
							if (v.equals("application/zip")) {
								// debug
							}
						}
						json.put(entry.getKey(), v);
					}
				}
			}
			headerJson = json.toString();

			// レスポンスボディ読み出し
			urlStream = val.getInputStream();

			// The response is read in 50 KB chunks.
			byte[] buff = new byte[50 * 1024];

			// レスポンス最大サイズが0より大きい場合は読み出し
			if (maxSize > 0) {
				// tmpBody is allocated at the full maxSize up front. Example: with maxSize 100000
				// and two 51200-byte reads, the second check finds 51200 > 48800 and throws before
				// copying past the end of the array.
				byte[] tmpBody = null;
				tmpBody = new byte[maxSize];
				int read = -1;
				int idx = 0;
				while ((read = urlStream.read(buff)) > 0) {
					if (read > maxSize - idx) {
						throw new IOException("response body exceeds max size: " + maxSize);
					}
					System.arraycopy(buff, 0, tmpBody, idx, read);
					idx += read;
				}
				// Trims the array to the bytes actually read.
				body = java.util.Arrays.copyOf(tmpBody, idx);
			} else {
				// 全文読み出し
				arrayStream = new ByteArrayOutputStream();
				int read = -1;
				while ((read = urlStream.read(buff)) > 0) {
					arrayStream.write(buff, 0, read);
				}
				arrayStream.close();
				body = arrayStream.toByteArray();
			}

		} finally {
			if (urlStream != null) {
				try {
					urlStream.close();
				} catch (Exception e) {

				}
			}
			if (arrayStream != null) {
				try {
					arrayStream.close();
				} catch (Exception e) {

				}
			}
		}
	}

	/**
	 * HTTPレスポンスボディのバイト配列を返します。<br>
	 * 
	 * @return HTTPレスポンスボディバイト配列
	 */
	public byte[] getBody() {
		return body;
	}

	/**
	 * HTTPレスポンスヘッダー情報を文字列で返します。<br>
	 * 
	 * @return レスポンスヘッダー情報
	 */
	public String getHeaderJson() {
		return headerJson;
	}

}
