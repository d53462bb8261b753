/*
 * Handles the Enter button of the text field that ShowTextFieldTask shows: it hides the keyboard,
 * moves focus to the root layout, passes the typed text to the static textFieldCallback, clears
 * the field and removes the field view.
 */
package net.pelvitec.sevenfw;

import android.view.View;
import android.widget.EditText;

class EnterButtonClickListener implements View.OnClickListener {
    final ShowTextFieldTask task;
    final EditText editText;

    EnterButtonClickListener(ShowTextFieldTask task, EditText editText) {
        this.task = task;
        this.editText = editText;
    }

    @Override
    public void onClick(View v) {
        this.task.activity.inputMethodManager.hideSoftInputFromWindow(this.task.activity.textFieldView.getWindowToken(), 0);
        this.task.activity.rootLayout.requestFocus();
        sevenActivity.textFieldCallback(this.editText.getText().toString());
        // Cleared only after the callback has read the text, so the next showing starts empty.
        this.editText.setText("");
        this.task.activity.rootLayout.removeView(this.task.activity.textFieldView);
        // The view is now out of rootLayout, which ShowTextFieldTask requires before adding it
        // again.
        this.task.activity.textFieldShown = false;
    }
}
