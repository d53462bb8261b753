/*
 * A DialogFragment that shows either a spinner (CIRCLE) or a determinate bar (BAR), with an
 * optional title, message and cancel button. All settings live in the arguments Bundle made by
 * newInstance. onCreateDialog reads that Bundle to build the dialog. Each setter writes the Bundle
 * first and then, if the dialog exists, patches its views, so values survive recreation of the
 * fragment. Cancel clicks reach the host only when it implements OnClickListener.
 */
package jp.renlarix.ndk.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import java.util.Locale;

import jp.renlarix.snwndk.R;

public class SnwNdkProgressDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {
    /**
     * Marks an unset title or message and is the tag reported when the fragment has none;
     * onCreateDialog skips a title or message equal to it.
     */
    public static final String DEFAULT_STRING = "";

    /**
     * Host callback; receives this fragment's tag, or DEFAULT_STRING when it has none.
     */
    public interface OnClickListener {
        void onProgressDialogCancel(String tag);
    }

    private final static String KEY_STYLE = "SNWNDK_PROGRESS_DIALOG_STYLE";
    private final static String KEY_TITLE = "SNWNDK_PROGRESS_DIALOG_TITLE";
    private final static String KEY_MESSAGE = "SNWNDK_PROGRESS_DIALOG_MESSAGE";
    private final static String KEY_CANCEL_BUTTON = "SNWNDK_PROGRESS_DIALOG_CANCEL_BUTTON";
    private final static String KEY_MAX_PROGRESS = "SNWNDK_PROGRESS_DIALOG_MAX";
    private final static String KEY_CURRENT_PROGRESS = "SNWNDK_PROGRESS_DIALOG_CURRENT";

    /**
     * Set in onAttach only when the host implements OnClickListener; otherwise it stays null and
     * cancel clicks are dropped.
     */
    private OnClickListener mListener = null;

    /**
     * Stored by ordinal, so reordering the constants changes how saved arguments are read back.
     */
    public enum STYLE {
        CIRCLE,
        BAR
    }

    public SnwNdkProgressDialogFragment() {
        super();
    }

    private String getDialogTag() {
        return (this.getTag() == null) ? DEFAULT_STRING : this.getTag();
    }

    /**
     * Defaults are no title or message, no cancel button, max 100 and current 0. Create the
     * fragment through this method, because onCreateDialog and the setters read the Bundle it
     * attaches.
     */
    public static SnwNdkProgressDialogFragment newInstance(SnwNdkProgressDialogFragment.STYLE style) {
        SnwNdkProgressDialogFragment frag = new SnwNdkProgressDialogFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_STYLE, style.ordinal());
        args.putString(KEY_TITLE, DEFAULT_STRING);
        args.putString(KEY_MESSAGE, DEFAULT_STRING);
        args.putBoolean(KEY_CANCEL_BUTTON, false);
        args.putInt(KEY_MAX_PROGRESS, 100);
        args.putInt(KEY_CURRENT_PROGRESS, 0);
        frag.setArguments(args);
        return frag;
    }

    /**
     * False before the dialog is built and after it is gone, since getDialog() is then null.
     */
    public boolean isShowing() {
        Dialog dialog = getDialog();
        return dialog != null && dialog.isShowing();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // From API 23 the early return leaves listener setup to onAttach(Context), which runs on
        // every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) return;
        // Use the host activity as the listener only if it implements the callback interface
        if (activity instanceof OnClickListener) {
            mListener = (OnClickListener) activity;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Use the host as the listener only if it implements the callback interface
        if (context instanceof OnClickListener) {
            mListener = (OnClickListener) context;
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The positive slot is the only button and is labelled as cancel, so a positive click
        // means the user asked to cancel.
        if (which == DialogInterface.BUTTON_POSITIVE && mListener != null) {
            mListener.onProgressDialogCancel(getDialogTag());
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        int ordinal = getArguments().getInt(KEY_STYLE);
        SnwNdkProgressDialogFragment.STYLE style = SnwNdkProgressDialogFragment.STYLE.values()[ordinal];

        View v;
        if (style == SnwNdkProgressDialogFragment.STYLE.CIRCLE) {
            v = View.inflate(getActivity(), R.layout.progress_circle_dialog, null);
        } else {
            v = View.inflate(getActivity(), R.layout.progress_bar_dialog, null);
            // The bar is sized to 80% of the screen width; on a 1080-pixel-wide screen it becomes
            // 864 pixels.
            View view = v.findViewById(R.id.progress_bar);
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            lp.width = (int) (0.8f * getActivity().getResources().getDisplayMetrics().widthPixels);
            view.setLayoutParams(lp);
            int max = getArguments().getInt(KEY_MAX_PROGRESS);
            ProgressBar progressBar = (ProgressBar) view;
            progressBar.setMax(max);
            // The max and current labels are filled only if those ids resolve to TextViews in the
            // layout.
            view = v.findViewById(R.id.text_view_max_progress);
            if (view instanceof TextView) {
                ((TextView) view).setText(String.format(Locale.US, "%d", max));
            }
            int cur = getArguments().getInt(KEY_CURRENT_PROGRESS);
            progressBar.setProgress(cur);
            view = v.findViewById(R.id.text_view_cur_progress);
            if (view instanceof TextView) {
                ((TextView) view).setText(String.format(Locale.US, "%d", cur));
            }
        }
        builder.setView(v);

        String title = getArguments().getString(KEY_TITLE);
        // A title equal to DEFAULT_STRING counts as unset, so no title area is added.
        if (!DEFAULT_STRING.equals(title)) {
            builder.setTitle(title);
        }

        String message = getArguments().getString(KEY_MESSAGE);
        if (!DEFAULT_STRING.equals(message)) {
            // Each style keeps its message in a different TextView.
            int id = (style == STYLE.CIRCLE) ? R.id.text_view_circle : R.id.text_view_bar;
            View view = v.findViewById(id);
            if (view instanceof TextView) {
                ((TextView) view).setText(message);
            }
        }

        boolean cancel = getArguments().getBoolean(KEY_CANCEL_BUTTON);
        if (cancel) {
            builder.setPositiveButton("キャンセル", this);
        }
        // With setCanceledOnTouchOutside(false), this stops the back key and outside touches from
        // dismissing the dialog. The cancel button, when shown, still closes it, as AlertDialog
        // buttons do.
        setCancelable(false);
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(0, 0, 0, 0)));
        return dialog;
    }

    /**
     * Only updates the Bundle; a dialog already shown keeps its buttons until onCreateDialog runs
     * again.
     */
    public void setCancelButtonEnable(boolean enable) {
        getArguments().putBoolean(KEY_CANCEL_BUTTON, enable);
    }

    /**
     * Ignored entirely for CIRCLE, and nothing is stored. For BAR the value is saved first so a
     * recreated dialog shows it, then the live bar and label are updated.
     */
    public void setCurrentProgress(int progress) {
        int ordinal = getArguments().getInt(KEY_STYLE);
        SnwNdkProgressDialogFragment.STYLE style = SnwNdkProgressDialogFragment.STYLE.values()[ordinal];
        if (style == SnwNdkProgressDialogFragment.STYLE.BAR) {
            getArguments().putInt(KEY_CURRENT_PROGRESS, progress);
            Dialog dialog = getDialog();
            if (dialog != null) {
                View view = dialog.findViewById(R.id.progress_bar);
                if (view instanceof ProgressBar) {
                    ((ProgressBar) view).setProgress(progress);
                }
                view = dialog.findViewById(R.id.text_view_cur_progress);
                if (view instanceof TextView) {
                    ((TextView) view).setText(String.format(Locale.US, "%d", progress));
                }
            }
        }
    }

    /**
     * Same pattern as setCurrentProgress: BAR only, Bundle first, then live views if the dialog
     * exists.
     */
    public void setMaxProgress(int max) {
        int ordinal = getArguments().getInt(KEY_STYLE);
        SnwNdkProgressDialogFragment.STYLE style = SnwNdkProgressDialogFragment.STYLE.values()[ordinal];
        if (style == SnwNdkProgressDialogFragment.STYLE.BAR) {
            getArguments().putInt(KEY_MAX_PROGRESS, max);
            Dialog dialog = getDialog();
            if (dialog != null) {
                View view = dialog.findViewById(R.id.progress_bar);
                if (view instanceof ProgressBar) {
                    ((ProgressBar) view).setMax(max);
                }
                view = dialog.findViewById(R.id.text_view_max_progress);
                if (view instanceof TextView) {
                    ((TextView) view).setText(String.format(Locale.US, "%d", max));
                }
            }
        }
    }

    /**
     * Unlike the progress setters, this stores the message for either style and picks the TextView
     * by style, as onCreateDialog does.
     */
    public void setMessage(String message) {
        getArguments().putString(KEY_MESSAGE, message);
        Dialog dialog = getDialog();
        if (dialog != null) {
            int ordinal = getArguments().getInt(KEY_STYLE);
            SnwNdkProgressDialogFragment.STYLE style = SnwNdkProgressDialogFragment.STYLE.values()[ordinal];
            int id = (style == STYLE.CIRCLE) ? R.id.text_view_circle : R.id.text_view_bar;
            View view = dialog.findViewById(id);
            if (view instanceof TextView) {
                ((TextView) view).setText(message);
            }
        }
    }

    public void setTitle(String title) {
        getArguments().putString(KEY_TITLE, title);
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setTitle(title);
        }
    }
}
