package com.dalrolia.animation;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;

/**
 * {@link View} 를 애니메이션 할때 유용한 메서드를 모아놓은 클래스 입니다. 
 * 
 * @see View#setVisibility(int)
 */
public class ViewAnimator {

	// 메인쓰레드로 돌린다.
	public static Handler mainHandler = new Handler(Looper.getMainLooper());

	
	/**
	 * {@link View} 를 숨김(invisible)상태에서 보여짐(visible)상태로 변경합니다. 
	 * 
	 * @param v 대상 {@link View}
	 * @param duration the length of the animation, in milliseconds
	 * @param endAction An action to run after the animation ends (if non-null)
	 */
	public static void fadeIn( final View v, final int duration, final Runnable endAction ) {
		animateAlpha( v, true, duration, endAction );
	}

	/**
	 * {@link View} 를 보여짐(visible)상태에서 숨김(invisible)상태로 변경합니다. 
	 * 
	 * @param v 대상 {@link View}
	 * @param duration the length of the animation, in milliseconds
	 * @param endAction An action to run after the animation ends (if non-null)
	 */
	public static void fadeOut( final View v, final int duration, final Runnable endAction ) {
		animateAlpha( v, false, duration, endAction );
	}

	/**
	 * Alpha Animation 으로 {@link View} 의 visible 을 FadeIn 으로 변경할지, FadeOut 으로 변경할지정할수 있습니다.
	 * 이전의 Alpha Animation 을 취소하며 실행합니다.
	 * 
	 * @param v 대상 {@link View}
	 * @param visible If true, fade in, otherwise fade out
	 * @param duration the length of the animation, in milliseconds
	 * @param endAction An action to run after the animation ends (if non-null)
	 */
	@SuppressLint ( "NewApi" )
	public static void animateAlpha( final View v, boolean visible, final int duration, final Runnable endAction ) {
		// Only animate when the view is not already in the requested state
		if ( visible && ( v.getVisibility() > View.VISIBLE || v.getAlpha() < 1f ) || !visible && v.getVisibility() == View.VISIBLE && v.getAlpha() > 0f ) {
			// Reached only for a fade-in of a view that is INVISIBLE or GONE (both above VISIBLE)
			// or not fully opaque, or for a fade-out of a visible view with alpha above 0. The
			// hardware layer is removed again in FadeEndAction.
			v.setLayerType( View.LAYER_TYPE_HARDWARE, null );

			// Stops any running animation so two fades never fight over alpha.
			v.animate().cancel();

			// Only an alpha at or near an end value is snapped to the start value. A mid-fade
			// alpha is kept, so a reversed fade continues from where it stopped.
			if ( v.getAlpha() <= 0.01f || v.getAlpha() >= 0.99f ) {
				v.setAlpha( visible ? 0 : 1 );
			}

			// Must be visible before animating, otherwise a fade-in would run unseen.
			v.setVisibility( View.VISIBLE );

			final ViewPropertyAnimator animator = v.animate().setDuration( duration ).setInterpolator( new AccelerateDecelerateInterpolator() ).alpha( visible ? 1f : 0f );

			final Runnable action = new FadeEndAction( v, visible, endAction );

			// A pending end action of an earlier fade of this view is posted with the view as its token.
			mainHandler.removeCallbacksAndMessages( v );
			// withEndAction is used only from API 16 on.
			if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ) {
				animator.withEndAction( action );
			} else {
				// no end action support before API 16, so post it after the duration
				mainHandler.postAtTime( action, v, SystemClock.uptimeMillis() + duration );
			}
		} else if ( endAction != null ) {
			// if the view hasn't been set to a visible state by this method, still invoke the
			// end action
			endAction.run();
		}
	}

}
