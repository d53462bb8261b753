/*
 * Adds the activity's text field view to the root layout, wires its Enter button to an
 * EnterButtonClickListener, focuses the text field and forces the soft keyboard open.
 */
package net.pelvitec.sevenfw;

import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import jp.sammynet.next.asn0003.R;

class ShowTextFieldTask implements Runnable {
    final sevenActivity activity;

    ShowTextFieldTask(sevenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        EditText edittext = this.activity.textFieldView.findViewById(R.id.TextField);
        // A new listener is set on each showing, replacing the one set before.
        this.activity.textFieldView.findViewById(R.id.EnterBtn).setOnClickListener(new EnterButtonClickListener(this, edittext));
        this.activity.rootLayout.addView(this.activity.textFieldView);
        edittext.requestFocus();
        this.activity.inputMethodManager.showSoftInput(edittext, InputMethodManager.SHOW_FORCED);
    }
}
