/*
 * Pairs engine-implemented native methods with Java helpers that supply device and network facts.
 * Push registration comes in through the FcmRegistrationHandler callbacks: onSuccess passes a
 * non-empty token to callEnablePushNotification, which asks the engine to register it and, on
 * success, records the token and app version in SnwNdkValue. disablePushNotification clears only
 * that stored token. isTrustedDomain reads its domain from the engine's common settings, so it
 * returns false until the engine has one.
 */
package jp.renlarix.ndk;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import org.json.JSONException;
import org.json.JSONObject;

import jp.renlarix.ndk.common.SnwNdkLog;
import jp.renlarix.platform.android.fcm.FcmRegistrationHandler;
import net.pelvitec.sevenfw.ActivityLifecycleTracker;

/**
 * Bridge between the SDK classes and the engine: device facts come from Java, while the engine
 * holds the server-side values (access token, common settings) and receives the SDK's callbacks.
 * It also receives the push registration result.
 */
public class SnwNdkNativeConnector implements FcmRegistrationHandler {
    /**
     * Created eagerly at class load, so getInstance never returns null and every caller shares one
     * object.
     */
    private static final SnwNdkNativeConnector instance = new SnwNdkNativeConnector();

    public static SnwNdkNativeConnector getInstance() {
        return instance;
    }

    public native String getAccessToken(Context context, boolean isRetry);

    public native String callGetAppEnvironment();

    public native String getFirstCommonSetting(String key);

    public native void callWebViewErrorCallback(int errorCode, String description);

    public native void callWebViewCloseCallback();

    public native void callResignCallback();

    public native void cancelAuthCode();

    public native void setAuthCode(Context context, String authCode);

    public native void callLoginCallback(Context context, boolean isSuccess);

    public native void callLogoutCallback(Context context, boolean isSuccess);

    public native void callBackupCallback(Context context, boolean isSuccess);

    public native void callRemoveAuthInfo();

    public native void callInviteCallback(Context context, boolean isSuccess, String inviteId,
            String errorCode, String errorMessage);

    /**
     * Private, so callers reach it only through callEnablePushNotification, which also persists
     * the token when the engine reports success.
     */
    private native boolean nativeEnablePushNotification(String registrationId);

    public String getApplicationId() {
        return SnwNdkValue.getInstance().getAppId();
    }

    /**
     * With the phone permission the telephony id, otherwise the Android id; null when unreadable.
     */
    public String getDeviceIdentifier(Context context, boolean usePhoneState) {
        // Without the phone flag, the Settings.Secure Android id is returned as is.
        if (!usePhoneState) {
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return telephonyManager.getImei();
        } catch (SecurityException e) {
            return null;
        }
    }

    public String getDeviceInformation() {
        // api_level goes in as a number and the other four as strings, e.g.
        // {"os":"android","os_version":"13","api_level":33,...}; key order is not guaranteed.
        JSONObject json = new JSONObject();
        try {
            json.put("manufacturer", Build.MANUFACTURER);
            json.put("model", Build.MODEL);
            json.put("os", "android");
            json.put("os_version", Build.VERSION.RELEASE);
            json.put("api_level", Build.VERSION.SDK_INT);
        } catch (JSONException e) {
            // A failed put discards the whole object, so callers get null rather than partial
            // JSON.
            return null;
        }
        return json.toString();
    }

    /**
     * True when the url's host is the trusted domain of the common settings or one of its
     * subdomains.
     */
    public boolean isTrustedDomain(String url) {
        String domain = getFirstCommonSetting("trusted_domain");
        // A null url, or one with no host such as a relative path, yields false below.
        String host = url == null ? null : Uri.parse(url).getHost();
        if (domain == null || domain.isEmpty() || host == null) {
            return false;
        }
        // The dot prefix limits matches to whole labels: with trusted_domain "a.test", hosts
        // "a.test" and "x.a.test" pass but "xa.test" fails; the comparison is case-sensitive.
        return host.equals(domain) || host.endsWith("." + domain);
    }

    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Hands the push token to the engine, which registers it with the server; a registered token
     * is kept so that registration is skipped while it stays the same.
     */
    public boolean callEnablePushNotification(Context context, String registrationId) {
        // On false nothing is stored, so the next token delivery attempts registration again.
        boolean enabled = nativeEnablePushNotification(registrationId);
        if (enabled) {
            SnwNdkValue.getInstance().storeRegistrationId(registrationId);
            SnwNdkValue.getInstance().storeAppVersion();
        }
        return enabled;
    }

    @Override
    public Activity getCurrentActivity() {
        // Null when no activity has been created yet or the tracked one was destroyed.
        return ActivityLifecycleTracker.getCurrentActivity();
    }

    @Override
    public void onSuccess(String registrationId) {
        if (registrationId != null && !registrationId.isEmpty()) {
            // The context passed on is the tracked activity and may be null.
            callEnablePushNotification(getCurrentActivity(), registrationId);
        }
    }

    @Override
    public void onError(int statusCode, String message) {
        SnwNdkLog.e("push registration failed (" + statusCode + "): " + message);
    }

    @Override
    public void disablePushNotification() {
        SnwNdkValue.getInstance().storeRegistrationId(null);
    }
}
