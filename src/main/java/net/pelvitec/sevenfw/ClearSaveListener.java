/*
 * Dialog button handler that deletes the files in the external save folder and then the folder
 * itself. It then relaunches BootActivity as the main entry and carries over the "json" extra from
 * the stored launch intent.
 */
package net.pelvitec.sevenfw;

import android.content.DialogInterface;
import android.content.Intent;

import java.io.File;

class ClearSaveListener implements DialogInterface.OnClickListener {
	final BootActivity activity;

	ClearSaveListener(BootActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton){
		// パス生成
		new File(activity.getInternalSavePath() + "save").mkdir();
		// Only the folder's direct children are deleted, because File.delete removes a directory
		// only when it is empty.
		File dir = new File(activity.getExternalSavePath() + "save");

		if(dir.exists()){
			// listFiles returns null when the folder cannot be read, so the loop is skipped in
			// that case.
			File files[] = dir.listFiles();
			if(files != null){
				for(int i=0; i<files.length; i++){
					files[i].delete();
				}
			}
			dir.delete();
		}

		Intent intent = new Intent(activity.getApplicationContext(), BootActivity.class);
		intent.setAction(Intent.ACTION_MAIN);          
		// FLAG_ACTIVITY_CLEAR_TOP finishes the activities above an existing BootActivity in the
		// task instead of stacking a new copy.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		// Noahパラメータを受け取る
		if( BootActivity.launchIntent != null && BootActivity.launchIntent.getExtras() != null ) {
			intent.putExtra("json", BootActivity.launchIntent.getStringExtra("json"));
		}
		activity.startActivity(intent);
	}
}
