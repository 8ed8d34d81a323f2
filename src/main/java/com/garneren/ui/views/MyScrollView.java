/*
 * A ScrollView whose onInterceptTouchEvent always returns false, so it never takes a gesture away
 * from a child view that is handling it.
 */
package com.garneren.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {
	  
    public MyScrollView(Context context) {
        super(context, null);
    }
  
    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
  
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 从不拦截触摸事件，交给子控件处理
        return false;
    }
  
}
