/*
 * Shows users with an avatar, a nickname, a signature and a follow button. Tapping the button
 * sends a follow request and shows a loading dialog. A per-click Handler then receives the success
 * or failure message and hides the button or shows a network-error toast. Each getView inflates a
 * new row and binds it through initView and initData.
 */
package com.garneren.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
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
import com.garneren.utils.LoadingDialog;
import com.garneren.utils.ToastUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class AdapterPraiseList extends BaseAdapter{
	private ImageLoader imageLoader = ImageLoader.getInstance();
	Context context;
	ArrayList<UsersBeanItem> list;
	LoadingDialog loading;
	public AdapterPraiseList(Context context, ArrayList<UsersBeanItem> list) {
		this.context = context;
		this.list=list;
	}
	public void setData(ArrayList<UsersBeanItem> list) {
		this.list=list;
		this.notifyDataSetChanged();
	}
	/**
	 * Appends to the existing list in place, so the list passed to the constructor grows as well.
	 */
	public void addData(ArrayList<UsersBeanItem> list) {
		this.list.addAll(list);
		this.notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int postion) {
		return null;
	}

	@Override
	public long getItemId(int postion) {
		return 0;
	}

	@Override
	public View getView(final int i, View convertView, ViewGroup paramViewGroup) {
		// No view recycling: every call inflates a new row, and the follow state and listener are
		// rebuilt from the list.
		View layout = LayoutInflater.from(context).inflate(R.layout.item_praise_list, null);
		ViewHolder holder = new ViewHolder();
		initView(holder,layout,i);
		initData(holder,i);
		return layout;
	}
	public void initView(final ViewHolder holder,View layout,final int i) {
		holder.mCircleImageView=(CircleImageView)layout.findViewById(R.id.icon);
		holder.add=(RelativeLayout)layout.findViewById(R.id.add);
		holder.addBtn=(RelativeLayout)layout.findViewById(R.id.add_btn);
		// The follow button is hidden for users already followed and for the signed-in user.
		if (list.get(i).has_follow==1||list.get(i).uid.equals(BaseApplication.getInstance().getUid())) {
			holder.addBtn.setVisibility(View.GONE);
		}else {
			holder.addBtn.setVisibility(View.VISIBLE);
		}
		holder.addBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new Handler per click, created on the UI thread, so its callbacks can update
				// this row's views directly.
				Handler handler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						switch (msg.what) {
						case 2015020051: // follow request succeeded
							// The flag is set only if it was still 0, and the button is hidden so
							// the row is not offered again.
							if (list.get(i).has_follow==0) {
								list.get(i).has_follow=1;
								holder.addBtn.setVisibility(View.GONE);
							}
							loading.dismiss();
							break;
						case 2015020052: // follow request failed
							loading.dismiss();
							ToastUtils.show(context.getResources().getString(R.string.network_error));
							break;
						default:
							break;
						}
					}
					
				};
				// Passes false for a user who is already followed or who is the signed-in user,
				// and true otherwise.
				if (list.get(i).has_follow==1||list.get(i).uid.equals(BaseApplication.getInstance().getUid())) {
					DfanHttpHelper.requestFollow(handler,  list.get(i).uid, false);
				}else {
					DfanHttpHelper.requestFollow(handler,  list.get(i).uid, true);
				}
				// The dialog is stored in the shared field, and the handler dismisses it when
				// either result arrives.
				loading = new LoadingDialog(context);
				loading.show();
			}
		});
		
		holder.name=(TextView)layout.findViewById(R.id.name);
		holder.introduce=(TextView)layout.findViewById(R.id.introduce);
	}

	public void initData(ViewHolder holder,final int i) {
		DisplayImageOptions options = BaseApplication.getInstance().getDisplayImageOptions();
		// Uses the app-wide image options. The URL choice matches the other adapters: the sized
		// read-image URL when an avatar string exists, otherwise the head URL from the uid.
		if (!list.get(i).avatar.equals("")) {
			imageLoader.displayImage(UrlManager.getReadImgUrl(list.get(i).avatar,BaseApplication.getInstance().getScreenWith()/5), holder.mCircleImageView, options);
		}else {
			imageLoader.displayImage(UrlManager.getHeadUrl(list.get(i).uid), holder.mCircleImageView, options);
		}
			holder.name.setText(list.get(i).nickname);
			holder.introduce.setText(list.get(i).signature);
	}
	
	class ViewHolder {
		RelativeLayout add;
		RelativeLayout addBtn;
		CircleImageView mCircleImageView;
		TextView name;
		TextView introduce;
		
	}

}
