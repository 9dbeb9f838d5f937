/*
 * Clears LogAdapter's animating flag when a slide-up animation started by bindCard finishes; the
 * other callbacks do nothing. Android also calls onAnimationEnd after a cancel, so a cancelled
 * slide clears the flag too.
 */
package com.dalrolia.smallapp.translate.adapter;

import android.animation.Animator;

class AnimEndListener implements Animator.AnimatorListener {
	final LogAdapter adapter;
	
	AnimEndListener(LogAdapter adapter){
		this.adapter = adapter;
	}
	
	@Override
	public void onAnimationCancel(Animator animation) {
	}

	@Override
	public void onAnimationEnd(Animator animation) {
        adapter.animating = false;
	}

	@Override
	public void onAnimationRepeat(Animator animation) {
	}

	@Override
	public void onAnimationStart(Animator animation) {
	}
}
