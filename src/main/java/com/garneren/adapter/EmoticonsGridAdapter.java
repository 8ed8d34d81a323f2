/*
 * Shows one page of emoticons in a grid. Each entry is a file name under the emoticons folder in
 * assets, decoded into a bitmap when its cell is bound. A tap hands that file name to the
 * KeyClickListener. EmoticonsPagerAdapter creates one of these per page, each over a slice of the
 * full list.
 */
package com.garneren.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.garneren.R;
import com.garneren.utils.LogOut;

import java.io.InputStream;
import java.util.List;

/**
 * 一页表情，图标来自 assets/emoticons/N.png，点击回调文件名（如 "12.png"）
 */
public class EmoticonsGridAdapter extends BaseAdapter {
	Context mContext;
	List<String> paths;
	KeyClickListener mListener;

	public EmoticonsGridAdapter(Context context, List<String> paths, KeyClickListener listener) {
		this.mContext = context;
		this.paths = paths;
		this.mListener = listener;
	}

	@Override
	public int getCount() {
		return paths.size();
	}

	@Override
	public Object getItem(int position) {
		return paths.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.emoticons_item, null);
		}
		final String path = paths.get(position);
		ImageView image = (ImageView) convertView.findViewById(R.id.item);
		try {
			// The asset is decoded on every bind, with no cache. A missing or unreadable file is
			// only logged, and no new bitmap is set.
			InputStream in = mContext.getAssets().open("emoticons/" + path);
			image.setImageBitmap(BitmapFactory.decodeStream(in));
			in.close();
		} catch (Exception e) {
			LogOut.i("emotion", "open " + path + " error=" + e.toString());
		}
		// The listener goes on the image rather than the cell. It is set again on each bind, so it
		// carries this cell's path.
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mListener.keyClickedIndex(path);
			}
		});
		return convertView;
	}

	/**
	 * Receives a file name such as "12.png", not a number, even though the parameter is called
	 * index.
	 */
	public interface KeyClickListener {
		void keyClickedIndex(String index);
	}
}
