// Stand-in for the XListView library's load-more footer view (obfuscated name c_2 kept): inflates the app's xlistview_footer layout.
package me.maxwin.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.garneren.R;

public class c_2 extends FrameLayout {

	public c_2(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.xlistview_footer, this);
	}

}
