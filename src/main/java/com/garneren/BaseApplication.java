/*
 * An Application subclass that sets up the process-wide image loader. In the main process only, it
 * also configures the Easemob chat SDK: a reconnect listener, receivers for command and
 * new-message broadcasts, notification text, and the notification-click intent. Session values
 * (token, uid, chat username and password, user info) live in SharedPreferences, and every getter
 * rereads them, so the fields only cache the last value read or written. The new-message receiver
 * updates the unread counters letterMsg and totalMsg and rebroadcasts them. Login(boolean) tears
 * the session down and restarts the app at most once per five seconds.
 */
package com.garneren;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.SpannableString;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.garneren.chat.HXSDKHelper;
import com.garneren.chat.HXSDKModel;
import com.garneren.database.DBManager;
import com.garneren.database.EventDBManager;
import com.garneren.database.FollowListDbBean;
import com.garneren.database.MessageDBManager;
import com.garneren.models.dmain.UserInfoBean;
import com.garneren.ui.AppManager;
import com.garneren.ui.activity.MainActivity;
import com.garneren.ui.fragment.mainactivity.ChatFragment;
import com.garneren.utils.ActivityUtils;
import com.garneren.utils.DeEncodeUtil;
import com.garneren.utils.EmotionHelper;
import com.garneren.utils.FilePathManager;
import com.garneren.utils.LogOut;
import com.garneren.utils.SetObjectToSharedPreferences;
import com.garneren.utils.SharedPreferenceUtils;
import com.garneren.utils.ToastUtils;
import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.OnMessageNotifyListener;
import com.easemob.chat.OnNotificationClickListener;
import com.easemob.chat.TextMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BaseApplication extends Application {
	private boolean isShowPhoneRegister = false;
	private String token, uid, hx_username, hx_password;
	private UserInfoBean uerInfo;
	private ArrayList<Activity> activitys;
	/**
	 * Assigned at the start of init() during the first onCreate, so getInstance() and every getter
	 * that passes sInstance to the preference helpers return or use null before that point.
	 */
	static BaseApplication sInstance;
	public Handler handler;
	private int screenWith = 0, screenHight = 0;
	private boolean isDownload;
	public boolean isPush = false;
	/**
	 * Static, so a single Volley queue is shared by every caller once getRequestQueue has created
	 * it.
	 */
	public static RequestQueue mQueue;
	/**
	 * Time of the last Login call that was allowed through; it starts at 0, so the first call
	 * always passes the five-second check.
	 */
	private long flagTime;
	private DisplayImageOptions options;
	/** 布尔值保存从发布页进来 **/
	public boolean isFromPublish  = false;
	/** 布尔值保存退出 **/
	public boolean isExit = false;
	/** 强制检测升级**/
	public boolean isToForceCheck = false;
	/**
	 * Guards onCreate so that init() and initEMChat() run at most once for this instance.
	 */
	private volatile boolean mInit = false;
	public boolean IS_DEBUG = false;
	/**环信未读私信条数**/
	public int letterMsg;
	/**活动+系统+私信+关注未读条数**/
	public int totalMsg;
	public boolean isActive;

	public RequestQueue getRequestQueue() {
		// The queue is created lazily on first request with this Application as context, then
		// reused on every later call.
		if (mQueue == null) {
			mQueue = Volley.newRequestQueue(this);
		}
		return mQueue;
	}

	public boolean getIsShowPhoneRegister() {
		return isShowPhoneRegister;
	}

	public void setIsShowPhoneRegister(boolean isShowPhoneRegister) {
		this.isShowPhoneRegister = isShowPhoneRegister;
	}

	/** 获取token值 */
	public String getToken() {
		// The value is reread from preferences on every call, so a value stored elsewhere is
		// picked up; a key that is missing yields the default passed here.
		this.token = SharedPreferenceUtils.getString(getApplicationContext(),
				"token", "");
		return this.token;
	}

	public void setToken(String token) {
		// The value is persisted before the field is cached, so the next getToken returns it even
		// after a process restart.
		SharedPreferenceUtils.setStringValue(getApplicationContext(),
				"token", token);
		this.token = token;
	}

	/** 获取uid */
	public String getUid() {
		this.uid = SharedPreferenceUtils.getString(getApplicationContext(),
				"uid", "");
		return this.uid;
	}

	public void setUid(String uid) {
		SharedPreferenceUtils.setStringValue(getApplicationContext(),
				"uid", uid);
		this.uid = uid;
	}

	/** 保存用户环信id */
	public void setHx_username(String hx_username) {
		// Stored through DeEncodeUtil.encode, and getHx_username reverses it with decode, so this
		// key must only be written through this setter for the getter to read it back.
		SharedPreferenceUtils.setStringValue(getApplicationContext(),
				"hx_username", DeEncodeUtil.encode(hx_username));
		this.hx_username = hx_username;
	}

	public String getHx_username() {
		// Decodes the stored value on every call and overwrites the cached field with the result.
		String encodeStr = SharedPreferenceUtils.getString(
				getApplicationContext(), "hx_username", "");
		this.hx_username = DeEncodeUtil.decode(encodeStr);
		return this.hx_username;
	}

	/** 保存用户环信密码 */
	public void setHx_password(String hx_password) {
		SharedPreferenceUtils.setStringValue(getApplicationContext(),
				"hx_password", DeEncodeUtil.encode(hx_password));
		this.hx_password = hx_password;
	}

	public String getHx_password() {
		String encodeStr = SharedPreferenceUtils.getString(
				getApplicationContext(), "hx_password", "");
		this.hx_password = DeEncodeUtil.decode(encodeStr);
		return this.hx_password;
	}

	/** 获取用户个人信息 */
	public UserInfoBean getUerInfo() {
		// The persisted copy wins whenever one exists; the in-memory field is returned only when
		// preferences hold no user info, for example after setUerInfo was given null.
		UserInfoBean tmpBean = SetObjectToSharedPreferences
				.getUserInfo(sInstance);
		if (tmpBean != null) {
			uerInfo = tmpBean;
			return uerInfo;
		} else
			return this.uerInfo;
	}

	public void setUerInfo(UserInfoBean userInfoBean) {
		// The memory copy is updated first and then persisted, so both stay in step for the next
		// getUerInfo.
		uerInfo = userInfoBean;
		SetObjectToSharedPreferences.setUserInfo(userInfoBean, sInstance);
	}

	public int getScreenWith() {
		return screenWith;
	}

	public int getPicWith() {
		// Two thirds of the screen width, using integer division: 1080 gives 2160 / 3 = 720, and
		// 1000 gives 2000 / 3 = 666. It stays 0 until setScreenWith is called.
		return screenWith * 2 / 3;
	}

	public void setScreenWith(int outMetrics) {
		this.screenWith = outMetrics;
	}

	public int getScreenHight() {
		return screenHight;
	}

	public void setScreenHight(int screenHight) {
		this.screenHight = screenHight;
	}

	public boolean isDownload() {
		return isDownload;
	}

	public void setDownload(boolean isDownload) {
		this.isDownload = isDownload;
	}
	public static BaseApplication getInstance() {
		return sInstance;
	}

	@Override
	public void onCreate() {
		// Points the main thread's context class loader at this app's loader before anything else
		// in onCreate runs.
		Thread.currentThread().setContextClassLoader(getClassLoader());
		super.onCreate();
		// init() runs in every process that creates this Application, while initEMChat() returns
		// early unless the process is the main one.
		if (!mInit) {
			mInit = true;
			init();
			isDownload = false;
			initEMChat();
		}
	}

	public static HXSDKHelper hxSDKHelper = new HXSDKHelper() {

		@Override
		protected HXSDKModel createModel() {
			return null;
		}
	};

	/**
	 * 初始化环信
	 */
	public void initEMChat() {
		LogOut.i("HX", "初始化");

		// Looks up this process's name by pid. A null result (no match found) or any name other
		// than "com.garneren", compared case-insensitively, stops chat setup, so the SDK is
		// configured only in the main process.
		String currentProcessName = getAppName(android.os.Process.myPid());
		if (currentProcessName == null
				|| !currentProcessName
						.equalsIgnoreCase("com.garneren")) {
			LogOut.i("HX", "第二次初始化  直接返回");
			// 则此application::onCreate 是被service 调用的，直接返回
			return;
		}
		// The helper and EMChat are initialised before any options or listeners are set, and
		// setAppInited is called only after everything below is registered.
		hxSDKHelper.onInit(sInstance);
		EMChat.getInstance().init(this);
		EMChat.getInstance().setDebugMode(false);

		// The same options object is used later for the notification settings, so every change
		// made here applies to the SDK instance that was just initialised.
		EMChatOptions options = EMChatManager.getInstance().getChatOptions();
		// 设置单次拉取的量
		options.setNumberOfMessagesLoaded(10);

		// 连接监听，监听账号是否被删除
		EMChatManager.getInstance().addConnectionListener(
				new EMConnectionListener() {

					@Override
					public void onDisconnected(int error) {
						// Only -1014 returns without reconnecting; the log labels it as being
						// pushed offline. -1023 and every other code fall through to the re-login
						// below.
						if ((error == -1023)) {
							LogOut.i("HX", "账号被删除");
						} else if (error == -1014) {
							LogOut.i("HX", "被挤下线");
							return;
						} else {
							LogOut.i("HX", "连接错误=" + error);
						}

						// 重新登陆账号
						UserInfoBean info = getUerInfo();
						// Re-login needs persisted user info; without it the disconnect is only
						// logged.
						if (info == null) {
							return;
						}
						// Credentials come from the UserInfoBean rather than from the encoded
						// hx_username and hx_password preferences. The null callback means the
						// result of this login is not observed.
						EMChatManager.getInstance().login(info.getHx_username(),
								info.getHx_password(), null);
					}

					@Override
					public void onConnected() {
						LogOut.i("HX", "连接中");
					}
				});

		// cmdMessageReceiver is a field initializer, so it already exists when onCreate reaches
		// this registration.
		NewMessageBroadcastReceiver msgReceiver = new NewMessageBroadcastReceiver();
		// 注册消息广播接收者
		IntentFilter cmdMessageIntentFilter = new IntentFilter(
				EMChatManager.getInstance().getCmdMessageBroadcastAction());
		registerReceiver(cmdMessageReceiver, cmdMessageIntentFilter);
		
		IntentFilter intentFilter = new IntentFilter(EMChatManager.getInstance()
				.getNewMessageBroadcastAction());
		// 优先级要设置的高一些
		intentFilter.setPriority(1);
		// Priority 1 is above the default of 0, so this receiver runs ahead of default-priority
		// receivers when the new-message broadcast is delivered in order.
		registerReceiver(msgReceiver, intentFilter);

		// 设置通知消息的attribute
		options.setNotifyBySoundAndVibrate(true);// 通知消息声音
		options.setNoticeBySound(true);// 通知时是否有声音
		options.setNoticedByVibrate(true);// 通知时是否有震动
		options.setUseSpeaker(false);// 通知时是否使用扬声器
		options.setShowNotificationInBackgroud(true);
	    // 设置通知消息内容
	    options.setNotifyText(new OnMessageNotifyListener() {
	            // 设置view节点上显示的消息
	            @Override
	        public String onNewMessageNotify(EMMessage message) {
	        	// The sender's display name comes from the "nickname" attribute. If that attribute
	        	// is missing, getStringAttribute throws and the sender id from getFrom() is used
	        	// instead.
	        	String nickname = null;
	        	try {
	        		nickname = message.getStringAttribute("nickname");
				} catch (EaseMobException e) {
					nickname = message.getFrom();
					e.printStackTrace();
					LogOut.i("zyx", "e="+e);
				}
	    		LogOut.i("zyx", "接收昵称=" + nickname);
	            String text = null;
	            switch (message.getType()) {
	            // 文本消息
	            case TXT:
					// Emotion codes are converted first, but concatenating into a String keeps
					// only the resulting characters, so the notification line is plain text.
					SpannableString spannableString = EmotionHelper.changeCode2Emotion(
							((TextMessageBody) message.getBody()).getMessage(), BaseApplication.sInstance, 1);
					text = nickname + ":" + spannableString;
	                break;
	            // 图片消息
	            case IMAGE:
	                text = nickname + ":" + "[图片]";
	                break;
	            // 视频
	            case VIDEO:
	                text = nickname + ":" + "[视频]";
	                break;
	            // 地理位置
	            case LOCATION:
	                text = nickname + ":" + "[定位]";
	                break;
	            // 语音消息
	            case VOICE:
	                text = nickname + ":" + "[语音]";
	                break;
	    		default:
	    			// Messages of other types are labelled only when the voice-call or video-call
	    			// flag is set; otherwise text stays null and null is returned.
	    			boolean isVoiceCallMessage = message.getBooleanAttribute(
	    					"is_voice_call", false);
	    			boolean isVideoCallMessage = message.getBooleanAttribute(
	    					"is_video_call", false);
	    			if (isVoiceCallMessage) {// 语音聊天
	    				text = nickname + ":" + "[语音聊天]";
	    			} else if (isVideoCallMessage) {// 视频聊天
	    				text = nickname + ":" + "[视频聊天]";
	    			}
	    			break;
	            }
	            return text;
	        }
	 
	            // 设置行头总得消息
	            @Override
	        public String onLatestMessageNotify(EMMessage message, int fromUsersNum, int messageNum) {
	        String latestText = null;
	        // With several senders a summary is built instead: 3 senders and 7 messages give "3" +
	        // msg_tip1 + "7" + msg_tip2. A fromUsersNum of 0 also takes this branch.
	        if(fromUsersNum != 1){
	            latestText = String.valueOf(fromUsersNum)+getResources().getString(R.string.msg_tip1)+messageNum+getResources().getString(R.string.msg_tip2);

	        }else{
	     
	        	String nickname = null;
	        	try {
	        		nickname = message.getStringAttribute("nickname");
				} catch (EaseMobException e) {
					nickname = message.getFrom();
					e.printStackTrace();
					LogOut.i("zyx", "e="+e);
				}
	    		LogOut.i("zyx", "接收昵称=" + nickname+"  messageNum" +messageNum);
	            switch (message.getType()) {
	            // 文本消息
	            case TXT:
	    			SpannableString spannableString = EmotionHelper.changeCode2Emotion(
	    					((TextMessageBody) message.getBody()).getMessage(), BaseApplication.sInstance, 1);
	                // For a single sender, the message count goes in front of the line: 4 messages
	                // from "nick" give "[4" + msg_num + "]nick:" followed by the converted text.
	                latestText = "["+messageNum+getResources().getString(R.string.msg_num) +"]"+nickname + ":" +spannableString;
	                break;
	            // 图片消息
	            case IMAGE:
	                latestText = "["+messageNum+getResources().getString(R.string.msg_num) +"]"+nickname + ":" + getResources().getString(R.string.msg_pic);
	                break;
	            // 视频
	            case VIDEO:
	                latestText = "["+messageNum+getResources().getString(R.string.msg_num) +"]"+nickname + ":" + getResources().getString(R.string.msg_video);
	                break;
	            // 地理位置
	            case LOCATION:
	                latestText = "["+messageNum+getResources().getString(R.string.msg_num) +"]"+nickname + ":" + getResources().getString(R.string.msg_location);
	                break;
	            // 语音消息
	            case VOICE:
	                latestText = "["+messageNum+getResources().getString(R.string.msg_num) +"]"+nickname + ":" + getResources().getString(R.string.msg_voice);
	                break;
	            default:
	                boolean isVoiceCallMessage = message.getBooleanAttribute("is_voice_call", false);
	                boolean isVideoCallMessage = message.getBooleanAttribute("is_video_call", false);
	                if (isVoiceCallMessage) {// 语音聊天
	                	latestText = "["+messageNum+getResources().getString(R.string.msg_num) +"]"+nickname + ":" + getResources().getString(R.string.msg_voicechat);
	                } else if (isVideoCallMessage) {// 视频聊天
	                	latestText = "["+messageNum+getResources().getString(R.string.msg_num) +"]"+nickname + ":" + getResources().getString(R.string.msg_videochat);
	                }
	                break;
	            }
	 
	        }
	        return latestText;
	    }
	 
	        // 设置通知标题
	        @Override
	    public String onSetNotificationTitle(EMMessage message) {
	            return null;
	    }
	 
	        // 设置小图标
	        @Override
	    public int onSetSmallIcon(EMMessage message) {
	            return 0;
	    }
	    });

		// 设置从通知栏启动的intent
		options.setOnNotificationClickListener(new OnNotificationClickListener() {

			@Override
			public Intent onNotificationClick(EMMessage message) {
				// The three shared flags are set before the intent is returned, so they already
				// hold true when MainActivity is started from the notification.
				ChatFragment.isFresh = true;
				Intent intent = new Intent(sInstance, MainActivity.class);
				BaseApplication.getInstance().isPush = true; 
				MainActivity.isToChatFragment = true;
				return intent;
			}
		});

		// Called last so the SDK is marked ready only after the options, the connection listener
		// and both receivers are in place.
		EMChat.getInstance().setAppInited();

	}
	
	/**
	 * 监听透传消息
	 */
	private BroadcastReceiver cmdMessageReceiver = new BroadcastReceiver() {
		// Handles command broadcasts by saving the follow-relationship data they carry.
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getStringExtra("msgid");
			// The EMMessage travels as a parcelable extra. Its "data" attribute must hold a JSON
			// object; otherwise the catch blocks below skip the database write.
			EMMessage message = intent.getParcelableExtra("message");
			try {
				String messageStr = message.getStringAttribute("data");
				LogOut.i("HX", "data="+messageStr);
				JSONObject jsonObject = new JSONObject(messageStr);
				// optString returns an empty string for missing keys instead of throwing, so a
				// partial payload still produces a row with blank fields.
				String is_friend = jsonObject.optString("is_friend");
				String uid = jsonObject.optString("f_uid");
				String has_follow = jsonObject.optString("has_follow");
				String be_followed = jsonObject.optString("be_followed");
				String nickname = jsonObject.optString("nickname");
				String avatar = jsonObject.optString("avatar");
				String signature = jsonObject.optString("signature");
				String user_level = jsonObject.optString("user_level");
				// The bean is written with updateOrCreat, keyed by the "uid" column and the f_uid
				// value, so repeated commands for the same f_uid go to the same record.
				FollowListDbBean dbBean = new FollowListDbBean();
				dbBean.uid = uid;
				dbBean.is_friend = is_friend;
				dbBean.has_follow = has_follow;
				dbBean.be_followed = be_followed;
				dbBean.nickname = nickname;
				dbBean.avatar = avatar;
				dbBean.signature = signature;
				dbBean.user_level = user_level;
				
				LogOut.i("HX", "uid" + dbBean.uid);
				LogOut.i("HX", "is_friend" + dbBean.is_friend);
				LogOut.i("HX", "has_follow" + dbBean.has_follow);
				LogOut.i("HX", "be_followed" + dbBean.be_followed);
				LogOut.i("HX", "nickname" + dbBean.nickname);
				LogOut.i("HX", "avatar" + dbBean.avatar);
				LogOut.i("HX", "signature" + dbBean.signature);
				LogOut.i("HX", "user_level" + dbBean.user_level);
				
				// 存入数据库
				DBManager.getInstance(context).updateOrCreat(
						dbBean, "uid", dbBean.uid);


			} catch (EaseMobException e) {
				// A missing "data" attribute (EaseMobException) or malformed JSON (JSONException)
				// is only printed, and the broadcast is otherwise ignored.
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * new message broadcast receiver
	 * 
	 */
	class NewMessageBroadcastReceiver extends BroadcastReceiver {
		/**
		 * Runs for every new-message broadcast: it plays the tone, recomputes the unread counters,
		 * and rebroadcasts them.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			// 播放消息提示音
			HXSDKHelper.getInstance().getNotifier().viberateAndPlayTone();
			String msgid = intent.getStringExtra("msgid");
			String from = intent.getStringExtra("from");
			// 获取此条消息
			EMMessage message = EMChatManager.getInstance().getMessage(msgid);
			EMConversation conversation = EMChatManager.getInstance()
					.getConversation(from);
			// 获取私信未读消息, 总数里的通知数不变
			int unread = EMChatManager.getInstance().getUnreadMsgsCount();
			// Swaps the old chat count for the new one while keeping the other categories. With
			// totalMsg 8, letterMsg 3 and unread 5, totalMsg becomes 8 - 3 + 5 = 10 and letterMsg
			// becomes 5.
			totalMsg = totalMsg - letterMsg + unread;
			letterMsg = unread;
			LogOut.i("HX","收到新消息"+letterMsg  );

			//通知私信界面刷新
			Intent intent2=new Intent();
			//设置Intent的action
			intent2.setAction("messageBroadcast");
			// Both counts travel as int extras under the keys "totalMsg" and "letterMsg" on the
			// "messageBroadcast" action.
			Bundle bundle = new Bundle();
			bundle.putInt("totalMsg", totalMsg);
			bundle.putInt("letterMsg", letterMsg);
			intent2.putExtras(bundle);
			// Sent as a normal broadcast, so every receiver registered for "messageBroadcast" gets
			// the updated counts.
			sendBroadcast(intent2);
		}
	}
	
	/**
	 * Scans the running processes for the given pid and returns that process's name, or null when
	 * nothing matches.
	 */
	private String getAppName(int pID) {
		String processName = null;
		ActivityManager am = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
		List l = am.getRunningAppProcesses();
		Iterator i = l.iterator();
		PackageManager pm = this.getPackageManager();
		while (i.hasNext()) {
			ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) (i.next());
			try {
				// An exception thrown for an entry, for example by getApplicationInfo on a name
				// that is not an installed package, is swallowed and the scan moves on to the next
				// process.
				if (info.pid == pID) {
					CharSequence c = pm.getApplicationLabel(pm
							.getApplicationInfo(info.processName,
									PackageManager.GET_META_DATA));
					processName = info.processName;
					return processName;
				}
			} catch (Exception e) {
			}
		}
		// Reached only when no entry returned early, so the value here is still null.
		return processName;
	}

	public Bundle getMetaData() {
		Bundle metaData = null;
		ApplicationInfo ai;
		try {
			// Reads the <meta-data> entries from this package's manifest application element.
			ai = getPackageManager().getApplicationInfo(getPackageName(),
					PackageManager.GET_META_DATA);
			metaData = ai.metaData;
		} catch (PackageManager.NameNotFoundException e) {
			// The package always knows itself, but the checked exception still needs handling; an
			// empty Bundle is returned in that case. ai.metaData is null when the manifest
			// declares no meta-data.
			metaData = new Bundle();
		}
		return metaData;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public Handler getHandler() {
		return handler;
	}

	private void init() {
		// Assigned before anything else, because the preference-backed getters and the receivers
		// reach the app through sInstance.
		sInstance = this;
		activitys = new ArrayList<Activity>();
		// The image loader uses 3 threads below normal priority. LIFO ordering loads the most
		// recently requested images first, downloads time out after 5 s to connect and 30 s to
		// read, and files on disk go under FilePathManager.coverPath with MD5 names.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this)
				.memoryCacheExtraOptions(480, 800)
				.diskCacheExtraOptions(480, 800, null).threadPoolSize(3)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory().diskCacheSize(100 * 1024 * 1024)
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.diskCacheFileCount(500)
				.memoryCache(new LruMemoryCache(5 * 1024 * 1024))
				.imageDownloader(new BaseImageDownloader(this, 5 * 1000, 30 * 1000))
				.memoryCacheSize(20 * 1024 * 1024)
				.tasksProcessingOrder(QueueProcessingType.LIFO )
				.diskCache(new UnlimitedDiskCache(new File(FilePathManager.coverPath)))
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.build();
		// Must run before any ImageLoader.getInstance() display call elsewhere, which is why it
		// sits in onCreate.
		ImageLoader.getInstance().init(config);
	}

	/**
	 * 配置ImageLodar
	 * 
	 * @return
	 */
	public DisplayImageOptions getDisplayImageOptions() {
		// Math.random() lies in [0, 1), so multiplying by 7 and truncating gives an index from 0
		// to 6, one for each of the seven colours below. For example, 0.93 × 7 = 6.51 gives 6.
		int i = (int) (0 + Math.random() * (7 - 0));
		int[] bg = new int[] { R.color.pic_bg_1, R.color.pic_bg_2,
				R.color.pic_bg_3, R.color.pic_bg_4, R.color.pic_bg_5,
				R.color.pic_bg_6, R.color.pic_bg_7};
		// The same random colour serves as the placeholder while loading, for an empty URI and on
		// failure. Each call builds fresh options and overwrites the stored field.
		options = new DisplayImageOptions.Builder()
				.showStubImage(bg[i])// 加载开始默认显示的图片
				.showImageForEmptyUri(bg[i]) // 没有图片资源时显示本地图片
				.showImageOnFail(bg[i])
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		return options;
	}

	/**
	 * Returns the value of TelephonyManager.getDeviceId(), which needs the phone-state permission
	 * at runtime.
	 */
	public String getIMEI() {
		String imei = ((TelephonyManager) getSystemService(TELEPHONY_SERVICE))
				.getDeviceId();
		return imei;
	}
	
	/**
	 * 
	 * @param showToast
	 *            是否显示toast
	 */
	public void Login(boolean showToast) {
		// Calls within 5000 ms of the last accepted one do nothing at all. If a call is accepted
		// at t, a call at t+3000 is ignored and one at t+5000 runs.
		if( System.currentTimeMillis() - flagTime >= 5000){
			flagTime = System.currentTimeMillis();
		if (showToast) {
			ToastUtils.show( getResources().getString(R.string.relogin));
		}
		
		// Drops every persisted session key, so the preference getters return their defaults from
		// here on.
		SharedPreferenceUtils.remove(sInstance, null, "user_info");
		SharedPreferenceUtils.remove(sInstance, null, "token");
		SharedPreferenceUtils.remove(sInstance, null, "uid");
		SharedPreferenceUtils.remove(sInstance, null, "hx_username");
		SharedPreferenceUtils.remove(sInstance, null, "hx_password");
		
		// 清空下私信，通知，关注列表表数据
		DBManager.getInstance(sInstance).removeFollowListDbBean();
		// The follow list, message and event tables are cleared so that the next account starts
		// with no local data.
		MessageDBManager.getInstance(sInstance).removeMessageDbBean();
		// The chat logout that follows runs asynchronously, and its callback only logs. Closing
		// all activities, opening the start screen and resetting "disturb" to 1 therefore happen
		// without waiting for it.
		EventDBManager.getInstance(sInstance).removeEventDbBean();
		
		// 退出聊天服务器
		EMChatManager.getInstance().logout(new EMCallBack(){
			@Override
			public void onSuccess() {
				LogOut.i("HX","退出聊天服务器成功！");
			}
			@Override
			public void onProgress(int progress, String status) {
			}
			@Override
			public void onError(int code, String message) {
				LogOut.i("HX","退出聊天服务器失败！");
			}
		});
		// 关闭所有页面
		AppManager.getAppManager().finishAllActivity();
		// 跳到启动页面
		ActivityUtils.startAppStartActivity(getInstance());
		// 重置免打扰设置
		SharedPreferenceUtils.setIntValue(getInstance(), "disturb", 1);
		}
	}
}
