/*
 * ImageView that draws its bitmap with rounded corners. Each onDraw copies the bitmap into a
 * transparent bitmap of the same size through a rounded-rectangle mask, then scales that result to
 * fill the whole view.
 */
package com.evberia.custinforegist.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角矩形图片
 */
public class XCRoundRectImageView extends ImageView {

    private Paint paint = new Paint();

    public XCRoundRectImageView(Context context) {
        this(context, null);
    }

    public XCRoundRectImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XCRoundRectImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            super.onDraw(canvas);
            return;
        }
        //得到bitmap
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        // A new bitmap on each draw, sized to the source rather than the view.
        Bitmap b = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        //在新位图上绘制圆角图片
        Canvas canvas2 = new Canvas(b);
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectf = new RectF(rect);

        // The radius is in source pixels, and the result is scaled to the view, so a 600 px bitmap
        // in a 300 px view shows 15 px corners.
        int roundPx = 30;
        paint.setAntiAlias(true);
        canvas2.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);
        canvas2.drawRoundRect(rectf, roundPx, roundPx, paint);

        // SRC_IN keeps bitmap pixels only where the rounded rectangle was painted; that opaque
        // color serves only as the mask.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas2.drawBitmap(bitmap, rect, rect, paint);

        Rect src = new Rect(0, 0, b.getWidth(), b.getHeight());
        // Fills the full view, ignoring scale type and padding, so the aspect ratio can change.
        Rect dst = new Rect(0, 0, getWidth(), getHeight());

        // Reset drops the xfermode so the final draw composites normally; the next draw sets
        // anti-aliasing and color again.
        paint.reset();
        canvas.drawBitmap(b, src, dst, paint);
    }

}
