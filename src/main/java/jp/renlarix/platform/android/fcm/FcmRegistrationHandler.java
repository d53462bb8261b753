/*
 * Contract that a push registration flow uses to obtain an activity and report a token, an error
 * or disabling.
 */
package jp.renlarix.platform.android.fcm;

import android.app.Activity;

/**
 * Receives the outcome of FcmRegister.registration().
 */
public interface FcmRegistrationHandler {
	Activity getCurrentActivity();

	void onSuccess(String registrationId);

	void onError(int statusCode, String message);

	void disablePushNotification();
}
