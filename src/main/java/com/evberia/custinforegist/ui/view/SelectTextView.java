/*
 * TextView with a two-state look kept in its own flag. setSelected stores the flag, redraw
 * invalidates, and onDraw chooses the red or near-white underline and the red or black text from
 * it.
 */
package com.evberia.custinforegist.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 可以选择和显示下划线的TextView
 */
public class SelectTextView extends TextView{
    private int underlineHeight=2;
    public SelectTextView(Context context) {
        super(context);
    }
    public SelectTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SelectTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * setSelected does not invalidate, so call this after it to repaint.
     */
    public final void redraw(){
        this.invalidate();
    }
    /**
     * 是否被选中
     */
    private boolean selectedState=false;

    /**
     * isSelected and setSelected are overridden without super calls, so View's own selected state
     * and drawable states never change.
     */
    @Override
    public boolean isSelected() {
        return this.selectedState;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint p = new Paint();
        p.setStrokeWidth(3.0f);

        if (this.selectedState){
            p.setColor(Color.argb(255, 250, 58, 52));
            this.setTextColor(Color.argb(255, 250, 58, 52));
        }else{
            p.setColor(Color.argb(255, 246, 246, 246));
            this.setTextColor(Color.argb(255, 0, 0, 0));
        }
        // The line sits 2 px above the bottom edge with a 3 px stroke.
        canvas.drawLine(0, this.getHeight() - this.underlineHeight,
                this.getWidth() , this.getHeight() - this.underlineHeight, p);
    }

    @Override
    public void setSelected(boolean selected) {
        this.selectedState = selected;
    }

}
