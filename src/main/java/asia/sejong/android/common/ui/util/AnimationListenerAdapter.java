/*
 * Implements every Animation.AnimationListener callback as a no-op, so a subclass overrides only
 * the events it handles.
 */
package asia.sejong.android.common.ui.util;

import android.view.animation.Animation;

/**
 * Empty Animation listener: override only the callbacks you need.
 */
public class AnimationListenerAdapter implements Animation.AnimationListener {
	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
