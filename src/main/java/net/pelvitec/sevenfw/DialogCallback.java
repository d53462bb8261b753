/*
 * Receives the outcome of a tagged dialog; each method gets the tag that identifies which dialog
 * fired it.
 */
package net.pelvitec.sevenfw;

public interface DialogCallback {
    void onCancel           (final String tag);
    void onNegative         (final String tag);
    void onPositive         (final String tag);
    void onDismiss          (final String tag);
}
