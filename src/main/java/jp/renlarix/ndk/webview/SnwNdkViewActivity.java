package jp.renlarix.ndk.webview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import jp.renlarix.ndk.SnwNdkActivityBase;
import jp.renlarix.ndk.SnwNdkNativeConnector;
import jp.renlarix.ndk.SnwNdkValue;
import jp.renlarix.ndk.common.SnwNdkLog;
import jp.renlarix.ndk.common.SnwNdkProgressDialogFragment;
import jp.renlarix.ndk.payment.SnwNdkPaymentActivity;

import org.json.JSONObject;

public class SnwNdkViewActivity extends SnwNdkActivityBase {

    /**
     * Set to false just before a non-http(s) link is handed to an external app; no other write to
     * it is shown here.
     */
    public static boolean isAuthlink = false;
    /**
     * The callback prefixes below are matched with startsWith in SnwNdkWebViewClient.handleUrl, so
     * anything after the prefix is read as that callback's query parameters.
     */
    private static final String APP_AUTH_CALLBACK = "app://authcode_callback";
    /**
     * Last URL whose load finished in untrusted mode; only untrustedClient.onPageFinished writes
     * it.
     */
    protected String prevUrl = null;
    public static final String APP_BACKUP_CALLBACK = "app://backup_callback";
    public static final String APP_RETRY_CALLBACK = "app://retry_callback";
    private static final String APP_LOGIN_CALLBACK = "app://login_callback";
    public static final String APP_LOGOUT_CALLBACK = "app://logout_callback";
    public static final String APP_RESIGN_CALLBACK = "app://resign_callback";
    public static final String APP_PUSHNOTIFY_CALLBACK = "app://pushnotify_callback";
    public static final String APP_SNS_LOGIN_CALLBACK = "app://sns_login_callback";
    public static final String APP_INVITE_CALLBACK = "app://invite_callback";
    /**
     * Intent extra that forces untrusted mode even for a trusted URL. Both handleUrl methods
     * rewrite it on the live intent, so its value changes as the user navigates.
     */
    public static final String INTENT_KEY_FORCE_UNTRUSTED = "isForceUntrustedDomain";

    /**
     * Query parameter names read from callback URLs.
     */
    private static final String KEY_ACTION = "action";
    private static final String KEY_IDENT_CODE = "ident_code";
    private static final String KEY_SECRET_KEY = "secret_key";
    private static final String KEY_AUTHORIZED_CODE = "authorized_code";

    /**
     * Tag under which the single loading dialog is shown, found and dismissed.
     */
    public static final String PROGRESS_DLG_TAG = "PROGRESS_DIALOG";

    /**
     * Request code passed to the Play Services error dialog for the push "on" action.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    /**
     * Chooser request codes: photo and video. onActivityResult accepts either one and answers the
     * page the same way for both.
     */
    private static final int REQUEST_CODE_FILE_CHOOSE = 1002;
    private static final int REQUEST_CODE_FILE_CHOOSE_VIDEO = 1003;
    /**
     * Output URI of the MediaStore row made for a camera photo. onActivityResult uses it when the
     * returned intent has no data, then resets it to null.
     */
    protected Uri mPictureUri = null;
    /**
     * Set by the resign callback, so that callWebViewCloseCallback reports a resign instead of a
     * plain close.
     */
    private boolean resignFlg = false;

    /**
     * Built in setupWebView, which must run before any load call uses it.
     */
    protected WebView webView = null;
    /**
     * Static slots for the live instance of each mode. They are set in setupWebView and cleared in
     * onDestroy, and a newer instance of the same mode overwrites the older reference.
     */
    protected static SnwNdkViewActivity trustedActivity = null;        // このActivityのインスタンス
    protected static SnwNdkViewActivity untrustedActivity = null;        // このActivityのインスタンス

    /* アップロード用のコールバック */
    private ValueCallback uploadUri = null; // for Androod4.x
    /**
     * Pending file-chooser callbacks: uploadUri holds the single-URI callback from
     * openFileChooser, and uploadUris holds the array callback from onShowFileChooser. Each is
     * answered once in onActivityResult and then cleared.
     */
    private ValueCallback uploadUris = null;// for Androod5.+

    public static final String COMMON_SETTING_TRUSTED_DOMAIN = "trusted_domain";

    protected SnwNdkWebViewClient trustedClient = new SnwNdkWebViewClient();
    /**
     * Close-button handler, attached only in the untrusted-mode layout.
     */
    private View.OnClickListener onClickCloseButton = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            finishWebView();
        }
    };
    /**
     * Client for untrusted mode: it loads ordinary pages in place and passes trusted URLs on to a
     * trusted instance.
     */
    protected WebViewClient untrustedClient = new WebViewClient() {

        @Override
        public void onPageFinished(WebView view, String url) {

            dismissProgressDialog();
            // Only this client records prevUrl.
            prevUrl = url;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Pre-M error callback: it fires for every failed load, with no main-frame filter.
            SnwNdkLog.d("############# SnwNdkViewActivity$WebViewClient#onReceivedError(BeforeM) #############");
            handleReceivedError(errorCode, description);
        }

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // Failures of subresources such as images or scripts are ignored; only a failed
            // top-level page ends the view.
            if (request.isForMainFrame()) {
                SnwNdkLog.d("############# SnwNdkViewActivity$WebViewClient#onReceivedError #############");
                handleReceivedError(error.getErrorCode(),
                        error.getDescription()
                                .toString());
            }
        }

        private void handleReceivedError(int errorCode, String description) {

            // The view is closed first, then native code gets the error code and description.
            finishWebView();
            SnwNdkNativeConnector.getInstance()
                    .callWebViewErrorCallback(errorCode, description);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

            // The base implementation cancels the load; the view is then closed and native code
            // gets code -1.
            super.onReceivedSslError(view, handler, error);
            finishWebView();
            SnwNdkLog.e("ssl verification error.");

            SnwNdkNativeConnector.getInstance()
                    .callWebViewErrorCallback(-1, "ssl verification error.");
        }

        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Entry point on N and later; older versions call the String overload below, and both
            // share handleUrl.
            return handleUrl(request.getUrl()
                    .toString());
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return handleUrl(url);
        }

        // Decides where a navigation goes. A trusted URL with no force flag leaves this view: it
        // is loaded in the live trusted instance, or else a new SnwNdkPaymentActivity is started,
        // and this activity finishes; true stops the load here. Otherwise false lets this WebView
        // load it. Example: with the force flag true, a trusted URL still loads here and the flag
        // stays set.
        private boolean handleUrl(String url) {

            boolean isForceUntrustedFlg = getIntent().getBooleanExtra(INTENT_KEY_FORCE_UNTRUSTED, false);
            boolean isTrusted = isTrustedDomain(url);
            SnwNdkLog.d("isForceUntrustedFlg : " + isForceUntrustedFlg + ", isTrusted : " + isTrusted);
            if (!isForceUntrustedFlg && isTrusted) {
                if (trustedActivity != null) {
                    trustedActivity.load(url, null);
                } else {
                    Intent intent = new Intent(getApplicationContext(), SnwNdkPaymentActivity.class);
                    intent.putExtra("url", url);
                    startActivity(intent);
                }
                SnwNdkViewActivity.this.finish();
                return true;
            } else {
                // After an untrusted page the force flag is cleared, so the next trusted URL will
                // leave this view.
                if (!isTrusted) {
                    // 信頼できないドメインの場合は次回に引き継がない
                    getIntent().putExtra(INTENT_KEY_FORCE_UNTRUSTED, false);
                }

                return false;
            }
        }
    };

    /**
     * Closes both live instances through finishWebView, untrusted first; either slot may be empty.
     */
    public static void closeAll() {

        if (untrustedActivity != null) {
            untrustedActivity.finishWebView();
        }
        if (trustedActivity != null) {
            trustedActivity.finishWebView();
        }
    }

    /**
     * Runs script by loading a "javascript:" URL, so like other WebView calls it must run on the
     * UI thread; the push flow posts to the UI looper for this reason.
     */
    private void evaluateJavaScript(WebView webView, String code) {

        String url = String.format("javascript:%s", code);
        SnwNdkLog.d("evaluate JS code : " + url);
        webView.loadUrl(url);
    }

    /**
     * Dismisses the loading dialog only if it is attached and of the expected type. Allowing state
     * loss lets this also work after the state has been saved. Returns the fragment so onCreate
     * can remove it too, or null when nothing was dismissed.
     */
    protected Fragment dismissProgressDialog() {

        Fragment fragment = getSupportFragmentManager().findFragmentByTag(PROGRESS_DLG_TAG);
        if (fragment != null && fragment.isAdded() && fragment instanceof SnwNdkProgressDialogFragment) {
            ((SnwNdkProgressDialogFragment) fragment).dismissAllowingStateLoss();
            return fragment;
        }
        return null;
    }

    /**
     * Loads a URL in this instance's WebView with extra request headers. The other mode's client
     * and the header fetches call it.
     */
    protected void load(String url, Map requestHeaders) {

        webView.loadUrl(url, requestHeaders);
    }

    /**
     * With no auth code stored, every URL counts as trusted; once an auth code exists, the native
     * connector decides. So before an auth code is set, even a foreign domain opens in trusted
     * mode.
     */
    protected static boolean isTrustedDomain(String url) {

        String auth = SnwNdkValue.getInstance()
                .getAuthCode();
        if (auth == null) {
            return true;
        }
        return SnwNdkNativeConnector.getInstance()
                .isTrustedDomain(url);
    }

    public static void load(Activity activity, String url, Map params) {

        SnwNdkNativeConnector.getInstance()
                .isNetworkAvailable(activity);
        if (params != null && !params.isEmpty()) {
            StringBuilder urlStr = new StringBuilder("?");
            boolean isFirstFlg = true;
            Set<String> keys = params.keySet();
            for (String key : keys) {
                if (isFirstFlg) {
                    isFirstFlg = false;
                } else {
                    urlStr.append("&");
                }
                urlStr.append(String.format("%s=%s", key, params.get(key)));
            }
            url = url + urlStr.toString();
        }

        Intent intent = new Intent(activity, SnwNdkPaymentActivity.class);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }

    /**
     * Reports closure to native code; after a resign callback, the resign callback replaces the
     * close callback.
     */
    protected void callWebViewCloseCallback() {

        if (resignFlg) {
            SnwNdkNativeConnector.getInstance()
                    .callResignCallback();
        } else {
            SnwNdkNativeConnector.getInstance()
                    .callWebViewCloseCallback();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        SnwNdkLog.d("SnwNdkViewActivity#onActivityResult");
        SnwNdkLog.d(String.format(Locale.getDefault(), "requestCode : %d, resultCode : %d, intent : %s", requestCode, resultCode, data));
        // Only the chooser's two request codes are handled here; all other results go to the base
        // class.
        if (requestCode == REQUEST_CODE_FILE_CHOOSE || requestCode == REQUEST_CODE_FILE_CHOOSE_VIDEO) { //このアプリ内での request code を使う

            Uri uri = null;
            Uri[] uris = null;
            // The finally block always answers both pending callbacks, with null when the pick was
            // cancelled, so the page is never left waiting. It also resets mPictureUri.
            try {
                // On a non-OK result the method returns once the finally block has run, so the
                // dialog dismissal at the end is not reached.
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }

                // Returned data means a file came from the document picker; no data means the
                // camera wrote to mPictureUri.
                boolean isGallerySelected = data != null && data.getData() != null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // 5.0以上
                    uris = isGallerySelected ? WebChromeClient.FileChooserParams.parseResult(resultCode, data) : new Uri[]{mPictureUri};
                } else {
                    // Single-URI path for versions before Lollipop, matching the uploadUri
                    // callback.
                    uri = isGallerySelected ? data.getData() : mPictureUri;
                }
            } finally {

                if (uploadUri != null) {
                    uploadUri.onReceiveValue(uri);
                    uploadUri = null;
                }
                if (uploadUris != null) {
                    uploadUris.onReceiveValue(uris);
                    uploadUris = null;
                }

                mPictureUri = null;
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
        // Reached for other request codes and for OK chooser results.
        dismissProgressDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Hide the title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // A loading dialog restored from an earlier instance is dismissed and removed before a new
        // one is shown, so only one dialog carries the tag.
        Fragment fragment = dismissProgressDialog();
        if (fragment != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.remove(fragment);
            transaction.commit();
        }
        showProgressDialog();

        // Requires an intent with extras holding "url", since getExtras is dereferenced directly.
        String url = getIntent().getExtras()
                .getString("url");
        // setupWebView chooses the client with the same test as below, so the client and the
        // layout always agree on the mode.
        setupWebView();
        // Untrusted mode: a vertical layout with a close button above the WebView, loaded with an
        // empty header map.
        if (getIntent().getBooleanExtra(INTENT_KEY_FORCE_UNTRUSTED, false) || !isTrustedDomain(url)) {
            SnwNdkLog.d("untrusted domain mode : " + url);
            LinearLayout mLayout = new LinearLayout(this);
            mLayout.setBackgroundColor(Color.WHITE);
            mLayout.setOrientation(LinearLayout.VERTICAL);
            setContentView(mLayout);

            Button btnClose = new Button(this);
            btnClose.setText("close");
            btnClose.setTextColor(Color.BLACK);
            btnClose.setOnClickListener(onClickCloseButton);
            mLayout.addView(btnClose);
            mLayout.addView(webView);

            this.load(url, new HashMap<String, String>());
        } else {
            // Trusted mode: headers from createHeader are built off the UI thread, and the page is
            // loaded in onPostExecute back on the UI thread.
            SnwNdkLog.d("trusted domain mode : " + url);
            setContentView(webView);

            new AsyncTask<String, Void, Map>() {

                // Written in doInBackground and read in onPostExecute; AsyncTask orders the two.
                private String url;

                @Override
                protected Map doInBackground(String... strings) {

                    Map requestHeader = createHeader();
                    url = strings[0];
                    return requestHeader;
                }

                @Override
                protected void onPostExecute(Map headerMap) {

                    // A null header map means no access token: native code gets error -1 and both
                    // live instances are closed.
                    if (headerMap == null) {
                        SnwNdkNativeConnector.getInstance()
                                .callWebViewErrorCallback(-1, "failed to get accessToken.");
                        closeAll();
                        return;
                    }
                    SnwNdkLog.d("header : " + new JSONObject(headerMap).toString());
                    load(url, headerMap);
                }
            }.execute(url);
        }
    }

    @Override
    protected void onDestroy() {

        dismissProgressDialog();
        // Only the slot that points at this instance is cleared, so a live instance of the other
        // mode is kept.
        if (untrustedActivity == this) {
            untrustedActivity = null;
        } else if (trustedActivity == this) {
            trustedActivity = null;
        }

        // Native code is told of the close only when no instance of either mode is left and the
        // intent does not have "is_authenticate" set to true.
        if (trustedActivity == null && untrustedActivity == null && !getIntent().getExtras()
                .getBoolean("is_authenticate", false)) {
            callWebViewCloseCallback();
        }

        super.onDestroy();
    }

    /**
     * WebChromeClientを設定
     *
     * @param mWebView WebView
     */
    protected void setWebViewChromeClient(WebView mWebView) {

        mWebView.setWebChromeClient(new WebChromeClient() {

            // For Android 5.0+
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback uploadUrisCallback, FileChooserParams fileChooserParams) {

                SnwNdkLog.d("### onShowFileChooser ###");
                // A callback still pending from an earlier request is answered with null before
                // being replaced, so every callback gets exactly one answer.
                if (uploadUris != null) {
                    uploadUris.onReceiveValue(null);
                }
                uploadUris = uploadUrisCallback;

                boolean isImage = true;
                String[] acceptTypes = fileChooserParams.getAcceptTypes();
                if (acceptTypes != null) {
                    for (String acceptType : acceptTypes) {
                        if (acceptType.contains("video")) {
                            isImage = false;
                            break;
                        }
                    }
                }
                showFileChooseDialog(isImage);
                // Returning true tells the WebView that this code handles the chooser and will
                // answer uploadUris later.
                return true;
            }

            // These openFileChooser overloads are not overrides of WebChromeClient; the shorter
            // forms default the accept type and capture to "".
            public void openFileChooser(ValueCallback uploadUrisCallback) {

                this.openFileChooser(uploadUrisCallback, "", "");
            }

            public void openFileChooser(ValueCallback uploadUrisCallback, String acceptType) {

                this.openFileChooser(uploadUrisCallback, acceptType, "");
            }

            public void openFileChooser(ValueCallback uploadUrisCallback, String acceptType, String capture) {

                SnwNdkLog.d("WebChromeClient#openFileChooser");
                SnwNdkLog.d("acceptType : " + acceptType);

                // Unlike onShowFileChooser, an earlier pending uploadUri is replaced without being
                // answered.
                uploadUri = uploadUrisCallback;
                // A null or non-video accept type chooses image mode; capture is not used.
                boolean isImage = acceptType == null || !acceptType.contains("video");
                showFileChooseDialog(isImage);
            }

            @SuppressLint("InlinedApi")
            private void showFileChooseDialog(boolean isImage) {

                SnwNdkLog.d("### showFileChooseDialog ###");
                Intent captureIntent;
                if (isImage) {
                    //Intent to capture
                    String filename = System.currentTimeMillis() + ".jpg";
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.TITLE, filename);
                    values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                    mPictureUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mPictureUri);
                } else {
                    // Video capture gets no output URI, so mPictureUri is left as it was.
                    captureIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                }

                // Gallery (API lv 19 以上の場合は OPEN_DOCUMENT も選択可能となる)
                Intent fileSelectionIntent;
                // On KitKat and later the picker uses OPEN_DOCUMENT with CATEGORY_OPENABLE;
                // earlier versions fall back to GET_CONTENT.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    fileSelectionIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                    fileSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
                } else {
                    fileSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
                }
                fileSelectionIntent.setType(isImage ? "image/*" : "video/*");

                // キャプチャインテントのチューザーにギャラリーインテントを足しておく
                String title = "を選択";
                // The title is built by putting the kind word in front of the shared suffix.
                title = (isImage ? "画像" : "動画") + title;
                Intent chooserIntent = Intent.createChooser(captureIntent, title);
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{fileSelectionIntent});

                startActivityForResult(chooserIntent, isImage ? REQUEST_CODE_FILE_CHOOSE : REQUEST_CODE_FILE_CHOOSE_VIDEO);
            }
        });
    }

    /**
     * WebViewを初期化する
     */
    @SuppressLint("SetJavaScriptEnabled")
    protected void setupWebView() {

        // Enables JavaScript, a wide viewport fitted to the screen, and no zoom controls, and
        // installs the chrome client before the page client.
        SnwNdkLog.d("setupWebView for NormalView");
        webView = new WebView(this);
        //iniialize
        //As default
        webView.getSettings()
                .setJavaScriptEnabled(true);
        webView.getSettings()
                .setUseWideViewPort(true);
        webView.getSettings()
                .setLoadWithOverviewMode(true);

        //拡大縮小
        webView.getSettings()
                .setBuiltInZoomControls(false);

        //WebViewChromeClient設定（must）
        setWebViewChromeClient(webView);
        boolean isForceUntrustedFlg = getIntent().getBooleanExtra(INTENT_KEY_FORCE_UNTRUSTED, false);
        String url = getIntent().getExtras()
                .getString("url");
        // Same mode test as onCreate; the chosen client is installed, and this instance is
        // recorded in the matching static slot, replacing any older one.
        if (isForceUntrustedFlg || !isTrustedDomain(url)) {
            webView.setWebViewClient(untrustedClient);
            untrustedActivity = this;
        } else {
            //WebViewClient設定（must）
            webView.setWebViewClient(trustedClient);
            trustedActivity = this;
        }
    }

    /**
     * Shows a circle-style dialog under PROGRESS_DLG_TAG; onPageFinished, onActivityResult and
     * onDestroy dismiss it by that tag.
     */
    protected void showProgressDialog() {

        // 普通のダイアログを表示する場合
        SnwNdkProgressDialogFragment dialogFragment = SnwNdkProgressDialogFragment.newInstance(SnwNdkProgressDialogFragment.STYLE.CIRCLE);
        dialogFragment.setMessage("now loading...");
        dialogFragment.show(getSupportFragmentManager(), PROGRESS_DLG_TAG);
    }


    public class SnwNdkWebViewClient extends WebViewClient {

        protected SnwNdkWebViewClient() { }

        @Override
        public void onPageFinished(WebView view, String url) {

            super.onPageFinished(view, url);
            dismissProgressDialog();
        }

        /**
         * Returns true when the WebView must not load the URL itself. Non-app URLs are routed by
         * scheme and trust. App URLs are checked against the callback prefixes in order, and any
         * that match none fall through to the redirect_url handling at the end.
         */
        private boolean handleUrl(WebView view, String url) {

            SnwNdkNativeConnector connecter = SnwNdkNativeConnector.getInstance();
            SnwNdkValue ndkValue = SnwNdkValue.getInstance();
            if (!url.startsWith("app://")) {

                // Any scheme other than http and https is opened through ACTION_VIEW. This
                // activity finishes only when startActivity succeeds; a missing handler is just
                // logged, and true is returned either way.
                if (!url.startsWith("http:") && !url.startsWith("https:")) {
                    // http(s)以外のスキームは外部アプリで開く
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        isAuthlink = false;
                        startActivity(intent);
                        SnwNdkViewActivity.this.finish();
                    } catch (ActivityNotFoundException e) {
                        SnwNdkLog.e(e.getMessage());
                    }
                    return true;
                }

                boolean isTrusted = isTrustedDomain(url);
                boolean isForceUntrustedFlg = getIntent().getBooleanExtra(INTENT_KEY_FORCE_UNTRUSTED, false);
                // The URL loads in place when it is trusted and not forced, or when an untrusted
                // instance is already alive. Otherwise this intent's flag is cleared, and a new
                // SnwNdkPaymentActivity starts carrying the flag's earlier value.
                if ((!isForceUntrustedFlg && isTrusted) || untrustedActivity != null) {
                    return false;
                }
                getIntent().putExtra(INTENT_KEY_FORCE_UNTRUSTED, false);
                Intent intent = new Intent(getApplicationContext(), SnwNdkPaymentActivity.class);
                intent.putExtra("url", url);
                intent.putExtra(INTENT_KEY_FORCE_UNTRUSTED, isForceUntrustedFlg);
                startActivity(intent);
                return true;
            }
            if (url.startsWith(APP_AUTH_CALLBACK)) {

                // A "cancel" parameter, with any value, cancels the auth code. Otherwise
                // authorized_code is stored locally at once and handed to the connector off the UI
                // thread. The view closes in every case, even when no code came.
                Uri uri = Uri.parse(url);
                if (uri.getQueryParameter("cancel") != null) {
                    // 認可コードのキャンセル
                    SnwNdkNativeConnector.getInstance()
                            .cancelAuthCode();

                    return finishWebView();
                } else {

                    String authCode = uri.getQueryParameter(KEY_AUTHORIZED_CODE);

                    if (authCode != null) {

                        SnwNdkLog.d("認可コード取得完了");
                        SnwNdkValue.getInstance()
                                .setAuthCode(authCode);
                        new AsyncTask<String, Void, Void>() {

                            @Override
                            protected Void doInBackground(String... authCodes) {

                                String authCode = authCodes[0];
                                connecter.setAuthCode(SnwNdkViewActivity.this, authCode);
                                return null;
                            }
                        }.execute(authCode);
                    }

                    return finishWebView();
                }
            } else if (url.startsWith(APP_LOGIN_CALLBACK)) {

                Uri uri = Uri.parse(url);
                if (uri.getQueryParameter("cancel") != null) {
                    SnwNdkLog.d("user canceled");
                    connecter.callLoginCallback(SnwNdkViewActivity.this.getBaseContext(), false);
                    return finishWebView();
                }

                //ログイン・リトライはconfigからエンコードされて来るため、ここではしない
                String identCode = uri.getQueryParameter(KEY_IDENT_CODE);
                String secretKey = uri.getQueryParameter(KEY_SECRET_KEY);

                if (identCode == null || secretKey == null) {
                    //ログイン失敗が返る
                    connecter.callLoginCallback(SnwNdkViewActivity.this.getBaseContext(), false);
                    return finishWebView();
                }

                SnwNdkLog.d("login successful.");
                ndkValue.setIdentCode(identCode);
                ndkValue.setSecretKey(secretKey);
                connecter.callLoginCallback(SnwNdkViewActivity.this.getBaseContext(), true);
            } else if (url.startsWith("app://webview_close")) {
                return finishWebView();
            } else if (url.startsWith(APP_LOGOUT_CALLBACK)) {

                // Stored auth info is removed before the logout callback runs.
                SnwNdkValue.getInstance()
                        .removeAuthInfo();
                connecter.callLogoutCallback(SnwNdkViewActivity.this, true);
                return finishWebView();
            } else if (url.startsWith(APP_BACKUP_CALLBACK)) {

                Uri uri = Uri.parse(url);
                String ident_code = uri.getQueryParameter(KEY_IDENT_CODE);
                String secret_key = uri.getQueryParameter(KEY_SECRET_KEY);
                // Both values must be present and non-empty; for example ident_code="" reports
                // false. prepareBackup runs only on success, and the view closes either way.
                if (ident_code == null || ident_code.length() == 0 || secret_key == null || secret_key.isEmpty()) {
                    connecter.callBackupCallback(SnwNdkViewActivity.this, false);
                } else {
                    ndkValue.prepareBackup(ident_code, secret_key);
                    connecter.callBackupCallback(SnwNdkViewActivity.this, true);
                }
                return finishWebView();
            } else if (url.startsWith(APP_PUSHNOTIFY_CALLBACK)) {
                SnwNdkLog.d("pushnotify_callback called");
                SnwNdkLog.d(String.format(Locale.getDefault(), "thread id : %d", Thread.currentThread()
                        .getId()));
                Uri uri = Uri.parse(url);
                String action = uri.getQueryParameter(KEY_ACTION);
                if (action == null) {
                    SnwNdkLog.e("no action given.");
                    return true;
                } else if (action.equals("on")) {
                    // "on" needs Play Services. A user-fixable problem shows the error dialog on
                    // the UI thread, and any other problem shows a toast; in both cases nothing is
                    // registered and the page gets no pushSwitch call.
                    final GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
                    final int resultCode = googleApiAvailability.isGooglePlayServicesAvailable(getBaseContext());
                    if (resultCode != ConnectionResult.SUCCESS) {
                        if (googleApiAvailability.isUserResolvableError(resultCode)) {
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {

                                    googleApiAvailability.getErrorDialog(SnwNdkViewActivity.this, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST)
                                            .show();
                                }
                            });
                            SnwNdkLog.d("New Google Play Service required.");
                            return true;
                        } else {
                            SnwNdkLog.d("This device is not supported.");
                            Toast.makeText(getBaseContext(), "お使いの端末ではPush通知を受け取ることができません", Toast.LENGTH_LONG)
                                    .show();
                            return true;
                        }
                    } else {
                        // The looper of the calling thread, the UI thread for WebView callbacks,
                        // is captured so the result can be posted back there to run the page
                        // script.
                        final Looper uiLooper = Looper.myLooper();
                        new AsyncTask<Void, Void, Void>() {

                            @Override
                            protected Void doInBackground(Void... params) {

                                SnwNdkLog.d("AsyncTask for pushnotify_callback");
                                SnwNdkLog.d(String.format(Locale.getDefault(), "thread id : %d", Thread.currentThread()
                                        .getId()));
                                try {
                                    // The token is read from the FirebaseApp named by the stored
                                    // FCM app name, off the UI thread. Any exception is logged,
                                    // and the page then gets no pushSwitch call.
                                    FirebaseApp registeredFirebaseApp = FirebaseApp.getInstance(SnwNdkValue.getInstance()
                                            .getRegisteredFcmAppName());
                                    String resisteredId = FirebaseInstanceId.getInstance(registeredFirebaseApp)
                                            .getToken();
                                    // The connector's boolean becomes a bare JS literal, so an app
                                    // id of "abc" and success give pushSwitch("abc", true);.
                                    final String isEnabled = connecter.callEnablePushNotification(getBaseContext(), resisteredId) ? "true" : "false";
                                    new Handler(uiLooper).post(new Runnable() {

                                        @Override
                                        public void run() {

                                            SnwNdkLog.d("evaluateJavaScript in AsyncTask");
                                            SnwNdkLog.d(String.format(Locale.getDefault(), "thread id : %d", Thread.currentThread()
                                                    .getId()));
                                            evaluateJavaScript(webView, String.format("pushSwitch(\"%s\", %s);", SnwNdkValue.getInstance()
                                                    .getAppId(), isEnabled));
                                        }
                                    });
                                } catch (Exception e) {
                                    SnwNdkLog.e("failed to register to FCM server.");
                                    SnwNdkLog.e(e.getMessage());
                                }
                                return null;
                            }
                        }.execute();
                        return true;
                    }
                } else if (action.equals("off")) {
                    // "off" only clears the stored registration ID and tells the page push is
                    // disabled; no connector call is made.
                    ndkValue.storeRegistrationId(null);
                    evaluateJavaScript(webView, String.format("pushSwitch(\"%s\", false);", ndkValue.getAppId()));
                    return true;
                } else {
                    SnwNdkLog.e("invalid action.");
                    return true;
                }
            } else if (url.startsWith(APP_SNS_LOGIN_CALLBACK)) {
                // SNSログイン後の遷移先URLを url パラメータで受ける
                Uri uri = Uri.parse(url);
                StringBuilder snsLoginUrl = new StringBuilder(uri.getQueryParameter("url"));        //本当の遷移先URL
                String query = uri.getEncodedQuery();

                boolean isFirst = true;
                //クエリパラメータから本来のURLパラメータを構築
                for (String param : query.split("&")) {

                    if (param.startsWith("url=")) {
                        continue;
                    }
                    if (isFirst) {
                        snsLoginUrl.append("?");
                        isFirst = false;
                    } else {
                        snsLoginUrl.append("&");
                    }
                    snsLoginUrl.append(param);
                }
                SnwNdkLog.d("url : " + snsLoginUrl);
                // With the flag set, a later http(s) navigation in this view goes to a new
                // untrusted-mode activity, unless an untrusted instance already exists.
                getIntent().putExtra(INTENT_KEY_FORCE_UNTRUSTED, true);
                webView.loadUrl(snsLoginUrl.toString());
                return true;
            } else if (url.startsWith(APP_RESIGN_CALLBACK)) {
                // Native auth info is cleared, and resignFlg makes the eventual close report a
                // resign. Then redirect_url plus the remaining pairs is rebuilt, as for the SNS
                // URL, and loaded here.
                SnwNdkNativeConnector.getInstance()
                        .callRemoveAuthInfo();

                resignFlg = true;
                final Uri uri = Uri.parse(url);
                StringBuilder redirectUrl = new StringBuilder(uri.getQueryParameter("redirect_url"));        //本当の遷移先URL
                String query = uri.getEncodedQuery();

                boolean isFirst = true;
                //クエリパラメータから本来のURLパラメータを構築
                for (String param : query.split("&")) {

                    if (param.startsWith("redirect_url=")) {
                        continue;
                    }
                    if (isFirst) {
                        redirectUrl.append("?");
                        isFirst = false;
                    } else {
                        redirectUrl.append("&");
                    }
                    redirectUrl.append(param);
                }
                SnwNdkLog.d("url : " + redirectUrl);
                webView.loadUrl(redirectUrl.toString());
                return true;
            } else if (url.startsWith(APP_INVITE_CALLBACK)) {
                SnwNdkLog.d("invite callback");
                final Uri uri = Uri.parse(url);
                String inviteId = uri.getQueryParameter("inviteId");
                String errCode = uri.getQueryParameter("code");
                String errMsg = uri.getQueryParameter("detail");
                // Success means inviteId is present; "code" and "detail" are passed on as given,
                // or as null when absent.
                boolean isSuccess = inviteId != null;
                SnwNdkNativeConnector.getInstance()
                        .callInviteCallback(SnwNdkViewActivity.this.getBaseContext(), isSuccess, inviteId, errCode, errMsg);
                return finishWebView();
            } else if (url.startsWith(APP_RETRY_CALLBACK)) {
                // With no url parameter nothing happens, but true is still returned. Otherwise
                // session cookies are cleared (the older API before Lollipop), headers are rebuilt
                // in the background, and the URL plus the remaining pairs is loaded with them.
                final Uri uri = Uri.parse(url);

                final String retryUrl = uri.getQueryParameter("url");
                if (retryUrl != null) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        removeSessionCookiesDeprecated();
                    } else {
                        CookieManager.getInstance()
                                .removeSessionCookies(null);
                    }

                    new AsyncTask<Void, Void, Map>() {

                        @Override
                        protected Map doInBackground(Void... voids) {

                            return createHeader();
                        }

                        @Override
                        protected void onPostExecute(Map headerMap) {

                            // As in onCreate, a null header map closes both instances after error
                            // -1.
                            if (headerMap == null) {
                                SnwNdkNativeConnector.getInstance()
                                        .callWebViewErrorCallback(-1, "failed to get accessToken.");
                                closeAll();
                                return;
                            }

                            StringBuilder retryRequestUrl = new StringBuilder(retryUrl);        //本当の遷移先URL
                            String query = uri.getEncodedQuery();

                            boolean isFirst = !retryUrl.contains("?");
                            //クエリパラメータから本来のURLパラメータを構築
                            for (String param : query.split("&")) {

                                if (param.startsWith("url=")) {
                                    continue;
                                }
                                if (isFirst) {
                                    retryRequestUrl.append("?");
                                    isFirst = false;
                                } else {
                                    retryRequestUrl.append("&");
                                }
                                retryRequestUrl.append(param);
                            }

                            SnwNdkLog.d("retry url : " + retryRequestUrl.toString());
                            SnwNdkLog.d("header : " + new JSONObject(headerMap));
                            webView.loadUrl(retryRequestUrl.toString(), headerMap);
                        }
                    }.execute();
                }
                return true;
            }
            // 開いたURLにredirect_urlが含まれている場合は戻るボタン的にWebView上で別URLを開く
            // なければ終了
            Uri redirectUri = Uri.parse(url);
            String redirectUrl = redirectUri.getQueryParameter("redirect_url");
            if (redirectUrl != null) {
                webView.loadUrl(redirectUrl);
            } else {
                finishWebView();
            }
            return true;
        }

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {

            // Only a failed top-level page closes the view; subresource errors are ignored.
            if (request.isForMainFrame()) {
                SnwNdkLog.d("############# SnwNdkViewActivity$SnwNdkWebViewClient#onReceivedError #############");
                handleReceivedError(error.getErrorCode(),
                        error.getDescription()
                                .toString());
            }
        }

        @SuppressWarnings("deprecation")
        private void removeSessionCookiesDeprecated() {

            CookieManager.getInstance()
                    .removeSessionCookie();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Pre-M callback, with no main-frame filter.
            SnwNdkLog.d("############# SnwNdkViewActivity$SnwNdkWebViewClient#onReceivedError(BeforeM) #############");
            handleReceivedError(errorCode, description);
        }

        private void handleReceivedError(int errorCode, String description) {

            // The view closes before native code gets the error code and description.
            finishWebView();
            SnwNdkNativeConnector.getInstance()
                    .callWebViewErrorCallback(errorCode, description);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

            SnwNdkLog.w("### onReceivedSslError ###");
            // The base implementation cancels the load; the view is then closed and native code
            // gets code -1.
            super.onReceivedSslError(view, handler, error);
            finishWebView();
            SnwNdkLog.e("ssl verification error.");

            SnwNdkNativeConnector.getInstance()
                    .callWebViewErrorCallback(-1, "ssl verification error.");
        }

        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

            // Both overrides route into handleUrl; this one runs on N and later, the String one
            // below on older versions.
            String url = request.getUrl()
                    .toString();
            SnwNdkLog.d("shouldOverrideUrlLoading : " + url);
            return handleUrl(view, url);
        }

        @SuppressWarnings("deprecation")
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            SnwNdkLog.d("shouldOverrideUrlLoading(BeforeN) : " + url);
            return handleUrl(view, url);
        }
    }
}
