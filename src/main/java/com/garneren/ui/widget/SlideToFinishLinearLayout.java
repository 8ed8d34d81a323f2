/*
 * Parent layout that takes a touch gesture away from its children once the finger has moved more
 * than 150 px to the right of where it went down. Later events in that gesture then go to this
 * layout's own onTouchEvent.
 */
package com.garneren.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.garneren.utils.LogOut;

public class SlideToFinishLinearLayout extends LinearLayout{
	public float xDown;
	public float xMove;
	public static final int XDISTANCE_MIN = 150;
	public static final int XSPEED_MIN = 200;
	public SlideToFinishLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public SlideToFinishLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public SlideToFinishLinearLayout(Context context) {
		super(context);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Raw X is in screen coordinates, and the cast drops the fractional part.
				xDown = (int) ev.getRawX();
				break;
			case MotionEvent.ACTION_MOVE:
				// Down at x=100 and a move at x=260 give 160, which is over 150, so the move is
				// intercepted; a leftward drag is negative and stays with the children.
				int xDistance = (int) ev.getRawX()- (int) xDown;
				if (xDistance > XDISTANCE_MIN) {				
					LogOut.i("zyx","将子控件的触摸事件取消");
					return true;
				}
				break;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
