/*
 * Initializes Firebase and obtains an FCM registration token, then reports the result through the
 * FcmRegistrationHandler passed to the constructor. The constructor sets up a FirebaseApp and
 * records its name in SnwNdkValue, and registerTask later looks that name up, so the constructor
 * must run first. registration() is the entry point. It checks the ignore-push setting, creates
 * the notification channel on Android O and later, compares app versions and checks Google Play
 * Services, and only then starts registerTask. The handler gets onSuccess("") when there is
 * nothing new, onSuccess(token) when the token changed, onError(999) on failure, or
 * disablePushNotification when Play Services can't be used.
 */
package jp.renlarix.platform.android.fcm;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Build;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.iid.FirebaseInstanceId;

import jp.renlarix.ndk.SnwNdkValue;
import jp.renlarix.ndk.common.SnwNdkLog;

/**
 * FCM の登録クラス
 */
public class FcmRegister {

	/** 判別不可能なエラー */
	private static final int ERROR_STATUS_CODE_UNKNOWN = 999;

	/** コンテキストハンドラ */
	private FcmRegistrationHandler handler;
	/** タスク */
	AsyncTask mRegisterTask;

	/**
	 * コンストラクタ
	 *
	 * @param handler FcmRegistrationHandler
	 */
	public FcmRegister(FcmRegistrationHandler handler) {
		SnwNdkLog.i("FcmRegister コンストラクタ");

		this.handler = handler;

		// The handler must return a live activity here; only its application context is passed to
		// Firebase.
		Activity activity = this.handler.getCurrentActivity();
		Context context = activity.getApplicationContext();

		// FCMを初期化する
		FirebaseOptions options = new FirebaseOptions.Builder()
				.setApplicationId(SnwNdkValue.getInstance().getFcmAppId())
				.setApiKey(SnwNdkValue.getInstance().getFcmApiKey())
				.build();
		// If no instances have been initialized, we need a default instance.
		if (FirebaseApp.getApps(context).size() == 0) {
			SnwNdkLog.i("FirebaseApp initialize as default instance");
			FirebaseApp.initializeApp(context, options);
			SnwNdkValue.getInstance().setRegisteredFcmAppName(
					FirebaseApp.DEFAULT_APP_NAME);
		}
		// Otherwise, we use the configured named instance.
		else {
			// A named instance is created only when no name has been recorded yet, because
			// FirebaseApp.initializeApp throws when the same name is initialized twice. If the
			// default app was recorded earlier, the stored name is non-null and this step is
			// skipped.
			if (SnwNdkValue.getInstance().getRegisteredFcmAppName() == null) {
				String name = SnwNdkValue.getInstance().getFcmAppName();
				SnwNdkLog.i("FirebaseApp initialize as named instance [" + name + "]");
				FirebaseApp.initializeApp(context, options, name);
				SnwNdkValue.getInstance().setRegisteredFcmAppName(name);
			}
		}
	}

	/**
	 * 設定値よりレジストレーションIDを取得する。
	 *
	 * @param context コンテキスト
	 * @return レジストレーションID
	 */
	public static String getRegistrationId(final Context context) {
		String registrationId = SnwNdkValue.getInstance().getRegistrationId();
		// Null and empty both become "", so registerTask can call equals on the result without a
		// null check.
		if (registrationId == null || registrationId.equals("")) {
			SnwNdkLog.i("レジストレーションIDが見つかりません");
			registrationId = "";
		}
		return registrationId;
	}

	/**
	 * アプリケーションが更新されているか確認する。
	 *
	 * @param context コンテキスト
	 * @return true:アプリケーションが更新されている場合
	 */
	private boolean isAppUpdated(final Context context) {
		boolean isUpdated = true;

		final SnwNdkValue snwNdkValue = SnwNdkValue.getInstance();

		int currentVersionCode = snwNdkValue.getCurrentAppVersion();
		int storedVersionCode = snwNdkValue.getStoredAppVersion();
		// Any difference counts as an update, a downgrade included. Example: stored 3 and current
		// 4 gives true, which leads registration() to fetch a token again; 4 and 4 gives false.
		if (storedVersionCode == currentVersionCode) {
			isUpdated = false;

		} else {
			SnwNdkLog.d("アプリケーションバージョンが変更されています");

		}
		return isUpdated;
	}

	/**
	 * Google Play Servicesが利用可能かを確認する
	 *
	 * @return int 0:GooglePlayServices が利用可能、1:アップデートが必要、-1:利用できない端末
	 */
	private int isGooglePlayServicesAvailable() {

		Activity activity = this.handler.getCurrentActivity();
		int statusCode;
		final GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
		statusCode = googleAPI.isGooglePlayServicesAvailable(activity);

		// Maps the Play Services status to this method's own codes: SUCCESS (0) is returned
		// unchanged, a user-resolvable error becomes 1 after a dialog is shown, and anything else
		// becomes -1.
		if (statusCode == ConnectionResult.SUCCESS) {
			return statusCode;

		} else if (googleAPI.isUserResolvableError(statusCode)) {
			// アップグレード可の場合、アラートダイアログを表示する
			SnwNdkLog.d("New Google Play Service required.");
			final Activity finalActivity = activity;
			final int finalStatusCode = statusCode;
			// The dialog is posted to the UI thread because this may be called from elsewhere. The
			// method returns 1 at once and does not wait for the user.
			finalActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Dialog dlg = googleAPI.getErrorDialog(finalActivity, finalStatusCode, 0);
					if (dlg != null) {
						googleAPI.getErrorDialog(finalActivity, finalStatusCode,
							1, new
							DialogInterface.OnCancelListener() {
								@Override
								public void onCancel(DialogInterface dialog) {
								}
							}).show();
					}
				}
			});
			statusCode = 1;
		} else {
			SnwNdkLog.d("This device is not supported.");
			statusCode = -1;
		}

		return statusCode;
	}

	/**
	 * FCMの登録処理を行う
	 *
	 */
	public void registerTask() {

		final Activity activity = this.handler.getCurrentActivity();

		// doInBackground runs on a worker thread, so the blocking getToken network call stays off
		// the main thread.
		this.mRegisterTask = new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... voids) {
				/*
				 * Firebaseインスタンスの取得
				 */
				try {
					// Uses the app name the constructor recorded, so the token comes from the
					// FirebaseApp built with the configured app id and API key.
					FirebaseInstanceId instanceId = FirebaseInstanceId.getInstance(FirebaseApp
							.getInstance(SnwNdkValue.getInstance()
									.getRegisteredFcmAppName()));
					String senderId = SnwNdkValue.getInstance().getSenderId();
					String scope = "FCM";
					String registrationId = instanceId.getToken(senderId, scope);
					SnwNdkLog.i("送信対象のレジストレーションID: " + registrationId);
					//	レジストレーションID が更新されているか判定する
					String oldRegisterationId = getRegistrationId(activity);
					// Example: stored "abc" and fetched "abc" reports "" (nothing to send);
					// fetched "xyz" reports "xyz".
					if (oldRegisterationId.equals(registrationId)) {
						FcmRegister.this.handler.onSuccess("");
					} else {
						SnwNdkLog.i("registration_id changed.");

						FcmRegister.this.handler.onSuccess(registrationId);
					}
				} catch (Exception e) {
					// Every exception is collapsed into code 999 with a fixed message, and the
					// exception itself is not passed on.
					FcmRegister.this.handler.onError(ERROR_STATUS_CODE_UNKNOWN,
							"failed to receive registration_id from FCM.");

				}
				return null;
			}

		};
		// AsyncTask.execute is meant to be called on the UI thread, so a call from any other
		// thread is posted there first.
		if (Thread.currentThread().equals(activity.getMainLooper().getThread())) {
			mRegisterTask.execute(new Void[]{null, null, null});
		} else {
			SnwNdkLog.d("context class : " + activity.getClass().getName());
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mRegisterTask.execute(new Void[]{null, null, null});
				}
			});
		}
	}

	/**
	 * 登録処理
	 *
	 */
	public void registration() {

		SnwNdkLog.i("PushNotification registration");

		/*
		 * PUSH 通知を無視する場合
		 */
		try {
			SnwNdkValue snwNdkValue = SnwNdkValue.getInstance();
			boolean ignorePushSetting = snwNdkValue.getIgnorePushSetting();
			// Ignoring push reports success with "" and skips channel creation and token
			// registration entirely.
			if (ignorePushSetting == true) {
				SnwNdkLog.d("push ignore setting found. this app ignores push notification.");
				this.handler.onSuccess("");
				return;
			}
		} catch (Resources.NotFoundException e) {
			// A missing resource behind the setting is treated as not ignoring push, and
			// registration goes on.
			SnwNdkLog.d("push ignore setting not found.");
			/* このアプリはPUSH通知無視の対象外であるため何もしない */
		}

		// コンテキスト宣言
		final Activity activity = this.handler.getCurrentActivity();
		final Context context = activity.getApplicationContext();

		/*
		 * NotificationChannel
		 * (※v26以上のOSの場合)の作成
		 */
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			try {
				String channelId = SnwNdkValue.getInstance().getNotificationChannelId();
				String channelName = SnwNdkValue.getInstance().getNotificationChannelName();
				NotificationManager notificationManager =
						(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				NotificationChannel notificationChannel =
						notificationManager.getNotificationChannel(channelId);
				// The channel is created only when its id is absent, so an existing channel is
				// left as it is.
				if (notificationChannel == null) {
					NotificationChannel mChannel =
							new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
					mChannel.enableVibration(true);
					notificationManager.createNotificationChannel(mChannel);
				}
			} catch (Resources.NotFoundException e) {
				SnwNdkLog.d(
						"push notification setting not found. this app ignores push notification.");
				// A missing channel resource is treated like the ignore setting: success with ""
				// and no registration.
				this.handler.onSuccess("");
				return;
			}
		}

		/*
		 * APP updated チェック
		 */
		if (isAppUpdated(context)) {
			/*
			 * GooglePlayServices設定
			 */
			int statusCode = isGooglePlayServicesAvailable();

			// Both -1 (unsupported device) and 1 (update needed) turn push off; only SUCCESS goes
			// on to fetch a token.
			if (statusCode == -1) {
				// このデバイスはサポート対象外の可能性がある
				SnwNdkLog.e("This device is not supported.");

				this.handler.disablePushNotification();

			} else if (statusCode == 1) {
				// Google Play Servicesが使えない場合
				SnwNdkLog.d("GooglePlayServices are not available.");

				this.handler.disablePushNotification();

			} else if (statusCode == ConnectionResult.SUCCESS) {
				// Google Play Servicesが使える場合、SenderIdを利用して登録する
				SnwNdkLog.d("GooglePlayServices are available.");

				registerTask();
			}

		} else {
			SnwNdkLog.d("registration_id not updated.");

			// An unchanged app version skips the token fetch and reports "" as "nothing new".
			this.handler.onSuccess("");
		}
	}
}
