/*
 * Shows one event (a post) in full: a header with author, text, pictures or a looping video and
 * labels, a paged comment list below it, and a bottom bar for praising, forwarding and commenting
 * through a pop-up compose panel. The event comes as a serialized intent extra, an event_id extra,
 * a URI query parameter or a push payload. Network helpers are handed `handler` and answer it by
 * message code. For event info it stores the new event, builds or refreshes the header, saves it
 * to the local event database and broadcasts the counts. The static isNeedFresh flag, set when a
 * comment or forward is sent, makes the next event-info response refresh counts and comments in
 * place rather than rebuild the header.
 */
package com.garneren.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garneren.BaseApplication;
import com.garneren.R;
import com.garneren.adapter.AdapterStateDetail;
import com.garneren.adapter.EmoticonsGridAdapter;
import com.garneren.adapter.EmoticonsPagerAdapter;
import com.garneren.database.DBManager;
import com.garneren.database.EventDBManager;
import com.garneren.database.EventDbBeanItem;
import com.garneren.http.api.DfanHttpHelper;
import com.garneren.http.api.DmainEventInfoHttpHelper;
import com.garneren.http.api.DspaceHttpHelper;
import com.garneren.http.zk.UrlManager;
import com.garneren.models.dmain.CommentBean;
import com.garneren.models.dmain.LabelInfoItem;
import com.garneren.models.dmain.PicsItem;
import com.garneren.models.dmain.VideoItem;
import com.garneren.models.dsearch.UsersBeanItem;
import com.garneren.photo.helper.VideoDownLoadHelper;
import com.garneren.service.SendUpdateBoardcast;
import com.garneren.ui.BaseFragmentActivity;
import com.garneren.ui.widget.CircleImageView;
import com.garneren.ui.widget.LocationPopupWindow;
import com.garneren.ui.widget.MorePopupWindow;
import com.garneren.utils.ActivityUtils;
import com.garneren.utils.ButtonUtils;
import com.garneren.utils.DateUtils;
import com.garneren.utils.EmotionHelper;
import com.garneren.utils.JsonUtils;
import com.garneren.utils.LoadingDialog;
import com.garneren.utils.LogOut;
import com.garneren.utils.ToastUtils;
import com.garneren.utils.UIHelper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class StateDetailActivity extends BaseFragmentActivity implements
		View.OnClickListener, EmoticonsGridAdapter.KeyClickListener {
	/**
	 * Bottom-bar praise count; it shows the praise word instead of "0".
	 */
	TextView praiseNum;
	private TextView timeView, contentView, name, local, creatTimeView,
			creatContentView, creatName, fromName, discussNum;
	/**
	 * Shared image loader used for avatars and pictures, always with the application's display
	 * options.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private CircleImageView head;
	private RelativeLayout more, forward, discuss;
	/**
	 * Id used for event-info, comment, forward and praise-list requests; it is set from the URI,
	 * the intent extra or a push payload.
	 */
	String event_id;
	/**
	 * Current event model. It comes from the intent extra or is replaced by every event-info
	 * response, and the header, counts and listeners all read from it.
	 */
	EventDbBeanItem event;
	private DisplayImageOptions options;
	private PullToRefreshListView list;
	/**
	 * Set true after a successful praise response and passed once to the picture viewer, which
	 * clears it again.
	 */
	boolean isRequest;
	TextView forwardNum, headPraiseNum;
	RelativeLayout praise;
	private LinearLayout pic, tag, isSelect, discussLL, bg;
	LinearLayout headLl;
	private View header, view;
	private RelativeLayout back, discussRl;
	private EditText discussEt;
	RelativeLayout send, follow;
	CheckBox mCheckBox;
	private MorePopupWindow mMorePopupWindow;
	private UMSocialService mController;
	private CheckBox emoticonsBtn, translate, isdiscuss;
	private LinearLayout emoticonsCover, bottomLl;
	EmotionHelper helper;
	private LinearLayout rootView, isSelectDiscuss;
	/**
	 * Two entries for reply mode, comment id then nickname. It is empty when the intent lacks
	 * either value, stays null on a URI launch, and is replaced by the adapter's reply message.
	 */
	ArrayList<String> data;
	/**
	 * "0" for a top-level comment, otherwise the id of the comment being replied to; only reply
	 * mode sets it from data.
	 */
	private String reply_comment_id;
	private CommentBean mCommentBean;
	private AdapterStateDetail mAdapter;
	/**
	 * Static, so every instance shares it. onClick sets it when sending; onCreate and the refresh
	 * branch clear it.
	 */
	public static boolean isNeedFresh = false;
	/**
	 * True only when the event arrived as an extra. Event-info responses then save and broadcast
	 * but do not rebuild the header.
	 */
	boolean isFromList;
	private ImageView returnBtn;
	/**
	 * Start index passed with the next load-more request; a first page resets it to 2 and each
	 * non-empty extra page adds one.
	 */
	int count;
	/**
	 * Guard so scrolling issues at most one load-more request until a comment-list answer arrives.
	 */
	boolean isLoadMore;
	private RelativeLayout videoLayout;
	private TextureView textureView;
	Surface surface;
	/**
	 * Created in onSurfaceTextureAvailable and released in onSurfaceTextureDestroyed; null for
	 * picture events.
	 */
	MediaPlayer mMediaPlayer;
	ImageView pause;
	CheckBox voice;
	ProgressBar progress;
	private boolean isVideo;
	/**
	 * Handler on a background looper that runs mBackgroundRunnable; created in onPrepared.
	 */
	Handler mHandler;
	/**
	 * Either flag makes finish open MainActivity before closing.
	 */
	private boolean isFromPush, isFromURL;
	/**
	 * Compose mode opened after the header is built: 0 leaves the panel closed, 1 comment, 2
	 * forward, 3 reply, as initEditType switches on it.
	 */
	int type;
	LoadingDialog loading;

	/**
	 * Binds the compose panel, works out how the screen was opened, then either renders the passed
	 * event at once or waits for the event-info response to render it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_statedetail);
		// Screen size is stored on the application because avatars (width / 5), pictures and video
		// are later scaled from it.
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		BaseApplication.getInstance().setScreenWith(displayMetrics.widthPixels);
		BaseApplication.getInstance().setScreenHight(
				displayMetrics.heightPixels);
		loading = new LoadingDialog(this);
		// Reset here so a refresh left pending by another instance does not make this screen's
		// first response take the refresh branch.
		isNeedFresh = false;
		back = (RelativeLayout) findViewById(R.id.back);
		back.setOnClickListener(this);
		options = BaseApplication.getInstance().getDisplayImageOptions();
		// Must run before the launch branches, since initEditType and dismissDiscussView use the
		// panel views bound here.
		initDiscussView();
		String id = null;
		// getData() is null when the screen was not opened from a URI; the exception is swallowed
		// so id stays null and the extras path runs.
		try {
			id = getIntent().getData().getQueryParameter("event_id");
		} catch (Exception e) {
		}

		// URI launch: no event object and compose mode 0. Without a login token it calls Login and
		// returns before the share controller is created or any request is made.
		if (id != null) {
			event_id = id;
			isFromURL = true;
			type = 0;
			if (BaseApplication.getInstance().getToken() != null
					&& !BaseApplication.getInstance().getToken().equals("")) {
			} else {
				BaseApplication.getInstance().Login(false);
				return;
			}
		} else {
			event_id = getIntent().getStringExtra("event_id");
			type = getIntent().getIntExtra("type", 0);
			event = (EventDbBeanItem) getIntent().getSerializableExtra("event");
			String comment_id = getIntent().getStringExtra(
					"related_comment_id");
			String nickname = getIntent().getStringExtra("related_nickname");
			// On this path data is never null; it holds the reply target only when both the
			// comment id and nickname were supplied.
			data = new ArrayList<String>();
			if (comment_id != null && nickname != null) {
				data.add(comment_id);
				data.add(nickname);
			}
		}
		mController = UMServiceFactory.getUMSocialService("com.umeng.share");
		// With a full event the header renders immediately, then fresh info and comment page 0 are
		// requested. With only an id a loading dialog shows until the info response builds the
		// header. With neither nothing is requested.
		if (event != null) {
			isFromList = true;
			initContent();
			initEditType(type);
			DspaceHttpHelper.requestEventInfo(handler, event_id);
			DmainEventInfoHttpHelper.requestCommentList(handler, event.event_id,
					0);
		} else if (event_id != null) {
			loading.show();
			DspaceHttpHelper.requestEventInfo(handler, event_id);
		}

	}

	/**
	 * Main-thread receiver for every network result, keyed by msg.what; it also goes to the
	 * comment adapters, so they can post to it.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2015020032:
				// Only clears the load-more guard so a later scroll can request again.
				isLoadMore = false;
				break;
			case 2015020031:
				isLoadMore = false;
				// obj carries the comment page and arg1 the start index it was requested with;
				// initDiscuss uses the index to replace or append.
				CommentBean mCommentBean = (CommentBean) msg.obj;
				initDiscuss(mCommentBean, msg.arg1);
				break;
			case 2015020037:
				// The three blocks below are not exclusive. The first renders when the event was
				// not passed in and no refresh is pending, the second runs for a passed event, and
				// the third runs after a send.
				event = (EventDbBeanItem) msg.obj;
				if (!isFromList && !isNeedFresh) {
					// initContent inflates a fresh header and installs a new placeholder adapter,
					// so each response that reaches here, such as a later push refresh, rebuilds
					// the whole header.
					initContent();
					DmainEventInfoHttpHelper.requestCommentList(handler,
							event.event_id, 0);
					EventDBManager
							.getInstance(StateDetailActivity.this)
							.UpdateEventDbBean(event, "event_id",
									event.event_id);
					// Each count goes out with its own code (0, 3 and 5) so other screens can
					// update their copies of this event.
					SendUpdateBoardcast.sendBoardcast(event_id,
							StateDetailActivity.this, 0,
							event.like_count);
					SendUpdateBoardcast.sendBoardcast(event_id,
							StateDetailActivity.this, 3,
							event.comment_count);
					SendUpdateBoardcast.sendBoardcast(event_id,
							StateDetailActivity.this, 5,
							event.forward_count);
					initEditType(type);
					// Rebuilds the row of praiser avatars from the new like_info.
					initHeadList(headLl, event.like_info);
				}

				if (isFromList) {
					EventDBManager
							.getInstance(StateDetailActivity.this)
							.UpdateEventDbBean(event, "event_id",
									event.event_id);
					SendUpdateBoardcast.sendBoardcast(event_id,
							StateDetailActivity.this, 0,
							event.like_count);
					SendUpdateBoardcast.sendBoardcast(event_id,
							StateDetailActivity.this, 3,
							event.comment_count);
					SendUpdateBoardcast.sendBoardcast(event_id,
							StateDetailActivity.this, 5,
							event.forward_count);
					initHeadList(headLl, event.like_info);
				}
				// Refresh after a comment or forward: the header is kept and only the counts,
				// praise state, avatars and comment page 0 are reloaded.
				if (isNeedFresh) {
					isNeedFresh = false;
					if (event.forward_count.equals("0")) {
						forwardNum.setText(getResources().getString(
								R.string.forward));
					} else {
						forwardNum.setText(event.forward_count);
					}
					LogOut.i("HX", "event.like_count=" + event.like_count);
					if (event.like_count.equals("0")) {
						praiseNum.setText(getResources().getString(
								R.string.praise));
					} else {
						praiseNum.setText(event.like_count);
					}
					if (event.comment_count.equals("0")) {
						discussNum.setText(getResources().getString(
								R.string.discuss));
					} else {
						discussNum.setText(event.comment_count);
					}
					// The header count is capped at "999+": "1200" shows "999+" and "999" shows as
					// is. Integer.valueOf throws on a non-numeric count.
					if (Integer.valueOf(event.like_count) > 999) {
						headPraiseNum.setText("999+");
					} else {
						headPraiseNum.setText(event.like_count);
					}
					if (event.is_like.equals("1")) {
						mCheckBox.setChecked(true);
					} else {
						mCheckBox.setChecked(false);
					}
					initHeadList(headLl, event.like_info);
					DmainEventInfoHttpHelper.requestCommentList(handler,
							event.event_id, 0);
				}
				if (loading.isShowing()) {
					loading.dismiss();
				}

				break;

			case 2015020030:
				// Roll back the optimistic praise state after a short delay
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						praise.setClickable(true);
						if (mCheckBox.isChecked()) {
							mCheckBox.setChecked(false);
						} else {
							mCheckBox.setChecked(true);
						}
						if (Integer.valueOf(event.like_count) == 0) {
							praiseNum.setText(getResources().getString(
									R.string.praise));
						} else {
							praiseNum.setText(Integer.valueOf(event.like_count)
									+ "");
						}
						ToastUtils.show(getResources().getString(
								R.string.network_error));
					}
				}, 1000);
				break;
			case 2015020029:
				// Success: the server's new count and praise state come in the bundle as param1
				// and param2. They are stored, saved, and broadcast with code 1 when praised or 2
				// when not.
				event.like_count = msg.getData().getString("param1");
				event.is_like = msg.getData().getString("param2");
				praise.setClickable(true);
				isRequest = true;
				EventDBManager.getInstance(StateDetailActivity.this)
						.UpdateEventDbBean(event, "event_id",
								event.event_id);
				if (event.is_like.equals("1")) {
					SendUpdateBoardcast.sendBoardcast(event_id,
							StateDetailActivity.this, 1,
							event.like_count);
				} else {
					SendUpdateBoardcast.sendBoardcast(event_id,
							StateDetailActivity.this, 2,
							event.like_count);
				}
				break;
			case 2015020035:
				// Send succeeded: re-enable send and fetch the event again; isNeedFresh, set in
				// onClick, makes that response take the refresh branch, which dismisses the
				// loading dialog.
				send.setClickable(true);
				DspaceHttpHelper.requestEventInfo(handler, event_id);
				break;
			case 2015020036:
				// Send failed: the loading dialog shown in onClick is dismissed and the send
				// button re-enabled.
				if (loading.isShowing()) {
					loading.dismiss();
				}
				ToastUtils.show(getResources().getString(R.string.forward_fail));
				send.setClickable(true);
				break;
			case 2015020038:
				if (loading.isShowing()) {
					loading.dismiss();
				}
				break;
			case 2015020033:
				send.setClickable(true);
				DspaceHttpHelper.requestEventInfo(handler, event_id);
				break;
			case 2015020034:
				if (loading.isShowing()) {
					loading.dismiss();
				}
				ToastUtils.show(getResources().getString(R.string.comment_fial));
				send.setClickable(true);
				break;
			case 2015020085:
				// The comment count is lowered locally, for example "3" to "2", saved and
				// broadcast with code 4; at zero the label falls back to the word.
				event.comment_count = String.valueOf(Integer
						.valueOf(event.comment_count) - 1);
				EventDBManager
						.getInstance(StateDetailActivity.this)
						.UpdateEventDbBean(event, "event_id",
								event.event_id);

				SendUpdateBoardcast.sendBoardcast(event_id,
						StateDetailActivity.this, 4,
						event.comment_count);
				if (event.comment_count.equals("0")) {
					discussNum.setText(getResources().getString(
							R.string.discuss));
				} else {
					discussNum.setText(event.comment_count);
				}
				break;
			case 2015020133:
				String relatedNickname = (String) msg.obj;
				break;
			case 2015020111:
				// obj is the two-entry reply target list, comment id then nickname, which mode 3
				// reads.
				data = (ArrayList<String>) msg.obj;
				initEditType(3);
				break;
			case 2015020134:
				// Follow failed: the button hidden at once in onClick is shown again.
				follow.setVisibility(View.VISIBLE);
				ToastUtils.show(getResources()
						.getString(R.string.network_error));
				break;
			}
		}
	};

	/**
	 * Resumes analytics, runs any pending refresh, then checks whether a push notification opened
	 * the screen.
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		if (isNeedFresh) {
			DspaceHttpHelper.requestEventInfo(handler, event_id);
		}
		XGPushClickedResult click = XGPushManager.onActivityStarted(this);
		if (click != null) {
			String content = click.getCustomContent();
			if (content != null && content.length() != 0) {
				try {
					// The push custom content is JSON; only a non-null event_id field switches the
					// screen to that event.
					JSONObject obj = new JSONObject(content);
					if (!obj.isNull("event_id")) {
						event_id = obj.getString("event_id");
						// As on a URI launch, a missing token starts Login and stops here.
						if (BaseApplication.getInstance().getToken() != null
								&& !BaseApplication.getInstance().getToken()
										.equals("")) {

						} else {
							BaseApplication.getInstance().Login(false);
							return;
						}
						if (event_id != null) {
							// isFromPush makes finish open the main screen. Because isFromList is
							// false for a push, the response runs the first-render block.
							isFromPush = true;
							DspaceHttpHelper.requestEventInfo(handler, event_id);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * For a video event it removes queued progress updates. The catch covers playback that never
	 * reached onPrepared, so mHandler is still null.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (event != null && event.type != null && event.type.equals("5")) {
			try {
				mHandler.removeCallbacks(mBackgroundRunnable);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Closes the compose panel and keyboard and pauses any video; playback only starts again when
	 * the user taps the video.
	 */
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		dismissDiscussView();
		XGPushManager.onActivityStoped(this);
		if (mMediaPlayer != null) {
			mMediaPlayer.pause();
		}
	}

	/**
	 * A URI or push launch opens MainActivity before finishing, so going back lands on the main
	 * screen.
	 */
	@Override
	public void finish() {
		if (isFromURL || isFromPush) {
			ActivityUtils.startActivity(StateDetailActivity.this,
					MainActivity.class);
		}
		super.finish();
	}

	/**
	 * Binds the bottom bar and the hidden compose panel, and builds the emoticon pager. The
	 * emoticon names are "1.png" to "44.png". EmotionHelper gets the root view to measure the
	 * keyboard height and switch between keyboard and emoticon footer.
	 */
	public void initDiscussView() {
		bottomLl = (LinearLayout) findViewById(R.id.parent);
		rootView = (LinearLayout) findViewById(R.id.root_view);
		discussRl = (RelativeLayout) findViewById(R.id.discuss_rl);
		discussRl.setVisibility(View.GONE);
		discussRl.setEnabled(false);
		returnBtn = (ImageView) findViewById(R.id.return_btn);
		returnBtn.setOnClickListener(this);
		emoticonsBtn = (CheckBox) findViewById(R.id.emoticons_button);
		translate = (CheckBox) findViewById(R.id.cb);
		isSelect = (LinearLayout) findViewById(R.id.is_select);
		isSelect.setOnClickListener(this);
		isdiscuss = (CheckBox) findViewById(R.id.cb_discuss);
		isSelectDiscuss = (LinearLayout) findViewById(R.id.is_select_discuss);
		isSelectDiscuss.setOnClickListener(this);
		discussEt = (EditText) findViewById(R.id.edittext);
		send = (RelativeLayout) findViewById(R.id.send);
		send.setOnClickListener(this);
		emoticonsCover = (LinearLayout) findViewById(R.id.footer_for_emoticons);
		short i = 1;
		ArrayList<String> emoticons = new ArrayList<String>();
		while (i <= 44) {
			emoticons.add(i + ".png");
			i++;
		}
		EmoticonsPagerAdapter emoticonsPagerAdapter = new EmoticonsPagerAdapter(
				this, emoticons, this, discussEt);
		helper = new EmotionHelper(emoticonsCover, discussEt,
				StateDetailActivity.this, emoticonsPagerAdapter, emoticonsBtn,
				rootView, true);
		helper.enableFooterView();
		helper.readEmoticons();
		helper.enablePopUpView();
		helper.checkKeyboardHeight(rootView);
	}

	/**
	 * Opens the compose panel in a mode: 1 comment with the comment toggle on, 2 forward with the
	 * forward toggle on, 3 reply with both toggles hidden. Any other value, such as 0, only leaves
	 * the panel as it was. Each opening mode hides the bottom bar and shows the keyboard.
	 */
	public void initEditType(int type) {
		if (list != null && type != 0) {
			// Modes other than 0 also move the list to its end, so the newest comments sit above
			// the panel.
			list.setSelection(list.getBottom());
		}
		switch (type) {
		case 1:
			isSelect.setVisibility(View.VISIBLE);
			isSelectDiscuss.setVisibility(View.VISIBLE);
			isdiscuss.setChecked(true);
			translate.setChecked(false);
			// A top-level comment or forward always goes with reply id "0"; only mode 3 sets a
			// real comment id.
			reply_comment_id = "0";
			discussEt.setHint(getResources().getString(R.string.say_something));
			discussEt.requestFocus();
			discussRl.setVisibility(View.VISIBLE);
			UIHelper.showSoftInput(this, discussEt);
			bottomLl.setVisibility(View.GONE);
			break;
		case 2:
			isSelect.setVisibility(View.VISIBLE);
			isSelectDiscuss.setVisibility(View.VISIBLE);
			isdiscuss.setChecked(false);
			translate.setChecked(true);
			reply_comment_id = "0";
			discussEt.setHint(getResources().getString(R.string.say_something));
			discussEt.requestFocus();
			discussRl.setVisibility(View.VISIBLE);
			UIHelper.showSoftInput(this, discussEt);
			bottomLl.setVisibility(View.GONE);
			break;
		case 3:
			// Hiding both toggles is what onClick checks to treat a send as a reply.
			isSelect.setVisibility(View.GONE);
			isSelectDiscuss.setVisibility(View.GONE);
			isdiscuss.setChecked(false);
			translate.setChecked(false);
			// Needs data with two entries: index 1 is the nickname in the hint and index 0 the
			// comment id being replied to.
			discussEt.setHint(getResources().getString(R.string.recomment)
					+ "：" + data.get(1));
			discussEt.setText("");
			reply_comment_id = data.get(0);
			discussEt.requestFocus();
			discussRl.setVisibility(View.VISIBLE);
			UIHelper.showSoftInput(this, discussEt);
			bottomLl.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * Binds the plain-event header and the bottom bar. It must run after header is inflated and
	 * after isVideo is set, because MorePopupWindow receives both the event and isVideo here.
	 */
	public void initView() {
		headPraiseNum = (TextView) header.findViewById(R.id.praise_num);
		headPraiseNum.setOnClickListener(this);
		follow = (RelativeLayout) header.findViewById(R.id.follow);
		follow.setOnClickListener(this);
		headLl = (LinearLayout) header.findViewById(R.id.head_ll);
		discussLL = (LinearLayout) header.findViewById(R.id.discuss_ll);
		pic = (LinearLayout) header.findViewById(R.id.pic_ll);
		tag = (LinearLayout) header.findViewById(R.id.tag_ll);
		head = (CircleImageView) header.findViewById(R.id.icon);
		head.setOnClickListener(this);
		name = (TextView) header.findViewById(R.id.name);
		name.setOnClickListener(this);
		local = (TextView) header.findViewById(R.id.local);
		contentView = (TextView) header.findViewById(R.id.content);
		timeView = (TextView) header.findViewById(R.id.time);
		forward = (RelativeLayout) findViewById(R.id.forward);
		forwardNum = (TextView) findViewById(R.id.forward_num);
		forward.setOnClickListener(this);
		praise = (RelativeLayout) findViewById(R.id.praise);
		praiseNum = (TextView) findViewById(R.id.praise_num);
		praise.setOnClickListener(this);
		mCheckBox = (CheckBox) findViewById(R.id.praise_cb);
		discuss = (RelativeLayout) findViewById(R.id.discuss_area);
		discussNum = (TextView) findViewById(R.id.discuss_num);
		discuss.setOnClickListener(this);
		more = (RelativeLayout) findViewById(R.id.more);
		more.setOnClickListener(this);

		bg = (LinearLayout) findViewById(R.id.bg);

		mMorePopupWindow = new MorePopupWindow(this, findViewById(R.id.parent),
				bg, event, mController, isVideo);
		list = (PullToRefreshListView) findViewById(R.id.listview);
		ListView listView = list.getRefreshableView();
		// Pull-to-refresh is off; more pages load through the scroll listener that initDiscuss
		// installs.
		list.setMode(PullToRefreshBase.Mode.DISABLED);
		listView.addHeaderView(header);
		// An empty placeholder adapter makes the header show before the first comment page
		// arrives.
		list.setAdapter(new AdapterStateDetail(this,
				new ArrayList<>(), event.uid, handler));
	}

	/**
	 * Fills the plain header from event.
	 */
	public void initData() {
		// A non-empty avatar id loads a sized image at a fifth of the screen width, for example
		// 216 px on a 1080 px screen; an empty one falls back to the default head URL for the uid.
		if (!event.avatar.equals("")) {
			imageLoader
					.displayImage(
							UrlManager.getReadImgUrl(
									event.avatar,
									BaseApplication.getInstance()
											.getScreenWith() / 5), head, options);
		} else {
			imageLoader.displayImage(UrlManager.getHeadUrl(event.uid), head,
					options);
		}
		name.setText(event.nickname);
		local.setText(JsonUtils.getAreaName(event.areaName));
		local.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Taps within 500 ms of the previous one are ignored so the area popup is not
				// opened twice.
				if (!ButtonUtils.isFastDoubleClick(500)) {
					new LocationPopupWindow(StateDetailActivity.this, local,
							JsonUtils.getAreaMap(event.areaName))
							.creatChatItemPopwindow();
				}
			}
		});
		// Type "5" is a video event and plays its first movie; every other type shows its picture
		// list.
		if (event.type.equals("5")) {
			setVideo(event.movieList.get(0));
		} else {
			setPic(pic, event.picList);
		}
		setLabel(tag, event.LabelList);
		contentView.setText(EmotionHelper.changeCode2Emotion(event.content,
				this, 1));
		timeView.setText(DateUtils.getTimeDisplay(event.time_stamp, this,
				false));
		if (event.forward_count.equals("0")) {
			forwardNum.setText(getResources().getString(R.string.forward));
		} else {
			forwardNum.setText(event.forward_count);
		}
		LogOut.i("HX", "event.like_count=" + event.like_count);
		if (event.like_count.equals("0")) {
			praiseNum.setText(getResources().getString(R.string.praise));
		} else {
			praiseNum.setText(event.like_count);
		}
		if (event.comment_count.equals("0")) {
			discussNum.setText(getResources().getString(R.string.discuss));
		} else {
			discussNum.setText(event.comment_count);
		}
		if (Integer.valueOf(event.like_count) > 999) {
			headPraiseNum.setText("999+");
		} else {
			headPraiseNum.setText(event.like_count);
		}
		if (event.is_like.equals("1")) {
			mCheckBox.setChecked(true);
		} else {
			mCheckBox.setChecked(false);
		}

		// The follow button is hidden when the author is already followed in the local database or
		// is the logged-in user.
		if (DBManager.getInstance(this).isFollow("uid", event.uid)
				|| event.uid.equals(BaseApplication.getInstance().getUid())) {
			follow.setVisibility(View.GONE);
		} else {
			follow.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Same binding as initView for the repost header, plus the original author name, origin link,
	 * divider, and the original post's time and text.
	 */
	public void initCreatView() {
		headPraiseNum = (TextView) header.findViewById(R.id.praise_num);
		headPraiseNum.setOnClickListener(this);
		follow = (RelativeLayout) header.findViewById(R.id.follow);
		follow.setOnClickListener(this);
		headLl = (LinearLayout) header.findViewById(R.id.head_ll);
		discussLL = (LinearLayout) header.findViewById(R.id.discuss_ll);
		head = (CircleImageView) header.findViewById(R.id.icon);
		head.setOnClickListener(this);
		name = (TextView) header.findViewById(R.id.name);
		name.setOnClickListener(this);
		creatName = (TextView) header.findViewById(R.id.writer);
		fromName = (TextView) header.findViewById(R.id.from);
		view = header.findViewById(R.id.view);
		creatName = (TextView) header.findViewById(R.id.writer);
		local = (TextView) header.findViewById(R.id.local);
		pic = (LinearLayout) header.findViewById(R.id.pic_ll);
		tag = (LinearLayout) header.findViewById(R.id.tag_ll);
		timeView = (TextView) header.findViewById(R.id.time);
		creatTimeView = (TextView) header.findViewById(R.id.time_1);
		contentView = (TextView) header.findViewById(R.id.content);
		creatContentView = (TextView) header.findViewById(R.id.content_1);
		forward = (RelativeLayout) findViewById(R.id.forward);
		forwardNum = (TextView) findViewById(R.id.forward_num);
		forward.setOnClickListener(this);
		praise = (RelativeLayout) findViewById(R.id.praise);
		praiseNum = (TextView) findViewById(R.id.praise_num);
		praise.setOnClickListener(this);
		mCheckBox = (CheckBox) findViewById(R.id.praise_cb);
		discuss = (RelativeLayout) findViewById(R.id.discuss_area);
		discussNum = (TextView) findViewById(R.id.discuss_num);
		discuss.setOnClickListener(this);
		more = (RelativeLayout) findViewById(R.id.more);
		more.setOnClickListener(this);
		bg = (LinearLayout) findViewById(R.id.bg);
		mMorePopupWindow = new MorePopupWindow(this, findViewById(R.id.parent),
				bg, event, mController, isVideo);
		list = (PullToRefreshListView) findViewById(R.id.listview);
		list.setMode(PullToRefreshBase.Mode.DISABLED);
		list.getRefreshableView().addHeaderView(header);
		list.setAdapter(new AdapterStateDetail(this,
				new ArrayList<>(), event.uid, handler));
	}

	/**
	 * Fills the repost header: the reposter's data on top and the original post's text and time
	 * below.
	 */
	public void initCreatData() {
		if (!event.avatar.equals("")) {
			imageLoader
					.displayImage(
							UrlManager.getReadImgUrl(
									event.avatar,
									BaseApplication.getInstance()
											.getScreenWith() / 5), head, options);
		} else {
			imageLoader.displayImage(UrlManager.getHeadUrl(event.uid), head,
					options);
		}
		name.setText(event.nickname);
		// With a forward_nickname, creatName links to forward_event_id and fromName to the
		// creator's event. Without one, creatName links to the creator and fromName and the
		// divider are hidden.
		if (!event.forward_nickname.equals("")) {
			creatName.setText(getResources().getString(R.string.form)
					+ event.forward_nickname);
			creatName.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ActivityUtils.startStateDetailActivity(
							StateDetailActivity.this, null,
							event.forward_event_id, 0, null, null);
				}
			});
		} else {
			fromName.setVisibility(View.GONE);
			view.setVisibility(View.GONE);
			creatName.setText(getResources().getString(R.string.created)
					+ event.create_nickname);
			creatName.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ActivityUtils.startStateDetailActivity(
							StateDetailActivity.this, null,
							event.create_event_id, 0, null, null);
				}
			});
		}
		// Set in both cases; it is only visible when the forward branch above left it shown.
		fromName.setText(getResources().getString(R.string.created)
				+ event.create_nickname);
		fromName.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ActivityUtils.startStateDetailActivity(
						StateDetailActivity.this, null,
						event.create_event_id, 0, null, null);
			}
		});
		local.setText(JsonUtils.getAreaName(event.areaName));
		local.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!ButtonUtils.isFastDoubleClick(500)) {
					new LocationPopupWindow(StateDetailActivity.this, local,
							JsonUtils.getAreaMap(event.areaName))
							.creatChatItemPopwindow();
				}
			}
		});
		if (event.type.equals("5")) {
			setVideo(event.movieList.get(0));
		} else {
			setPic(pic, event.picList);
		}
		setLabel(tag, event.LabelList);
		contentView.setText(EmotionHelper.changeCode2Emotion(event.content,
				this, 1));
		creatContentView.setText(EmotionHelper.changeCode2Emotion(
				event.create_content, this, 1));
		timeView.setText(DateUtils.getTimeDisplay(event.time_stamp, this,
				false));
		creatTimeView.setText(DateUtils.getTimeDisplay(
				event.create_time_stamp, this, false));
		if (event.forward_count.equals("0")) {
			forwardNum.setText(getResources().getString(R.string.forward));
		} else {
			forwardNum.setText(event.forward_count);
		}
		if (event.like_count.equals("0")) {
			praiseNum.setText(getResources().getString(R.string.praise));
		} else {
			praiseNum.setText(event.like_count);
		}
		if (event.comment_count.equals("0")) {
			discussNum.setText(getResources().getString(R.string.discuss));
		} else {
			discussNum.setText(event.comment_count);
		}
		if (Integer.valueOf(event.like_count) > 999) {
			headPraiseNum.setText("999+");
		} else {
			headPraiseNum.setText(event.like_count);
		}
		if (event.is_like.equals("1")) {
			mCheckBox.setChecked(true);
		} else {
			mCheckBox.setChecked(false);
		}

		if (DBManager.getInstance(this).isFollow("uid", event.uid)
				|| event.uid.equals(BaseApplication.getInstance().getUid())) {
			follow.setVisibility(View.GONE);
		} else {
			follow.setVisibility(View.VISIBLE);
		}
		// A create_status of 5 or more swaps the original post body for the deleted placeholder:
		// "5" shows it, "4" does not, and null skips the check.
		if (event.create_status != null
				&& Integer.valueOf(event.create_status) >= 5) {
			View repostView = header.findViewById(R.id.repost_view);
			View deleteView = header.findViewById(R.id.delete_view);
			repostView.setVisibility(View.GONE);
			deleteView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Rebuilds the praiser avatar row from usersList, showing at most the first 8 users; 12
	 * praisers show 8 avatars. Each avatar opens that user's home page, and the method assumes the
	 * list is not null.
	 */
	public void initHeadList(LinearLayout ll, ArrayList<UsersBeanItem> usersList) {
		ll.removeAllViews();
		View view = new View(this);
		for (int i = 0; i < usersList.size(); i++) {
			if (i >= 8) {
				break;
			}
			View headView = LayoutInflater.from(this).inflate(
					R.layout.item_parise_head, null);
			CircleImageView head = (CircleImageView) headView
					.findViewById(R.id.iv);
			if (!usersList.get(i).avatar.equals("")) {
				imageLoader
						.displayImage(
								UrlManager.getReadImgUrl(
										usersList.get(i).avatar,
										BaseApplication.getInstance()
												.getScreenWith() / 5), head,
								options);
			} else {
				imageLoader.displayImage(
						UrlManager.getHeadUrl(usersList.get(i).uid), head,
						options);
			}
			final int position = i;
			headView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ActivityUtils.startPersonalHomePageActivity(
							StateDetailActivity.this, usersList.get(position).uid);
				}
			});
			ll.addView(headView);
		}
	}

	/**
	 * A start index of 0 replaces the adapter, installs the load-more listener and restarts paging at
	 * index 2. Any other index appends, and empty pages leave the paging index unchanged. The
	 * comment section is hidden only for a non-null empty first page.
	 */
	public void initDiscuss(CommentBean commentList, int startIndex) {
		// Only the first page sets mCommentBean and a new adapter; later pages go through
		// mAdapter, so a page 0 must arrive first.
		if (startIndex == 0) {
			mCommentBean = commentList;
			count = 2;
			if (commentList.data != null && commentList.data.size() == 0) {
				discussLL.setVisibility(View.GONE);
			} else {
				discussLL.setVisibility(View.VISIBLE);
			}

			// The new adapter replaces the placeholder from initView or initCreatView. The scroll
			// listener is installed only now, so paging cannot start before the first page.
			mAdapter = new AdapterStateDetail(this, commentList.data,
					event.uid, handler);
			list.setAdapter(mAdapter);
			list.setOnScrollListener(new OnScrollListenerImple());
			// A non-zero launch mode moves the list to its end so the compose panel sits under the
			// newest comments.
			if (list != null && type != 0) {
				list.setSelection(list.getBottom());
			}
		} else {
			if (commentList.data.size() != 0) {
				// Example: after page 0 count is 2; a non-empty next page makes it 3 and appends,
				// while an empty page leaves it at 2.
				count++;
				mAdapter.addData(commentList.data);
			}
		}
	}

	/**
	 * Handles every click in the bottom bar, header and compose panel; praise and follow update
	 * the screen at once and the handler rolls them back on failure.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.send:
			// Sending needs a toggle checked, or the toggles hidden, which marks reply mode;
			// otherwise the user is asked to choose.
			if (translate.isChecked() || isdiscuss.isChecked()
					|| isSelect.getVisibility() != View.VISIBLE) {
				if (isSelect.getVisibility() == View.GONE) {
					// Reply mode needs non-blank text and sends the stored reply_comment_id with
					// flag 0.
					if (discussEt.getText().toString().trim().equals("")) {
						ToastUtils.show(getResources().getString(
								R.string.enter_content));
						return;
					}
					DmainEventInfoHttpHelper.requestComment(handler, event_id,
							discussEt.getText().toString(), reply_comment_id, 0);
				} else if (translate.isChecked() && !isdiscuss.isChecked()) {
					// Forward only; unlike the other branches, blank text is allowed.
					DmainEventInfoHttpHelper.requestReblog(handler, event_id,
							discussEt.getText().toString(), 0);
				} else if (!translate.isChecked() && isdiscuss.isChecked()) {
					if (discussEt.getText().toString().trim().equals("")) {
						ToastUtils.show(getResources().getString(
								R.string.enter_content));
						return;
					}
					// Comment only: top-level reply id "0" and flag 0.
					DmainEventInfoHttpHelper.requestComment(handler, event_id,
							discussEt.getText().toString(), "0", 0);
				} else if (translate.isChecked() && isdiscuss.isChecked()) {
					if (discussEt.getText().toString().trim().equals("")) {
						ToastUtils.show(getResources().getString(
								R.string.enter_content));
						return;
					}
					// Comment and forward together use the same comment call with flag 1.
					DmainEventInfoHttpHelper.requestComment(handler, event_id,
							discussEt.getText().toString(), "0", 1);
				}
			} else {
				ToastUtils.show(getResources().getString(R.string.choose));
				return;
			}
			// Send stays disabled and the loading dialog stays up until a handler case re-enables
			// and dismisses them; isNeedFresh makes the next info response refresh in place.
			send.setClickable(false);
			isNeedFresh = true;
			loading.show();
			dismissDiscussView();
			break;
		case R.id.more:
			mMorePopupWindow.showPopupWindow();
			break;
		case R.id.name:
			ActivityUtils.startPersonalHomePageActivity(this, event.uid);
			break;
		case R.id.icon:
			ActivityUtils.startPersonalHomePageActivity(this, event.uid);
			break;
		case R.id.is_select:
			// The toggles sit inside clickable layouts, so the layout click flips the checkbox by
			// hand.
			if (translate.isChecked()) {
				translate.setChecked(false);
			} else {
				translate.setChecked(true);
			}
			break;
		case R.id.praise:
			// Praise stays disabled until the like request answers.
			praise.setClickable(false);
			if (mCheckBox.isChecked()) {
				mCheckBox.setChecked(false);
				// Unpraising shows like_count - 1, or the word when that is 0; for example "1"
				// shows the label.
				if (Integer.valueOf(event.like_count) - 1 == 0) {
					praiseNum.setText(getResources().getString(
							R.string.praise));
				} else {
					praiseNum.setText((Integer.valueOf(event.like_count) - 1)
							+ "");
				}
				DmainEventInfoHttpHelper.requestLike(handler, event.event_id,
						false);
			} else {
				mCheckBox.setChecked(true);
				// Praising shows like_count + 1; event.like_count itself changes only when the
				// success case stores the server value.
				praiseNum.setText((Integer.valueOf(event.like_count) + 1) + "");
				DmainEventInfoHttpHelper.requestLike(handler, event.event_id,
						true);
			}
			break;
		case R.id.praise_num:
			// The praiser list opens only when the count is not "0".
			if (!event.like_count.equals("0")) {
				Bundle bundle = new Bundle();
				bundle.putString("event_id", event_id);
				ActivityUtils.startActivity(StateDetailActivity.this,
						EventPraiseListActivity.class, bundle);
			}
			break;
		case R.id.forward:
			initEditType(2);
			break;
		case R.id.discuss_area:
			initEditType(1);
			break;
		case R.id.return_btn:
			dismissDiscussView();
			break;
		case R.id.is_select_discuss:
			if (isdiscuss.isChecked()) {
				isdiscuss.setChecked(false);
			} else {
				isdiscuss.setChecked(true);
			}
			break;
		case R.id.follow:
			// Hidden at once; the follow failure case shows it again.
			follow.setVisibility(View.GONE);
			DfanHttpHelper.requestfollowNew(handler,
					event.uid);
			break;
		}
	}

	/**
	 * Requests the next comment page when the list is scrolled fully to its end.
	 */
	private class OnScrollListenerImple implements
			android.widget.AbsListView.OnScrollListener {
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// The last item is visible; comparing its bottom with the list's bottom makes sure it
			// is fully in view.
			if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
				View v = view.getChildAt(view.getChildCount() - 1);
				// isLoadMore stays true until the comment-list success or failure case clears it,
				// so repeated scroll callbacks send one request.
				if (view.getBottom() == v.getBottom() && !isLoadMore) {
					isLoadMore = true;
					DmainEventInfoHttpHelper.requestCommentList(handler,
							event.event_id, count);
				}
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}
	}

	/**
	 * Closes the panel and restores the bottom bar. It clears the text and the forward toggle, but
	 * not the comment toggle or reply id, which initEditType sets each time the panel opens.
	 */
	public void dismissDiscussView() {
		discussEt.setText("");
		discussRl.setVisibility(View.GONE);
		translate.setChecked(false);
		bottomLl.setVisibility(View.VISIBLE);
		helper.dismissPop();
		UIHelper.hideSoftInput(this);
	}

	/**
	 * Emoticon pager key presses go to the helper, which owns the edit field and emoticon footer.
	 */
	@Override
	public void keyClickedIndex(String e) {
		helper.keyClickIndex(e);
	}

	/**
	 * Adds one full-width picture per item, in list order, replacing any already shown.
	 */
	public void setPic(LinearLayout pic, final ArrayList<PicsItem> picList) {
		pic.removeAllViews();
		int width = BaseApplication.getInstance().getScreenWith();
		for (int i = 0; i < picList.size(); i++) {
			// Keeps the picture's aspect ratio in integer math, multiplying first: on a 1080 px
			// screen an 800 x 600 picture gets 1080 * 600 / 800 = 810 px. A width of "0" throws
			// ArithmeticException.
			int height = width * Integer.valueOf(picList.get(i).height)
					/ Integer.valueOf(picList.get(i).width);
			ImageView image = new ImageView(this);
			LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, height);
			para.bottomMargin = 10;
			image.setLayoutParams(para);
			image.setTag(picList.get(i).img_id);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			final int position = i;
			image.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The viewer gets all pictures, the tapped index and the current praise state,
					// so praising there can start from the same values.
					Bundle bundle = new Bundle();
					bundle.putInt("count", picList.size());
					bundle.putInt("index", position);
					bundle.putString("like_count", event.like_count);
					bundle.putString("is_like", event.is_like);
					bundle.putString("event_id", event.event_id);
					bundle.putBoolean("isRequest", isRequest);
					// Cleared after one use, so only the first viewer opened after a praise
					// response sees it true.
					isRequest = false;
					bundle.putSerializable("photo", event.picList);
					ActivityUtils.startActivity(StateDetailActivity.this,
							PicViewerActivity.class, bundle);
				}
			});
			imageLoader.displayImage(
					UrlManager.getReadImgUrl(picList.get(i).img_id, BaseApplication.getInstance()
							.getPicWith()), image, options);
			pic.addView(image);
		}
	}

	/**
	 * Sets up the header video: its height from the movie's aspect ratio, a mute toggle, a texture
	 * that starts a player and download when ready, and tap to pause or play.
	 */
	public void setVideo(VideoItem mVideo) {
		Handler voiceHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				// Fades the mute icon to half opacity; the listener below posts this two seconds
				// after each change.
				voice.setAlpha((float) 0.5);
			}
		};
		videoLayout = (RelativeLayout) header.findViewById(R.id.video_layout);
		textureView = (TextureView) header.findViewById(R.id.video);
		pause = (ImageView) header.findViewById(R.id.pause);
		pause.setVisibility(View.GONE);
		voice = (CheckBox) header.findViewById(R.id.voice);
		voice.setVisibility(View.VISIBLE);
		progress = (ProgressBar) header.findViewById(R.id.progress);
		voice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				voice.setAlpha((float) 1.0);
				voiceHandler.sendEmptyMessageDelayed(0, 2000);
				// Checked means muted (volume 0, 0); unchecked restores full volume. Before the
				// player exists only the icon changes.
				if (isChecked) {
					if (mMediaPlayer != null) {
						mMediaPlayer.setVolume(0, 0);
					}
				} else if (mMediaPlayer != null) {
					mMediaPlayer.setVolume(1, 1);
				}

			}
		});

		videoLayout.setVisibility(View.VISIBLE);
		int width = BaseApplication.getInstance().getScreenWith();
		// Float math keeps the aspect ratio: a 640 x 480 movie on a 1080 px screen gets a height
		// of 810 px.
		int height = (int) (width * Float.valueOf(mVideo.movie_height) / Float
				.valueOf(mVideo.movie_width));
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, height);
		textureView.setLayoutParams(params);
		// Receives the local path of the downloaded video
		Handler videoHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 2015020151:
					handlerMsg(msg);
					break;

				case 2015020152:
					handlerMsg(msg);
					break;
				}
			}
		};
		textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {

			@Override
			public void onSurfaceTextureUpdated(SurfaceTexture texture) {

			}

			@Override
			public void onSurfaceTextureSizeChanged(SurfaceTexture texture,
					int w, int h) {

			}

			@Override
			public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
				// stop throws IllegalStateException when the player was never started; that is
				// ignored so release still runs.
				try {
					mMediaPlayer.stop();
				} catch (IllegalStateException e) {
				}
				mMediaPlayer.release();
				return true;
			}

			@Override
			public void onSurfaceTextureAvailable(SurfaceTexture surfacetexture,
					int w, int h) {
				// The player exists only while the surface does; the download helper reports the
				// local file to videoHandler, which starts playback.
				surface = new Surface(surfacetexture);
				mMediaPlayer = new MediaPlayer();
				mMediaPlayer.setSurface(surface);
				VideoDownLoadHelper
						.downLoadVideo(mVideo.movie_id, videoHandler);

				mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

					@Override
					public boolean onError(MediaPlayer mp, int what, int extra) {
						// On any playback error the video is downloaded again, and returning true
						// stops the player from raising its completion callback.
						VideoDownLoadHelper
								.downLoadVideo(mVideo.movie_id, videoHandler);
						return true;
					}
				});
			}
		});

		videoLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Taps pause or resume; pausing also removes any queued progress callback.
				if (mMediaPlayer.isPlaying()) {
					mMediaPlayer.pause();
					pause.setVisibility(View.VISIBLE);
					mHandler.removeCallbacks(mBackgroundRunnable);
				} else {
					mMediaPlayer.start();
					pause.setVisibility(View.GONE);
					HandlerThread handler1 = new HandlerThread(
							"MyHandlerThread");
					handler1.start();
				}
			}
		});
	}

	/**
	 * Loads the downloaded file into the player. prepare() is synchronous, so onPrepared starts
	 * looping playback and sets the progress maximum to the duration. Each listed exception is
	 * printed and leaves the player unprepared.
	 */
	public void handlerMsg(Message msg) {
		String playpath = (String) msg.obj;
		try {
			mMediaPlayer.setDataSource(playpath);
			mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

				@Override
				public void onPrepared(MediaPlayer mp) {
					mMediaPlayer.setLooping(true);
					mMediaPlayer.start();
					progress.setMax(mMediaPlayer.getDuration());
					HandlerThread handlerThread = new HandlerThread(
							"MyHandlerThread");
					handlerThread.start();
					// Progress polling runs on its own looper thread, one started for each
					// successful prepare.
					mHandler = new Handler(handlerThread.getLooper());
					mHandler.post(mBackgroundRunnable);
				}
			});
			mMediaPlayer.prepare();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	Runnable mBackgroundRunnable = new Runnable() {
		@Override
		public void run() {
			// Updates the progress bar every 500 ms until the player fails
			try {
				// The loop ends only through an exception, for example once the released player
				// throws from getCurrentPosition, or an interrupt during sleep.
				while (true) {
					int current = mMediaPlayer.getCurrentPosition();
					progress.setProgress(current);
					Thread.sleep(500);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Adds one chip per label, in order, replacing any already shown; a null list leaves the
	 * container as it was. Each chip opens a search for its label text and id, with "0" as the
	 * last argument.
	 */
	@SuppressLint("ResourceAsColor")
	public void setLabel(LinearLayout labelLl, final ArrayList<LabelInfoItem> list) {
		if (list != null) {
			labelLl.removeAllViews();
			for (int i = 0; i < list.size(); i++) {
				TextView labelTv = new TextView(this);
				labelTv.setBackgroundResource(R.drawable.tag_bg);
				labelTv.setTextSize(12.6f);
				labelTv.setTextColor(getResources().getColor(R.color.garneren_appstart_deepgray));
				labelTv.setText(list.get(i).label);
				labelTv.setTag(list.get(i).label_id);
				LinearLayout.LayoutParams tagTvLp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				tagTvLp.rightMargin = 10;
				labelTv.setLayoutParams(tagTvLp);
				final int position = i;
				labelTv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ActivityUtils.startSearchResultActivity(
								StateDetailActivity.this, list.get(position).label,
								list.get(position).label_id, "0");
					}
				});
				labelLl.addView(labelTv);
			}
		}
	}

	/**
	 * Passes the result to the share service's sign-on handler for this request code, so a
	 * third-party login started from the share popup can finish.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
				requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	/**
	 * Picks and inflates the header for the event, then binds and fills it; every call makes a new
	 * header and a new placeholder adapter.
	 */
	public void initContent() {
		// isVideo is set before the view init because MorePopupWindow is built with it there.
		if (event.type.equals("5")) {
			isVideo = true;
		}
		// A forwarded event ("1") uses the repost layout, which also shows the original author and
		// content; any other value uses the plain header.
		if (event.is_forward.equals("1")) {
			header = LayoutInflater.from(this).inflate(
					R.layout.header_statedetail_repost, null);
			initCreatView();
			initCreatData();
		} else {
			header = LayoutInflater.from(this).inflate(
					R.layout.header_statedetail, null);
			initView();
			initData();
		}

	}
}
