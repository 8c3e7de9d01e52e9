/*
 * ListView that never scrolls and shows every row. dispatchTouchEvent drops all move events and
 * passes a release or cancel on only when it lands on the row touched at down. onMeasure asks for
 * the full height of the rows so a scrolling parent can hold the whole list.
 */
package com.evberia.custinforegist.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * 无滑动事件的ListView
 */
public class ScrollDisabledListView extends ListView {

    /**
     * Row under the finger at ACTION_DOWN; INVALID_POSITION when the touch is off every row.
     */
    private int downPosition;

    public ScrollDisabledListView(Context context) {
        super(context);
    }

    public ScrollDisabledListView(Context context, AttributeSet attrs) {

        super(context, attrs);

    }

    public ScrollDisabledListView(Context context, AttributeSet attrs,
                                  int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean result = true;
        int actionCode = ev.getActionMasked() & MotionEvent.ACTION_MASK;
        switch (actionCode) {
            case MotionEvent.ACTION_DOWN:
                downPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
                result = super.dispatchTouchEvent(ev);
                break;

            case MotionEvent.ACTION_MOVE:
                // Moves are consumed without reaching ListView, so it cannot scroll or fling.
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // If the finger ends on another row, ListView never sees the release, so no click
                // fires; the pressed look is cleared and true is returned.
                if (pointToPosition((int) ev.getX(), (int) ev.getY()) != downPosition){
                    setPressed(false);
                    invalidate();
                    return result;
                }else{
                    result = super.dispatchTouchEvent(ev);
                }
                break;
            default:
                result = super.dispatchTouchEvent(ev);
                break;
        }
        return result;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With an AT_MOST bound this large, ListView measures its rows and reports their summed
        // height instead of fitting the parent.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(536870911,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
