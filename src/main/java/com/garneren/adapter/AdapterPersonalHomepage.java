/*
 * Binds a list of event records to list rows, using one layout for original posts and another for
 * reposts, chosen by each record's is_forward value. getView builds a row once per position and
 * stores it in a position-keyed map, then rebinds it on every call: area, pictures or a looping
 * muted video, labels, text, time, counters and the like checkbox. initClick wires forward, like,
 * comment and report buttons. A like toggle updates the checkbox at once, sends a
 * SendUpdateBoardcast call, and re-enables the button through a Handler when the request answers.
 * A receiver registered for the "sendBoardcast" action writes incoming counts into the shared list
 * and the cached rows.
 */
package com.garneren.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garneren.BaseApplication;
import com.garneren.ConstantClass;
import com.garneren.R;
import com.garneren.database.EventDbBeanItem;
import com.garneren.http.api.DmainEventInfoHttpHelper;
import com.garneren.http.zk.UrlManager;
import com.garneren.models.dmain.LabelInfoItem;
import com.garneren.models.dmain.PicsItem;
import com.garneren.models.dmain.VideoItem;
import com.garneren.photo.helper.VideoDownLoadHelper;
import com.garneren.service.SendUpdateBoardcast;
import com.garneren.ui.activity.ReportActivity;
import com.garneren.ui.widget.LocationPopupWindow;
import com.garneren.ui.widget.MyTextureView;
import com.garneren.utils.ActivityUtils;
import com.garneren.utils.ButtonUtils;
import com.garneren.utils.DateUtils;
import com.garneren.utils.EmotionHelper;
import com.garneren.utils.JsonUtils;
import com.garneren.utils.LogOut;
import com.garneren.utils.ReportUserInserestUtil;
import com.garneren.utils.SharedPreferenceUtils;
import com.garneren.utils.ToastUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the list it is given by reference, so edits made through addData or the receiver are
 * visible to whoever holds that list.
 */
public class AdapterPersonalHomepage extends BaseAdapter {
	/**
	 * Positions in this list are also the keys of map, so the two must describe the same rows.
	 */
	ArrayList<EventDbBeanItem> wEventList;
	Context context;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Read once from shared preferences ("is_cut", default false); a later change to that
	 * preference is only seen by a newly built adapter. It decides whether setPic caps the total
	 * picture height.
	 */
	private boolean isCut;

	/**
	 * Registers mReceiver on the given context for the "sendBoardcast" action, so counts for any
	 * listed event can be pushed in while the adapter lives.
	 */
	public AdapterPersonalHomepage(Context context, ArrayList<EventDbBeanItem> wEventList) {
		super();
		this.context = context;
		this.wEventList = wEventList;
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("sendBoardcast");
		isCut = SharedPreferenceUtils.getBoolean(context, "is_cut", false);
		context.registerReceiver(mReceiver, intentFilter);
	}

	/**
	 * Swaps in a new list; the view cache is cleared because its rows are keyed by position and
	 * would otherwise show the old records.
	 */
	public void setData(ArrayList<EventDbBeanItem> list) {
		this.wEventList = list;
		map.clear();
		notifyDataSetChanged();
	}

	/**
	 * Appends into the list already held, which is the caller's own list object, then drops every
	 * cached row so all positions are rebuilt.
	 */
	public void addData(ArrayList<EventDbBeanItem> list) {
		this.wEventList.addAll(list);
		map.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return wEventList.size();
	}

	/**
	 * Always null, with getItemId always 0, so callers must read records from their own list
	 * rather than through the AdapterView.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Maps is_forward "0" to type 0 (original layout) and "1" to type 1 (repost layout); a null
	 * record, a null flag or any other value, such as "2", gives -1, for which getView returns an
	 * empty View.
	 */
	@Override
	public int getItemViewType(int position) {
		if(wEventList.get(position)!=null&&wEventList.get(position).is_forward!=null&&wEventList.get(position).is_forward.equals("0")){
			return 0;
		}else if(wEventList.get(position)!=null&&wEventList.get(position).is_forward!=null&&wEventList.get(position).is_forward.equals("1")){
			return 1;
		}else {
			return-1;
		}
		
	}

	/**
	 * Declares the two row layouts built in getView.
	 */
	@Override  
	public int getViewTypeCount() {  
		return 2;  
	}  

	/**
	 * Row cache keyed by position. getView looks here first and never uses convertView, so each
	 * position keeps its own inflated row with its ViewHolder in the tag; the receiver also uses
	 * it to patch a row without a full rebind.
	 */
	Map<Integer, View> map = new HashMap<Integer, View>();
	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		final ViewHolder holder;
		View view = map.get(position);
		if (view == null) {
			if(getItemViewType(position) == 0){
				holder = new ViewHolder();
				view = LayoutInflater.from(context).inflate(R.layout.item_personalhomepage, parent, false);
				initView(holder, view, position);
				view.setTag(holder);
			}else if(getItemViewType(position) == 1){
				holder = new ViewHolder();
				view = LayoutInflater.from(context).inflate(R.layout.item_personalhomepage_repost, parent, false);
				initCreatView(holder, view, position);
				view.setTag(holder);
			}else {
				// Returns before map.put, so this empty View is never cached and the type is
				// checked again next time.
				return new View(context);}
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// Repeats the type test on the record rather than on the inflated layout; binding with the
		// wrong init method would hit holder fields that only the other layout fills.
		if(wEventList.get(position)!=null&&wEventList.get(position).is_forward!=null&&wEventList.get(position).is_forward.equals("0")){
		initData(holder, view, position);
		initClick(holder, wEventList.get(position), wEventList.get(position).event_id,position);
		}else if(wEventList.get(position)!=null&&wEventList.get(position).is_forward!=null&&wEventList.get(position).is_forward.equals("1")){
			initCreatData(holder,view,position);
			initClick(holder, wEventList.get(position), wEventList.get(position).event_id,position);
		}

		// Stored only after binding, so the receiver always finds a fully populated row.
		map.put(position, view);
		return view;
	}

	/**
	 * Fills the holder for the original layout only; the repost-only fields (creatName, fromName,
	 * view, creatTimeView, creatContentView) stay null, so initData must not touch them.
	 */
	public void initView(ViewHolder holder, View view, int position) {
		holder.videoLayout = (RelativeLayout) view.findViewById(R.id.video_layout);
		holder.textureView = (MyTextureView) view.findViewById(R.id.video);
		holder.loadingRl = (RelativeLayout) view.findViewById(R.id.loading_layout);
		holder.local = (TextView) view.findViewById(R.id.local);
		holder.pic = (LinearLayout) view.findViewById(R.id.pic_ll);
		holder.tag = (LinearLayout) view.findViewById(R.id.tag_ll);
		holder.timeView = (TextView) view.findViewById(R.id.time);
		holder.contentView = (TextView) view.findViewById(R.id.content);
		holder.forward = (RelativeLayout) view.findViewById(R.id.forward);
		holder.forwardNum = (TextView) view.findViewById(R.id.forward_num);
		holder.praise = (RelativeLayout) view.findViewById(R.id.praise);
		holder.praiseNum = (TextView) view.findViewById(R.id.praise_num);
		holder.discuss = (RelativeLayout) view.findViewById(R.id.discuss);
		holder.discussNum = (TextView) view.findViewById(R.id.discuss_num);
		holder.report = (RelativeLayout) view.findViewById(R.id.report);
		holder.mCheckBox = (CheckBox) view.findViewById(R.id.praise_cb);
	}

	public void initData(final ViewHolder holder, View view, final int position) {
		DisplayImageOptions options = BaseApplication.getInstance().getDisplayImageOptions();

		// 地区
		holder.local.setText(JsonUtils.getAreaName(wEventList.get(position).areaName));
		// The listener reads the record at click time, so it reflects whatever the list holds for
		// this position then.
		holder.local.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A second click within 500 ms is ignored, so one tap opens a single popup.
				if (!ButtonUtils.isFastDoubleClick((long) 500)) {
					new LocationPopupWindow(context, holder.local, JsonUtils.getAreaMap(wEventList.get(position).areaName)).creatChatItemPopwindow();
				}
			}
		});

		// 视频或者图片
		if (wEventList.get(position).type.equals("5")) {
			// Reached when type is "5": pictures are hidden and only the first movieList entry is
			// played, so that list must hold at least one item; every other type shows the picture
			// list.
			holder.pic.setVisibility(View.GONE);
			holder.videoLayout.setVisibility(View.VISIBLE);
			setVideo(wEventList.get(position).movieList.get(0), holder, view);
		} else {
			holder.pic.setVisibility(View.VISIBLE);
			holder.videoLayout.setVisibility(View.GONE);
			setPic(holder.pic, view, wEventList.get(position).picList, options);
		}

		// 标签
		setLabel(holder.tag, wEventList.get(position).LabelList);

		// 内容
		if (wEventList.get(position).content.equals("")) {
			// Empty content hides the text view, yet the text is still set just below.
			holder.contentView.setVisibility(View.GONE);
		}
		holder.contentView.setText(EmotionHelper.changeCode2Emotion(wEventList.get(position).content, context, 1));

		// 时间
		holder.timeView.setText(DateUtils.getTimeDisplay(wEventList.get(position).time_stamp, context, false));

		// Each counter compares the string to "0" and shows a label instead of a number:
		// forward_count "0" shows the forward string, "12" shows "12". The comparison is textual,
		// so "00" is shown as is.
		if (wEventList.get(position).forward_count.equals("0")) {
			holder.forwardNum.setText(context.getResources().getString(R.string.forward));
		} else {
			holder.forwardNum.setText(wEventList.get(position).forward_count);
		}

		if (wEventList.get(position).like_count.equals("0")) {
			holder.praiseNum.setText(context.getResources().getString(R.string.praise));
		} else {
			holder.praiseNum.setText(wEventList.get(position).like_count);
		}

		if (wEventList.get(position).comment_count.equals("0")) {
			holder.discussNum.setText(context.getResources().getString(R.string.discuss));
		} else {
			holder.discussNum.setText(wEventList.get(position).comment_count);
		}

		// Only "1" checks the box; any other value, including null-safe values like "0", unchecks
		// it.
		if (wEventList.get(position).is_like.equals("1")) {
			holder.mCheckBox.setChecked(true);
		} else {
			holder.mCheckBox.setChecked(false);
		}
	}
	
	/**
	 * Same lookups as initView plus the repost layout's author, source line, divider, second
	 * timestamp and second content view.
	 */
	public void initCreatView(ViewHolder holder, View view, int position) {
		holder.videoLayout = (RelativeLayout) view.findViewById(R.id.video_layout);
		holder.textureView = (MyTextureView) view.findViewById(R.id.video);
		holder.loadingRl = (RelativeLayout) view.findViewById(R.id.loading_layout);
		holder.creatName = (TextView) view.findViewById(R.id.writer);
		holder.fromName = (TextView) view.findViewById(R.id.from);
		holder.view=(View) view.findViewById(R.id.view);
		holder.local = (TextView) view.findViewById(R.id.local);
		holder.pic = (LinearLayout) view.findViewById(R.id.pic_ll);
		holder.tag = (LinearLayout) view.findViewById(R.id.tag_ll);
		holder.timeView = (TextView) view.findViewById(R.id.time);
		holder.creatTimeView=(TextView)view.findViewById(R.id.time_1);
		holder.contentView = (TextView) view.findViewById(R.id.content);
		holder.creatContentView=(TextView)view.findViewById(R.id.content_1);
		holder.forward = (RelativeLayout) view.findViewById(R.id.forward);
		holder.forwardNum = (TextView) view.findViewById(R.id.forward_num);
		holder.praise = (RelativeLayout) view.findViewById(R.id.praise);
		holder.praiseNum = (TextView) view.findViewById(R.id.praise_num);
		holder.discuss = (RelativeLayout) view.findViewById(R.id.discuss);
		holder.discussNum = (TextView) view.findViewById(R.id.discuss_num);
		holder.report = (RelativeLayout) view.findViewById(R.id.report);
		holder.mCheckBox = (CheckBox) view.findViewById(R.id.praise_cb);
	}
	/**
	 * Binds a repost row: the same fields as initData plus who it came from, the original creator,
	 * the creator's text and time, and a deleted-original state.
	 */
	public void initCreatData(final ViewHolder holder, View view, final int position) {
		DisplayImageOptions options = BaseApplication.getInstance().getDisplayImageOptions();
		//姓名
		if(!wEventList.get(position).forward_nickname.equals("")){
			holder.creatName.setText(context.getResources().getString(R.string.form)+wEventList.get(position).forward_nickname);
			holder.creatName.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ActivityUtils.startStateDetailActivity(context, null, wEventList.get(position).forward_event_id, 0, null, null);
				}
			});
		}else{
			holder.fromName.setVisibility(View.GONE);
			holder.view.setVisibility(View.GONE);
			holder.creatName.setText(context.getResources().getString(R.string.created)+wEventList.get(position).create_nickname);
			holder.creatName.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ActivityUtils.startStateDetailActivity(context, null, wEventList.get(position).create_event_id, 0, null, null);
				}
			});
		}
		
		// Set in both branches, even when the line was just hidden, so its click target is always
		// create_event_id.
		holder.fromName.setText(context.getResources().getString(R.string.created)+wEventList.get(position).create_nickname);
		holder.fromName.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ActivityUtils.startStateDetailActivity(context, null, wEventList.get(position).create_event_id, 0, null, null);
			}
		});
		
		// 地区
		holder.local.setText(JsonUtils.getAreaName(wEventList.get(position).areaName));
		holder.local.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!ButtonUtils.isFastDoubleClick((long) 500)) {
					new LocationPopupWindow(context, holder.local, JsonUtils.getAreaMap(wEventList.get(position).areaName)).creatChatItemPopwindow();
				}
			}
		});

		// 视频或者图片
		if (wEventList.get(position).type.equals("5")) {
			holder.pic.setVisibility(View.GONE);
			holder.videoLayout.setVisibility(View.VISIBLE);
			setVideo(wEventList.get(position).movieList.get(0), holder, view);
		} else {
			holder.pic.setVisibility(View.VISIBLE);
			holder.videoLayout.setVisibility(View.GONE);
			setPic(holder.pic, view, wEventList.get(position).picList, options);
		}

		// 标签
		setLabel(holder.tag, wEventList.get(position).LabelList);

		// 内容
		if (wEventList.get(position).content.equals("")) {
			holder.contentView.setVisibility(View.GONE);
		}
		
		holder.contentView.setText(EmotionHelper.changeCode2Emotion(wEventList.get(position).content, context, 1));
		
		// The creator's own text follows the same rule as content: empty hides the view, and the
		// text is set regardless.
		if(wEventList.get(position).create_content.equals("")){
			holder.creatContentView.setVisibility(View.GONE);
		}
		holder.creatContentView.setText(EmotionHelper.changeCode2Emotion(wEventList.get(position).create_content, context, 1));
		// 时间
		holder.timeView.setText(DateUtils.getTimeDisplay(wEventList.get(position).time_stamp, context, false));
		//创建时间
		holder.creatTimeView.setText(DateUtils.getTimeDisplay(wEventList.get(position).create_time_stamp, context, false));
		
		if (wEventList.get(position).forward_count.equals("0")) {
			holder.forwardNum.setText(context.getResources().getString(R.string.forward));
		} else {
			holder.forwardNum.setText(wEventList.get(position).forward_count);
		}

		if (wEventList.get(position).like_count.equals("0")) {
			holder.praiseNum.setText(context.getResources().getString(R.string.praise));
		} else {
			holder.praiseNum.setText(wEventList.get(position).like_count);
		}

		if (wEventList.get(position).comment_count.equals("0")) {
			holder.discussNum.setText(context.getResources().getString(R.string.discuss));
		} else {
			holder.discussNum.setText(wEventList.get(position).comment_count);
		}

		if (wEventList.get(position).is_like.equals("1")) {
			holder.mCheckBox.setChecked(true);
		} else {
			holder.mCheckBox.setChecked(false);
		}
		
		// create_status is parsed as an integer, so a non-numeric value throws
		// NumberFormatException here; 5 or more replaces repost_view with delete_view.
		if(wEventList.get(position).create_status!=null&&Integer.valueOf(wEventList.get(position).create_status)>=5){
			// Looked up from the row on each bind rather than held in the ViewHolder.
			View repostView=(View)view.findViewById(R.id.repost_view);
			View deleteView=(View)view.findViewById(R.id.delete_view);
			repostView.setVisibility(View.GONE);
			deleteView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Shared by both layouts; item and eventId are captured for the forward and comment screens,
	 * position for reading and writing the record's like fields.
	 */
	public void initClick(final ViewHolder holder, final EventDbBeanItem item, final String eventId,final int position) {

		// Opens the detail screen with mode 2, where the comment button passes 1, and reports the
		// event through ReportUserInserestUtil.
		holder.forward.setOnClickListener(new View.OnClickListener() { // 转发

					@Override
					public void onClick(View v) {
						ActivityUtils.startStateDetailActivity(context, item, eventId, 2, null, null);
						ReportUserInserestUtil.reportPersonEvent(eventId);
					}
				});

		holder.praise.setOnClickListener(new View.OnClickListener() { // 赞
					@Override
					public void onClick(View v) {
						// The button stays disabled until the Handler below re-enables it, so a
						// second tap cannot send another request while one is pending.
						holder.praise.setClickable(false);
						// Made inside the click, so it runs on the main thread that handles
						// clicks; one Handler exists per tap.
						Handler handler = new Handler() {

							@Override
							public void handleMessage(Message msg) {
								switch (msg.what) {
								// Copies param1 and param2 from the reply into like_count and
								// is_like, then re-enables the button; the checkbox is left as the
								// tap set it.
								case 2015020029:
									Bundle b = msg.getData();
									String count = b.getString("param1");
									String is_like = b.getString("param2");
									wEventList.get(position).like_count = count;
									wEventList.get(position).is_like = is_like;
									holder.praise.setClickable(true);
									break;
								// After 1000 ms, re-enables the button, sends the opposite
								// broadcast and shows the network error toast. Example: liking
								// with like_count "4" set the box and broadcast action 1 with "5";
								// the receiver stored "5", so this branch sees the box checked and
								// sends action 2 with "4".
								case 2015020030:
									new Handler().postDelayed(new Runnable() {
										public void run() {
											holder.praise.setClickable(true);
											// 取消赞
											if (holder.mCheckBox.isChecked()) {
												SendUpdateBoardcast.sendBoardcast(eventId, context, 2, String.valueOf(Integer.valueOf(wEventList.get(position).like_count) - 1));
											} else {
												SendUpdateBoardcast.sendBoardcast(eventId, context, 1, String.valueOf(Integer.valueOf(wEventList.get(position).like_count) + 1));
											}
											ToastUtils.show(context.getResources().getString(R.string.network_error));
										}
									}, 1000);
									break;
								}
							}
						};
						// 取消赞
						if (holder.mCheckBox.isChecked()) {
							DmainEventInfoHttpHelper.requestLike(handler, eventId, false);
							holder.mCheckBox.setChecked(false);
							SendUpdateBoardcast.sendBoardcast(eventId, context, 2, String.valueOf(Integer.valueOf(wEventList.get(position).like_count) - 1));
						} else {
							DmainEventInfoHttpHelper.requestLike(handler, eventId, true);
							holder.mCheckBox.setChecked(true);
							SendUpdateBoardcast.sendBoardcast(eventId, context, 1, String.valueOf(Integer.valueOf(wEventList.get(position).like_count) + 1));
						}
					}
				});

		holder.discuss.setOnClickListener(new View.OnClickListener() { // 评论

					@Override
					public void onClick(View v) {
						ActivityUtils.startStateDetailActivity(context, item, eventId, 1, null, null);
						ReportUserInserestUtil.reportPersonEvent(eventId);
					}
				});
		
		// Opens ReportActivity with flag 1 and the event id under relation_id.
		holder.report.setOnClickListener(new View.OnClickListener() { // 举报

			@Override
			public void onClick(View v) {
				Bundle bundle=new Bundle();
				bundle.putInt("flag", 1);
				bundle.putString("relation_id", eventId);
				ActivityUtils.startActivity(context, ReportActivity.class, bundle);
			}
		});
	}

	// 图片
	public void setPic(LinearLayout layout, View view, ArrayList<PicsItem> picList, DisplayImageOptions options) {
		// Each picture fills the screen width and keeps its aspect ratio; heights are summed. With
		// isCut on, the picture that pushes the sum past HIDE_VALVE_SINGLE is shortened to end
		// exactly at it, hide_layout is shown and the loop stops. Example with screen 1080 and a
		// threshold of 2000: a 1000x1000 picture gives 1080, then a 1000x2000 one gives 2160, the
		// sum is 3240, so it is drawn at 2160 - 1240 = 920.
		layout.removeAllViews();
		int screenWidth = BaseApplication.getInstance().getScreenWith();
		int height = 0;
		// 图片
		for (int i = 0; i < picList.size(); i++) {
			// Multiplying before dividing keeps integer precision; a width of "0" throws
			// ArithmeticException, and non-numeric sizes throw NumberFormatException.
			int currentHeight = screenWidth * Integer.valueOf(picList.get(i).height) / Integer.valueOf(picList.get(i).width);
			height += currentHeight;
			if (height > ConstantClass.HIDE_VALVE_SINGLE && isCut) {
				ImageView picView = new ImageView(context);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, currentHeight - (height - ConstantClass.HIDE_VALVE_SINGLE));
				params.bottomMargin = 10;
				picView.setLayoutParams(params);
				// The image id is kept as the view tag for later lookup.
				picView.setTag(picList.get(i).img_id);
				picView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageLoader.displayImage(UrlManager.getReadImgUrl(picList.get(i).img_id, BaseApplication.getInstance().getPicWith()), picView, options);
				layout.addView(picView);
				view.findViewById(R.id.hide_layout).setVisibility(View.VISIBLE);
				break;
			} else {
				ImageView picView = new ImageView(context);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, currentHeight);
				params.bottomMargin = 10;
				picView.setLayoutParams(params);
				picView.setTag(picList.get(i).img_id);
				picView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageLoader.displayImage(UrlManager.getReadImgUrl(picList.get(i).img_id, BaseApplication.getInstance().getPicWith()), picView, options);
				layout.addView(picView);
			}
		}
	}

	// 标签
	@SuppressLint("ResourceAsColor")
	public void setLabel(LinearLayout layout, final ArrayList<LabelInfoItem> labelList) {
		// A null or empty label list hides the container and returns before clearing it.
		if (labelList == null || labelList.size() == 0) {
			layout.setVisibility(View.GONE);
			return;
		}
		layout.removeAllViews();
		for (int i = 0; i < labelList.size(); i++) {
			final int position = i;
			TextView view = new TextView(context);
			view.setBackgroundResource(R.drawable.tag_bg);
			view.setTextSize(12.6f);
			view.setTextColor(context.getResources().getColor(R.color.garneren_appstart_deepgray));
			view.setText(labelList.get(i).label);
			view.setTag(labelList.get(i).label_id);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.rightMargin = 10;
			view.setLayoutParams(params);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Casts the adapter's context to Activity, so label clicks need the adapter
					// built with an Activity.
					ActivityUtils.startSearchResultActivity((Activity) context, labelList.get(position).label, labelList.get(position).label_id, "0");
				}
			});
			layout.addView(view);
		}
	}

	// 视频
	public void setVideoPic(LinearLayout layout, String imgId, DisplayImageOptions options) {
		// Shows one thumbnail at a fixed 4:3 height, e.g. 1080 wide gives 1080 * 480 / 640 = 810.
		layout.removeAllViews();
		// 图片
		int screenWidth = BaseApplication.getInstance().getScreenWith(); // 获取屏幕宽度
		int currentHeight = screenWidth * 480 / 640; // 按 640 * 480 的比例计算高度
		ImageView picView = new ImageView(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, currentHeight);
		params.bottomMargin = 10;
		picView.setLayoutParams(params);
		picView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageLoader.displayImage(UrlManager.getReadThumbnailUrl(imgId), picView, options);
		layout.addView(picView);
	}

	/**
	 * Sizes the video and loading overlay to the movie's aspect ratio using float math, then
	 * truncates: 1080 * 720 / 1280 = 607.5 becomes 607. Playback starts only once the
	 * TextureView's surface exists, because the player is built in onSurfaceTextureAvailable.
	 */
	public void setVideo(final VideoItem item, final ViewHolder holder, View view) {
		holder.videoLayout.setVisibility(View.VISIBLE);
		int screenWidth = BaseApplication.getInstance().getScreenWith(); // 获取屏幕宽度
		int currentHeight = (int) (screenWidth * Float.valueOf(item.movie_height) / Float.valueOf(item.movie_width));
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, currentHeight);
		holder.textureView.setLayoutParams(layoutParams);
		holder.loadingRl.setLayoutParams(layoutParams);
		// Both handled codes carry a local file path in msg.obj and run the same sequence: set the
		// source, hide the overlay and start looping when prepared, then call prepare().
		final Handler videoHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 2015020151:
					String path = (String) msg.obj;
					try {
						holder.mMediaPlayer.setDataSource(path);
						holder.mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

							@Override
							public void onPrepared(MediaPlayer mp) {
								holder.loadingRl.setVisibility(View.GONE);
								holder.mMediaPlayer.setLooping(true);
								holder.mMediaPlayer.start();
							}
						});
						// prepare() runs on the main thread that handles the message; any
						// exception is only printed, so the loading overlay stays up.
						holder.mMediaPlayer.prepare();// 缓冲
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (SecurityException e) {
						e.printStackTrace();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					break;
				case 2015020152:
					String pathspare = (String) msg.obj;
					try {
						holder.mMediaPlayer.setDataSource(pathspare);
						holder.mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

							@Override
							public void onPrepared(MediaPlayer mp) {
								holder.mMediaPlayer.setLooping(true);
								holder.loadingRl.setVisibility(View.GONE);
								holder.mMediaPlayer.start();
							}
						});
						holder.mMediaPlayer.prepare();// 缓冲
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (SecurityException e) {
						e.printStackTrace();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					break;
				}
			}
		};
		// Replaced on every bind of the row, so the latest record's movie is the one loaded when
		// the surface next becomes available.
		holder.textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {

			@Override
			public void onSurfaceTextureUpdated(SurfaceTexture surface) {

			}

			@Override
			public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

			}

			@Override
			public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
				// Stops and releases this row's player; returning true lets the TextureView
				// release the SurfaceTexture itself.
				holder.surface = null;
				holder.mMediaPlayer.stop();
				holder.mMediaPlayer.release();
				return true;
			}

			@Override
			public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
				// A fresh muted player is made for each new surface, and the download is requested
				// only after it is attached, so the handler always has a player to fill.
				holder.surface = new Surface(surface);
				holder.mMediaPlayer = new MediaPlayer();
				holder.mMediaPlayer.setSurface(holder.surface);
				holder.mMediaPlayer.setVolume(0, 0);
				holder.textureView.setPlayer(holder.mMediaPlayer);
				VideoDownLoadHelper.downLoadVideo(item.movie_id, videoHandler);
				// Returning true marks the error as handled, so MediaPlayer does not go on to call
				// an OnCompletionListener; the overlay is shown and the movie is downloaded again.
				holder.mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

					@Override
					public boolean onError(MediaPlayer mp, int what, int extra) {
						holder.loadingRl.setVisibility(View.VISIBLE);
						VideoDownLoadHelper.downLoadVideo(item.movie_id, videoHandler);
						return true;
					}
				});
			}
		});
	}

	/**
	 * Reads event_id, action and count from the extras and updates the first record whose event_id
	 * matches. Actions 0 to 2 change like state and patch the cached row in place; 3 and 4 set
	 * comment_count, 5 and 6 set forward_count, then notifyDataSetChanged makes getView rebind,
	 * which also applies the "0" label rule.
	 */
	public BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) { // 接收
			Bundle bundle = intent.getExtras();
			String event_id_receive = bundle.getString("event_id");
			int flag = bundle.getInt("action");
			String count = bundle.getString("count");
			LogOut.i("SendUpdateBoardcast", "onReceive event_id=" + event_id_receive + " flag=" + flag);
			// Broadcasts without an event id change nothing.
			if (event_id_receive != null) {
				for (int i = 0; i < wEventList.size(); i++) {
					if (wEventList.get(i).event_id.equals(event_id_receive)) {
						switch (flag) {
						// Writes the count as received, even "0", with no label substitution.
						case 0: {
							wEventList.get(i).like_count = count;
							View itemView = map.get(i);
							if (itemView != null) {
								// Any exception while patching the row is swallowed; the record
								// has already been updated, so the next bind shows the new value.
								try {
									((TextView) itemView.findViewById(R.id.praise_num)).setText(wEventList.get(i).like_count);
								} catch (Exception e) {
									// 视图不匹配时忽略
								}
							}
							break;
						}
						// Sets is_like to "1" as well, so a later rebind keeps the box checked.
						case 1: {
							wEventList.get(i).like_count = count;
							wEventList.get(i).is_like = "1";
							View itemView = map.get(i);
							if (itemView != null) {
								try {
									((TextView) itemView.findViewById(R.id.praise_num)).setText(wEventList.get(i).like_count);
									((CheckBox) itemView.findViewById(R.id.praise_cb)).setChecked(true);
								} catch (Exception e) {
									// 视图不匹配时忽略
								}
							}
							break;
						}
						case 2: {
							wEventList.get(i).like_count = count;
							wEventList.get(i).is_like = "0";
							View itemView = map.get(i);
							if (itemView != null) {
								try {
									TextView praiseNum = (TextView) itemView.findViewById(R.id.praise_num);
									// Uses the same "0" rule as initData, so a count falling to
									// zero shows the praise label.
									if (wEventList.get(i).like_count.equals("0")) {
										praiseNum.setText(context.getResources().getString(R.string.praise));
									} else {
										praiseNum.setText(wEventList.get(i).like_count);
									}
									((CheckBox) itemView.findViewById(R.id.praise_cb)).setChecked(false);
								} catch (Exception e) {
									// 视图不匹配时忽略
								}
							}
							break;
						}
						// Updates only the record; the visible count is refreshed by the rebind
						// that notifyDataSetChanged triggers.
						case 3:
							wEventList.get(i).comment_count = count;
							notifyDataSetChanged();
							break;
						case 4:
							wEventList.get(i).comment_count = count;
							notifyDataSetChanged();
							break;
						case 5:
							wEventList.get(i).forward_count = count;
							notifyDataSetChanged();
							break;
						case 6:
							wEventList.get(i).forward_count = count;
							notifyDataSetChanged();
							break;

						default:
							break;
						}

						// Stops at the first match, so later records with the same event id are
						// left unchanged.
						break;
					}
				}

			}
		}
	};

	/**
	 * One per cached row; repost-only fields stay null for original rows.
	 */
	class ViewHolder {
		RelativeLayout videoLayout;// 视频布局
		RelativeLayout loadingRl;
		MyTextureView textureView;
		TextView timeView;// 时间
		TextView contentView;// 内容
		TextView creatContentView;//转发内容
		LinearLayout tag;// 标签
		TextView local;// 地点
		LinearLayout pic;// 图片
		RelativeLayout forward;// 转发
		RelativeLayout report;// 举报
		TextView forwardNum;// 转发数
		RelativeLayout praise;// 赞
		CheckBox mCheckBox;//赞
		TextView praiseNum;// 赞数
		RelativeLayout discuss;// 评论
		TextView discussNum;// 评论数
		TextView creatName;// 姓名
		TextView fromName;
		View view;
		TextView creatTimeView;//创建时间
		/**
		 * Set in onSurfaceTextureAvailable and released in onSurfaceTextureDestroyed; the download
		 * handler assumes mMediaPlayer is set when it runs.
		 */
		Surface surface;
		MediaPlayer mMediaPlayer;
	}
}
