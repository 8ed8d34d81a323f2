/*
 * Adds no behaviour to XListView; each constructor passes its arguments unchanged to the matching
 * XListView constructor.
 */
package com.garneren.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import me.maxwin.view.XListView;

public class MyMultiColumnListView extends XListView{

	public MyMultiColumnListView(Context context) {
		super(context);
	}
	
	public MyMultiColumnListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public MyMultiColumnListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

}
