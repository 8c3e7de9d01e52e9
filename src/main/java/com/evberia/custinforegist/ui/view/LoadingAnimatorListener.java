/*
 * Implements all four Animator callbacks with empty bodies, so attaching it, as ProgressView does,
 * changes no behavior.
 */
package com.evberia.custinforegist.ui.view;

import android.animation.Animator;

final class LoadingAnimatorListener implements Animator.AnimatorListener {
    @Override
    public void onAnimationStart(Animator animator) {

    }

    @Override
    public void onAnimationEnd(Animator animator) {

    }

    @Override
    public void onAnimationCancel(Animator animator) {

    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }
}
