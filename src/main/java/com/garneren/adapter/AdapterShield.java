/*
 * Lists users on the shield list, each row with an avatar, nickname, signature and a remove
 * button. Rows are recycled: the ViewHolder is kept in the view's tag, and initData rebinds text,
 * images and listeners on every getView. Tapping the avatar or nickname opens that user's personal
 * home page. Remove sends a cancel-shield request whose result goes to the Handler given to the
 * constructor, and the adapter does not change its list itself.
 */
package com.garneren.adapter;

import android.app.Activity;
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
import com.garneren.http.api.DprivateLetterHttpHelper;
import com.garneren.http.zk.UrlManager;
import com.garneren.models.dprivateletter.ShieldUsersBeanItem;
import com.garneren.ui.widget.CircleImageView;
import com.garneren.utils.ActivityUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class AdapterShield extends BaseAdapter {

	Activity context;
	/**
	 * Receives the responses to the cancel-shield requests sent from the remove buttons.
	 */
	Handler handler;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	ArrayList<ShieldUsersBeanItem> list;

	public AdapterShield(Activity context,
			ArrayList<ShieldUsersBeanItem> list, Handler handler) {
		this.context = context;
		this.list = list;
		this.handler = handler;
	}

	public void setData(ArrayList<ShieldUsersBeanItem> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public void addData(ArrayList<ShieldUsersBeanItem> list) {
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
		ViewHolder holder = null;
		// A row is inflated and its views looked up only when no recycled view is offered, and its
		// holder is kept in the tag for later reuse.
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_shield_list, null);
			holder = new ViewHolder();
			initView(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// This runs for both new and recycled rows, so every text, image and listener is
		// overwritten for the current position.
		initData(holder, position);
		return convertView;
	}

	public void initView(final ViewHolder holder, View convertView) {
		holder.tv1 = (TextView) convertView.findViewById(R.id.tv1);
		holder.tv2 = (TextView) convertView.findViewById(R.id.tv2);
		holder.remove = (RelativeLayout) convertView.findViewById(R.id.remove);
		holder.circleImageView = (CircleImageView) convertView
				.findViewById(R.id.circle_image1);

	}

	public void initData(final ViewHolder holder, final int position) {
		DisplayImageOptions options = BaseApplication.getInstance()
				.getDisplayImageOptions();
		// A non-empty avatar id is loaded at one fifth of the screen width, and otherwise the head
		// image is looked up by uid.
		if (!list.get(position).avatar.equals("")) {
			imageLoader.displayImage(
					UrlManager.getReadImgUrl(list.get(position).avatar,
							BaseApplication.getInstance().getScreenWith() / 5),
					holder.circleImageView, options);
		} else {
			imageLoader.displayImage(
					UrlManager.getHeadUrl(list.get(position).uid),
					holder.circleImageView, options);
		}
		// Listeners are replaced on each bind so that a recycled row opens the page of the user
		// now shown, not the user it held before.
		holder.circleImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityUtils.startPersonalHomePageActivity(context,
						list.get(position).uid);
			}
		});
		holder.remove.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the request is sent here, and any list update is left to whoever handles
				// the message on handler.
				DprivateLetterHttpHelper.requestCancelShieldUsers(handler,
						list.get(position).uid);
			}
		});
		holder.tv1.setText(list.get(position).nickname);
		holder.tv1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ActivityUtils.startPersonalHomePageActivity(context,
						list.get(position).uid);
			}
		});
		holder.tv2.setText(list.get(position).signature);
	}

	class ViewHolder {
		RelativeLayout remove;
		TextView tv1;
		TextView tv2;
		CircleImageView circleImageView;
	}

}
