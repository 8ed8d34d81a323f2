/*
 * Lists users found by a search, each row with an avatar, nickname, signature and a follow toggle.
 * The toggle is optimistic: a tap flips has_follow and the icon at once, then sends the matching
 * request through DfanHttpHelper. The button stays disabled until the Handler gets an answer. On
 * failure, the flag and icon are flipped back after one second and a network-error toast is shown.
 * getView inflates a new row each time and builds its ViewHolder through initView and initData.
 */
package com.garneren.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garneren.BaseApplication;
import com.garneren.R;
import com.garneren.http.api.DfanHttpHelper;
import com.garneren.http.zk.UrlManager;
import com.garneren.models.dsearch.UsersBeanItem;
import com.garneren.ui.widget.CircleImageView;
import com.garneren.utils.ToastUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class AdapterSearchResult extends BaseAdapter {

	Context context;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	ArrayList<UsersBeanItem> list;

	public AdapterSearchResult(Context context,
			ArrayList<UsersBeanItem> list) {
		this.context = context;
		this.list = list;
	}

	public void setData(ArrayList<UsersBeanItem> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public void addData(ArrayList<UsersBeanItem> list) {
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
		// A new row is inflated on every call, and convertView is not reused, so each row's
		// listener captures only its own holder and position.
		convertView = LayoutInflater.from(context).inflate(
				R.layout.item_searchresult_userlist, null);
		final ViewHolder holder = new ViewHolder();
		initView(holder, convertView, position);
		initData(holder, position);
		return convertView;
	}

	public void initView(final ViewHolder holder, View view,
			final int position) {
		holder.mCircleImageView = (CircleImageView) view
				.findViewById(R.id.icon);
		holder.add = (RelativeLayout) view.findViewById(R.id.add);
		// addBtn receives the taps, while add only shows the follow state as its background.
		holder.addBtn = (RelativeLayout) view.findViewById(R.id.add_btn);
		// A has_follow of 1 shows delete_icon and any other value shows add.
		if (list.get(position).has_follow == 1) {
			holder.add.setBackgroundResource(R.drawable.delete_icon);
		} else {
			holder.add.setBackgroundResource(R.drawable.add);
		}
		holder.addBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button is disabled while a request is pending so that a second tap cannot
				// send another request before the answer arrives.
				holder.addBtn.setClickable(false);
				Handler callbackHandler = new Handler() {
					public void handleMessage(android.os.Message msg) {
						switch (msg.what) {
						// follow request succeeded
						case 2015020051:
							holder.addBtn.setClickable(true);
							break;
						// follow request failed: restore the previous state
						case 2015020052:
							holder.addBtn.setClickable(true);
							// Because the click already flipped the flag, flipping it again here
							// restores the value it had before the tap. This runs after a 1000 ms
							// delay on a new Handler.
							new Handler().postDelayed(new Runnable() {
								
								@Override
								public void run() {
									if (list.get(position).has_follow == 1) {
										list.get(position).has_follow = 0;
										holder.add.setBackgroundResource(R.drawable.add);
									} else {
										list.get(position).has_follow = 1;
										holder.add.setBackgroundResource(R.drawable.delete_icon);
									}
									ToastUtils.show(context.getResources().getString(R.string.network_error));
								}
							}, 1000);
							break;
						}
					};
				};
				// The flag and icon change before the request is sent. A has_follow of 1 becomes 0
				// with an unfollow request (false), and any other value becomes 1 with a follow
				// request (true).
				if (list.get(position).has_follow == 1) {
					list.get(position).has_follow = 0;
					holder.add.setBackgroundResource(R.drawable.add);
					DfanHttpHelper.requestFollow(callbackHandler,
							list.get(position).uid, false);
				} else {
					list.get(position).has_follow = 1;
					holder.add.setBackgroundResource(R.drawable.delete_icon);
					DfanHttpHelper.requestFollow(callbackHandler,
							list.get(position).uid, true);
				}
			}
		});
		holder.name = (TextView) view.findViewById(R.id.name);
		holder.introduce = (TextView) view.findViewById(R.id.introduce);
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
		holder.name.setText(list.get(position).nickname);
		holder.introduce.setText(list.get(position).signature);
	}

	class ViewHolder {
		RelativeLayout add;
		RelativeLayout addBtn;
		CircleImageView mCircleImageView;
		TextView name;
		TextView introduce;
	}
}
