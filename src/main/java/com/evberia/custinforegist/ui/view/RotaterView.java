/*
 * Draws a circular progress arc in a square view. onMeasure picks the square side, derives stroke
 * width from the radius and insets the arc's bounding rectangle by that width. onDraw sets up the
 * paint on each pass and sweeps clockwise from twelve o'clock in proportion to progressValue over
 * maxValue.
 */
package com.evberia.custinforegist.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 自定义圆环形进度图
 */
public class RotaterView extends View {
    private int strokeWidth = -1;// 圆弧宽度

    private int maxValue = 100;// 总进度

    private int progressValue = 10;// 当前进度

    private int arcColor = Color.RED;// 圆弧的颜色

    private Paint arcPaint = new Paint();// 圆弧画笔
    private RectF arcRect = new RectF();// 圆弧的外接矩形

    public RotaterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    /**
     * Only stored; the new color appears at the next draw, since nothing here invalidates.
     */
    public final void setArcColor(int color) {
        arcColor = color;
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        arcPaint.setDither(true);// 防抖动
        arcPaint.setAntiAlias(true);// 抗锯齿
        arcPaint.setStrokeWidth(strokeWidth);
        arcPaint.setColor(arcColor);
        arcPaint.setStyle(Paint.Style.STROKE);// 使用STROKE画刷构造圆弧

        // With the defaults, 10 of 100, the sweep is 360 * 0.1 = 36 degrees.
        float seta = 360 * ((float) progressValue / (float) maxValue);
        canvas.drawArc(arcRect, -90, seta, false, arcPaint);// 绘制圆环

        // Reset so no setting carries into the next draw; each one is applied again above.
        arcPaint.reset();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only sizes are read, not modes, so an UNSPECIFIED spec of size 0 gives a zero-size view.
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        //取正方形
        int measureSize = widthSize < heightSize ? widthSize : heightSize;
        setMeasuredDimension(measureSize, measureSize);

        int circleSize = measureSize / 2;
        strokeWidth = circleSize / 30;// 圆弧宽度为半径的1/30

        // For example, 300 by 400 gives side 300, radius 150, stroke 5 and rectangle (5, 5, 295,
        // 295).
        arcRect.set(this.strokeWidth, this.strokeWidth,
                measureSize - this.strokeWidth, measureSize
                        - this.strokeWidth);// 设置圆弧的外接矩形（包含描边画笔的宽度）

    }
}
