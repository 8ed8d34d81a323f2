// Stand-in for the XListView library's load-more footer view: inflates the app's xlistview_footer layout.
package me.maxwin.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.garneren.R;

/**
 * Only the layout is inflated here; the library's footer also has setState for its load-more
 * states.
 */
public class XListViewFooter extends FrameLayout {

	public XListViewFooter(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.xlistview_footer, this);
	}

}
