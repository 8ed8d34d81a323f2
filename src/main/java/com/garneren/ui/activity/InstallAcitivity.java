/*
 * Settings screen. Local switches are written straight to preferences, while the push and
 * do-not-disturb switches are sent to the server with the XG push token, and a failed request
 * flips the box back. The push state is read from the server when the screen opens. The cache size
 * is measured once when the screen opens. Exit sets isExit, sends requestFlushtoken, then calls
 * Login(false).
 */
package com.garneren.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garneren.BaseApplication;
import com.garneren.R;
import com.garneren.http.api.DpushHttpHelper;
import com.garneren.http.net.BaseHttpHelper;
import com.garneren.http.net.HandlerParamsConfig;
import com.garneren.ui.BaseFragmentActivity;
import com.garneren.utils.ActivityUtils;
import com.garneren.utils.FileUtility;
import com.garneren.utils.SharedPreferenceUtils;
import com.garneren.utils.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.android.tpush.XGPushConfig;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

/**
 * 设置：账号、推送开关、免打扰、图片裁剪、清除图片缓存、版本号、退出登录
 */
public class InstallAcitivity extends BaseFragmentActivity implements View.OnClickListener {

	/**
	 * A CheckBox toggles itself before onClick runs, so isChecked() in onClick and in the handler
	 * is already the new state.
	 */
	CheckBox pushCheckBox, disdurbCheckBox, cutCheckBox;
	TextView cacheSize;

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
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_install);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.account).setOnClickListener(this);
		findViewById(R.id.clean).setOnClickListener(this);
		findViewById(R.id.exit).setOnClickListener(this);
		pushCheckBox = (CheckBox) findViewById(R.id.notification_checkbox);
		pushCheckBox.setOnClickListener(this);
		disdurbCheckBox = (CheckBox) findViewById(R.id.disdurb_checkbox);
		disdurbCheckBox.setOnClickListener(this);
		// 免打扰状态只存在本地，退出登录时重置为1(开)
		disdurbCheckBox.setChecked(getSharedPreferences("garneren", Context.MODE_PRIVATE).getInt("disturb", 1) == 1);
		// 信息流适配器读的图片裁剪开关
		cutCheckBox = (CheckBox) findViewById(R.id.cut_checkbox);
		cutCheckBox.setChecked(SharedPreferenceUtils.getBoolean(this, "is_cut", false));
		cutCheckBox.setOnClickListener(this);
		cacheSize = (TextView) findViewById(R.id.cache_size);
		// Adds up the file sizes under the image loader's disk cache directory, one time only; the
		// label is not re-measured later.
		cacheSize.setText(FileUtility.setFileSize(getCacheSize(ImageLoader.getInstance().getDiskCache().getDirectory())));
		((TextView) findViewById(R.id.version_num)).setText(BaseHttpHelper.getVersionName());
		// The push box shows its layout default until this reply sets the real state.
		DpushHttpHelper.requestGetPushStatus(handler, XGPushConfig.getToken(this));
	}

	/** 图片磁盘缓存的大小 */
	private long getCacheSize(File dir) {
		// Walks subfolders recursively. listFiles returns null for something that is not a
		// directory or cannot be read, and that case counts as 0.
		long size = 0;
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				size += f.isDirectory() ? getCacheSize(f) : f.length();
			}
		}
		return size;
	}

	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// push_shut "1" 为推送已关闭
			case HandlerParamsConfig.HANDLER_REQUEST_GET_PUSH_STATUS_SUCCESS:
				// Any value other than "1", including null, shows push as on.
				pushCheckBox.setChecked(!"1".equals(msg.obj));
				break;
			// 设置失败，开关恢复原状
			case HandlerParamsConfig.HANDLER_REQUEST_PUSHSHUT_FAIL:
				// There is no success case for push, so on success the box simply keeps its new
				// state.
				pushCheckBox.setChecked(!pushCheckBox.isChecked());
				ToastUtils.show(getResources().getString(R.string.network_error));
				break;
			case HandlerParamsConfig.HANDLER_REQUEST_DISDURB_SUCCESS:
				// The stored value is taken from msg.arg1 of the reply.
				SharedPreferenceUtils.setIntValue(InstallAcitivity.this, "disturb", msg.arg1);
				break;
			case HandlerParamsConfig.HANDLER_REQUEST_DISDURB_FAIL:
				disdurbCheckBox.setChecked(!disdurbCheckBox.isChecked());
				ToastUtils.show(getResources().getString(R.string.network_error));
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.account:
			ActivityUtils.startActivity(this, AccountActivity.class);
			break;
		case R.id.notification_checkbox:
			// shut_num 1 关闭推送，0 打开
			DpushHttpHelper.requestPushshut(handler, XGPushConfig.getToken(this), pushCheckBox.isChecked() ? 0 : 1);
			break;
		case R.id.disdurb_checkbox:
			// Checked sends 1, and 1 is also the value the box is read against on open.
			DpushHttpHelper.requestDisdurb(handler, XGPushConfig.getToken(this), disdurbCheckBox.isChecked() ? 1 : 0);
			break;
		case R.id.cut_checkbox:
			// Saved at once with no server call, so this switch can never be rolled back.
			SharedPreferenceUtils.setBooleanValue(this, "is_cut", cutCheckBox.isChecked());
			break;
		case R.id.clean:
			ImageLoader.getInstance().clearMemoryCache();
			ImageLoader.getInstance().clearDiskCache();
			// Shows 0 straight away instead of measuring the cleared directory again.
			cacheSize.setText(FileUtility.setFileSize(0));
			ToastUtils.show(getResources().getString(R.string.del_cache_sucess));
			break;
		case R.id.exit:
			// 与 ForceCheckEmailActivity 的退出相同：通知服务器下线，清空登录信息回到启动页
			BaseApplication.getInstance().isExit = true;
			DpushHttpHelper.requestFlushtoken(handler, XGPushConfig.getToken(this), 0);
			BaseApplication.getInstance().Login(false);
			break;
		default:
			break;
		}
	}
}
