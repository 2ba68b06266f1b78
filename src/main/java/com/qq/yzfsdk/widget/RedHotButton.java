/*
 * A LinearLayout that can paint a red dot in its top-right corner over its children; setRedHot
 * turns the dot on or off and asks for a redraw.
 */
package com.qq.yzfsdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.qq.yzfsdk.R;

public class RedHotButton extends LinearLayout {

    /**
     * Radius of the dot in pixels: 20 with the one-argument constructor, otherwise the redhotWidth
     * dimension.
     */
    private float redCircleSize;
    private boolean showRedHot = false;
    private Paint paint;
    private RectF rectF;
    private boolean isChange;

    public RedHotButton(Context context) {
        super(context);
        redCircleSize = 20;
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    public RedHotButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        redCircleSize = 20;
        initProperty(context, attrs);
    }

    public RedHotButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        redCircleSize = 20;
        initProperty(context, attrs);
    }

    public void setRedHot(Boolean show){
        //为true时画小红点；为false时清除小红点显示
        isChange = true;
        showRedHot = show;
        invalidate();   //该视图重新draw动作
    }

    private void drawRedCircle(Canvas canvas) {
            if(showRedHot){
                paint.setColor(Color.RED);
                // Centred at (width - r, r), so the dot touches the top and right edges: with r =
                // 20 on a 200 px wide view it sits at (180, 20).
                canvas.drawCircle(getWidth()-redCircleSize ,redCircleSize, redCircleSize, paint);
                isChange = false;
            }
    }

    private void initProperty(Context context, AttributeSet attrs){
        paint = new Paint();
        paint.setAntiAlias(true);
        redCircleSize = getResources().getDimension(R.dimen.redhotWidth);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        drawRedCircle(canvas);
    }

}
