package net.pelvitec.sevenfw;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import jp.sammynet.next.asn0003.R;

public class LocalPushReceiver extends BroadcastReceiver 
{
	@Override
    public void onReceive(Context context, Intent intent) 
	{
		// If the "id" extra is missing the notification id is -1, and a later notification with
		// the same id replaces the earlier one.
		int    push_id     = intent.getIntExtra(   "id"   ,         -1  );
		String push_title  = intent.getStringExtra("title");
		String push_text   = intent.getStringExtra("text");

		// インテントを生成し、Pendingにする
		Intent fireIntent = new Intent(context, MainActivity.class);
		// Request code 0 with FLAG_UPDATE_CURRENT means every notification shares one
		// PendingIntent that opens MainActivity.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, fireIntent, PendingIntent.FLAG_UPDATE_CURRENT);

	   	// Notification生成
		androidx.core.app.z builder = null;
		// From Android O onward a notification must name a channel, so the channel id is supplied
		// only there.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
		{
			builder = new androidx.core.app.z(context,sevenActivity.getNotificationChannelId());
		}
		else
		{
			builder = new androidx.core.app.z(context);
		}
	   	builder.a(contentIntent);				// 画面遷移用のPendingIntent
	   	builder.d(push_text);		// お知らせの内容
		builder.d(R.drawable.push_small_icon);	// アイコン画像
	   	builder.c(push_title);		// タイトル(ステータスバーの表示される項目)
	   	builder.b(push_text);		// タイトル下(個別Notificationが表示される項目)
	   	builder.a(System.currentTimeMillis());	// 時間を付ける
	   	builder.b(1);
	   	builder.a(true);		// これを入れないと、Notificationを削除しても端末のステータスバーに表示されつづける

	    NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
	    // notificationに表示処理依頼
	    nm.notify(push_id, builder.a());
    }
}
