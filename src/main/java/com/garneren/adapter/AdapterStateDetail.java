/*
 * Binds a list of comment items to list rows and routes each row's actions back to the hosting
 * screen. getView reuses rows through a ViewHolder stored as the view tag, then initData fills the
 * avatar, name, text and time and attaches click listeners. Tapping the avatar or name opens that
 * commenter's home page. The reply area, or the reply entry in the dialog that creatDialog opens
 * on a row tap, sends the comment id and nickname to the supplied Handler. The dialog can also
 * open ReportActivity and, when allowed, request a deletion that removes the row and notifies the
 * same Handler.
 */
package com.garneren.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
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
import com.garneren.http.api.DmainHttpHelper;
import com.garneren.http.zk.UrlManager;
import com.garneren.models.dmain.CommentBeanItem;
import com.garneren.ui.activity.ReportActivity;
import com.garneren.ui.widget.CircleImageView;
import com.garneren.utils.ActivityUtils;
import com.garneren.utils.DateUtils;
import com.garneren.utils.EmotionHelper;
import com.garneren.utils.HandlerUtils;
import com.garneren.utils.ToastUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class AdapterStateDetail extends BaseAdapter {
	ArrayList<CommentBeanItem> list;
	Activity context;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	 Handler handler;
	 String uid;
	 
	/**
	 * Keeps the caller's list itself rather than a copy, so the adapter and caller share one list.
	 */
	public void setData(ArrayList<CommentBeanItem> list){
		this.list = list;
		notifyDataSetChanged();
	}
	/**
	 * Appends to whatever list is currently held, so setData or the constructor must have supplied
	 * a non-null list first.
	 */
	public void addData(ArrayList<CommentBeanItem> list){
		this.list.addAll(list);
		notifyDataSetChanged();
	}
	/**
	 * uid is the page owner's id, used later to decide whether delete is offered; handler receives
	 * the reply and delete messages.
	 */
	public AdapterStateDetail(Activity context, ArrayList<CommentBeanItem> list,String uid,Handler handler){
		this.handler =handler;
		this.context = context;
		this.list = list;
		this.uid = uid;
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(final int i, View view, final ViewGroup viewGroup) {
		ViewHolder viewHolder = null;
		if (view == null) {
			view = LayoutInflater.from(viewGroup.getContext()).inflate(
					R.layout.item_searchresult_discuss, null);
			viewHolder = new ViewHolder();
			initView(viewHolder, view);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		// Runs for new and recycled rows alike, so every listener is replaced on each bind and
		// captures the current position i.
		initData(viewHolder, i);
		return view;
	}

	class ViewHolder {
		RelativeLayout repeat,item;
		CircleImageView imageView;
		TextView name, content, time;
	}

	public void initView(ViewHolder viewHolder, View view) {
		viewHolder.item = (RelativeLayout) view.findViewById(R.id.item);
		viewHolder.imageView = (CircleImageView) view
				.findViewById(R.id.icon);
		viewHolder.name = (TextView) view.findViewById(R.id.name);
		viewHolder.content = (TextView) view.findViewById(R.id.discuss);
		viewHolder.time = (TextView) view.findViewById(R.id.time);
		viewHolder.repeat = (RelativeLayout) view
				.findViewById(R.id.repeat);
	}

	public void initData(ViewHolder viewHolder, final int i) {
		// The same display options are used for both avatar sources below.
		DisplayImageOptions roundOptions = BaseApplication.getInstance().getDisplayImageOptions();
		final String event_id = list.get(i).event_id;
		final String comment_id = list.get(i).comment_id;
		String name = list.get(i).nickname;
		
		// An empty avatar falls back to a head URL built from the commenter's uid. Otherwise the
		// image is requested at one fifth of screen width, e.g. 1080 px gives 216.
		if (!list.get(i).avatar.equals("")) {
			imageLoader.displayImage(
					UrlManager.getReadImgUrl(list.get(i).avatar, BaseApplication.getInstance().getScreenWith()/5),
					viewHolder.imageView, roundOptions);
		} else {
			imageLoader.displayImage(UrlManager.getHeadUrl(list.get(i).uid),
					viewHolder.imageView, roundOptions);
		}
		viewHolder.imageView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				ActivityUtils.startPersonalHomePageActivity(context, list.get(i).uid);
			}
		});
		viewHolder.name.setText(list.get(i).nickname);
		viewHolder.name.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				ActivityUtils.startPersonalHomePageActivity(context, list.get(i).uid);
			}
		});
		// A non-empty reply_nickname turns the text into the recomment string, then the nickname,
		// ": " and the content; e.g. nickname "Tom" and content "ok" append "Tom: ok".
		if(list.get(i).reply_nickname!=null&&!list.get(i).reply_nickname.equals("")){
			String info = context.getResources()
					.getString(R.string.recomment)
					+ list.get(i).reply_nickname
					+ ": "
					+ list.get(i).content;
			viewHolder.content
					.setText(EmotionHelper.changeCode2Emotion(
							info, context, 1));
		}else{
		viewHolder.content
				.setText(EmotionHelper.changeCode2Emotion(
						list.get(i).content, context, 1));}
		viewHolder.time.setText(DateUtils.getTimeDisplay(
				list.get(i).time_stamp, context, false));
		viewHolder.repeat.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				ArrayList<String> msg = new ArrayList<String>();
				msg.add(list.get(i).comment_id);
				msg.add(list.get(i).nickname);
				// reply to this comment
				HandlerUtils.sendMessage(handler, 2015020111,
						msg);
			}
		});
		viewHolder.item.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				boolean mFlag;
				// Delete is offered when the current user owns this page or wrote this comment;
				// either match alone is enough.
				if (uid.equals(BaseApplication.getInstance().getUid())||list.get(i).uid.equals(BaseApplication.getInstance().getUid())) 
				 mFlag=true;
				else 
					mFlag=false;
					
				creatDialog(mFlag,list.get(i),i);
				
			}
		});
	}
	
	public void creatDialog(boolean mFlag,final CommentBeanItem item,final int i) {
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		// show() runs before setContentView so the custom layout replaces the dialog's default
		// content instead of being overwritten when the dialog is first shown.
		dialog.show();
		dialog.setCanceledOnTouchOutside(true);
		dialog.getWindow()
				.setContentView(R.layout.state_detail_dialog);
		RelativeLayout repeat = (RelativeLayout) dialog
				.getWindow().findViewById(R.id.repeat);
		RelativeLayout report = (RelativeLayout) dialog
				.getWindow().findViewById(R.id.report);
		final RelativeLayout delete = (RelativeLayout) dialog
				.getWindow().findViewById(R.id.delete);

		
	
		// The delete entry is hidden entirely for users who are neither page owner nor comment
		// author.
		if(mFlag){
			delete.setVisibility(View.VISIBLE);
			}else
				delete.setVisibility(View.GONE);
		repeat.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ArrayList<String> msg = new ArrayList<String>();
				msg.add(item.comment_id);
				msg.add(item.nickname);
			
				// reply to this comment
				HandlerUtils.sendMessage(handler, 2015020111,
						msg);
			
				dialog.cancel();
			}
		});
		// Flag 2 and the comment id tell ReportActivity what is being reported.
		report.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putInt("flag", 2);
				bundle.putString("relation_id", item.comment_id);
				ActivityUtils.startActivity(
						context,
						ReportActivity.class, bundle);
				dialog.cancel();
			}
		});
		delete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Disabled until the response arrives, so repeated taps cannot send duplicate
				// delete requests.
				delete.setClickable(false);
				DmainHttpHelper.requestDelcomment(
						new Handler() {
							public void handleMessage(
									android.os.Message msg) {
								super.handleMessage(msg);
								delete.setClickable(true);
								switch (msg.what) {
								// comment deleted
								case 2015020085:

									// Removal uses the position captured when the dialog opened.
									// If the list has since shrunk, remove throws after the toast,
									// and the refresh and handler message are skipped.
									try{
									ToastUtils
											.show(context
													.getResources()
													.getString(
															R.string.del_sucess));
								
									list.remove(i);
									notifyDataSetChanged();
									HandlerUtils
									.sendMessage(
											handler,
											2015020085
									 ); 
										
									}catch(IndexOutOfBoundsException e){	
														
									}
									break;
								// deletion failed
								case 2015020086:
									ToastUtils
											.show(context
													.getResources()
													.getString(
															R.string.del_fail));
									break;
									

								default:
									break;
								}
							}
						}, item.comment_id);
				// The dialog closes as soon as the request is sent; the anonymous Handler still
				// updates the list when the result comes back.
				dialog.cancel();
			}
		});
	
	}

}
