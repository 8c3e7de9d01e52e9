/*
 * Draws a bordered scan box, centered by setViewBounds, filled with a grid, a sweeping line, or
 * both, chosen by scanMode. onLayout builds the box rectangle and starts one endlessly repeating
 * animator; through ScanUpdateListener its value shifts a shared gradient matrix downward. onDraw
 * lazily builds the grid path and gradients on first use and paints through them, so only a band
 * that moves with the matrix shows. The animator is cancelled when the view leaves its window.
 */
package com.evberia.custinforegist.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.evberia.custinforegist.R;

/**
 * 自定义扫描框
 */
public class ScanView extends View {

    /**
     * 扫描边界的宽度
     */
    private int viewWidth;

    /**
     * 扫描边界的高度
     */
    private int viewHeight;

    /**
     * 网格线宽度，默认2
     */
    private float lineWidth = 2;

    /**
     * 网格数量，默认40
     */
    private int gridCount = 40;

    /**
     * 扫描框区域
     */
    private Rect scanRect;

    /**
     * 扫描线纵向渐变的比例
     */
    private float gradientRatio = 0.06f;

    /**
     * 扫描动画时长，默认2500毫秒
     */
    private int scanDuration = 2500;

    /**
     * 扫描模式：1 直线，2 网格+直线，其他 网格
     */
    private int scanMode = 2;

    /**
     * Package-visible so ScanUpdateListener can move it; every gradient here uses this one matrix.
     */
    Matrix gradientMatrix;

    /**
     * 扫描框在视图中的偏移
     */
    private int offsetY, offsetX;

    /**
     * Created once in onLayout, using the height of the box at that first layout.
     */
    private ValueAnimator scanAnimator;

    /**
     * 网格画笔
     */
    private Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Built once, so later changes to the box do not rebuild it.
     */
    private Path gridPath;

    /**
     * 扫描线和网格的渐变
     */
    LinearGradient scanGradient, gridGradient;

    /**
     * 扫描线画笔
     */
    private Paint scanPaint;

    /**
     * Read from resources in the constructor; both gradients use it.
     */
    private int scanColor;

    /**
     * 扫描边界颜色 默认白色
     */
    private int lineColor = Color.WHITE;

    /**
     * 扫描边线画笔
     */
    private Paint borderPaint;

    /**
     * 边线宽度，默认8
     */
    private float borderWidth = 8;

    /**
     * 扫描边线路径
     */
    private Path clipPath;

    public ScanView(Context context) {
        // Chains to the three-argument constructor, where all setup lives.
        this(context, null);
    }

    public ScanView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScanView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeWidth(lineWidth);

        scanPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        scanPaint.setStyle(Paint.Style.FILL);
        Resources resources = getResources();
        scanColor = resources.getColor(R.color.g4_green);

        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setColor(lineColor);
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setStyle(Paint.Style.STROKE);

        gradientMatrix = new Matrix();
        gradientMatrix.setTranslate(0, 30);// 默认（0，30）
    }


    /**
     * Runs on draw, after onLayout has set scanRect. Colors stay transparent to 85% of the span,
     * reach scanColor at 99% and turn transparent at the end, giving a line with a short fading
     * trail above it; CLAMP keeps everything beyond both ends transparent.
     */
    private void initScanGradient(){
        if (scanGradient == null) {
            scanGradient = new LinearGradient(0, scanRect.top,0,
                    scanRect.bottom + scanRect.height() * 0.01f,
                    new int[] { Color.TRANSPARENT, Color.TRANSPARENT, scanColor, Color.TRANSPARENT },
                    new float[] { 0, 0.85f, 0.99f, 1 }, Shader.TileMode.CLAMP);
            scanGradient.setLocalMatrix(gradientMatrix);
            scanPaint.setShader(scanGradient);
        }

    }

    private void buildGrid() {
        if (gridPath == null) {
            gridPath = new Path();
            // gridCount + 1 lines are drawn each way, so both outer edges appear; 40 cells in a
            // 400 px box give a 10 px step.
            float widthStep = (float) scanRect.width() / (gridCount + 0f);
            float heightStep = (float) scanRect.height() / (gridCount + 0f);
            for (int i = 0; i <= gridCount; i++) {
                gridPath.moveTo(scanRect.left + i * widthStep, scanRect.top);
                gridPath.lineTo(scanRect.left + i * widthStep, scanRect.bottom);
            }
            for (int i = 0; i <= gridCount; i++) {
                gridPath.moveTo(scanRect.left, scanRect.top + i * heightStep);
                gridPath.lineTo(scanRect.right, scanRect.top + i * heightStep);
            }
        }

        // This gradient fades in from the middle of the span, so more of the grid above the line
        // shows than with the scan gradient.
        if (gridGradient == null) {
            gridGradient = new LinearGradient(0, scanRect.top,0,
                    scanRect.bottom + scanRect.height() * 0.01f,
                    new int[] { Color.TRANSPARENT, Color.TRANSPARENT, scanColor, Color.TRANSPARENT },
                    new float[] { 0, 0.5f, 0.99f, 1 }, Shader.TileMode.CLAMP);
            gridGradient.setLocalMatrix(gradientMatrix);
            gridPaint.setShader(gridGradient);
        }
    }

    /**
     * Takes height before width. It must run before layout, since onLayout reads these offsets; a
     * parent 1080 wide with a 600 wide box gives offsetX 240.
     */
    public final void setViewBounds(int parentWidth, int parentHeight, int dstHeight, int dstWidth){
        this.viewHeight = dstHeight;
        this.viewWidth = dstWidth;
        //parentViewWidth / 2 - scanViewWidth / 2
        offsetX = (parentWidth - dstWidth) / 2;
        //parentViewHeight / 2 - scanViewHeight / 2
        offsetY = (parentHeight - dstHeight) / 2;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the endless animator so it no longer invalidates a detached view.
        if (scanAnimator != null && scanAnimator.isRunning()) {
            scanAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onDraw(Canvas canvas) {

        // Nothing is drawn until onLayout has made the rectangle and path.
        if (scanRect == null) return;
        if (clipPath == null) return;

        canvas.drawPath(clipPath, borderPaint);
        // Mode 1 draws the line only, mode 2 the grid with the line on top, and any other value, 0
        // included, the grid only.
        switch (scanMode) {
            case 0:
                buildGrid();
                canvas.drawPath(gridPath, gridPaint);
                break;
            case 1:
                initScanGradient();
                canvas.drawRect(scanRect, scanPaint);
                break;
            case 2:
                buildGrid();
                initScanGradient();
                canvas.drawPath(gridPath, gridPaint);
                canvas.drawRect(scanRect, scanPaint);
                break;
            default:
                buildGrid();
                canvas.drawPath(gridPath, gridPaint);
        }

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        //获取指定区域的大小
        scanRect = new Rect(offsetX, offsetY, offsetX + viewWidth, offsetY + viewHeight);

        if (clipPath == null) {
            clipPath = new Path();
        }

        // Values run from -h to 0. For h of 400 the span is 404, so the bright stop at 99% sits
        // near the top at -400 and near the bottom at 0; each pass decelerates, then restarts at
        // the top.
        if (scanAnimator == null) {
            int h = scanRect.height();
            scanAnimator = new ValueAnimator();
            scanAnimator.setDuration(scanDuration);
            scanAnimator.setFloatValues(-h, 0);
            scanAnimator.setInterpolator(new DecelerateInterpolator());
            scanAnimator.setRepeatCount(ValueAnimator.INFINITE);
            scanAnimator.setRepeatMode(ValueAnimator.RESTART);
            scanAnimator.addUpdateListener(new ScanUpdateListener(this));
            scanAnimator.start();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
