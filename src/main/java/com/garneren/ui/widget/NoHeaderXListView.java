/*
 * Replaces initWithContext so the list creates its scroller, header and footer views but never
 * adds either view to itself. The header's content and time views are still looked up, and its
 * height is read after layout.
 */
package com.garneren.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.garneren.R;

import me.maxwin.view.XListView;
import me.maxwin.view.XListViewFooter;
import me.maxwin.view.XListViewHeader;

public class NoHeaderXListView extends XListView {

	public NoHeaderXListView(Context context) {
		super(context);
	}
	
	public NoHeaderXListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public NoHeaderXListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	public void initWithContext(Context context) {
		mScroller = new Scroller(context, new DecelerateInterpolator());
		// The listener is registered through super so that this list receives its own scroll
		// events.
		super.setOnScrollListener(this);

		// init header view
		mHeaderView = new XListViewHeader(context);
		mHeaderViewContent = (RelativeLayout) mHeaderView
				.findViewById(R.id.xlistview_header_content);
		mHeaderTimeView = (TextView) mHeaderView
				.findViewById(R.id.xlistview_header_time);
		mFooterView = new XListViewFooter(context);

		// init header height
		mHeaderView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// The height is read after layout, when it is known; a 60 px header
						// content gives mHeaderViewHeight 60.
						mHeaderViewHeight = mHeaderViewContent.getHeight();
						getViewTreeObserver().removeGlobalOnLayoutListener(this);
					}
				});
	}

}
