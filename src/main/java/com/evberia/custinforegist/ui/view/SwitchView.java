/*
 * A two-position toggle widget. It inflates a layout with a container and a cursor image, then
 * pins the cursor just inside the container's left or right edge according to switchedOn. A tap on
 * the view, or releasing a dragged cursor, ends in animateSwitch, which slides the cursor toward
 * one edge with a 100 ms linear translate animation and swaps the container background. onLayout
 * captures the container bounds and cursor edges that layoutCursor, onTouch and animateSwitch then
 * share, so positions only mean something after a layout pass.
 */
package com.evberia.custinforegist.ui.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evberia.custinforegist.R;

public class SwitchView extends LinearLayout implements View.OnClickListener,
        View.OnTouchListener {
    /**
     * When switchedOn is true, layoutCursor puts the cursor at the left edge; animating is set
     * only by animateSwitch, to true when the requested state differs from switchedOn.
     */
    boolean switchedOn = true;
    boolean animating = false;
    int leftBound;
    int rightBound;
    private final int defaultState = 1;
    /**
     * Holds the last request to animateSwitch: 1 (defaultState) for true, 2 for false.
     */
    int state = 1;
    private Animation animation;
    private int touchStartX;
    ImageView cursorView;
    int cursorLeft;
    int cursorTop;
    int cursorRight;
    int cursorBottom;
    Handler handler;
    private RelativeLayout switchContainer;
    private Context context;
    SwitchListener listener;

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);

        handler = new SwitchHandler(this);
        this.context = context;
        initView();
    }

    public SwitchView(Context context) {
        super(context);

        handler = new SwitchHandler(this);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater layoutInfator = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as the root attaches the layout here and returns this view, so the
        // click listener set next is the one onClick checks with view == this.
        View v = layoutInfator.inflate(R.layout.lay_switch_view, this);
        v.setOnClickListener(this);

        switchContainer = (RelativeLayout) v.findViewById(R.id.sv_container);
        cursorView = (ImageView) v.findViewById(R.id.iv_switch_cursor);
        // Drags on the cursor arrive through onTouch instead of a click.
        cursorView.setClickable(false);
        cursorView.setOnTouchListener(this);
    }

    private void layoutCursor() {
        if (switchedOn) {
            // The cursor sits one pixel inside each edge: leftBound 10 and width 40 give 11..51.
            // Top and bottom keep the values from onLayout or ACTION_DOWN.
            cursorLeft = leftBound + 1;
            cursorRight = leftBound + 1 + cursorView.getWidth();

            switchContainer.setBackgroundResource(R.drawable.bg_switch_off);
        } else {
            cursorLeft = rightBound - 1 - cursorView.getWidth();
            cursorRight = rightBound - 1;

            switchContainer.setBackgroundResource(R.drawable.bg_switch_on);
        }
        cursorView.layout(cursorLeft, cursorTop, cursorRight, cursorBottom);
    }

    private void animateSwitch(boolean state) {
        if (switchedOn != state)
            animating = true;
        else
            animating = false;

        if (state)
            this.state = defaultState;
        else
            this.state = 2;

        animation = null;
        int offset;
        if (this.state == defaultState) {
            // Offset is the distance from the current cursor to the left inset: cursorLeft 30 and
            // leftBound 10 give 19, so the translation is -19. The cursor fields are not updated
            // here.
            offset = cursorLeft - leftBound - 1;
            animation = new TranslateAnimation(0, -offset, 0, 0);

            switchContainer.setBackgroundResource(R.drawable.bg_switch_off);
        } else {
            offset = rightBound - 1 - cursorRight;
            animation = new TranslateAnimation(0, offset, 0, 0);

            switchContainer.setBackgroundResource(R.drawable.bg_switch_on);
        }
        animation.setDuration(100);
        animation.setInterpolator(new LinearInterpolator());
        animation.setAnimationListener(new SwitchAnimationListener(this, offset));
        cursorView.startAnimation(animation);
    }

    /**
     * 设置监听
     *
     * @param l
     */
    public final void setListener(SwitchListener l) {
        listener = l;
    }

    public final void setSwitchedOn(boolean b) {
        // Moves the cursor without animation, using the bounds from the last onLayout.
        switchedOn = b;
        layoutCursor();
    }

    @Override
    public void onClick(View view) {
        // Only clicks on this view itself request the opposite of switchedOn. switchedOn is not
        // changed here.
        if (view == this) {
            animateSwitch(!switchedOn);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // These are captured again on every layout pass, and layoutCursor then snaps the cursor to
        // the switchedOn edge, dropping any dragged position.
        leftBound = switchContainer.getLeft();
        rightBound = switchContainer.getRight();
        cursorLeft = cursorView.getLeft();
        cursorTop = cursorView.getTop();
        cursorRight = cursorView.getRight();
        cursorBottom = cursorView.getBottom();
        layoutCursor();
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        boolean handled = false;
        if (v.getId() == R.id.iv_switch_cursor) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchStartX = (int) ev.getRawX();
                    cursorLeft = v.getLeft();
                    cursorTop = v.getTop();
                    cursorRight = v.getRight();
                    cursorBottom = v.getBottom();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // touchStartX is reset after each move, so this is the movement since the
                    // previous event: raw x 100, then 108, shifts the cursor by 8.
                    int offset = (int) ev.getRawX() - touchStartX;
                    cursorLeft = v.getLeft() + offset;
                    cursorRight = v.getRight() + offset;

                    // The clamps keep the cursor one pixel inside the container and keep its
                    // width.
                    if (cursorLeft <= leftBound + 1) {
                        cursorLeft = leftBound + 1;
                        cursorRight = cursorLeft + v.getWidth();
                    }
                    if (cursorRight >= rightBound - 1) {
                        cursorRight = rightBound - 1;
                        cursorLeft = cursorRight - v.getWidth();
                    }

                    v.layout(cursorLeft, cursorTop, cursorRight, cursorBottom);
                    touchStartX = (int) ev.getRawX();
                    break;
                case MotionEvent.ACTION_UP:
                    // boundMiddle is half the container width. With bounds 0..100 and the cursor
                    // at 30..70, 50 <= 50 calls animateSwitch(true).
                    float boundMiddle = (float) ((rightBound - leftBound) / 2.0);
                    float cursorMiddle = cursorLeft
                            + (float) ((cursorRight - cursorLeft) / 2.0);
                    if (cursorMiddle <= boundMiddle) {
                        animateSwitch(true);
                    } else {
                        animateSwitch(false);
                    }
                    break;
                default:
                    break;
            }
            // Every event on the cursor is reported as handled.
            handled = true;
        }
        return handled;
    }
}
