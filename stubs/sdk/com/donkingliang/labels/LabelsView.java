// Stand-in for LabelsView (com.github.donkingliang:LabelsView), which no registry here serves: a wrapping row of
// TextView labels, selectable SINGLE or MULTI, with only the setters the app calls. Sizes are in px, as upstream.
// The select type is MULTI unless setSelectType or the layout's app:selectType (SINGLE, or upstream's enum
// value 2) says SINGLE; no other XML attribute is read. Until the setters say otherwise, labels are padded, spaced
// and grey, and a selected one is tinted red.
package com.donkingliang.labels;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class LabelsView extends ViewGroup implements View.OnClickListener {

    /**
     * This stub has only SINGLE and MULTI. Upstream's enum also has NONE and SINGLE_IRREVOCABLY,
     * and NONE is its default, where this stub defaults to MULTI.
     */
    public enum SelectType {SINGLE, MULTI}

    public interface LabelTextProvider<T> {
        CharSequence getLabelText(TextView label, int position, T data);
    }

    public interface OnLabelSelectChangeListener {
        void onLabelSelectChange(TextView label, Object data, boolean isSelect, int position);
    }

    private final List<Object> datas = new ArrayList<>();
    private final List<TextView> selected = new ArrayList<>();
    private SelectType selectType = SelectType.MULTI;
    private OnLabelSelectChangeListener listener;
    private int minSelect;
    private int maxLines;
    private int wordMargin;
    private int lineMargin;
    private float textSize = -1;
    private int[] padding = {0, 0, 0, 0};
    private Integer textColor;
    private Drawable background;

    public LabelsView(Context context) {
        this(context, null);
    }

    public LabelsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // the look until the setters change it: padded labels apart from each other, a selected one tinted
        int dp = Math.round(context.getResources().getDisplayMetrics().density);
        padding = new int[]{8 * dp, 4 * dp, 8 * dp, 4 * dp};
        wordMargin = lineMargin = 8 * dp;
        StateListDrawable look = new StateListDrawable();
        look.addState(new int[]{android.R.attr.state_selected}, new ColorDrawable(0xFFFFCDD2));
        look.addState(new int[0], new ColorDrawable(0xFFEEEEEE));
        background = look;
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            if ("selectType".equals(attrs.getAttributeName(i))
                    && ("SINGLE".equals(attrs.getAttributeValue(i)) || attrs.getAttributeIntValue(i, -1) == 2)) {
                selectType = SelectType.SINGLE;
            }
        }
    }

    public void setLabels(List<String> labels) {
        setLabels(labels, new LabelTextProvider<String>() {
            @Override
            public CharSequence getLabelText(TextView label, int position, String data) {
                return data;
            }
        });
    }

    public <T> void setLabels(List<T> labels, LabelTextProvider<T> provider) {
        removeAllViews();
        datas.clear();
        selected.clear();
        if (labels == null) {
            return;
        }
        for (int i = 0; i < labels.size(); i++) {
            TextView label = new TextView(getContext());
            label.setPadding(padding[0], padding[1], padding[2], padding[3]);
            if (textSize > 0) {
                label.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }
            if (textColor != null) {
                label.setTextColor(textColor);
            }
            if (background != null && background.getConstantState() != null) {
                label.setBackground(background.getConstantState().newDrawable().mutate());
            }
            label.setTag(i);
            label.setOnClickListener(this);
            label.setText(provider.getLabelText(label, i, labels.get(i)));
            datas.add(labels.get(i));
            addView(label);
        }
    }

    @Override
    public void onClick(View v) {
        TextView label = (TextView) v;
        if (label.isSelected()) {
            if (selected.size() > minSelect) {
                setLabelSelect(label, false);
            }
            return;
        }
        if (selectType == SelectType.SINGLE) {
            for (TextView other : new ArrayList<>(selected)) {
                setLabelSelect(other, false);
            }
        }
        setLabelSelect(label, true);
    }

    private void setLabelSelect(TextView label, boolean select) {
        label.setSelected(select);
        if (select) {
            selected.add(label);
        } else {
            selected.remove(label);
        }
        if (listener != null) {
            int position = (Integer) label.getTag();
            listener.onLabelSelectChange(label, datas.get(position), select, position);
        }
    }

    public void clearAllSelect() {
        for (TextView label : selected) {
            label.setSelected(false);
        }
        selected.clear();
    }

    public void setOnLabelSelectChangeListener(OnLabelSelectChangeListener listener) {
        this.listener = listener;
    }

    public void setSelectType(SelectType selectType) {
        this.selectType = selectType;
        clearAllSelect();
    }

    public void setMinSelect(int minSelect) {
        this.minSelect = minSelect;
    }

    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
        requestLayout();
    }

    public void setWordMargin(int wordMargin) {
        this.wordMargin = wordMargin;
        requestLayout();
    }

    public void setLineMargin(int lineMargin) {
        this.lineMargin = lineMargin;
        requestLayout();
    }

    public void setLabelTextSize(float size) {
        textSize = size;
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    public void setLabelTextPadding(int left, int top, int right, int bottom) {
        padding = new int[]{left, top, right, bottom};
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setPadding(left, top, right, bottom);
        }
    }

    public void setLabelTextColor(int color) {
        textColor = color;
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(color);
        }
    }

    public void setLabelBackgroundDrawable(Drawable drawable) {
        background = drawable;
        for (int i = 0; i < getChildCount() && drawable.getConstantState() != null; i++) {
            getChildAt(i).setBackground(drawable.getConstantState().newDrawable().mutate());
        }
    }

    /** Lays the labels out left to right, wrapping to a new line when one does not fit; returns the height. */
    private int arrange(int width, boolean place) {
        int available = width - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = getPaddingTop();
        int lineHeight = 0;
        int lines = getChildCount() > 0 ? 1 : 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (x > 0 && x + w > available) {
                if (maxLines > 0 && lines >= maxLines) {
                    for (int j = i; j < getChildCount() && place; j++) {
                        getChildAt(j).layout(0, 0, 0, 0);
                    }
                    break;
                }
                lines++;
                x = 0;
                y += lineHeight + lineMargin;
                lineHeight = 0;
            }
            if (place) {
                child.layout(getPaddingLeft() + x, y, getPaddingLeft() + x + w, y + h);
            }
            x += w + wordMargin;
            lineHeight = Math.max(lineHeight, h);
        }
        return y + lineHeight + getPaddingBottom();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : MeasureSpec.getSize(widthMeasureSpec);
        int height = arrange(width, false);
        if (width == Integer.MAX_VALUE) {
            width = getPaddingLeft() + getPaddingRight();
            for (int i = 0; i < getChildCount(); i++) {
                width += getChildAt(i).getMeasuredWidth() + (i > 0 ? wordMargin : 0);
            }
        }
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        arrange(r - l, true);
    }
}
