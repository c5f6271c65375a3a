/*
 * Clips whatever the AppCompatImageView superclass draws to a path that is rebuilt each time the
 * view's size changes and applied around every draw.
 */
package com.norsavo.baichengfu.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.norsavo.baichengfu.Util.MathUtils;

/**
 * An ImageView whose picture is clipped to a circle when the view is square (avatars) and to a
 * rectangle with rounded corners otherwise (case, product and sample thumbnails).
 */
public class CircularImageView extends AppCompatImageView {
    private final Path clipPath = new Path();
    private final float cornerRadius;

    public CircularImageView(Context context) {
        this(context, null);
    }

    public CircularImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The 6 dp corner radius is turned into pixels once, when the view is built.
        cornerRadius = MathUtils.dipToPx(6, context);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Without the reset the path would keep the shape for the old size as well as the new one.
        clipPath.reset();
        // Only an exact square gets the circle: 48×48 gives a circle of radius 24 centred at (24,
        // 24), while 48×49 gets the rounded rectangle.
        if (w == h) {
            clipPath.addCircle(w / 2f, h / 2f, w / 2f, Path.Direction.CW);
        } else {
            clipPath.addRoundRect(0, 0, w, h, cornerRadius, cornerRadius, Path.Direction.CW);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Saving and restoring to this count limits the clip to the picture drawn by super.onDraw,
        // so later drawing on the same canvas is not cut.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
