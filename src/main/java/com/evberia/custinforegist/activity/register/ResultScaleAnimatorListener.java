/*
 * Chains a view animation onto an Animator: when the animator ends, it loads R.anim.scaleoutin,
 * starts it on imageView and sets the view's visibility. The start, cancel and repeat callbacks do
 * nothing.
 */
package com.evberia.custinforegist.activity.register;

import android.animation.Animator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.evberia.custinforegist.R;

final class ResultScaleAnimatorListener implements Animator.AnimatorListener
{
	private final ImageView imageView;
	private ResultActivity activity;

	ResultScaleAnimatorListener(ResultActivity activity, ImageView imageView)
	{
		this.activity = activity;
		this.imageView = imageView;
	}

	@Override
	public final void onAnimationStart(Animator animation)
	{
	}

	@Override
	public final void onAnimationEnd(Animator animation)
	{
		// A new Animation is loaded for each end, so every run starts from its beginning.
		Animation aniso = AnimationUtils.loadAnimation(activity, R.anim.scaleoutin);
		imageView.startAnimation(aniso);
		imageView.setVisibility(0);
	}

	/**
	 * Under the Animator contract, a cancelled animator still calls onAnimationEnd, so cancelling
	 * also starts the view animation.
	 */
	@Override
	public final void onAnimationCancel(Animator animation)
	{
	}

	@Override
	public final void onAnimationRepeat(Animator animation)
	{
	}
}
