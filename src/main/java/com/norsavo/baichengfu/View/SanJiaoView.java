/*
 * Draws a filled triangle that points up, down, right or left. The two-argument constructor reads
 * the colour, size and direction from the SanJiaoView XML attributes. Without them it uses opaque
 * black, 50×50 pixels, pointing up. onMeasure fixes the view at that width and height. onDraw
 * builds a three-point path inside the box (0,0)-(width,height), with the apex at the middle of
 * the side named by direction.
 */
package com.norsavo.baichengfu.View;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.norsavo.baichengfu.R;

public class SanJiaoView extends View {
    /**
     * Direction codes matched against the integer sjDirection attribute. A value outside 0 to 3
     * matches no case in onDraw, so the path stays empty and nothing is drawn.
     */
    private final int TOP=0;
    private final int BOTTOM=1;
    private final int RIGHT=2;
    private final int LEFT=3;

    private Paint mPaint=new Paint();
    private int color=0xff000000;
    private int width=50;
    private int height=50;
    private int direction=TOP;

    public SanJiaoView(Context context) {
        super(context);
    }

    public SanJiaoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        final TypedArray ta = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.SanJiaoView, 0, 0);
        color=ta.getColor(R.styleable.SanJiaoView_sjColor,color);
        // getDimension converts the attribute's unit to pixels, and the int cast drops the
        // fraction, so 10.5px becomes 10.
        width=(int) ta.getDimension(R.styleable.SanJiaoView_sjWidth,width);
        height=(int) ta.getDimension(R.styleable.SanJiaoView_sjHeight,height);
        direction=ta.getInt(R.styleable.SanJiaoView_sjDirection,direction);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Replaces the size that super measured, so the parent's measure specs are ignored and the
        // view is always width×height pixels.
        setMeasuredDimension(width,height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setColor(color);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        Path path=new Path();
        // For TOP at 50×50 the base runs from (0,50) to (50,50) and the apex is at (25,0). Integer
        // division puts the apex of a 51-wide view at x 25.
        switch (direction){
            case TOP:
                path.moveTo(0,height);
                path.lineTo(width,height);
                path.lineTo(width/2,0);
                break;
            case BOTTOM:
                path.moveTo(0,0);
                path.lineTo(width/2,height);
                path.lineTo(width,0);
                break;
            case RIGHT:
                path.moveTo(0,0);
                path.lineTo(0,height);
                path.lineTo(width, height/2);
                break;
            case LEFT:
                path.moveTo(0,height/2);
                path.lineTo(width,height);
                path.lineTo(width,0);
                break;
        }
        path.close();
        canvas.drawPath(path,mPaint);
    }
}
