/*
 * Runs off the main thread after PhotoActivity receives result code 0. It copies the image at
 * AdapterPhotoActivity.path to a new file through Bimp, deletes the old file and wraps the copy in
 * an ImageItem. Then, on the UI thread, it puts that item first in the current bucket, selects it
 * while fewer than six images are chosen, refreshes the screen through the handler and opens the
 * publish screen with the selection.
 */
package com.garneren.ui.activity;

import android.os.Bundle;

import com.garneren.adapter.AdapterPhotoActivity;
import com.garneren.models.ImageItem;
import com.garneren.photo.helper.Bimp;
import com.garneren.utils.ActivityUtils;
import com.garneren.utils.FileUtility;
import com.garneren.utils.HandlerUtils;
import com.garneren.utils.LogOut;

import java.io.IOException;
import java.io.Serializable;

class PhotoSaveThread extends Thread {
	final PhotoActivity activity;

	PhotoSaveThread(PhotoActivity activity) {
		this.activity = activity;
	}

	public void run() {
		// 保存拍照图片
		String path = AdapterPhotoActivity.path;
		LogOut.i("zyx", "path=" + path);
		String imagePath = Bimp.saveCollectionBitmap(path, System
				.currentTimeMillis() + "", activity);
		// A failed copy keeps the original and adds nothing; only the loading dialog closes.
		if (imagePath == null) {
			HandlerUtils.sendMessage(activity.handler, 2015020136);
			return;
		}
		// 删除旧路径图片
		try {
			// A failed delete is only logged; the new item still points at the saved copy.
			FileUtility.deleteImage(path, activity);
		} catch (IOException e) {
			e.printStackTrace();
		}

		// 将photo添加到数据源
		final ImageItem photo = new ImageItem();// 文件的信息组成类
		photo.date = 0;// 此值不能明确时间
		// The id is the current time in milliseconds, the same kind of value passed as the name
		// when saving.
		photo.imageId = System.currentTimeMillis() + "";
		photo.thumbnailPath = imagePath;
		photo.imagePath = imagePath;
		// 网格的数据和已选数在主线程改动; 已选6张时新照片只加入网格
		activity.runOnUiThread(new Runnable() {
			public void run() {
				activity.data.imageList.add(0, photo);
				if (AdapterPhotoActivity.choosedNum < 6) {
					photo.isSelected = true;
					activity.addOrDelPhoto(photo, true);
					AdapterPhotoActivity.choosedNum++;
				}

				HandlerUtils.sendMessage(activity.handler, 2015020136);

				Bundle bundle = new Bundle();
				bundle.putSerializable(PhotoActivity.CHOOSED_PHOTO,
						(Serializable) activity.choosedPhoto);
				ActivityUtils.startPublishStatusActivity(activity, bundle, false);
			}
		});
	}
}
