/*
 * Turns incoming FCM data messages into status bar notifications that reopen this app's launcher
 * activity. onMessageReceived takes the "message" data value and passes it to sendNotification.
 * That method builds an intent for the activity found by getMainActivityName and resolves the
 * small and large icons, falling back to the app icon. It then initializes SnwNdkValue to read the
 * channel id and app name and posts the notification under a random id.
 */
package jp.renlarix.platform.android.fcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.List;

import jp.renlarix.ndk.SnwNdkValue;
import jp.renlarix.ndk.common.SnwNdkLog;

/**
 * ダウンストリームメッセージ受信<br>
 *
 * アプリケーションサーバよりダウンストリームメッセージを受信し、通知を表示する。
 *
 */
public class MyFcmListenerService extends FirebaseMessagingService {
    private static final String TAG = "MyFcmListenerService";

    /**
     * メインアクティビティ名を取得する
     *
     * @return activity name
     */
    private String getMainActivityName() {
        // Stays null when no launcher activity of this package is found.
        String activityName = null;

        ActivityInfo[] activityList = null;
        PackageManager packageManager = this.getPackageManager();
        try {
            // GET_ACTIVITIES is needed, or packageInfo.activities is not filled in.
            PackageInfo packageInfo =
                    packageManager.getPackageInfo(
                            this.getPackageName(), PackageManager.GET_ACTIVITIES);
            activityList = packageInfo.activities;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (activityList.length < 1) {
            // 取得失敗
            return null;
        }

        // アプリのアクティビティ一覧取得
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // The launcher query covers every installed app, so each result is kept only if its class
        // name is among this package's own activities. The first match wins.
        List<ResolveInfo> resolvedActivityList =
                packageManager.queryIntentActivities(intent, PackageManager.GET_RESOLVED_FILTER);

        label:
        for (int i = 0; i < resolvedActivityList.size(); i++) {
            ResolveInfo resolveInfo = resolvedActivityList.get(i);
            String resolvedActivityName = resolveInfo.activityInfo.name;
            for (int k = 0; k < activityList.length; k++) {
                if (resolvedActivityName.equals(activityList[k].name)) {
                    activityName = resolvedActivityName;
                    // The labelled break leaves both loops on the first match.
                    break label;
                }
            }
        }

        return activityName;
    }

    /**
     * ステータスバーに通知を表示する。
     *
     * @param message ダウンストリームメッセージ
     */
    private void sendNotification(String message) {
        Context context = getApplicationContext();

        Intent intent = new Intent();
        intent.setClassName(context, getMainActivityName());
        // REORDER_TO_FRONT brings an existing instance of the activity forward instead of stacking
        // a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // PendingIntent
        PendingIntent contentIntent =
                PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // アプリのアイコンIDを取得する
        int app_icon = 0, small_icon = 0, large_icon = 0;
        ApplicationInfo applicationInfo = null;
        PackageManager packageManager = context.getPackageManager();
        try {
            applicationInfo =
                    packageManager.getApplicationInfo(
                            context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Without ApplicationInfo there is no icon to fall back on, so no notification is
            // posted.
            return;
        }
        app_icon = applicationInfo.icon;

        // Push通知用の画像リソースのアイコンを取得する(小サイズ)
        small_icon =
                context.getResources()
                        .getIdentifier(
                                "push_small_icon", "drawable", context.getPackageName());
        // Push通知用の画像リソースのアイコンを取得する(大サイズ)
        large_icon =
                context.getResources()
                        .getIdentifier(
                                "push_large_icon", "drawable", context.getPackageName());

        // getIdentifier returns 0 when the drawable name doesn't exist, and then the app icon is
        // used instead.
        if (small_icon == 0) {
            small_icon = app_icon;
        }
        if (large_icon == 0) {
            large_icon = app_icon;
        }

        Bitmap iconLarge =
                BitmapFactory.decodeResource(context.getResources(), large_icon);


        // SnwNdkValue is initialized from this context before the channel id and app name are
        // read, since the service builds the notification on its own.
        SnwNdkValue.init(context);

        String channelId = SnwNdkValue.getInstance().getNotificationChannelId();
        SnwNdkLog.d(TAG, "channelId: " + channelId);

        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(context, channelId)
                        .setContentTitle(SnwNdkValue.getInstance().getAppName())
                        .setContentText(message)
                        .setSmallIcon(small_icon)
                        .setContentIntent(contentIntent)
                        .setTicker(message)
                        .setLargeIcon(iconLarge)
                        .setWhen(System.currentTimeMillis())
                        .setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE)
                        .setLights(Color.BLUE, 2000, 2000)
                        .setAutoCancel(true);

        // Math.random() is in [0, 1), so ids fall in 1..10000. Example: 0.42315 × 10000 gives
        // 4231.5, cast to 4231, plus 1 makes 4232. Different ids keep earlier notifications
        // instead of replacing them.
        int notificationId = ((int) (Math.random() * 10000) + 1);

        // We have to get the NotificationManager
        NotificationManager notificationManager =
                (NotificationManager) MyFcmListenerService.this.getSystemService(NOTIFICATION_SERVICE);
        notificationManager.notify(notificationId, notificationBuilder.build());
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        String from = message.getFrom();

        // Topic and direct messages are handled alike, because both branches are empty.
        if (from.startsWith("/topics/")) {
            // message received from some topic.
        } else {
            // normal downstream message.
        }

        // Only the "message" data value is shown; the title always comes from the app name.
        String messageText = message.getData().get("message");

        SnwNdkLog.d(TAG, "From: " + from);
        SnwNdkLog.d(TAG, "Message: " + messageText);

        sendNotification(messageText);
    }
}
