/*
 * Saves the image currently shown in PicViewerActivity. It downloads the current item's img_id at
 * screen width and hands the bitmap to Bimp together with the activity's handler.
 */
package com.garneren.ui.activity;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.garneren.BaseApplication;
import com.garneren.http.zk.UrlManager;
import com.garneren.photo.helper.Bimp;

class SaveImageRunnable implements Runnable {
	final PicViewerActivity activity;

	SaveImageRunnable(PicViewerActivity activity) {
		this.activity = activity;
	}

	public void run() {
		Drawable drawable = null;
		try {
			drawable = activity.loadImageFromNetwork(UrlManager.getReadImgUrl(
					activity.list.get(activity.position).img_id, BaseApplication
							.getInstance().getScreenWith()));
		} catch (Exception e) {
		}
		// When the download returns null or throws, nothing is saved and no message is sent from
		// here.
		if (drawable != null) {
			Bimp.saveCollectionBitmap(((BitmapDrawable) drawable).getBitmap(),
					activity.list.get(activity.position).img_id, activity.handler, activity);
		}
	}
}
