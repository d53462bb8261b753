/*
 * Start button for debug login by typed ID. It strips spaces from the input, then either saves the
 * ID and starts the main activity, or asks for confirmation before going on with an empty ID.
 */
package net.pelvitec.sevenfw;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import jp.sammynet.next.asn0003.R;

/**
 * ゲームスタート（ID入力）ボタンハンドラー
 * 
 */
class NoPfLoginClickListener implements View.OnClickListener {
	final DebugLoginActivity activity;

	NoPfLoginClickListener(DebugLoginActivity debugLoginActivityIn) {
		activity = debugLoginActivityIn;
	}

	@Override
	public void onClick(View v) {
		Logger.logInfo("sevenActivity", "Start_NoPFLogin");
		EditText text = (EditText) activity.findViewById(R.id.editText1);
		final String id = text.getText().toString().replaceAll(" ", "").replaceAll("　", "");
		if (!id.equals("")) {
			// IDがある場合
			activity.saveDebugId(id);
			activity.startMain(id,true);
		} else {
			// IDが空の場合
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle("WARNING!");
			builder.setMessage("IDが未確定ではありませんか？\n"
					+ "このまま空のIDで進む場合はOKを押してください");
			builder.setPositiveButton("OK", new OkClickListener(this));
			builder.setNegativeButton("Cancel", new CancelClickListener(this));
			// The dialog is not cancelable, so the user must choose OK, which starts with an empty
			// ID, or Cancel, which just closes the dialog.
			builder.setCancelable(false);
			AlertDialog dialog = builder.create();
			dialog.show();
		}
	}

}
