package com.evberia.custinforegist.ui.view;

import android.view.animation.Animation;

/**
 * Ends the cursor slide of the given distance and hands the new state to the switch's handler.
 */
final class SwitchAnimationListener implements Animation.AnimationListener {

    private final SwitchView view;
    private final int offset;

    SwitchAnimationListener(SwitchView view, int offset) {
        this.view = view;
        this.offset = offset;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Clearing the animation stops the cursor at the end of the slide. view.state goes as what
        // and offset as arg1.
        view.cursorView.clearAnimation();
        view.handler.obtainMessage(view.state, offset, 0).sendToTarget();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
