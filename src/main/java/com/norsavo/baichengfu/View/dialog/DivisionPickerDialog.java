package com.norsavo.baichengfu.View.dialog;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norsavo.baichengfu.R;

import top.defaults.view.Division;
import top.defaults.view.DivisionPickerView;

/**
 * The region picker of the address form: province, city and district wheels over the divisions
 * of assets/area.json. type is DivisionPickerView's: 0 down to the district, 1 province and city
 * only.
 */
public class DivisionPickerDialog extends BaseDialogFragment {
    private static final String TYPE = "type";
    private DivisionPickerView divisionPicker;

    public static DivisionPickerDialog newInstance(int type, ActionListener actionListener) {
        DivisionPickerDialog dialog = new DivisionPickerDialog();
        Bundle args = new Bundle();
        args.putInt(TYPE, type);
        dialog.setArguments(args);
        dialog.actionListener = actionListener;
        return dialog;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_division_picker;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        divisionPicker = view.findViewById(R.id.divisionPicker);
        divisionPicker.setType(getArguments() == null ? DivisionPickerView.TYPE_ALL : getArguments().getInt(TYPE));
        divisionPicker.setDivisions(Divisions.get(requireContext()));
    }

    /**
     * The deepest division chosen; its parents lead up to the province.
     */
    public Division getSelectedDivision() {
        return divisionPicker.getSelectedDivision();
    }

    /**
     * The chosen region as "省 市 区": its divisions from the province down, space-separated.
     */
    public String getSelectedRegion() {
        String value = "";
        for (Division d = getSelectedDivision(); d != null; d = d.getParent()) {
            value = (d.getText() + " " + value).trim();
        }
        return value;
    }
}
