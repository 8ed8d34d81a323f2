/*
 * Shows recommended users as rows with an avatar, nickname, signature, a strip of up to four event
 * thumbnails and a follow toggle. getView inflates a new row each time, and initView and initData
 * fill a fresh ViewHolder for it. Pressing the toggle sends a follow or unfollow request through
 * DfanHttpHelper with a per-click Handler and shows a LoadingDialog kept in the shared loading
 * field. The row's has_follow flag changes only when a success message reaches that Handler. A
 * successful new follow also slides the row out through deleteItem, which removes the user once
 * the animation ends.
 */
package com.garneren.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garneren.BaseApplication;
import com.garneren.R;
import com.garneren.http.api.DfanHttpHelper;
import com.garneren.http.zk.UrlManager;
import com.garneren.models.dsearch.UsersBeanItem;
import com.garneren.ui.widget.CircleImageView;
import com.garneren.utils.ActivityUtils;
import com.garneren.utils.LoadingDialog;
import com.garneren.utils.ReportUserInserestUtil;
import com.garneren.utils.ToastUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class AdapterSearchFragment extends BaseAdapter {

	Context context;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	ArrayList<UsersBeanItem> list;
	/**
	 * Holds only the most recently created dialog, and every pending callback dismisses whatever
	 * this field refers to when its response arrives.
	 */
	LoadingDialog loading;

	public AdapterSearchFragment(Context context,
			ArrayList<UsersBeanItem> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * The item is removed only when push_out ends, so the row slides out before the list shrinks.
	 * The user at position when the slide starts is the one removed.
	 */
	public void deleteItem(View view, final int position) {
		final UsersBeanItem item = list.get(position);
		Animation animation = AnimationUtils.loadAnimation(context,
				R.anim.push_out);
		view.startAnimation(animation);
		animation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				list.remove(item);
				// Passing the same list back through setData is what triggers
				// notifyDataSetChanged, so the ListView redraws without the removed row.
				setData(list);
			}
		});
	}

	public void setData(ArrayList<UsersBeanItem> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public void addData(ArrayList<UsersBeanItem> list) {
		// The new items are appended to the list object this adapter already holds, which is the
		// one given to the constructor or the last setData call.
		this.list.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// convertView is ignored and a new row is inflated on every call, so each row gets its own
		// holder and listeners bound to its own position.
		convertView = LayoutInflater.from(context).inflate(
				R.layout.item_search_recommend_user, null);
		final ViewHolder holder = new ViewHolder();
		initView(holder, convertView, position);
		initData(holder, position);
		return convertView;
	}

	public void initView(final ViewHolder holder, View view,
			final int position) {
		holder.item = (LinearLayout) view.findViewById(R.id.item);
		holder.mCircleImageView = (CircleImageView) view
				.findViewById(R.id.icon);
		holder.add = (RelativeLayout) view.findViewById(R.id.add);
		// The signed-in user's own entry has its toggle hidden, matched by comparing uid with
		// BaseApplication's uid.
		if (list.get(position).uid.equals(BaseApplication.getInstance()
				.getUid())) {
			holder.add.setVisibility(View.GONE);
		}
		// A has_follow of 1 shows delete_icon and any other value shows add.
		if (list.get(position).has_follow == 1) {
			holder.add.setBackgroundResource(R.drawable.delete_icon);
		} else {
			holder.add.setBackgroundResource(R.drawable.add);
		}
		holder.add.setOnClickListener(new OnClickListener() {

			@SuppressLint("HandlerLeak")
			@Override
			public void onClick(View v) {
				// A new Handler is made per click, and requestFollow reports its outcome to it
				// through msg.what.
				Handler callbackHandler = new Handler() {
					public void handleMessage(android.os.Message msg) {
						switch (msg.what) {
						// follow request succeeded
						case 2015020051:
							// Success flips has_follow. Going from 1 to 0 keeps the row and
							// restores the add icon, while going from 0 to 1 also slides the row
							// out through deleteItem.
							if (list.get(position).has_follow == 1) {
								list.get(position).has_follow = 0;
								holder.add.setBackgroundResource(R.drawable.add);
							} else {
								list.get(position).has_follow = 1;
								holder.add
										.setBackgroundResource(R.drawable.delete_icon);
								deleteItem(holder.item, position);
							}
							loading.dismiss();
							break;
						// follow request failed
						case 2015020052:
							loading.dismiss();
							ToastUtils
									.show(context
											.getResources()
											.getString(R.string.network_error));
							break;
						}
					};
				};
				// The direction comes from the current flag: has_follow 1 sends false to unfollow,
				// and any other value sends true to follow.
				if (list.get(position).has_follow == 1) {
					DfanHttpHelper.requestFollow(callbackHandler,
							list.get(position).uid, false);
				} else {
					DfanHttpHelper.requestFollow(callbackHandler,
							list.get(position).uid, true);
				}
				// The dialog is stored in the field so that the Handler above can dismiss it when
				// the response comes in.
				loading = new LoadingDialog(context);
				loading.show();
			}
		});
		holder.name = (TextView) view.findViewById(R.id.name);
		holder.introduce = (TextView) view.findViewById(R.id.introduce);
		holder.imageViewLl = (LinearLayout) view.findViewById(R.id.iv_ll);
		// The strip height equals one thumbnail width from setPic. For example, a 1080 px screen
		// gives 1080 / 4 - 20 = 250 px.
		LinearLayout.LayoutParams Params = new LinearLayout.LayoutParams(
				android.app.ActionBar.LayoutParams.MATCH_PARENT,
				(BaseApplication.getInstance().getScreenWith() / 4 - 20));
		holder.imageViewLl.setLayoutParams(Params);
	}

	public void initData(ViewHolder holder, int position) {
		DisplayImageOptions options = BaseApplication.getInstance()
				.getDisplayImageOptions();
		// A non-empty avatar id is loaded at one fifth of the screen width, and otherwise the head
		// image is looked up by uid.
		if (!list.get(position).avatar.equals("")) {
			imageLoader.displayImage(
					UrlManager.getReadImgUrl(list.get(position).avatar,
							BaseApplication.getInstance().getScreenWith() / 5),
					holder.mCircleImageView, options);
		} else {
			imageLoader.displayImage(
					UrlManager.getHeadUrl(list.get(position).uid),
					holder.mCircleImageView, options);
		}
		// Only the first four events are drawn, each by the first entry of its picList; an event
		// without pictures is skipped.
		for (int i = 0; i < list.get(position).events.size(); i++) {
			if (i < 4 && list.get(position).events.get(i).picList != null
					&& list.get(position).events.get(i).picList.size() > 0) {
				setPic(holder.imageViewLl,
						list.get(position).events.get(i).picList.get(0).img_id,
						list.get(position).events.get(i).event_id, options);
			}
		}
		holder.name.setText(list.get(position).nickname);
		holder.introduce.setText(list.get(position).signature);
	}

	class ViewHolder {
		RelativeLayout add;
		LinearLayout imageViewLl;
		LinearLayout item;
		CircleImageView mCircleImageView;
		TextView name;
		TextView introduce;
		ArrayList<ImageView> mImageViewList = new ArrayList<ImageView>();
	}

	/**
	 * Builds one square thumbnail of screen width / 4 - 20 with a 10 px left margin and appends it
	 * to L. On a 1080 px screen four of them take 4 × (250 + 10) = 1040 px. A tap opens the
	 * event's detail page by eventId and reports the click.
	 */
	public void setPic(final LinearLayout L, String id, final String eventId,
			DisplayImageOptions options) {
		int width = BaseApplication.getInstance().getScreenWith() / 4 - 20;
		ImageView image = new ImageView(context);
		LinearLayout.LayoutParams Params = new LinearLayout.LayoutParams(width,
				width);
		Params.leftMargin = 10;
		image.setLayoutParams(Params);
		image.setTag(id);
		image.setScaleType(ScaleType.CENTER_CROP);
		imageLoader.displayImage(UrlManager.getReadImgUrl(id, BaseApplication
				.getInstance().getScreenWith() / 5), image, options);
		image.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ActivityUtils.startStateDetailActivity(context, null, eventId,
						0, "", "");
				// 关注推荐圈子图片点击率上报
				ReportUserInserestUtil.reportRecommendUserEvent(eventId);
			}
		});
		// Because rows are always freshly inflated, the strip starts empty on each bind, so
		// thumbnails do not pile up across calls.
		L.addView(image);
	}
}
