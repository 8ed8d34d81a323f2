/*
 * Wraps ImageLoader to show local files in an ImageView, with display options fixed at
 * construction and shared by every call.
 */
package com.garneren.photo.helper;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

/**
 * 本地图片缩略图的异步加载, 使用构造时给出的显示参数.
 */
public class BitmapCache {
	private DisplayImageOptions options;

	public BitmapCache(DisplayImageOptions options) {
		this.options = options;
	}

	/** 异步显示本地文件path到iv */
	public void displayBmp(ImageView iv, String path) {
		ImageLoader.getInstance().displayImage("file://" + path, new ImageViewAware(iv, false), options);
	}
}
