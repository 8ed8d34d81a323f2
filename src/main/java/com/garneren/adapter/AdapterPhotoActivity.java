/*
 * Fills a photo-picker grid whose first cell launches the camera; every later cell shows one image
 * from an ImageBucket with a selection checkbox. Selection state lives in two places: each
 * ImageItem's isSelected flag, and the static choosedNum count that is pushed to PhotoActivity
 * through initBtnNum. Toggling a cell also reports the item through addOrDelPhoto. On every draw,
 * cells are marked by comparing image paths against getChoosedPhoto. Tapping the body of a cell
 * opens OriginalPicActivity on that image.
 */
package com.garneren.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garneren.R;
import com.garneren.models.ImageBucket;
import com.garneren.models.ImageItem;
import com.garneren.photo.helper.BitmapCache;
import com.garneren.ui.activity.OriginalPicActivity;
import com.garneren.ui.activity.PhotoActivity;
import com.garneren.utils.ActivityUtils;
import com.garneren.utils.FilePathManager;
import com.garneren.utils.ToastUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.io.File;
import java.io.Serializable;
import java.util.List;

public class AdapterPhotoActivity extends BaseAdapter{
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * These fields are static, so every instance and the listeners they create share one activity,
	 * one bucket and one selection count.
	 */
	public static PhotoActivity context;
	public static ImageBucket dataList;
	private BitmapCache cache;
	/**
	 * Holds the file path of the last camera capture, written by the camera cell's click handler.
	 */
	public static String path = "";
	public static int choosedNum;
	public static final int TAKE_PICTURE = 0;
	public AdapterPhotoActivity( PhotoActivity context,ImageBucket dataList) {
		this.context = context;
		this.dataList = dataList;
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.cacheInMemory(true).cacheOnDisc(false)
		.delayBeforeLoading(100).imageScaleType(ImageScaleType.NONE).bitmapConfig(Bitmap.Config.RGB_565).build();
		cache = new BitmapCache(options);
	}

	public void setData(ImageBucket dataList) {
		this.dataList = dataList;
		this.notifyDataSetChanged();
	}
	/**
	 * Copies the new items into the existing imageList object instead of replacing it, so any
	 * other code holding that list sees the new contents.
	 */
	public void ReFreshData(ImageBucket dataList){
		this.dataList.imageList.clear();
		this.dataList.imageList.addAll(dataList.imageList);
		this.notifyDataSetChanged();
	}
	/**
	 * Resets the selection count to the size of the given list and updates the activity's button.
	 */
	public void setReFresh(List<ImageItem> list){
		choosedNum=list.size();
		context.initBtnNum(choosedNum);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// One extra cell for the camera: 10 images give 11 cells, and cell 3 shows imageList index
		// 2.
		return dataList != null ? dataList.imageList.size()+1 : 0;
	}

	@Override
	public Object getItem(int postion) {
		return null;
	}

	@Override
	public long getItemId(int postion) {
		return 0;
	}

	@SuppressLint({ "ViewHolder", "InflateParams" })
	@Override
	public View getView(final int i, View convertView, ViewGroup paramViewGroup) {
		// A fresh row is inflated on every call, so the checkmarks and listeners are rebuilt each
		// time from current state.
		View layout = LayoutInflater.from(paramViewGroup.getContext()).inflate(R.layout.item_photo_grid, null);
		final ViewHolder holder = new ViewHolder();
		
		holder.photo = (ImageView) layout.findViewById(R.id.photo);
		holder.mImageView = (ImageView) layout.findViewById(R.id.iv1);
		holder.choose = (CheckBox) layout.findViewById(R.id.iv2);
		holder.check=(RelativeLayout)layout.findViewById(R.id.check);
		// Marks the cell as chosen when its imagePath equals the path of any photo in the
		// activity's chosen list; nulls on either side are skipped.
		for (int j = 0; j < context.getChoosedPhoto().size(); j++) {
			if (i != 0) {
				if (dataList.imageList.get(i - 1) != null && dataList.imageList.get(i - 1).imagePath != null) {
					if (context.getChoosedPhoto().get(j) != null&&context.getChoosedPhoto().get(j).imagePath != null) {
						if (i != 0 && dataList.imageList.get(i - 1).imagePath.equals(context.getChoosedPhoto().get(j).imagePath)) {
							holder.mImageView.setVisibility(View.VISIBLE);
							holder.choose.setChecked(true);
						}
					}
				}

			}
		}
		holder.camera = (ImageView) layout.findViewById(R.id.camera);
		// Each cell is a square a quarter of the grid width, so four fit per row.
		layout.setLayoutParams(new AbsListView.LayoutParams(paramViewGroup.getWidth()/4,paramViewGroup.getWidth()/4));
		//第一个item为照相机
		if (i == 0) {
			holder.camera.setVisibility(View.VISIBLE);
			holder.choose.setVisibility(View.GONE);
			layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The capture proceeds only when external storage is mounted; otherwise a
					// no-SD-card toast is shown.
					boolean isSDCardExist = Environment.getExternalStorageState().equals( Environment.MEDIA_MOUNTED);
					if (isSDCardExist) {
						File fileDir = new File(FilePathManager.tmpPath);
						if (!fileDir.exists()) {
							fileDir.mkdirs();
						}
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			            // The file is named after the current time in milliseconds, so each
			            // capture gets a new file in the temp directory.
			            File file = new File(fileDir, String.valueOf(System.currentTimeMillis()) + ".jpg");
			            path = file.getPath();
			            Uri imageUri = Uri.fromFile(file);
			            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
	   					// TAKE_PICTURE (0) is the request code that the activity's result callback
	   					// receives.
	   					context.startActivityForResult(intent,TAKE_PICTURE);
					} else {
						ToastUtils.show(context.getResources().getString(R.string.no_sdcard));
					}
				}
			});
		} else {
			// Position i maps to imageList index i - 1 because cell 0 is the camera.
			ImageItem path = dataList.imageList.get(i - 1);
			if (path != null && dataList.imageList.size() > 0) {
				String thumbPath = path.thumbnailPath;
				String sourcePath = path.imagePath;
				String pathResult = TextUtils.isEmpty(sourcePath) ? (TextUtils.isEmpty(thumbPath) ? null: thumbPath) : sourcePath;
				ImageViewAware imageAware=new ImageViewAware(holder.photo, false);
				imageLoader.displayImage("file://"+pathResult, imageAware);
			} else {
				holder.photo.setImageBitmap(null);
			}
			holder.check.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Visibility of the checkmark serves as the selection state. A visible mark is
					// cleared, the count is decremented, and the item is removed through
					// addOrDelPhoto.
					if (holder.mImageView.getVisibility() == View.VISIBLE) {
						holder.mImageView.setVisibility(View.GONE);
						holder.choose.setChecked(false);
						dataList.imageList.get(i-1).isSelected = false;
						choosedNum--;
						context.initBtnNum(choosedNum);
						context.addOrDelPhoto(dataList.imageList.get(i - 1), false);
					} else if(choosedNum <= 5) {
							holder.mImageView.setVisibility(View.VISIBLE);
							holder.choose.setChecked(true);
							dataList.imageList.get(i-1).isSelected = true;
							choosedNum++;
							context.initBtnNum(choosedNum);
							context.addOrDelPhoto(dataList.imageList.get(i - 1), true);
					}
					// When original-size mode is on, the size label is recomputed from the chosen
					// photos after each toggle.
					if (PhotoActivity.isOriginal) {
						PhotoActivity.originalSize.setText(PhotoActivity.getOriginalSize(context.getChoosedPhoto()));
					}
				}
			});

			layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putInt("value", i -1);
					// The cast requires the list implementation to be Serializable, as ArrayList
					// is.
					bundle.putSerializable("photo", (Serializable) dataList.imageList);
					ActivityUtils.startActivity(context,OriginalPicActivity.class, bundle);
				}
			});
		}
		return layout;
	}

	class ViewHolder {
		CheckBox choose;
		ImageView photo;
		ImageView mImageView;
		ImageView camera;
		RelativeLayout check;
	}
}
