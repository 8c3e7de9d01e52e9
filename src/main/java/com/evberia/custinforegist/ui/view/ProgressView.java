/*
 * Shows an inflated loading layout whose icon spins without end. An ObjectAnimator steps the
 * icon's rotation property through the listed keyframe values and restarts each cycle, beginning
 * as soon as any constructor runs.
 */
package com.evberia.custinforegist.ui.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evberia.custinforegist.R;

public class ProgressView extends RelativeLayout {

    private ObjectAnimator rotationAnimator;

    private ImageView iconView;

    public ProgressView(Context context) {
        super(context);
        initView(context);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        // Inflates into this layout itself, so the icon is a child of this view.
        inflate(context, R.layout.view_progress, this);
        iconView = (ImageView) findViewById(R.id.loading_icon);
        rotationAnimator = ObjectAnimator.ofFloat(iconView, "rotation", new float[]{2f, 8f, 12f, 21f, 38f, 63f, 100f, 149f, 205f, 255f, 292f, 318f,336f, 348f, 356f, 360f});
        // With INFINITE repeat the animator runs until something cancels it; nothing in this class
        // does.
        rotationAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        rotationAnimator.start();
        // The listener is attached after start; its callbacks are empty in any case.
        rotationAnimator.addListener(new LoadingAnimatorListener());
        findViewById(R.id.loading_text);
    }
}
