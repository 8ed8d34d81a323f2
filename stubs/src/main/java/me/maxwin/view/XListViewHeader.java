// Stand-in for the XListView library's refresh header view: inflates the app's xlistview_header layout.
package me.maxwin.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.garneren.R;

/**
 * Only the layout is inflated here; the library's header also has setState and a settable visible
 * height.
 */
public class XListViewHeader extends FrameLayout {

	public XListViewHeader(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.xlistview_header, this);
	}

}
