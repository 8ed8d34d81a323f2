/*
 * Composes a post with text, emoticons, tags and a location, shown with either up to six chosen
 * images or a video thumbnail. onCreate reads the mode and media from the extras, builds the views
 * and starts a one-shot location fix. locationState records the outcome: a successful fix gives 1,
 * and its address comes from the fix or from a reverse geocode. A failed fix falls back to an IP
 * lookup whose handler sets 2 or 3. Send publishes at once only in state 1; otherwise a dialog
 * offers publish, save draft or cancel. Both publishing and drafts snapshot the screen through
 * getDraftItem.
 */
package com.garneren.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.garneren.BaseApplication;
import com.garneren.R;
import com.garneren.adapter.EmoticonsGridAdapter;
import com.garneren.adapter.EmoticonsPagerAdapter;
import com.garneren.http.api.DmainHttpHelper;
import com.garneren.http.net.HandlerParamsConfig;
import com.garneren.models.DraftItem;
import com.garneren.models.DraftList;
import com.garneren.models.ImageItem;
import com.garneren.models.dmain.LocationBean;
import com.garneren.models.dmain.PicBean;
import com.garneren.service.PublishStatusService;
import com.garneren.service.PublishVideoStatusService;
import com.garneren.ui.BaseFragmentActivity;
import com.garneren.ui.widget.LocationDialog;
import com.garneren.utils.ActivityUtils;
import com.garneren.utils.EmotionHelper;
import com.garneren.utils.FilePathManager;
import com.garneren.utils.SharedPreferenceUtils;
import com.garneren.utils.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 发布动态界面: 文字(含表情)、标签、位置, 显示所选图片(最多6张)或视频.
 * 发布交给PublishStatusService/PublishVideoStatusService在后台完成, 也可存为草稿.
 * extras: "isVideo", 图片时"photo"(List<ImageItem>), 视频时"finalPath".
 */
public class PublishStatusActivity extends BaseFragmentActivity implements View.OnClickListener,
		EmoticonsGridAdapter.KeyClickListener, AMapLocationListener, GeocodeSearch.OnGeocodeSearchListener {

	/** 返回选图界面时PhotoActivity.onResume读取: 本界面当前的图片列表成为选图界面的已选列表 */
	public static boolean isNeedFresh = false;
	/**
	 * After deletions this holds choosedPhoto itself, not a copy.
	 */
	public static List<ImageItem> FreshPhoto;

	/**
	 * The slot order is fixed: PIC_IDS[i] becomes pics[i], which shows choosedPhoto.get(i).
	 */
	private static final int[] PIC_IDS = { R.id.garneren_pic_1, R.id.garneren_pic_2, R.id.garneren_pic_3,
			R.id.garneren_pic_4, R.id.garneren_pic_5, R.id.garneren_pic_6 };
	private ImageView[] pics = new ImageView[6];
	private ImageView addPic, video;
	private EditText mEditText;
	private TextView locationTv;
	private LinearLayout tagLl;
	private View rootView;
	EmotionHelper helper;

	private boolean isVideo;
	private String finalPath;
	private ArrayList<ImageItem> choosedPhoto;
	private ArrayList<String> tagList = new ArrayList<String>();
	/**
	 * Filled by the SDK fix and the reverse geocode, or replaced as a whole object by the IP
	 * result.
	 */
	private LocationBean mLocationBean = new LocationBean();
	/** 0 定位中, 1 高德定位成功, 2 IP定位成功, 3 定位失败 */
	private int locationState;
	private LocationManagerProxy mLocationManagerProxy;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_status);
		Bundle extras = getIntent().getExtras();
		isVideo = extras.getBoolean("isVideo");
		finalPath = extras.getString("finalPath");
		if (!isVideo) {
			// The chosen photos are copied into a new list, so deletions here don't change the
			// list held in the extras.
			choosedPhoto = new ArrayList<ImageItem>((List<ImageItem>) extras.getSerializable(PhotoActivity.CHOOSED_PHOTO));
		}
		initView();
		initEmotion();
		// 高德定位, 失败时改用IP定位
		mLocationManagerProxy = LocationManagerProxy.getInstance(this);
		// Interval -1 asks for a single fix. GPS is enabled as well, and the first callback
		// destroys the proxy.
		mLocationManagerProxy.requestLocationData(LocationProviderProxy.AMapNetwork, -1, 0.00001f, this);
		mLocationManagerProxy.setGpsEnable(true);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		mLocationManagerProxy.destroy();
		super.onDestroy();
	}

	public void initView() {
		rootView = findViewById(R.id.root_view);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.send).setOnClickListener(this);
		findViewById(R.id.add_tv).setOnClickListener(this);
		mEditText = (EditText) findViewById(R.id.edittext);
		locationTv = (TextView) findViewById(R.id.location_tv);
		tagLl = (LinearLayout) findViewById(R.id.tag_ll);
		video = (ImageView) findViewById(R.id.video);
		addPic = (ImageView) findViewById(R.id.garneren_pic_add);
		addPic.setOnClickListener(this);
		for (int i = 0; i < pics.length; i++) {
			// Each slot captures its own index, which is shifted to the 1-based index that
			// DeletePicActivity expects.
			final int index = i;
			pics[i] = (ImageView) findViewById(PIC_IDS[i]);
			pics[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// DeletePicActivity的index从1开始
					ActivityUtils.startDeletePicActivity(PublishStatusActivity.this, choosedPhoto.size(), index + 1,
							choosedPhoto);
				}
			});
		}
		// In video mode choosedPhoto stays null, so the picture paths here and in onClick are
		// guarded by isVideo.
		if (isVideo) {
			findViewById(R.id.pic_ll).setVisibility(View.GONE);
			video.setVisibility(View.VISIBLE);
			video.setImageBitmap(ThumbnailUtils.createVideoThumbnail(finalPath, MediaStore.Images.Thumbnails.MINI_KIND));
		} else {
			video.setVisibility(View.GONE);
			showPics();
		}
	}

	public void initEmotion() {
		LinearLayout emoticonsCover = (LinearLayout) findViewById(R.id.footer_for_emoticons);
		CheckBox emoticonsButton = (CheckBox) findViewById(R.id.emoticons_button);
		List<String> reslist = new ArrayList<String>();
		// Emoticon names run from "1.png" to "44.png".
		for (short i = 1; i <= 44; i++) {
			reslist.add(i + ".png");
		}
		EmoticonsPagerAdapter adapter = new EmoticonsPagerAdapter(this, reslist, this, mEditText);
		// onKeyDown and keyClickedIndex later delegate to this helper, so it must exist before any
		// key or emoticon event.
		helper = new EmotionHelper(emoticonsCover, mEditText, this, adapter, emoticonsButton, rootView, true);
		helper.enableFooterView();
		helper.readEmoticons();
		helper.enablePopUpView();
		helper.checkKeyboardHeight(rootView);
	}

	/** 按choosedPhoto显示缩略图, 不足6张时显示添加按钮 */
	public void showPics() {
		for (int i = 0; i < pics.length; i++) {
			// With 4 photos, slots 0 to 3 show images, 4 and 5 are hidden, and the add button
			// stays visible; at 6 the add button hides.
			if (i < choosedPhoto.size()) {
				pics[i].setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage("file://" + choosedPhoto.get(i).imagePath, pics[i],
						BaseApplication.getInstance().getDisplayImageOptions());
			} else {
				pics[i].setVisibility(View.GONE);
			}
		}
		addPic.setVisibility(choosedPhoto.size() < 6 ? View.VISIBLE : View.GONE);
	}

	/** 标签: 点击删除 */
	public void addTagView(final String tag) {
		final TextView tv = new TextView(this);
		tv.setBackgroundResource(R.drawable.tag_bg);
		tv.setTextColor(getResources().getColor(R.color.garneren_appstart_deepgray));
		tv.setText(tag);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.rightMargin = 10;
		tv.setLayoutParams(lp);
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removing both the string and the view keeps tagList and tagLl in step.
				tagList.remove(tag);
				tagLl.removeView(tv);
			}
		});
		tagLl.addView(tv);
	}

	public void showAddTagDialog() {
		final EditText et = new EditText(this);
		new AlertDialog.Builder(this).setTitle(R.string.add_tag).setView(et)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String tag = et.getText().toString().trim();
						// Input is trimmed, and empty or duplicate tags are ignored.
						if (tag.length() > 0 && !tagList.contains(tag)) {
							tagList.add(tag);
							addTagView(tag);
						}
					}
				}).setNegativeButton(android.R.string.cancel, null).show();
	}

	public String getLocationText() {
		// City "A" and district "B" give "AB"; only an empty concatenation falls back to the
		// province.
		String text = mLocationBean.city + mLocationBean.subLocality;
		return text.length() > 0 ? text : mLocationBean.state;
	}

	/** 用界面当前内容生成草稿, 发布和存草稿都用它; time为秒 */
	public DraftItem getDraftItem() {
		DraftItem item = new DraftItem();
		item.uid = BaseApplication.getInstance().getUid();
		// Converts milliseconds to whole seconds.
		item.time = System.currentTimeMillis() / 1000;
		item.status = mEditText.getText().toString();
		// The draft holds references to this activity's tag list, location bean and photo list,
		// not copies.
		item.tagList = tagList;
		item.mLocationBean = mLocationBean;
		item.isVideo = isVideo;
		item.file = finalPath;
		item.choosedPhoto = choosedPhoto;
		item.picBeanList = new ArrayList<PicBean>();
		return item;
	}

	/**
	 * 把草稿加到"DRAFT"中. 视频文件移出finalVideoPath(再次录像时该目录会被清空).
	 */
	public static void saveDraft(Context context, DraftItem item) {
		// Only videos still under finalVideoPath are moved into rootPath + "draft/". If the rename
		// fails, the draft keeps the old path.
		if (item.isVideo && item.file != null && item.file.startsWith(FilePathManager.finalVideoPath)) {
			File dir = new File(FilePathManager.rootPath + "draft/");
			dir.mkdirs();
			File to = new File(dir, new File(item.file).getName());
			if (new File(item.file).renameTo(to)) {
				item.file = to.getPath();
			}
		}
		// Read-modify-write of the whole list under "DRAFT"; a missing object or a null list
		// starts an empty one.
		DraftList drafts = (DraftList) SharedPreferenceUtils.getObject(context, "DRAFT");
		if (drafts == null) {
			drafts = new DraftList();
		}
		if (drafts.list == null) {
			drafts.list = new ArrayList<DraftItem>();
		}
		drafts.list.add(item);
		SharedPreferenceUtils.saveObject(drafts, context, "DRAFT");
	}

	/** 交给后台服务发布, 回到主界面首页看进度 */
	public void publish() {
		// The service is chosen by mode, and the snapshot travels in the "resend" extra. The
		// activity returns without waiting for the result.
		Intent intent = new Intent(this, isVideo ? PublishVideoStatusService.class : PublishStatusService.class);
		intent.putExtra("resend", getDraftItem());
		startService(intent);
		ToastUtils.show(getResources().getString(R.string.publishing));
		backToMain();
	}

	/** 关闭本界面和下面的选图界面 */
	public void backToMain() {
		// Clearing isNeedFresh stops the picker from adopting FreshPhoto while it is being closed.
		isNeedFresh = false;
		BaseApplication.getInstance().isFromPublish = true;
		appManager.finishActivity(PhotoActivity.class);
		finish();
	}

	/** 没有高德定位时询问: 用IP定位发布 / 存草稿 / 取消; IP定位也失败时只能存草稿或取消 */
	public void showLocationDialog() {
		// The flag is true in states 0 and 3, where no IP location exists either; the text shown
		// is the current getLocationText.
		final LocationDialog dialog = new LocationDialog(this, locationState != 2, getLocationText());
		dialog.setClicklistener(new LocationDialog.ClickListenerInterface() {
			@Override
			public void doConfirm() {
				dialog.dismiss();
				publish();
			}

			@Override
			public void doCancel() {
				dialog.dismiss();
			}

			@Override
			public void doSaveDraft() {
				dialog.dismiss();
				saveDraft(PublishStatusActivity.this, getDraftItem());
				backToMain();
			}
		});
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
		// The add button shares back's behaviour.
		case R.id.garneren_pic_add:
			// 图片时回到下面的选图界面继续选图
			finish();
			break;
		case R.id.add_tv:
			showAddTagDialog();
			break;
		case R.id.send:
			// The empty-picture check runs before any location check, and video mode skips it.
			if (!isVideo && choosedPhoto.size() == 0) {
				ToastUtils.show(getResources().getString(R.string.pls_add_pic));
			} else if (locationState == 1) {
				publish();
			} else {
				showLocationDialog();
			}
			break;
		default:
			break;
		}
	}

	/** DeletePicActivity返回: "index"为被删除的图片, 按imageId去掉 */
	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 0 with RESULT_OK and data is handled; any other result leaves the
		// photos unchanged.
		if (requestCode == 0 && resultCode == RESULT_OK && data != null) {
			List<ImageItem> removed = (List<ImageItem>) data.getSerializableExtra("index");
			for (ImageItem item : removed) {
				// The loop runs backwards so remove(i) never skips the next element, and every
				// entry with a matching imageId is removed.
				for (int i = choosedPhoto.size() - 1; i >= 0; i--) {
					if (choosedPhoto.get(i).imageId.equals(item.imageId)) {
						choosedPhoto.remove(i);
					}
				}
			}
			FreshPhoto = choosedPhoto;
			// Once set, returning to the picker makes PhotoActivity adopt FreshPhoto as its chosen
			// list.
			isNeedFresh = true;
			showPics();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When the helper consumes the key, super is skipped, so for example back does not close
		// the screen.
		if (helper.onKeyDown())
			return false;
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void keyClickedIndex(String str) {
		helper.keyClickIndex(str);
	}

	/** 高德定位结果, 只用一次 */
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// The proxy is destroyed first, so only one fix is ever processed.
		mLocationManagerProxy.destroy();
		// On failure locationState stays 0 until the IP lookup answers through the handler.
		if (amapLocation == null || amapLocation.getAMapException().getErrorCode() != 0) {
			DmainHttpHelper.requestGetIpLocation(handler);
			return;
		}
		mLocationBean.latitude = String.valueOf(amapLocation.getLatitude());
		mLocationBean.longitude = String.valueOf(amapLocation.getLongitude());
		// State 1 is set before any address is known; coordinates alone allow publishing directly.
		locationState = 1;
		// Fixes whose provider is "lbs" carry address fields. Any other provider triggers an
		// asynchronous reverse geocode within 200 of the point, and its result arrives in
		// onRegeocodeSearched.
		if (amapLocation.getProvider().equals("lbs")) {
			mLocationBean.country = amapLocation.getCountry();
			mLocationBean.state = amapLocation.getProvince();
			mLocationBean.city = amapLocation.getCity();
			mLocationBean.subLocality = amapLocation.getDistrict();
			mLocationBean.address = amapLocation.getAddress();
			locationTv.setText(getLocationText());
		} else {
			// gps定位没有地址, 反地理编码
			GeocodeSearch geocodeSearch = new GeocodeSearch(this);
			geocodeSearch.setOnGeocodeSearchListener(this);
			geocodeSearch.getFromLocationAsyn(new RegeocodeQuery(new LatLonPoint(amapLocation.getLatitude(),
					amapLocation.getLongitude()), 200, GeocodeSearch.AMAP));
		}
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		// A nonzero rCode or a missing address keeps the coordinates and the current label.
		// Country is never set from this path.
		if (rCode == 0 && result != null && result.getRegeocodeAddress() != null) {
			mLocationBean.state = result.getRegeocodeAddress().getProvince();
			mLocationBean.city = result.getRegeocodeAddress().getCity();
			mLocationBean.subLocality = result.getRegeocodeAddress().getDistrict();
			mLocationBean.address = result.getRegeocodeAddress().getFormatAddress();
			locationTv.setText(getLocationText());
		}
	}

	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
	}

	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	/** IP定位结果 2015020177 obj=LocationBean / 2015020178 */
	Handler handler = new Handler() {
		// Runs on the thread that built the activity, so it may touch locationTv directly.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HandlerParamsConfig.HANDLER_REQUEST_GETIPLOCATION_SUCCESS:
				// The IP result replaces the bean object, and getDraftItem later picks up this new
				// instance.
				mLocationBean = (LocationBean) msg.obj;
				locationState = 2;
				locationTv.setText(getLocationText());
				break;
			case HandlerParamsConfig.HANDLER_REQUEST_GETIPLOCATION_FAIL:
				locationState = 3;
				locationTv.setText(getResources().getString(R.string.locate_fail));
				break;
			default:
				break;
			}
		}
	};
}
