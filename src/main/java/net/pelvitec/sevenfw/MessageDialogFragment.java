/*
 * Shows a configurable alert as a DialogFragment and keeps every setting in its argument Bundle,
 * so the values survive the fragment being recreated. Create it with newInstance first: each
 * setter writes into getArguments(), which is null until arguments are set. onCreateDialog reads
 * the bundle to build the dialog. The attach, click, cancel and dismiss hooks forward events,
 * together with the fragment tag, to a host that implements DialogCallback.
 */
package net.pelvitec.sevenfw;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;

/**
 * Message dialog shown as a fragment.
 * Button presses, cancel and dismiss are reported to the host if it implements DialogCallback,
 * using the fragment tag.
 */
public class MessageDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {
    /**
     * Stays null when the host does not implement DialogCallback, which is why every forwarding
     * method checks for null.
     */
    private DialogCallback callback = null;

    /**
     * Seeds every key with a default: no icon, empty texts and cancelable true. onCreateDialog
     * treats an empty string as "leave this part out".
     */
    public static MessageDialogFragment newInstance() {
        MessageDialogFragment fragment = new MessageDialogFragment();
        Bundle args = new Bundle();
        args.putInt("SNW_DIALOG_ICON",            0);
        args.putString("SNW_DIALOG_TITLE",        "");
        args.putString("SNW_DIALOG_MESSAGE",      "");
        args.putString("SNW_DIALOG_POSITIVE_TEXT","");
        args.putString("SNW_DIALOG_NEGATIVE_TEXT","");
        args.putBoolean("SNW_DIALOG_CANCELABLE",  true);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Sets the fragment's own flag, which the back key obeys, and records it in the arguments.
     * onCreateDialog reads it back to decide whether touching outside cancels.
     */
    @Override
    public void setCancelable(final boolean cancelable) {
        super.setCancelable(cancelable);
        getArguments().putBoolean("SNW_DIALOG_CANCELABLE", cancelable);
    }

    public void setTitle(final String title) {
        getArguments().putString("SNW_DIALOG_TITLE", title);
    }

    public void setMessage(final String message) {
        getArguments().putString("SNW_DIALOG_MESSAGE", message);
    }

    public void setPositiveText(final String positiveText) {
        getArguments().putString("SNW_DIALOG_POSITIVE_TEXT", positiveText);
    }

    public void setNegativeText(final String negativeTxt) {
        getArguments().putString("SNW_DIALOG_NEGATIVE_TEXT", negativeTxt);
    }

    /**
     * A fragment may be shown without a tag, so a missing tag is reported as an empty string
     * rather than null.
     */
    private String getTagOrEmpty() {
        return (null == getTag()) ? "" : getTag();
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        if (Build.VERSION_CODES.M <= Build.VERSION.SDK_INT) {
            // onAttach(Context) handles the callback on these versions
            return;
        }

        // Before API 23 only this overload is called, so the host activity is checked here.
        if (activity instanceof DialogCallback) {
            callback = (DialogCallback) activity;
        }
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        if (context instanceof DialogCallback) {
            callback = (DialogCallback) context;
        }
    }

    @Override
    public void onCancel(final DialogInterface dialog) {
        // Cancelling also dismisses the dialog, so a host sees onCancel and then onDismiss for the
        // same tag.
        super.onCancel(dialog);
        if (null != callback) {
            callback.onCancel(getTagOrEmpty());
        }
    }

    @SuppressWarnings("checkstyle:MagicNumber")
    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // Only the two buttons onCreateDialog can add are mapped; BUTTON_NEUTRAL or any other
        // value reaches default and reports nothing.
        switch (which) {
            case DialogInterface.BUTTON_NEGATIVE:
                if (null != callback) {
                    callback.onNegative(getTagOrEmpty());
                }
                break;
            case DialogInterface.BUTTON_POSITIVE:
                if (null != callback) {
                    callback.onPositive(getTagOrEmpty());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // An icon id of 0, the newInstance default, means no icon is set.
        final int dialogIcon = getArguments().getInt("SNW_DIALOG_ICON");
        if (0 != dialogIcon) {
            builder.setIcon(dialogIcon);
        }

        final String dialogTitle = getArguments().getString("SNW_DIALOG_TITLE");
        // A part is left out only when its text equals the empty string stored by newInstance; any
        // other value is passed to the builder.
        if (!"".equals(dialogTitle)) {
            builder.setTitle(dialogTitle);
        }

        final String dialogMessage = getArguments().getString("SNW_DIALOG_MESSAGE");
        if (!"".equals(dialogMessage)) {
            builder.setMessage(dialogMessage);
        }

        final String dialogPositiveText = getArguments().getString("SNW_DIALOG_POSITIVE_TEXT");
        if (!"".equals(dialogPositiveText)) {
            // The fragment itself is the click listener for both buttons, so presses arrive in
            // onClick.
            builder.setPositiveButton(dialogPositiveText, this);
        }

        final String dialogNegativeText = getArguments().getString("SNW_DIALOG_NEGATIVE_TEXT");
        if (!"".equals(dialogNegativeText)) {
            builder.setNegativeButton(dialogNegativeText, this);
        }

        // Re-applies the stored flag to the fragment; the overridden setCancelable writes the same
        // value back into the arguments.
        this.setCancelable(getArguments().getBoolean("SNW_DIALOG_CANCELABLE"));

        final Dialog dialog = builder.create();
        // When not cancelable, outside touches are ignored as well as the back key. When
        // cancelable, both of them cancel the dialog.
        dialog.setCanceledOnTouchOutside(getArguments().getBoolean("SNW_DIALOG_CANCELABLE"));

        return dialog;

    }

    /**
     * Runs on every close, whether by button, cancel or code, so a host gets onDismiss even after
     * onPositive or onNegative.
     */
    @Override
    public void onDismiss(final DialogInterface dialog) {
        super.onDismiss(dialog);
        if (null != callback) {
            callback.onDismiss(getTagOrEmpty());
        }
    }
}
