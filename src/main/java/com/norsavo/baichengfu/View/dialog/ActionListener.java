/*
 * Callback pair for a dialog's cancel and done buttons, each passed the BaseDialogFragment that
 * was clicked.
 */
package com.norsavo.baichengfu.View.dialog;

public interface ActionListener {
    void onCancelClick(BaseDialogFragment dialog);
    void onDoneClick(BaseDialogFragment dialog);
}
