/*
 * Subclasses supply only the layout through getLayoutResId; onCreateView wires its done and cancel
 * buttons to one shared click listener, onCreateDialog strips the title bar, and onStart turns the
 * window into a transparent, full-width sheet pinned to the bottom. A click reports to
 * actionListener, if one is set, and only then dismisses, so the listener can still read the
 * subclass's views.
 */
package com.norsavo.baichengfu.View.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.norsavo.baichengfu.R;

/**
 * A dialog sliding up from the bottom over the full width, with a done and a cancel button
 * (ids done and cancel in the subclass's layout). Either closes it after telling the
 * ActionListener.
 */
public abstract class BaseDialogFragment extends DialogFragment {
    /**
     * Set by a subclass's factory, such as DivisionPickerDialog.newInstance; while it is null,
     * both buttons only dismiss.
     */
    protected ActionListener actionListener;

    protected abstract int getLayoutResId();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutResId(), container, false);
        // Any view id other than done counts as cancel.
        View.OnClickListener onClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    if (v.getId() == R.id.done) {
                        actionListener.onDoneClick(BaseDialogFragment.this);
                    } else {
                        actionListener.onCancelClick(BaseDialogFragment.this);
                    }
                }
                // Runs after the callback, so DivisionPickerDialog.getSelectedRegion still sees
                // the picker's state inside onDoneClick.
                dismiss();
            }
        };
        // The layout must contain both ids, or findViewById returns null and this line throws.
        view.findViewById(R.id.done).setOnClickListener(onClick);
        view.findViewById(R.id.cancel).setOnClickListener(onClick);
        return view;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // A window feature must be requested before content is set, and the fragment sets its view
        // on the dialog later.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog is null when the fragment is not shown as a dialog, so there is no window to
        // style.
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
        }
    }
}
