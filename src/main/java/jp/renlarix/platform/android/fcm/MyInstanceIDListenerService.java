/*
 * Receives FCM token-refresh callbacks and only logs them; nothing here fetches or stores the new
 * token.
 */
package jp.renlarix.platform.android.fcm;

import com.google.firebase.iid.FirebaseInstanceIdService;

import jp.renlarix.ndk.common.SnwNdkLog;

/**
 * InstanceID更新<br>
 *
 * FCM で InstanceID が更新されたときに、自動的に呼ばれるクラス<br>
 *
 */
public class MyInstanceIDListenerService extends FirebaseInstanceIdService {

	private static final String TAG = "MyInstanceIDLS";

	@Override
	public void onTokenRefresh() {
		SnwNdkLog.d("onTokenRefresh()");
	}
}
