/*
 * Parent layout that takes a touch gesture over from its children once the finger has moved more
 * than 10 px downward from where it went down. After that, the gesture goes to this layout's own
 * onTouchEvent.
 */
package com.garneren.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.garneren.utils.LogOut;

public class SlideDownLinearLayout extends LinearLayout{
	private float yDown;
	private float yMove;
	private static final int YDISTANCE_MIN = 10;
	private static final int YSPEED_MIN = 200;
	public SlideDownLinearLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public SlideDownLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public SlideDownLinearLayout(Context context) {
		super(context);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Raw screen coordinates keep the distance independent of where this view sits.
				yDown = (int) ev.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				// Down at y=400 and a move at y=415 give 15, which is above 10, so the gesture is
				// intercepted; upward moves give negative values and are never intercepted.
				int yDistance = (int) ev.getRawY()- (int) yDown;
				if (yDistance > YDISTANCE_MIN) {				
					LogOut.i("zyx","将子控件的触摸事件取消");
					return true;
				}
				break;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
