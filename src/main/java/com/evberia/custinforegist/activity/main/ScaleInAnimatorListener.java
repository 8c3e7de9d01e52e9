/*
 * Chains a second animation onto an Animator. Only onAnimationEnd acts: it loads
 * R.anim.scaleoutin, starts it on the given ImageView and makes that view visible. The other
 * callbacks are empty.
 */
package com.evberia.custinforegist.activity.main;

import android.animation.Animator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.evberia.custinforegist.R;

/**
 * 放大动画播放完毕添加事件
 * 
 */
final class ScaleInAnimatorListener implements Animator.AnimatorListener {
	private ResultActivity1 activity;
	private final ImageView imageView;

	ScaleInAnimatorListener(ResultActivity1 activity, ImageView imageView) {
		this.activity = activity;
		this.imageView = imageView;
	}

	@Override
	public final void onAnimationStart(Animator animation) {
	}

	@Override
	public final void onAnimationRepeat(Animator animation) {
	}

	@Override
	public final void onAnimationEnd(Animator animation) {
		Animation anim = AnimationUtils.loadAnimation(activity, R.anim.scaleoutin);
		imageView.startAnimation(anim);
		imageView.setVisibility(View.VISIBLE);
	}

	@Override
	public final void onAnimationCancel(Animator animation) {
	}
}
