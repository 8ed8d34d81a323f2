/*
 * Full-screen avatar viewer that loads either the stored avatar or the uid's default head image,
 * and closes on a tap.
 */
package com.garneren.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.garneren.BaseApplication;
import com.garneren.R;
import com.garneren.http.zk.UrlManager;
import com.garneren.ui.BaseFragmentActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 查看头像大图，点击关闭。extras: uid, avatar(为""时用uid的默认头像地址)
 */
public class HeadPicViewerActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_head_pic_viewer);
		String uid = getIntent().getStringExtra("uid");
		// A missing avatar extra is treated the same as "".
		String avatar = getIntent().getStringExtra("avatar");
		ImageView image = (ImageView) findViewById(R.id.image);
		// The image covers the screen, so tapping anywhere on it closes the viewer.
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 宽度0取原图
		String url = avatar == null || avatar.equals("") ? UrlManager.getHeadUrl(uid)
				: UrlManager.getReadImgUrl(avatar, 0);
		ImageLoader.getInstance().displayImage(url, image,
				BaseApplication.getInstance().getDisplayImageOptions());
	}
}
