package net.pelvitec.sevenfw;

import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.EditText;

class EnterButtonClickListener implements View.OnClickListener {
    final ShowTextFieldTask task;
    final EditText editText;

    EnterButtonClickListener(ShowTextFieldTask showTextFieldTask, EditText editText) {
        this.task = showTextFieldTask;
        this.editText = editText;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        this.task.activity.inputMethodManager.hideSoftInputFromWindow(this.task.activity.textFieldView.getWindowToken(), 0);
        this.task.activity.rootLayout.requestFocus();
        // The text is read and handed to the callback before the field is cleared for the next
        // showing.
        sevenActivity.textFieldCallback(((SpannableStringBuilder) this.editText.getText()).toString());
        this.editText.setText("");
        this.task.activity.rootLayout.removeView(this.task.activity.textFieldView);
        // The view is now out of rootLayout, which ShowTextFieldTask requires before adding it
        // again.
        this.task.activity.textFieldShown = false;
    }
}
