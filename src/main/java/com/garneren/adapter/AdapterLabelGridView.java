/*
 * Fills a grid of recommended search labels. Each cell shows the item's title and an image that
 * Universal Image Loader fetches at one third of the screen width. Tapping a cell opens the
 * search-result screen for that label. The listener casts the stored context to Activity, so the
 * adapter must be built with an Activity.
 */
package com.garneren.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garneren.BaseApplication;
import com.garneren.R;
import com.garneren.http.zk.UrlManager;
import com.garneren.models.dsearch.LabelsBeanItem;
import com.garneren.utils.ActivityUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 搜索页的推荐标签：图片加标题，点击按标签搜索(SearchFragment 没有给格子设点击事件)
 */
public class AdapterLabelGridView extends BaseAdapter {

	Context context;
	ArrayList<LabelsBeanItem> list;
	/**
	 * The loader is a shared singleton. Display options come from BaseApplication, so every cell
	 * loads images the same way.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();

	public AdapterLabelGridView(Context context, ArrayList<LabelsBeanItem> list) {
		this.context = context;
		this.list = list;
	}

	public void setData(ArrayList<LabelsBeanItem> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_search_gallery, null);
		}
		final LabelsBeanItem item = list.get(position);
		ImageView image = (ImageView) convertView.findViewById(R.id.image);
		TextView title = (TextView) convertView.findViewById(R.id.title);
		title.setText(item.title);
		// The size hint is the screen width divided by 3; for example, 1080 px gives 360.
		imageLoader.displayImage(UrlManager.getReadImgUrl(item.img_id,
				BaseApplication.getInstance().getScreenWith() / 3), image,
				BaseApplication.getInstance().getDisplayImageOptions());
		// The listener is set again on every bind. Otherwise a recycled cell would still open the
		// label it showed before; item is final, so the listener captures this cell's label.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the title, the label_id and the fixed string "0" to the search-result
				// launcher.
				ActivityUtils.startSearchResultActivity((Activity) context, item.title, item.label_id, "0");
			}
		});
		return convertView;
	}
}
