package com.norsavo.baichengfu.Util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.norsavo.baichengfu.Interface.OnProgressTimeout;

/**
 * The one waiting HUD of the app: a small dark box with a spinner and a label over the current
 * screen. Every newInstance() returns the same object, so the diss() in a response callback closes
 * the HUD that the click handler opened. If nothing closes it within the given time it closes
 * itself and shows the timeout text as a Toast. Calls from other threads are posted to the main
 * thread.
 */
public class ProgressHudModel {
    private static ProgressHudModel instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Dialog dialog;
    private OnProgressTimeout onProgressTimeout;
    private final Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            OnProgressTimeout timeout = onProgressTimeout;
            close();
            if (timeout != null) {
                timeout.onTimeout();
            }
        }
    };

    private ProgressHudModel() {
    }

    public static synchronized ProgressHudModel newInstance() {
        if (instance == null) {
            instance = new ProgressHudModel();
        }
        return instance;
    }

    /**
     * Replaces any HUD still open. A context that is not (or does not wrap) a live Activity gets
     * no box, only the timeout.
     */
    public void show(final Context context, final String label, final String timeoutText, final int timeoutMs) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    show(context, label, timeoutText, timeoutMs);
                }
            });
            return;
        }
        close();
        final Context appContext = context.getApplicationContext();
        onProgressTimeout = new OnProgressTimeout() {
            @Override
            public void onTimeout() {
                Toast.makeText(appContext, timeoutText, Toast.LENGTH_SHORT).show();
            }
        };
        Activity activity = findActivity(context);
        if (activity != null && !activity.isFinishing()) {
            dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(createContent(activity, label));
            dialog.setCancelable(false);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.setDimAmount(0f);
            }
            dialog.show();
        }
        handler.postDelayed(timeoutTask, timeoutMs);
    }

    /**
     * Closes the HUD, whoever opened it; does nothing when none is open.
     */
    public void diss() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    diss();
                }
            });
            return;
        }
        close();
    }

    private void close() {
        handler.removeCallbacks(timeoutTask);
        onProgressTimeout = null;
        if (dialog != null) {
            Activity owner = dialog.getOwnerActivity();
            if (dialog.isShowing() && (owner == null || !owner.isDestroyed())) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }

    private static LinearLayout createContent(Context context, String label) {
        int pad = MathUtils.dipToPx(16, context);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setPadding(pad * 2, pad, pad * 2, pad);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC000000);
        background.setCornerRadius(MathUtils.dipToPx(8, context));
        box.setBackground(background);
        box.addView(new ProgressBar(context));
        if (label != null && !label.isEmpty()) {
            TextView labelTv = new TextView(context);
            labelTv.setText(label);
            labelTv.setTextColor(Color.WHITE);
            labelTv.setPadding(0, pad / 2, 0, 0);
            box.addView(labelTv);
        }
        return box;
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
