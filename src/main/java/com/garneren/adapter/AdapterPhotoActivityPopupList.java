package com.garneren.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garneren.BaseApplication;
import com.garneren.R;
import com.garneren.models.ImageBucket;
import com.garneren.ui.activity.PhotoActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 选图界面弹出的相册列表, 行的顺序与相册列表一致: 封面(第一张图片)、相册名和图片数.
 */
public class AdapterPhotoActivityPopupList extends BaseAdapter {
	private ImageLoader imageLoader = ImageLoader.getInstance();
	PhotoActivity context;
	List<ImageBucket> dataList;

	/**
	 * The list is held by reference, and there is no setter. Changes made to it show only after
	 * the owner calls notifyDataSetChanged.
	 */
	public AdapterPhotoActivityPopupList(PhotoActivity context, List<ImageBucket> dataList) {
		this.context = context;
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_photo_popupwindow, null);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.image);
		TextView name = (TextView) convertView.findViewById(R.id.name);
		TextView num = (TextView) convertView.findViewById(R.id.num);
		ImageBucket bucket = dataList.get(position);
		name.setText(bucket.bucketName);
		// Shows the bucket's own count field; it is not recomputed from imageList here.
		num.setText(String.valueOf(bucket.count));
		if (bucket.imageList.size() > 0) {
			imageLoader.displayImage("file://" + bucket.imageList.get(0).imagePath, image,
					BaseApplication.getInstance().getDisplayImageOptions());
		} else {
			// An album with no images gets an empty cover, so a recycled row does not keep the
			// previous album's picture.
			image.setImageBitmap(null);
		}
		return convertView;
	}
}
