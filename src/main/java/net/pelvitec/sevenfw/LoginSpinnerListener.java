/*
 * When a spinner entry is picked on the debug login screen, copies its text into the editText1 ID
 * field so the start button uses it.
 */
package net.pelvitec.sevenfw;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;

import jp.sammynet.next.asn0003.R;

/**
 * プルダウンボックス変更ハンドラー
 * 
 */
class LoginSpinnerListener implements AdapterView.OnItemSelectedListener {
	final DebugLoginActivity activity;

	LoginSpinnerListener(DebugLoginActivity debugLoginActivityIn) {
		activity = debugLoginActivityIn;
	}

	@Override
	public void onItemSelected(AdapterView<?> adapterView, View view,
			int position, long id) {
		// プルダウン選択IDを取得
		Spinner spinner = (Spinner) adapterView;
		// Spinner items must be Strings; any other item type throws ClassCastException here.
		String pfid = (String) spinner.getSelectedItem();
		EditText text = (EditText) activity.findViewById(R.id.editText1);
		text.setText(pfid);
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}
}
