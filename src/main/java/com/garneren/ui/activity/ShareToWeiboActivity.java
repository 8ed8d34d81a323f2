/*
 * Has no layout. onCreate builds "@nickname" plus a share link on UrlManager.serviceUrl carrying
 * the uid, and hands it to the Umeng social service for Sina Weibo. The listener shows a success
 * or failure toast and finishes the activity in either case.
 */
package com.garneren.ui.activity;

import android.os.Bundle;

import com.garneren.R;
import com.garneren.http.zk.UrlManager;
import com.garneren.ui.BaseFragmentActivity;
import com.garneren.utils.ToastUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;

/**
 * 把对方的主页分享到微博(提醒对方关注自己)，toast结果后关闭。extras: uid, nickname
 */
public class ShareToWeiboActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String uid = getIntent().getStringExtra("uid");
		String nickname = getIntent().getStringExtra("nickname");
		// 主页链接带 user_id，与 PersonalHomePageActivity 读的参数一致
		String content = "@" + nickname + " " + UrlManager.serviceUrl + "/share?user_id=" + uid;
		UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
		mController.share(this, SHARE_MEDIA.SINA, content, new SocializeListeners.ShareListener() {
			@Override
			public void onComplete(SHARE_MEDIA platform, int status) {
				// Any status other than STATUS_OK is reported as failure.
				if (status == UMSocialService.STATUS_OK) {
					ToastUtils.show(getString(R.string.share_sucess));
				} else {
					ToastUtils.show(getString(R.string.share_fail));
				}
				finish();
			}
		});
	}
}
