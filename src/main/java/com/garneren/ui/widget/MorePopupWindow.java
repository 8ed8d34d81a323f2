/*
 * Runs in one of two modes fixed by the constructor: event is set for a post and userInfo for a
 * profile, with the other left null. init inflates pop_more, wires every item to onClick and hides
 * delete unless event is set. showPopupWindow toggles the window together with the bg overlay, and
 * every item click closes the popup before acting. Share goes through mController and, for a post,
 * reports a successful share to the server. Delete sends a request whose result arrives in
 * handler.
 */
package com.garneren.ui.widget;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.garneren.BaseApplication;
import com.garneren.R;
import com.garneren.database.EventDBManager;
import com.garneren.database.EventDbBeanItem;
import com.garneren.http.api.DmainHttpHelper;
import com.garneren.http.net.HandlerParamsConfig;
import com.garneren.http.zk.UrlManager;
import com.garneren.models.dmain.UserInfoBean;
import com.garneren.ui.activity.ReportActivity;
import com.garneren.utils.ActivityUtils;
import com.garneren.utils.ToastUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;

/**
 * 底部“更多”弹窗（pop_more）：分享到微信/微博、复制链接、举报；动弹详情里还有删除（只能删自己的）。
 * 弹出时显示半透明背景 bg，关闭时隐藏。
 */
public class MorePopupWindow extends PopupWindow implements View.OnClickListener {

	private Activity activity;
	private View anchor;
	private LinearLayout bg;
	private UMSocialService mController;
	/** 动弹详情时非空 */
	private EventDbBeanItem event;
	/** 个人主页时非空 */
	private UserInfoBean userInfo;
	private boolean isVideo;

	/** 删除动弹的结果；分享上报的结果不用处理 */
	private Handler handler = new Handler() {
		// The no-argument Handler is bound to the looper of the thread that builds this popup, so
		// results are handled there. On success the post is also removed from the local
		// EventDBManager store by event_id before the activity finishes.
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case HandlerParamsConfig.HANDLER_REQUEST_DELEVENT_SUCCESS:
				ToastUtils.show(activity.getString(R.string.del_sucess));
				EventDBManager.getInstance(activity).deleteEventDbBean(event.event_id);
				activity.finish();
				break;
			case HandlerParamsConfig.HANDLER_REQUEST_DELEVENT_FAIL:
				ToastUtils.show(activity.getString(R.string.del_fail));
				break;
			}
		}
	};

	/**
	 * 个人主页：分享、复制该用户主页链接、举报该用户（handler 不需要，结果都在弹窗里处理）
	 */
	public MorePopupWindow(Activity activity, View anchor, LinearLayout bg, UserInfoBean userInfo,
			UMSocialService mController, Handler handler) {
		// userInfo is set before init. event stays null here, so init hides delete, and copy,
		// share and report all use the profile.
		this.userInfo = userInfo;
		init(activity, anchor, bg, mController);
	}

	/**
	 * 动弹详情：分享、复制动弹链接、举报、删除
	 */
	public MorePopupWindow(Activity activity, View anchor, LinearLayout bg, EventDbBeanItem event,
			UMSocialService mController, boolean isVideo) {
		// event must be assigned before init, because init reads it to decide whether delete is
		// shown.
		this.event = event;
		this.isVideo = isVideo;
		init(activity, anchor, bg, mController);
	}

	private void init(Activity activity, View anchor, LinearLayout bg, UMSocialService mController) {
		this.activity = activity;
		this.anchor = anchor;
		this.bg = bg;
		this.mController = mController;
		View view = LayoutInflater.from(activity).inflate(R.layout.pop_more, null);
		view.findViewById(R.id.winchat).setOnClickListener(this);
		view.findViewById(R.id.weibo).setOnClickListener(this);
		view.findViewById(R.id.copy).setOnClickListener(this);
		view.findViewById(R.id.report).setOnClickListener(this);
		view.findViewById(R.id.cancle).setOnClickListener(this);
		View delete = view.findViewById(R.id.delete);
		if (event == null) {
			delete.setVisibility(View.GONE);
		} else {
			delete.setOnClickListener(this);
		}
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Being focusable lets the popup take key events such as back, and outside touches close
		// it.
		setFocusable(true);
		setOutsideTouchable(true);
		// 点外面关闭需要一个背景
		setBackgroundDrawable(new ColorDrawable(0));
		setAnimationStyle(R.style.MorePopupAnimation);
	}

	/**
	 * 没显示时从底部弹出，已显示时关闭
	 */
	public void showPopupWindow() {
		if (!isShowing()) {
			// bg is shown before the window appears. The dismiss override hides it again on every
			// dismissal that goes through dismiss().
			bg.setVisibility(View.VISIBLE);
			showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
		} else {
			dismiss();
		}
	}

	@Override
	public void dismiss() {
		super.dismiss();
		bg.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		// Closing first means every item leaves the popup and bg hidden, including cancle, which
		// has no case below.
		dismiss();
		switch (v.getId()) {
		case R.id.winchat:
			share(SHARE_MEDIA.WEIXIN, 1);
			break;
		case R.id.weibo:
			share(SHARE_MEDIA.SINA, 2);
			break;
		case R.id.copy:
			ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
			// The copied text is the same link that share appends to its message.
			clipboard.setText(getLink());
			ToastUtils.show(activity.getString(R.string.has_copy));
			break;
		case R.id.report:
			// flag 1 举报动弹，3 举报用户
			Bundle bundle = new Bundle();
			bundle.putInt("flag", event != null ? 1 : 3);
			bundle.putString("relation_id", event != null ? event.event_id : userInfo.getUid());
			ActivityUtils.startActivity(activity, ReportActivity.class, bundle);
			break;
		case R.id.delete:
			// Delete is only requested for posts whose uid matches the logged-in uid. The outcome
			// arrives later in handler.
			if (event.uid.equals(BaseApplication.getInstance().getUid())) {
				DmainHttpHelper.requestDelEvent(handler, event.event_id);
			} else {
				ToastUtils.show(activity.getString(R.string.can_not_del));
			}
			break;
		}
	}

	/**
	 * 动弹链接带 event_id，主页链接带 user_id，与 StateDetailActivity / PersonalHomePageActivity 读的参数一致
	 */
	private String getLink() {
		if (event != null) {
			return UrlManager.serviceUrl + "/share?event_id=" + event.event_id;
		}
		return UrlManager.serviceUrl + "/share?user_id=" + userInfo.getUid();
	}

	/**
	 * shareType 1 微信，2 微博；动弹分享成功后上报 dmain/share
	 */
	private void share(SHARE_MEDIA platform, final int shareType) {
		String content;
		if (event != null) {
			// A post shares the share_video or share_pic text, a space, then the link. A profile
			// shares the nickname, a space, then the link.
			content = activity.getString(isVideo ? R.string.share_video : R.string.share_pic) + " " + getLink();
		} else {
			content = userInfo.getNickname() + " " + getLink();
		}
		mController.share(activity, platform, content, new SocializeListeners.ShareListener() {
			@Override
			public void onComplete(SHARE_MEDIA platform, int status) {
				// Only STATUS_OK counts as success; any other status just shows share_fail. The
				// report sent for a post carries shareType to tell the platforms apart.
				if (status == UMSocialService.STATUS_OK) {
					ToastUtils.show(activity.getString(R.string.share_sucess));
					if (event != null) {
						DmainHttpHelper.requestShare(handler, shareType, event.event_id, 0);
					}
				} else {
					ToastUtils.show(activity.getString(R.string.share_fail));
				}
			}
		});
	}
}
