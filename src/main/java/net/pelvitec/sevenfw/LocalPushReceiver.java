/*
 * Turns a broadcast carrying id, title and text extras into a status-bar notification that opens
 * MainActivity when tapped.
 */
package net.pelvitec.sevenfw;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import jp.sammynet.next.asn0003.R;

public class LocalPushReceiver extends BroadcastReceiver 
{
	@Override
    public void onReceive(Context context, Intent intent) 
	{
		// A missing id defaults to -1. notify reuses this id, so a later push with the same id
		// replaces the notification already shown.
		int    push_id     = intent.getIntExtra(   "id"   ,         -1  );
		String push_title  = intent.getStringExtra("title");
		String push_text   = intent.getStringExtra("text");

		// インテントを生成し、Pendingにする
		Intent fireIntent = new Intent(context, MainActivity.class);
		// Request code 0 with FLAG_UPDATE_CURRENT makes every push share one PendingIntent.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, fireIntent, PendingIntent.FLAG_UPDATE_CURRENT);

	   	// Notification生成
		NotificationCompat.Builder builder = null;
		// From Android 8.0 on, a channel id is required; it comes from
		// sevenActivity.getNotificationId().
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
		{
			builder = new NotificationCompat.Builder(context,sevenActivity.getNotificationId());
		}
		else
		{
			builder = new NotificationCompat.Builder(context);
		}
	   	builder.setContentIntent(contentIntent);				// 画面遷移用のPendingIntent
	   	builder.setTicker(push_text);		// お知らせの内容
		builder.setSmallIcon(R.drawable.push_small_icon);	// アイコン画像
	   	builder.setContentTitle(push_title);		// タイトル(ステータスバーの表示される項目)
	   	builder.setContentText(push_text);		// タイトル下(個別Notificationが表示される項目)
	   	builder.setWhen(System.currentTimeMillis());	// 時間を付ける
	   	builder.setDefaults(NotificationCompat.DEFAULT_SOUND);
	   	builder.setAutoCancel(true);		// これを入れないと、Notificationを削除しても端末のステータスバーに表示されつづける

	    NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
	    // notificationに表示処理依頼
	    nm.notify(push_id, builder.build());
    }
}
