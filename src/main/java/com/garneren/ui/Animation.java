/*
 * Builds a 300 ms translate animation that keeps the view at its end position after it finishes.
 */
package com.garneren.ui;

import android.view.animation.TranslateAnimation;

public class Animation {

	/** 平移动画, 停在终点 */
	public static android.view.animation.Animation translateAnimation(float fromXDelta, float toXDelta,
			float fromYDelta, float toYDelta) {
		TranslateAnimation animation = new TranslateAnimation(fromXDelta, toXDelta, fromYDelta, toYDelta);
		animation.setDuration(300);
		// Fill-after only keeps the drawn position; the view's layout position does not move.
		animation.setFillAfter(true);
		return animation;
	}
}
