/*
 * Reports size changes to an optional listener and takes a rightward horizontal drag away from its
 * children. onInterceptTouchEvent records the raw x on ACTION_DOWN and, on each ACTION_MOVE,
 * intercepts once the finger is more than XDISTANCE_MIN pixels to the right of it. After that, the
 * rest of the gesture goes to this layout's own onTouchEvent and the child gets a cancel.
 */
package com.garneren.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.garneren.utils.LogOut;

public class CustomRelativeLayout extends RelativeLayout {

	private OnSizeChangedListener listener;
	//用来记录手指按下时的横坐标。
	public float xDown;
	//用来记录手指移动时的横坐标。
	public float xMove;
	// 表示x轴的最小判定距离
	public static final int XDISTANCE_MIN = 150;
	// 表示x轴的最小判定速度
	public static final int XSPEED_MIN = 200;

	public CustomRelativeLayout(Context context, AttributeSet attrs){
		super(context, attrs);
	}

	public CustomRelativeLayout(Context context){
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
	super.onLayout(changed, l, t, r, b);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
	super.onSizeChanged(w, h, oldw, oldh);
	// With no listener set, a size change is handled only by RelativeLayout.
	if (listener != null) {
           listener.onSizeChanged(w, h, oldw, oldh);
       }
	}

	public void setOnSizeChangedListener(OnSizeChangedListener listener) {
	  this.listener = listener;
	}

	public interface OnSizeChangedListener {
	  void onSizeChanged(int w, int h, int oldw, int oldh);
	}
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					xDown = (int) event.getRawX();
					break;
				case MotionEvent.ACTION_MOVE:
					// Only rightward movement counts: down at x=100 and a move to 300 gives 200 >
					// 150, which intercepts, while a leftward move gives a negative distance and
					// never intercepts.
					int distanceX = (int) ((int) event.getRawX() - xDown);
					
					if(distanceX>XDISTANCE_MIN){
						LogOut.i("zyx", "将子控件的触摸事件取消");
						return true;
					}
					break;
			}
		return super.onInterceptTouchEvent(event);
	}
}
