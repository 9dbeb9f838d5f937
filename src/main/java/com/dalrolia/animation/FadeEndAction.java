/*
 * Finishes a fade from ViewAnimator.animateAlpha: it shows or hides the view, resets alpha to 1,
 * clears the hardware layer and then runs the optional follow-up action.
 */
package com.dalrolia.animation;

import android.view.View;

class FadeEndAction implements Runnable {

	private final View view;
	private final boolean visible;
	private final Runnable endAction;

	FadeEndAction( View v, boolean visible, Runnable endAction ) {
		this.view = v;
		this.visible = visible;
		this.endAction = endAction;
	}

	@Override
	public void run() {
		view.setVisibility( visible ? View.VISIBLE : View.INVISIBLE );
		view.setAlpha( 1f );
		view.setLayerType( View.LAYER_TYPE_NONE, null );
		if ( endAction != null ) {
			endAction.run();
		}
	}

}
