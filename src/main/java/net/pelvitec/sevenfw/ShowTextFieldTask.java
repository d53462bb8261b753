package net.pelvitec.sevenfw;

import android.widget.Button;
import android.widget.EditText;

import jp.sammynet.next.asn0003.R;

class ShowTextFieldTask implements Runnable {
    final sevenActivity activity;

    ShowTextFieldTask(sevenActivity activity) {
        this.activity = activity;
    }

    @Override // java.lang.Runnable
    public void run() {
        EditText edittext = (EditText) this.activity.textFieldView.findViewById(R.id.TextField);
        ((Button) this.activity.textFieldView.findViewById(R.id.EnterBtn)).setOnClickListener(new EnterButtonClickListener(this, edittext));
        // textFieldView must have no parent here, or addView throws.
        this.activity.rootLayout.addView(this.activity.textFieldView);
        edittext.requestFocus();
        // 2 is SHOW_FORCED.
        this.activity.inputMethodManager.showSoftInput(edittext, 2);
    }
}
