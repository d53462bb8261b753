/*
 * Holds the SDK's shared configuration and session state in a process-wide singleton that init
 * creates and getInstance returns; getInstance yields null until init has run. Fixed settings such
 * as the app id, URLs, FCM keys and notification channel are read from string or bool resources by
 * name on every call. Transaction id, app version, registration id and payment options persist in
 * a private SharedPreferences file. Ident code, secret key, auth code, the FCM app name and a
 * pending open URI live only in fields and are lost with the process.
 */
package jp.renlarix.ndk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;

import java.util.Locale;

import jp.renlarix.ndk.common.SnwNdkLog;

public class SnwNdkValue {
    private static final String PREF_KEY_COMMON = "private_config";
    private static final String PROPERTY_APP_VERSION = "snw_app_version";
    public static final String PROPERTY_REG_ID = "snw_registration_id";
    private static final String RES_NAME_APP_FCM_SENDER_ID = "snw_app_fcm_sender_id";
    private static final String RES_NAME_APP_ID = "snw_app_id";
    private static final String RES_NAME_APP_NAME = "app_name";
    public static final String RES_NAME_APP_SCHEME = "snw_app_scheme";
    private static final String RES_NAME_APP_URL_GET_IDENT_CODE = "snw_app_url_get_ident_code";
    private static final String RES_NAME_APP_URL_UPDATE_IDENT_CODE = "snw_app_url_update_ident_code";
    private static final String RES_NAME_FCM_API_KEY = "snw_fcm_api_key";
    private static final String RES_NAME_FCM_APP_ID = "snw_fcm_app_id";
    private static final String RES_NAME_FCM_APP_NAME = "snw_fcm_app_name";
    private static final String RES_NAME_IGNORE_PUSH = "snw_ignore_push_notification";
    private static final String RES_NAME_LICENSE_KEY = "snw_license_key";
    private static final String RES_NAME_MAIN_ACTIVITY = "snw_main_activity";
    private static final String RES_NAME_PAY_TRAN_URL = "snw_app_url_pay_tran";
    private static final String RES_NAME_PUSH_ID = "snw_push_notification_id";
    private static final String RES_NAME_PUSH_NAME = "snw_push_notification_name";
    private static final String RES_NAME_TARGET_HOST = "snw_target_host";
    /**
     * Created by the first init call; later init calls return it unchanged and ignore their
     * context argument.
     */
    private static SnwNdkValue instance;
    private String authCode;
    private String backupIdentCode;
    private String backupSecretKey;
    /**
     * The context passed to init, used only by getUserAgent; application is its application
     * context and serves every resource lookup and the preferences.
     */
    private Context context;
    private Context application;
    private String firebaseAppName;
    private String identCode;
    private String secretKey;
    /**
     * Backed by the file private_config, it holds transactionId, snw_app_version and
     * snw_registration_id plus one entry per product id from storePaymentOptions, all in one key
     * space.
     */
    private SharedPreferences sharedPref;
    private Uri tmpOpenUri;


    @SuppressLint("InlinedApi")
    private SnwNdkValue(final Context context) {
        this.context = context;
        this.application = context.getApplicationContext();
        this.sharedPref = context.getApplicationContext().getSharedPreferences(PREF_KEY_COMMON, Context.MODE_PRIVATE);
    }

    @SuppressLint("InlinedApi")
    private String getResourceString(final String resourceName) {
        // getIdentifier returns 0 when the app package has no string resource of that name, and
        // getString(0) then throws Resources.NotFoundException, so every getter built on this
        // fails that way for a missing resource.
        int accountId = application.getResources().
                getIdentifier(resourceName, "string", application.getPackageName());
        return application.getString(accountId);
    }

    public static SnwNdkValue init(final Context context) {
        if (instance == null) {
            instance = new SnwNdkValue(context);
        }
        return instance;
    }

    public static SnwNdkValue getInstance() {
        return instance;
    }

    /**
     * Only sets the pair aside; nothing changes until executeBackup, which installs whatever these
     * fields hold, null if this was never called.
     */
    public void prepareBackup(final String identCode, final String secretKey) {
        backupIdentCode = identCode;
        backupSecretKey = secretKey;
    }

    /**
     * The backup fields are left in place, so calling this again restores the same pair.
     */
    public void executeBackup() {
        setIdentCode(backupIdentCode);
        setSecretKey(backupSecretKey);
    }

    public void storeTransactionId(String transactionId) {
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("transactionId", transactionId);
        // commit writes synchronously before returning, so a getTransactionId call right after
        // sees the new value.
        editor.commit();
        SnwNdkLog.d("transactionId is stored: " + transactionId);
    }

    public String getTransactionId() {
        // Null when nothing has been stored.
        return sharedPref.getString("transactionId", null);
    }

    public String getAppName() {
        return getResourceString(RES_NAME_APP_NAME);
    }

    public void setIdentCode(String identCode) {
        this.identCode = identCode;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public void setAuthCode(String authCode) {
        SnwNdkLog.d("authCode is stored");
        this.authCode = authCode;
    }

    public String getAuthCode() {
        SnwNdkLog.d("get authCode");
        return authCode;
    }

    public void setTmpOpenUri(final Uri uri) {
        tmpOpenUri = uri;
    }

    public Uri getTmpOpenUri() {
        return tmpOpenUri;
    }

    public void removeTmpOpenUri() {
        tmpOpenUri = null;
    }

    public String getIdentCode() {
        return identCode;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public String getAppId() {
        return getResourceString(RES_NAME_APP_ID);
    }

    public String getNotificationChannelId() { return getResourceString(RES_NAME_PUSH_ID); }

    public String getNotificationChannelName() { return getResourceString(RES_NAME_PUSH_NAME); }

    /**
     * Read as a bool resource rather than a string; a missing resource makes getBoolean throw
     * Resources.NotFoundException.
     */
    public boolean getIgnorePushSetting() {
        Resources resources = application.getResources();
        return resources.getBoolean(resources.getIdentifier(RES_NAME_IGNORE_PUSH, "bool", application.getPackageName()));
    }

    public String getLicenseKey() {
        return getResourceString(RES_NAME_LICENSE_KEY);
    }

    public String getApplicationScheme() {
        return getResourceString(RES_NAME_APP_SCHEME);
    }

    public String getAuthlinkCode() {
        if (tmpOpenUri == null) {
            return "";
        }
        String path = tmpOpenUri.getPath();
        if (path != null && path.equals("/authlink")) {
            String type = tmpOpenUri.getQueryParameter("type");
            if (type != null && type.equals("auth")) {
                return tmpOpenUri.getQueryParameter("code");
            }
            return "";
        }
        return "";
    }

    /**
     * Clears the in-memory credentials, overwrites the stored app version with -1, which equals
     * neither getCurrentAppVersion's 4 nor getStoredAppVersion's default 0, and writes a null
     * registration id.
     */
    public void removeAuthInfo() {
        setIdentCode(null);
        setSecretKey(null);
        setAuthCode(null);
        storeAppVersion(-1);
        storeRegistrationId(null);
    }

    public void setRegisteredFcmAppName(String fcmAppName) {
        firebaseAppName = fcmAppName;
    }

    public String getRegisteredFcmAppName() {
        return firebaseAppName;
    }

    public String getUpdateIdentCodeUrl() {
        return getResourceString(RES_NAME_APP_URL_UPDATE_IDENT_CODE);
    }

    public String getGetIdentCodeUrl() {
        return getResourceString(RES_NAME_APP_URL_GET_IDENT_CODE);
    }

    public String getPaytranUrl() {
        return getResourceString(RES_NAME_PAY_TRAN_URL);
    }

    public String getSenderId() {
        return getResourceString(RES_NAME_APP_FCM_SENDER_ID);
    }

    public String getMainActivityName() {
        return getResourceString(RES_NAME_MAIN_ACTIVITY);
    }

    public String getFcmApiKey() { return getResourceString(RES_NAME_FCM_API_KEY); }

    public String getFcmAppId() { return getResourceString(RES_NAME_FCM_APP_ID); }

    public String getFcmAppName() { return getResourceString(RES_NAME_FCM_APP_NAME); }

    /**
     * Constant value that the no-argument storeAppVersion persists.
     */
    public int getCurrentAppVersion() {
        return 4;
    }

    public int getStoredAppVersion() {
        // 0 when no version has ever been stored.
        return sharedPref.getInt(PROPERTY_APP_VERSION, 0);
    }

    public void storeAppVersion() {
        storeAppVersion(getCurrentAppVersion());
    }

    public void storeAppVersion(int appVersion) {
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt(PROPERTY_APP_VERSION, appVersion);
        editor.commit();
        SnwNdkLog.d("appVersion is stored: " + appVersion);
    }

    public String getRegistrationId() {
        SnwNdkLog.d("get registrationId");
        return sharedPref.getString(PROPERTY_REG_ID, null);
    }

    /**
     * A null id, as removeAuthInfo passes, removes the entry, so getRegistrationId returns null
     * again.
     */
    public void storeRegistrationId(String registrationId) {
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(PROPERTY_REG_ID, registrationId);
        editor.commit();
        SnwNdkLog.d("registrationId is stored:" + registrationId);
    }

    /**
     * Builds package/version (model; Android release; Scale/density), e.g. density 2.0 gives
     * Scale/2.00; the format uses the default locale, so the decimal separator follows it and may
     * be a comma.
     */
    public String getUserAgent() {
        PackageInfo packageInfo;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (final PackageManager.NameNotFoundException e) {
            throw new RuntimeException(e);
        }
        String packageName = context.getPackageName();
        String versionName = packageInfo.versionName;
        String deviceModel = android.os.Build.MODEL;
        String androidOSVersion = Build.VERSION.RELEASE;
        float scale = context.getResources().getDisplayMetrics().density;
        return String.format(Locale.getDefault(), "%s/%s (%s; Android %s; Scale/%.2f)", packageName, versionName, deviceModel, androidOSVersion, scale);
    }
    public int getApiLevel() {
        return Build.VERSION.SDK_INT;
    }
    /**
     * Any failure, such as a missing resource or text that is not an integer, is logged and gives
     * -1; e.g. "2" gives 2 and "abc" gives -1.
     */
    public int getTargetHost() {
        try {
            return Integer.valueOf(getResourceString(RES_NAME_TARGET_HOST));
        } catch (Exception e) {
            SnwNdkLog.d("getTargetHost():" + e.getMessage());
        }
        return -1;
    }

    /**
     * The product id itself is the preference key, so a second call for the same product replaces
     * the earlier options.
     */
    public void storePaymentOptions(String productId, String paymentOptions) {
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(productId, paymentOptions);
        editor.commit();
        SnwNdkLog.d(String.format("payment options stored :\n%s => %s", productId, paymentOptions));
    }

    public void removePaymentOptions(String productId) {
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.remove(productId);
        editor.commit();
        SnwNdkLog.d(String.format("payment options removed : %s", productId));
    }

    public String getPaymentOptions(String productId) {
        // Empty string, not null, when nothing is stored for the product.
        return sharedPref.getString(productId, "");
    }
}
