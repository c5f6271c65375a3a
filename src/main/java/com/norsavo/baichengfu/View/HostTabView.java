/*
 * Builds a tab's indicator in code: a centred vertical LinearLayout with 5 dp padding top and
 * bottom, holding a 24 dp square icon over a 12 sp title. The tab host takes the view and the
 * fragment class from here, and setChecked later recolours only the title.
 */
package com.norsavo.baichengfu.View;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norsavo.baichengfu.R;
import com.norsavo.baichengfu.Util.MathUtils;

/**
 * One tab of the main screen: its indicator (icon over title), the fragment it shows, and its
 * title, which is also the tab's tag.
 */
public class HostTabView {
    private final String title;
    private final Class<?> fragmentClass;
    /**
     * The context is kept so setChecked can look up colour resources later.
     */
    private final Context context;
    private final LinearLayout view;
    private final TextView titleTv;

    public HostTabView(int iconRes, int titleRes, Class<?> fragmentClass, Context context) {
        // The title is resolved once, so the tag returned by getTitleString is always the same
        // string the indicator shows.
        this.title = context.getString(titleRes);
        this.fragmentClass = fragmentClass;
        this.context = context;
        int pad = MathUtils.dipToPx(5, context);
        view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        view.setGravity(Gravity.CENTER);
        view.setPadding(0, pad, 0, pad);
        ImageView iconIv = new ImageView(context);
        iconIv.setImageResource(iconRes);
        int size = MathUtils.dipToPx(24, context);
        view.addView(iconIv, new LinearLayout.LayoutParams(size, size));
        titleTv = new TextView(context);
        titleTv.setText(title);
        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        titleTv.setGravity(Gravity.CENTER);
        view.addView(titleTv);
        // Every tab starts gray, and the caller checks the selected one afterwards.
        setChecked(false);
    }

    public String getTitleString() {
        return title;
    }

    public View getView() {
        return view;
    }

    public Class<?> getFragmentClass() {
        return fragmentClass;
    }

    /**
     * The selected tab's title is red, the others gray.
     */
    public void setChecked(boolean checked) {
        // The colour is looked up through the stored context on each call, so the text colour
        // follows the resource values.
        titleTv.setTextColor(context.getResources().getColor(checked ? R.color.red : R.color.gray));
    }
}
