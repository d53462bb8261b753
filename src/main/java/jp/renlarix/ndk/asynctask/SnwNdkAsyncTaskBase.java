package jp.renlarix.ndk.asynctask;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import jp.renlarix.ndk.SnwNdkNativeConnector;
import jp.renlarix.ndk.SnwNdkValue;
import jp.renlarix.ndk.common.SnwNdkLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * http request kick object (base).
 */
public abstract class SnwNdkAsyncTaskBase extends AsyncTask<String, Void, String> {
    /**
     * Appended after every line read from a response body, so a non-empty body always ends with
     * "\n" and CRLF line ends become "\n".
     */
    private static final String NEW_LINE = "\n";
    private static final String HTTP_METHOD_GET = "get";
    private static final String HTTP_METHOD_POST = "post";
    private static final String HTTP_METHOD_PUT = "put";
    private static final String HTTP_METHOD_DELETE = "delete";
    private static final String HTTP_METHOD_POST_JSON = "post_json";
    private static final String HTTP_METHOD_PUT_JSON = "put_json";
    private static final int RESPONSE_CODE_ATTEMPTS = 10;

    /**
     * Not an HTTP code. It marks a local failure (no connection, header, body or response), so
     * callbacks can tell it from a server status.
     */
    private static final int STATUS_API_ERROR = 90;

    protected Context context;
    protected String callbackId;
    protected String urlString;
    protected String param;
    protected String method;
    /**
     * Written by getResponseDataString as a side effect, and reset to 0 at the start of every
     * main() call, including the 401 retry.
     */
    protected int statusCode;
    /**
     * Set for the token request itself, so a 401 there never triggers another token fetch.
     */
    protected boolean isGetAccessToken = false;
    /**
     * Stays true once the single 401 retry has run. It is also passed to getAccessToken on that
     * retry.
     */
    private boolean isRetry = false;

    /**
     * Constructor.
     *
     * @param context context
     * @param url     request url
     * @param method  HTTP method.
     *                <ul>
     *                <li>get : GET</li>
     *                <li>post : POST (application/x-www-form-urlencoded)</li>
     *                <li>put : PUT (application/x-www-form-urlencoded)</li>
     *                <li>delete : DELETE</li>
     *                <li>post_json : POST (application/json)</li>
     *                <li>put_json : PUT (application/json)</li>
     *                </ul>
     * @param param   [REQUIRED] parameter for request
     *                <ul>
     *                <li>case 'get', 'delete' : query parameter added to url</li>
     *                <li>case 'post', 'put' : x-www-form-urlencoded format
     *                <p>FORMAT : [param1]=[value1]&[param2]=[value2]&...</p>
     *                </li>
     *                <li>case 'post_json', 'put_json' : json format
     *                <p>FORMAT : { [param1] : [value1], [param2] : [value2], ... }</p>
     *                </li>
     *                </ul>
     */
    public SnwNdkAsyncTaskBase(Context context, String url, String method, String param) {
        this.context = context;
        this.urlString = url;
        this.method = method;
        this.param = param;
        SnwNdkLog.d("url : " + urlString);
        SnwNdkLog.d("method : " + method);
        SnwNdkLog.d("param : " + param);
    }

    /**
     * HTTP Response.
     *
     * @param statusCode  status code
     * @param result      result string of HTTP Response
     *                    <ul>
     *                    <li>If the request or reading the response fails, this is null
     *                    (empty if the resource is not found)</li>
     *                    <li>If the status code is 302, This is the data of LOCATION.
     *                    Data are described as data of JSON Format. </li>
     *                    <li>Otherwise, As for this, It will be a data of the resource</li>
     *                    </ul>
     * @param param       [REQUIRED] parameter for request
     *                    <ul>
     *                    <li>case 'get', 'delete' : query parameter added to url</li>
     *                    <li>case 'post', 'put' : x-www-form-urlencoded format
     *                    <p>FORMAT : [param1]=[value1]&[param2]=[value2]&...</p>
     *                    </li>
     *                    <li>case 'post_json', 'put_json' : json format
     *                    <p>FORMAT : { [param1] : [value1], [param2] : [value2], ... }</p>
     *                    </li>
     *                    </ul>
     * @param callbackId callbackId
     */
    protected abstract void callback(int statusCode, String result, String param, String callbackId);

    /**
     * Append Parameter to QueryParameter of HTTP Method [GET/DELETE].
     *
     * @return URL-String with Query-Parameters
     */
    private String appendParamAsQueryParameter() {
        Uri url = Uri.parse(urlString);
        StringBuilder sb = new StringBuilder();
        boolean addedQueryParam = false;
        String queryParam = url.getQuery();

        if (queryParam != null && !queryParam.isEmpty()) {
            sb.append("?");
            sb.append(getUrlEncodedQueryParameter(queryParam));
            addedQueryParam = true;
        }

        if (this.param != null && !this.param.isEmpty()) {
            if (addedQueryParam) {
                sb.append("&");
            } else {
                sb.append("?");
            }
            sb.append(getUrlEncodedQueryParameter(this.param));
        }

        return String.format("%s://%s%s%s", url.getScheme(), url.getEncodedAuthority(), url.getPath(), sb.toString());
    }

    /**
     * Append String.
     *
     * @param sb    StringBuilder
     * @param param reference
     */
    private void appendSb(StringBuilder sb, String param) {
        // The separator goes before every pair but the first. Because the same builder is shared
        // through recursion, nested pairs are joined the same way.
        sb.append((sb.length() > 0) ? "&" + param : param);
    }

    /**
     * create UrlEncode data.
     *
     * @param param {param1}={value1}&{param2}={value2}&...
     *              ⇒ {param1}={encoded_value1}&{param2}={encoded_value2}&...
     * @return encodedQueryString
     */
    private String getUrlEncodedQueryParameter(String param) {
        // Uri.Builder encodes each value, so a value that is already percent-encoded is encoded
        // again ("%" becomes "%25"). The map is a HashMap, so the order of pairs in the output is
        // not fixed.
        HashMap<String, String> paramMap = getFormParamMap(param);
        Uri.Builder bld = new Uri.Builder();
        for (Map.Entry<String, String> entry : paramMap.entrySet()) {
            bld.appendQueryParameter(entry.getKey(), entry.getValue());
        }

        return bld.build().getEncodedQuery();
    }

    /**
     * Parse the parameter string into a map of parameter names and values.
     *
     * @param param {param1}={value1}&{param2}={value2}&...
     * @return map of {param1}=[value1], {param2}=[value2], ...
     * and [guid] is removed
     */
    private HashMap<String, String> getFormParamMap(String param) {
        HashMap<String, String> paramMap = new HashMap<>();

        // Nested braces are flattened first, so the split below sees only plain key=value items.
        StringBuilder mapItem = splitForQueryString(new StringBuilder(), param, null);
        String[] items = mapItem.toString().split("&");
        for (String item : items) {
            String[] pair = item.split("=");
            // Items with no value or with a second "=" do not split into two parts and are
            // dropped, as is any "guid" key. A repeated key keeps its last value. Example:
            // "a=1&guid=g&a=2" gives {a=2}.
            if (pair.length == 2 && !pair[0].equals("guid")) {
                paramMap.put(pair[0], pair[1]);
            }
        }

        return paramMap;
    }

    /**
     * create StringData from Response.
     *
     * @param con HttpURLConnection
     * @return String data from Response
     */
    private String getResponseDataString(HttpURLConnection con) {
        // Also stores the response code in statusCode. Returns null when no code or body could be
        // read.
        String result = null;
        InputStream in = null;
        InputStreamReader streamReader = null;
        BufferedReader reader = null;

        try {
            // A MalformedURLException gets up to RESPONSE_CODE_ATTEMPTS (10) attempts in total, with no
            // pause between them. Any other IOException ends at once.
            for (int retryCount = 0; ; ) {
                try {
                    statusCode = con.getResponseCode();
                    break;
                } catch (MalformedURLException e) {
                    if (++retryCount < RESPONSE_CODE_ATTEMPTS) {
                        continue;
                    } else {
                        SnwNdkLog.e("getResponseCode failed : Retry count over, " + e.getMessage());
                        return null;
                    }
                } catch (IOException e) {
                    SnwNdkLog.e("getResponseCode failed : " + e.getMessage());
                    return null;
                }
            }

            // Redirect Response
            if (statusCode == HttpURLConnection.HTTP_MOVED_TEMP) {
                Uri location = null;
                Map<String, List<String>> headerFields = con.getHeaderFields();
                for (Map.Entry<String, List<String>> headerField : headerFields.entrySet()) {
                    // The header name match is exact and case-sensitive, and only the first
                    // non-empty value is used.
                    if (headerField.getKey() != null && headerField.getKey().equals("Location")) {
                        for (String locationUrl : headerField.getValue()) {
                            if (locationUrl != null && locationUrl.length() > 0) {
                                location = Uri.parse(locationUrl);
                                break;
                            }
                        }
                        break;
                    }
                }

                if (location != null) {
                    JSONObject locationData = new JSONObject();
                    // A Location without a query gives an empty object.
                    String[] params = location.getQuery() != null ? location.getQuery().split("&") : new String[0];
                    for (String param : params) {
                        String key = param.split("=")[0];
                        try {
                            locationData.accumulate(key, location.getQueryParameter(key));
                        } catch (JSONException e) {
                            SnwNdkLog.e("get Location data failed." + e.getMessage());
                            return null;
                        }
                    }
                    result = locationData.toString();
                }

            } else {
                // READ RESPONSE DATA
                try {
                    // create StringData from Response.
                    in = con.getInputStream();
                    // The body is decoded as UTF-8 whatever charset the response declares.
                    streamReader = new InputStreamReader(in, "UTF-8");
                    reader = new BufferedReader(streamReader);
                    StringBuilder responseStringBuilder = new StringBuilder();
                    for (String line; (line = reader.readLine()) != null; ) {
                        responseStringBuilder.append(line).append(NEW_LINE);
                    }
                    result = responseStringBuilder.toString();
                } catch (FileNotFoundException e) {
                    SnwNdkLog.d("StatusCode = " + statusCode + ". read Response Data failed : " + e.getMessage());
                    // An empty string, unlike null, lets main keep statusCode as the server sent
                    // it, since only null is turned into STATUS_API_ERROR.
                    result = "";
                } catch (IOException e) {
                    SnwNdkLog.e("IO Exception. read Response Data failed : " + e.getMessage());
                }
            }
        } finally {
            // Closing the reader closes the wrapped streams too. The later closes cover a failure
            // part way through building the chain.
            try {
                if (reader != null) {
                    reader.close();
                }
                if (streamReader != null) {
                    streamReader.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (IOException ignore) {
            }
        }

        SnwNdkLog.d(String.format(Locale.getDefault(), "statusCode : %d, result : %s",
                statusCode, result == null ? "NULL" : result));

        return result;
    }

    /**
     * Set an SSL socket factory that uses the platform's default certificate verification.
     *
     * @param httpsUrlConnection connection to configure
     */
    private void setDefaultSslSocketFactory(HttpsURLConnection httpsUrlConnection) {
        SSLContext sslContext = null;
        try {
            sslContext = SSLContext.getInstance("TLS");
            // default trust managers: server certificates are verified
            sslContext.init(null, null, null);
        } catch (NoSuchAlgorithmException e) {
            SnwNdkLog.e("setDefaultSslSocketFactory failed : " + e.getMessage());
            return;
        } catch (KeyManagementException e) {
            SnwNdkLog.e("setDefaultSslSocketFactory failed : " + e.getMessage());
            return;
        }

        httpsUrlConnection.setSSLSocketFactory(sslContext.getSocketFactory());
    }

    /**
     * Split method for parameter string.
     *
     * @param sb  work StringBuilder
     * @param str Paramter string
     * @param key Set key string in validated data
     * @return sb with the flattened key=value pairs appended
     */
    private StringBuilder splitForQueryString(StringBuilder sb, String str, String key) {

        // A value is either a run without = & { } or a brace group. Example: "a=1&b={c=2&d=3}"
        // gives "a=1&b[c]=2&b[d]=3". The regex's brace group is greedy, so it runs to the last "}"
        // in the string; below it is cut back to the brace that closes it.
        String regex = "[^=&\\{\\}]+=([^=&\\{\\}]+|\\{.+\\})";
        Pattern pattern = Pattern.compile(regex);
        Matcher m = pattern.matcher(str);
        while (m.find()) {
            String pair = m.group();
            int i = pair.indexOf("=");
            if (i == -1) continue;
            String k = pair.substring(0, i), v = pair.substring(i + 1);
            if (key != null) k = String.format("%s[%s]", key, k);
            if (v.startsWith("{")) {
                // The group ends where its first "{" is closed, and matching goes on after it, so
                // "b={c=2}&d={e=3}" gives b[c] and d[e].
                int depth = 0, end = 0;
                for (; end < v.length() - 1; end++) {
                    depth += v.charAt(end) == '{' ? 1 : v.charAt(end) == '}' ? -1 : 0;
                    if (depth == 0) break;
                }
                m.region(m.start() + i + 2 + end, str.length());
                // Strips the outer braces and prefixes each inner key with the current key.
                splitForQueryString(sb, v.substring(1, end), k);
            } else {
                appendSb(sb, String.format("%s=%s", k, v));
            }
        }
        return sb;
    }

    /**
     * Is it necessary to create a common Header?
     * common Header --> when header parameter has anything added.
     *
     * @param con HttpURLConnection
     * @return true : success / false : failure
     */
    protected boolean addCommonHeader(HttpURLConnection con) {
        HashMap<String, String> header = createCommonHeader(context, isRetry);
        if (header == null) {
            return false;
        }

        // セット共通ヘッダー
        for (Map.Entry<String, String> entry : header.entrySet()) {
            // Headers must be in place before connect() in main; setting a request property after
            // connecting throws IllegalStateException.
            con.setRequestProperty(entry.getKey(), entry.getValue());
        }

        JSONObject json = new JSONObject(header);
        SnwNdkLog.d("### SnwNdkAsyncTaskBase ### header : " + json.toString());

        return true;
    }

    /**
     * The common headers, or null when an auth code exists but no access token can be had.
     */
    public static HashMap<String, String> createCommonHeader(Context context, boolean isRetry) {
        HashMap<String, String> header = new HashMap<String, String>();

        SnwNdkNativeConnector connector = SnwNdkNativeConnector.getInstance();

        // The bearer token is sent only when an auth code exists. If there is a code but no token,
        // the request is abandoned.
        if (!(SnwNdkValue.getInstance().getAuthCode() == null
                || SnwNdkValue.getInstance().getAuthCode().isEmpty())) {
            // isRetry is true on the second pass after a 401.
            String authToken = connector.getAccessToken(context, isRetry);
            if (authToken == null) {
                SnwNdkLog.e("cannot get valid access token.");
                return null;
            }
            header.put("Authorization", "bearer " + authToken);
        }

        header.put("platform", "android");

        String applicationId = connector.getApplicationId();
        if (applicationId != null) {
            header.put("ApplicationId", applicationId);
        }

        String deviceIdentifierOff = connector.getDeviceIdentifier(context, false);
        String deviceIdentifier = deviceIdentifierOff;
        String deviceIdentifierOn = null;

        // The SDK check comes first and short-circuits, so checkSelfPermission is called only on
        // API 23 and above. Without the permission, DeviceIdentifier falls back to the "off" value
        // and DeviceIdentifierON is omitted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED) {
            deviceIdentifierOn = connector.getDeviceIdentifier(context, true);
            deviceIdentifier = deviceIdentifierOn;
        }

        if (deviceIdentifier != null && deviceIdentifier.length() > 0) {
            header.put("DeviceIdentifier", deviceIdentifier);
        }
        if (deviceIdentifierOn != null && deviceIdentifierOn.length() > 0) {
            header.put("DeviceIdentifierON", deviceIdentifierOn);
        }
        if (deviceIdentifierOff != null && deviceIdentifierOff.length() > 0) {
            header.put("DeviceIdentifierOFF", deviceIdentifierOff);
        }

        String deviceInformation = connector.getDeviceInformation();
        if (deviceInformation != null) {
            header.put("DeviceInformation", deviceInformation);
        }

        String scheme = SnwNdkValue.getInstance().getApplicationScheme();
        if (scheme != null && scheme.length() > 0) {
            header.put("ApplicationScheme", scheme);
        }

        String environment = connector.callGetAppEnvironment();
        if (environment != null && !environment.isEmpty()) {
            header.put("ApplicationEnvironment", environment);
        }

        String userAgent = SnwNdkValue.getInstance().getUserAgent();
        if (userAgent != null && !userAgent.isEmpty()) {
            header.put("User-Agent", userAgent);
        }
        return header;
    }

    /**
     * generate HttpURLConnection.
     *
     * @return HttpURLConnection
     */
    protected HttpURLConnection getRequest() {

        // Only these six lowercase method names are handled. Anything else returns null, and main
        // reports STATUS_API_ERROR.
        if (HTTP_METHOD_GET.equals(method)) {
            URL url = null;
            try {
                // GET and DELETE carry param in the URL, while POST and PUT send it in the body
                // from setRequestBody.
                url = new URL(appendParamAsQueryParameter());
                // openConnection does not contact the server; connect() in main does.
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("GET");
                con.setDoOutput(false);
                return con;
            } catch (MalformedURLException e) {
                SnwNdkLog.e("SnwNdkAsyncTaskBase#getRequest(GET) : invalid url [" + appendParamAsQueryParameter() + "].");
                return null;
            } catch (IOException e) {
                SnwNdkLog.e("SnwNdkAsyncTaskBase#getRequest(GET) : cannot open connection [" + url.toString() + "].");
                return null;
            }

        } else if (HTTP_METHOD_POST.equals(method)
                || HTTP_METHOD_POST_JSON.equals(method)
                || HTTP_METHOD_PUT.equals(method)
                || HTTP_METHOD_PUT_JSON.equals(method)) {
            URL url = null;
            try {
                url = new URL(urlString);
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod((HTTP_METHOD_POST.equals(method) || HTTP_METHOD_POST_JSON.equals(method)) ?
                        "POST" : "PUT");
                con.setDoOutput(true);
                // Only "post" gets the form type. Every other body method here gets the JSON type.
                con.setRequestProperty("Content-Type",
                        (HTTP_METHOD_POST.equals(method)) ? "application/x-www-form-urlencoded; charset=UTF-8"
                                : "application/json; charset=UTF-8");
                return con;
            } catch (MalformedURLException e) {
                SnwNdkLog.e("SnwNdkAsyncTaskBase#getRequest(POST/PUT) : invalid url [" + urlString + "].");
                return null;
            } catch (IOException e) {
                SnwNdkLog.e("SnwNdkAsyncTaskBase#getRequest(POST/PUT) : cannot open connection [" + url.toString() + "].");
                return null;
            }

        } else if (HTTP_METHOD_DELETE.equals(method)) {
            URL url = null;
            try {
                url = new URL(appendParamAsQueryParameter());
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("DELETE");
                con.setDoOutput(false);
                return con;
            } catch (MalformedURLException e) {
                SnwNdkLog.e("SnwNdkAsyncTaskBase#getRequest(DELETE) : invalid url [" + appendParamAsQueryParameter() + "].");
                return null;
            } catch (IOException e) {
                SnwNdkLog.e("SnwNdkAsyncTaskBase#getRequest(DELETE) : cannot open connection [" + url.toString() + "].");
                return null;
            }
        }

        return null;
    }

    /**
     * Call for Background Thread.
     *
     * @param ps Parameter array (ignore)
     * @return response data
     */
    @Override
    protected String doInBackground(final String... ps) {
        return main();
    }

    /**
     * Call on callbackId.
     *
     * @param callbackId callbackId
     */
    public void execute(final String callbackId) {
        this.callbackId = callbackId;
        // An AsyncTask may run only once, so each instance serves a single request.
        execute(new String[]{});
    }

    /**
     * Call on UI Thread.
     */
    public void executeOnUIThread() {
        SnwNdkAsyncTaskBase self = this;

        // メインスレッド以外で AsyncTask#execute() を行うとエラーになるので、メインスレッドで実行する
        if (!Looper.getMainLooper().equals(Looper.myLooper())) {
            // Reached on any thread but the main one, with or without its own Looper; the task is
            // then started from the main thread. This method does not set callbackId.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    self.execute(new String[]{});
                }
            });
        } else {
            // AsyncTask#execute() を実行 (doInBackground(String... ps)が呼び出されて `main()` が実行される)
            self.execute(new String[]{});
        }
    }

    /**
     * Execute the request. On status 401 the request is retried once with a newly obtained access token.
     *
     * @return response data
     */
    protected String main() {

        // Reset because the 401 retry calls main() again on the same instance.
        statusCode = 0;

        HttpURLConnection con = getRequest();

        if (con == null) {
            statusCode = STATUS_API_ERROR;
            return null;
        }

        // ### 共通ヘッダーを設定
        if (!addCommonHeader(con)) {
            statusCode = STATUS_API_ERROR;
            return null;
        }

        // ### Connection timeout.
        con.setConnectTimeout(10 * 1000);  // millisec
        con.setReadTimeout(10 * 1000);     //  millisec
        // Keeps a 302 from being followed, so getResponseDataString can read its Location.
        con.setInstanceFollowRedirects(false);

        // ### connect
        try {
            // Headers and timeouts must already be set here. The body is written only after this
            // call.
            con.connect();
        } catch (IOException e) {
            SnwNdkLog.e("connect failed. : " + e.getMessage());
            statusCode = STATUS_API_ERROR;
            return null;
        }

        // ### セット BODY
        if (!setRequestBody(con)) {
            con.disconnect();
            statusCode = STATUS_API_ERROR;
            return null;
        }

        // create result data.
        String result = getResponseDataString(con);
        if (result == null) {
            // Overwrites the server code, so a 401 whose body could not be read becomes 90 and is
            // not retried.
            statusCode = STATUS_API_ERROR;
        }

        // ### disconnect
        con.disconnect();

        // # 認証トークン取得の場合はリトライを行わない
        // # 無限ループ防止
        if (!isGetAccessToken && !isRetry && statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
            // Set before recursing so the nested call cannot retry again. The nested result
            // replaces the first one.
            isRetry = true;
            result = main();
        }

        return result;
    }

    /**
     * when onPostExecute is called, callback is called.
     *
     * @param response Response data
     */
    @Override
    protected void onPostExecute(final String response) {
        // Runs on the UI thread with the final statusCode (after any retry) and the original
        // param.
        callback(statusCode, response, param, callbackId);
    }

    /**
     * HttpURLConnection Outputstream data is set.
     *
     * @param conn HttpURLConnection
     * @return true : success / false : failure
     */
    protected boolean setRequestBody(HttpURLConnection conn) {

        OutputStream outputStream = null;
        PrintStream printer = null;

        if (HTTP_METHOD_POST.equals(method)
                || HTTP_METHOD_POST_JSON.equals(method)
                || HTTP_METHOD_PUT.equals(method)
                || HTTP_METHOD_PUT_JSON.equals(method)) {
            try {
                outputStream = conn.getOutputStream();
                printer = new PrintStream(outputStream, false, "UTF-8");

                if (HTTP_METHOD_POST.equals(method) || HTTP_METHOD_PUT.equals(method)) {
                    // Form bodies are re-encoded, so "guid" is dropped and nested braces become
                    // key[sub] pairs. JSON bodies go out verbatim.
                    printer.print(getUrlEncodedQueryParameter(param));
                } else {
                    printer.print(param);
                }

                // The finally block still runs and closes the stream, which completes the body.
                // PrintStream does not throw IOException from print, so the catch covers only
                // opening the stream and creating the printer.
                return true;

            } catch (IOException ex) {
                SnwNdkLog.e("Error in setRequestBody : " + ex.getMessage());
            } finally {
                try {
                    if (printer != null) {
                        printer.close();
                    }
                    if (outputStream != null) {
                        outputStream.close();
                    }
                } catch (IOException ignore) {
                }
            }
            return false;
        }

        // Methods without a body write nothing and count as success.
        return true;
    }

}
