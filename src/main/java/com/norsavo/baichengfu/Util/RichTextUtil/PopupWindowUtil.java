package com.norsavo.baichengfu.Util.RichTextUtil;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * The size and colour choosers of the rich-text editors. The open popup is kept in popupWindow,
 * so each choice's click handler can close it.
 */
public class PopupWindowUtil {
    public static PopupWindow popupWindow;

    /**
     * Shows content in a popup next to anchor: above it when position is 1 (the editors' tool
     * bar sits under the text), below it otherwise. The listener goes to each choice in content:
     * every outermost child view that has an id. A popup still open is closed first; touching
     * outside closes it too. It takes no focus, so the editor keeps its selection and keyboard.
     */
    public static void showPopupWindow(Context context, View content, View anchor, int position, View.OnClickListener listener) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        // The callers inflate each content once and show it again and again.
        if (content.getParent() instanceof ViewGroup) {
            ((ViewGroup) content.getParent()).removeView(content);
        }
        setListener(content, listener);
        popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        content.measure(View.MeasureSpec.makeMeasureSpec(context.getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        if (position == 1) {
            popupWindow.showAsDropDown(anchor, 0, -(anchor.getHeight() + content.getMeasuredHeight()));
        } else {
            popupWindow.showAsDropDown(anchor);
        }
    }

    private static void setListener(View view, View.OnClickListener listener) {
        if (!(view instanceof ViewGroup)) {
            return;
        }
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child.getId() != View.NO_ID) {
                child.setOnClickListener(listener);
            } else {
                setListener(child, listener);
            }
        }
    }
}
