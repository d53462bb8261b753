package net.pelvitec.sevenfw;

class HideTextFieldTask implements Runnable {
    final sevenActivity activity;

    HideTextFieldTask(sevenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The keyboard is hidden and focus moved before the field is removed. textFieldShown is
        // left as it is.
        this.activity.inputMethodManager.hideSoftInputFromWindow(this.activity.textFieldView.getWindowToken(), 0);
        this.activity.rootLayout.requestFocus();
        this.activity.rootLayout.removeView(this.activity.textFieldView);
    }
}
