/*
 * Overlay chooser shown after the bottom "+" button. It fades in when opened and fades out on
 * every close. Photo starts PhotoActivity and video starts RecorderActivity, and every click
 * closes the overlay.
 */
package com.garneren.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.garneren.R;
import com.garneren.ui.BaseFragmentActivity;
import com.garneren.utils.ActivityUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 点击底部"+"后的选择界面: 图片 -> 选图界面, 视频 -> 录像界面, 点其它地方关闭.
 */
public class ClickAddIconActivity extends BaseFragmentActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Called right after super so the fade replaces the default opening animation.
		overridePendingTransition(R.anim.fade_in, R.anim.none);
		setContentView(R.layout.activity_click_add_icon);
		findViewById(R.id.photo).setOnClickListener(this);
		findViewById(R.id.video).setOnClickListener(this);
		findViewById(R.id.cancle).setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void finish() {
		// Overriding finish makes every way of closing, including the back key, use the fade-out
		// animation.
		super.finish();
		overridePendingTransition(R.anim.none, R.anim.fade_out);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.photo:
			ActivityUtils.startActivity(this, PhotoActivity.class);
			break;
		case R.id.video:
			ActivityUtils.startActivity(this, RecorderActivity.class);
			break;
		default:
			break;
		}
		// Runs for every click, including cancle and the default case, so the chooser never stays
		// open after a tap.
		finish();
	}
}
