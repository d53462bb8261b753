/*
 * Button handler that relaunches BootActivity as the main action with FLAG_ACTIVITY_CLEAR_TOP,
 * which finishes the activities above an existing BootActivity. It carries over the "json" extra
 * when the stored launch intent has extras.
 */
package net.pelvitec.sevenfw;

import android.content.DialogInterface;
import android.content.Intent;

class RestartAppListener implements DialogInterface.OnClickListener {
	final BootActivity activity;

	RestartAppListener(BootActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton){
		Intent intent = new Intent(activity.getApplicationContext(), BootActivity.class);
		intent.setAction(Intent.ACTION_MAIN);          
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			
		// Noahパラメータを受け取る
		if( BootActivity.launchIntent != null && BootActivity.launchIntent.getExtras() != null ) {
			intent.putExtra("json", BootActivity.launchIntent.getStringExtra("json"));
		}
		activity.startActivity(intent);
	}
}
