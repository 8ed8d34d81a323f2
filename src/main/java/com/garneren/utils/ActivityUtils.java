/*
 * Builds Intents for the app's screens and starts them, packing arguments into a Bundle under
 * string keys that the receiving activities must read with the same names. Methods taking an
 * Activity start the screen in the caller's task, while several taking a Context add
 * FLAG_ACTIVITY_NEW_TASK so they also work from a non-Activity context. Helpers such as
 * startStateDetailActivity delegate to the general startActivity(Context, Class, Bundle) overload,
 * which adds that flag too. Screens that must return data use startActivityForResult, so results
 * come back through the caller's onActivityResult.
 */
package com.garneren.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.garneren.database.EventDbBeanItem;
import com.garneren.models.ImageItem;
import com.garneren.ui.activity.AppStartActivity;
import com.garneren.ui.activity.AttentionActivity;
import com.garneren.ui.activity.DeletePicActivity;
import com.garneren.ui.activity.ForceCheckEmailActivity;
import com.garneren.ui.activity.PersonalHomePageActivity;
import com.garneren.ui.activity.PraiseActivity;
import com.garneren.ui.activity.PublishStatusActivity;
import com.garneren.ui.activity.SearchResultActivity;
import com.garneren.ui.activity.StateDetailActivity;

import java.io.Serializable;
import java.util.List;

/**
 * 启动各个Activity的工具方法
 */
public class ActivityUtils {

	/**
	 * Key for the String extra that startStateDetailActivity passes to StateDetailActivity.
	 */
	public static final String EVENT_ID = "event_id";

	public static final String REPLY_COMMENT_ID = "reply_comment_id";
	public static final String REPLY_COMMENT_NAME = "reply_comment_name";

	public static final String FLAG = "flag";

	public static final String FROM_WHERE = "from_where";

	@SuppressLint("NewApi")
	public static void startDeletePicActivity(
			Activity mActivity, int count, int index,
			List<ImageItem> list) {
		Bundle bundle = new Bundle();
		bundle.putInt("count", count);
		bundle.putInt("index", index);
		// The cast needs a Serializable List implementation such as ArrayList, or it throws
		// ClassCastException here; the ImageItem elements must also serialize when the Intent is
		// delivered.
		bundle.putSerializable("photo", (Serializable) list);
		Intent intent = new Intent(mActivity, DeletePicActivity.class);
		intent.putExtras(bundle);
		// Request code 0 comes back in mActivity.onActivityResult, so the caller must not use 0
		// for another request it needs to tell apart.
		mActivity.startActivityForResult(intent, 0);
	}

	public static void startAppStartActivity(Context mContext) {
		Intent intent = new Intent(mContext, AppStartActivity.class);
		// The flag is required when mContext is not an Activity, such as the Application or a
		// Service; without it startActivity throws.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}

	public static void startForeceCheckEmailActivity(Context mContext) {
		Intent intent = new Intent(mContext, ForceCheckEmailActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}

	/*----------------------------
	 *启动Activity，参数：context和页面名字和传递的参数
	 ------------------------------*/
	public static void startActivity(Context context,
			Class<?> activityClass, Bundle bundle) {
		Intent intent = new Intent(context, activityClass);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// A null bundle just starts the screen with no extras.
		if (bundle != null) {
			intent.putExtras(bundle);
		}

		context.startActivity(intent);
	}

	public static void startPublishStatusActivity(Context context,
			Bundle extra, boolean isVideo) {

		Intent intent = new Intent(context, PublishStatusActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// extra must not be null; the flag is written into the caller's own Bundle, replacing any
		// earlier isVideo value.
		extra.putBoolean("isVideo", isVideo);
		intent.putExtras(extra);
		context.startActivity(intent);

	}

	@SuppressLint("NewApi")
	public static void startPersonalHomePageActivity(Activity activity,
			String uid) {
		Bundle bundle = new Bundle();
		bundle.putString("uid", uid);
		// No NEW_TASK flag here, so the profile screen is pushed onto the calling activity's task.
		Intent intent = new Intent(activity, PersonalHomePageActivity.class);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}

	@SuppressLint("NewApi")
	public static void startAttentionActivity(Activity activity, String uid,
			int which) {
		Bundle bundle = new Bundle();
		bundle.putString("uid", uid);
		bundle.putInt("which", which);
		Intent intent = new Intent(activity, AttentionActivity.class);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}

	@SuppressLint("NewApi")
	public static void startPraiseActivity(Activity activity, String type,
			int which) {
		Bundle bundle = new Bundle();
		bundle.putString("uid", type);
		bundle.putInt("which", which);
		Intent intent = new Intent(activity, PraiseActivity.class);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}

	@SuppressLint("NewApi")
	public static void startSearchResultActivity(Activity activity, String key,
			String labelid, String areaid) {
		Bundle bundle = new Bundle();
		bundle.putString("key", key);
		bundle.putString("labelid", labelid);
		bundle.putString("areaid", areaid);
		Intent intent = new Intent(activity, SearchResultActivity.class);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}

	@SuppressLint("NewApi")
	public static void startStateDetailActivity(Context activity,
			EventDbBeanItem bean, String isDelete, int type,
			String replyCommentId, String replyCommentName) {
		Bundle bundle = new Bundle();
		bundle.putString(EVENT_ID, isDelete);
		bundle.putSerializable("event", bean);
		bundle.putString("related_comment_id", replyCommentId);
		bundle.putString("related_nickname", replyCommentName);
		bundle.putInt("type", type);
		// Going through the Context overload adds FLAG_ACTIVITY_NEW_TASK, so this works from any
		// Context.
		startActivity(activity, StateDetailActivity.class, bundle);
	}

	public static void startActivity(Context context, Class<?> activityClass,
			int flags) {
		Intent intent = new Intent(context, activityClass);
		// A value of 0 leaves the Intent with no flags and no NEW_TASK, so a non-Activity context
		// must pass FLAG_ACTIVITY_NEW_TASK itself.
		if (0 != flags) {
			intent.setFlags(flags);
		}
		context.startActivity(intent);
	}

	public static void startActivity(Context context, Class<?> activityClass,
			Bundle bundle, int flags) {
		Intent intent = new Intent(context, activityClass);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		// setFlags replaces all flags, so NEW_TASK is added after it; in the reverse order the
		// caller's flags would wipe it out.
		intent.setFlags(flags);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void startActivity(Context context, Class<?> activityClass) {
		// Delegates with a null bundle, so there are no extras but NEW_TASK is still added.
		startActivity(context, activityClass, null);
	}

	/**
	 * 
	 * @param 通过输入完整的包名和类名，
	 */
	public static void startActivity(Context context, String activityClass,
			Bundle bundle) {
		Intent intent = new Intent();
		// The class is looked up in this context's own package; an unknown name fails at
		// startActivity with ActivityNotFoundException, and no NEW_TASK flag is added.
		intent.setClassName(context, activityClass);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		context.startActivity(intent);
	}

	/**
	 * 带请求码启动，结果回到 activity 的 onActivityResult
	 */
	public static void startActivityForResult(Activity activity, Intent intent,
			int requestCode) {
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * 不传参数启动
	 */
	public static void startActivivity(Context context, String activityClass) {
		startActivity(context, activityClass, null);
	}

}
