// Stand-in for PickerView's DivisionPickerView (com.github.duanhong169:picker-view), which no registry here
// serves: three linked NumberPickers (province, city, district) over a Division tree (every caller shows
// all three: TYPE_ALL). getSelectedDivision() is the deepest division selected.
package top.defaults.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

public class DivisionPickerView extends LinearLayout {
    public static final int TYPE_ALL = 0;

    private final NumberPicker[] wheels = new NumberPicker[3];
    private final List<List<? extends Division>> levels = new ArrayList<>();

    public DivisionPickerView(Context context) {
        this(context, null);
    }

    public DivisionPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < wheels.length; i++) {
            final int level = i;
            wheels[i] = new NumberPicker(context);
            wheels[i].setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
            wheels[i].setOnValueChangedListener((picker, oldVal, newVal) -> fill(level + 1));
            addView(wheels[i], new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            levels.add(new ArrayList<Division>());
        }
    }

    /**
     * The type is ignored in this stub, so all three wheels always show. Upstream PickerView's
     * setType can drop the district wheel, for example with TYPE_PROVINCE_AND_CITY.
     */
    public void setType(int type) {
    }

    public void setDivisions(List<? extends Division> divisions) {
        levels.set(0, divisions == null ? new ArrayList<Division>() : divisions);
        fill(0);
    }

    public Division getSelectedDivision() {
        Division selected = null;
        for (int i = 0; i < wheels.length; i++) {
            List<? extends Division> items = levels.get(i);
            if (items.isEmpty()) {
                break;
            }
            selected = items.get(wheels[i].getValue());
        }
        return selected;
    }

    /** Shows the items of this level (children of the level above's selection) and refills the levels below. */
    private void fill(int level) {
        if (level >= wheels.length) {
            return;
        }
        if (level > 0) {
            List<? extends Division> above = levels.get(level - 1);
            List<? extends Division> children = above.isEmpty() ? null
                    : above.get(wheels[level - 1].getValue()).getChildren();
            levels.set(level, children == null ? new ArrayList<Division>() : children);
        }
        List<? extends Division> items = levels.get(level);
        String[] names = new String[Math.max(1, items.size())];
        names[0] = "";
        for (int i = 0; i < items.size(); i++) {
            names[i] = items.get(i).getText();
        }
        NumberPicker wheel = wheels[level];
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(names.length - 1);
        wheel.setDisplayedValues(names);
        wheel.setValue(0);
        wheel.setWrapSelectorWheel(false);
        fill(level + 1);
    }
}
