/*
 * Image picker screen. onCreate loads the image buckets through AlbumHelper and shows the first
 * bucket in a grid; the title popup can swap in another bucket through changePhotoList. The chosen
 * images live in choosedPhoto and are edited by addOrDelPhoto, while the static
 * AdapterPhotoActivity.choosedNum counts them and is reset to zero on finish. Next passes the list
 * to the publish screen in a Bundle, and when that screen sets PublishStatusActivity.isNeedFresh,
 * onResume adopts its FreshPhoto list. A returned result for request code 0 saves a new image on
 * PhotoSaveThread, which reports back through handler.
 */
package com.garneren.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garneren.BaseApplication;
import com.garneren.R;
import com.garneren.adapter.AdapterPhotoActivity;
import com.garneren.models.ImageBucket;
import com.garneren.models.ImageItem;
import com.garneren.photo.helper.AlbumHelper;
import com.garneren.ui.BaseFragmentActivity;
import com.garneren.ui.widget.PhtotPopupWindow;
import com.garneren.utils.ActivityUtils;
import com.garneren.utils.FileUtility;
import com.garneren.utils.LoadingDialog;
import com.garneren.utils.LogOut;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：选择图片界面
 * 
 */
public class PhotoActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	public static final String CHOOSED_PHOTO = "photo";
	/**
	 * Created while the activity is constructed on the main thread, so messages posted here from
	 * PhotoSaveThread run on the main thread.
	 */
	Handler handler = new PhotoActivityHandler(this);

	LoadingDialog loading;
	/** 布局相关列表 */
	private LinearLayout backGround;
	private RelativeLayout back;
	private RelativeLayout title;
	private ImageView arrow;
	private RelativeLayout original;
	private RelativeLayout next;
	/**
	 * Static so other classes can read the original-size label and the original-picture flag;
	 * isOriginal is reset to false in every onCreate and toggled by the original row.
	 */
	public static TextView originalSize;
	private TextView numTv;
	private CheckBox check;
	public static boolean isOriginal = false;
	/** 实际内容 */
	private List<ImageBucket> dataList;
	private AlbumHelper helper;
	ImageBucket data;
	AdapterPhotoActivity mAdapter;
	private PhtotPopupWindow mPopupWindow;
	private GridView mGridView;
	List<ImageItem> choosedPhoto;

	@Override
	protected void onResume() {
		super.onResume();

		// 友盟统计
		MobclickAgent.onResume(this);

		// The flag is cleared before use so each change is applied once; without it the grid only
		// redraws to show selections changed elsewhere.
		if (PublishStatusActivity.isNeedFresh) {
			PublishStatusActivity.isNeedFresh = false;
			/** 添加图片后，刷新该界面 */
			mAdapter.setReFresh(PublishStatusActivity.FreshPhoto);
			// After this the selection is the same list object as
			// PublishStatusActivity.FreshPhoto, so later adds and removes here change that list
			// too.
			choosedPhoto = PublishStatusActivity.FreshPhoto;
			if (BaseApplication.getInstance().IS_DEBUG)
				LogOut.i("zyx", "FreshPhoto.size=" + choosedPhoto.size());
			mAdapter.setReFresh(choosedPhoto);
		} else
			mAdapter.notifyDataSetChanged();

	}

	@Override
	public void onPause() {
		super.onPause();
		// 友盟统计
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.none);
		setContentView(R.layout.activity_photo);

		loading = new LoadingDialog(this, getResources().getString(
				R.string.dealing));

		// initPhoto must run before initView, because the grid adapter is built from the bucket
		// that initPhoto picks.
		initPhoto();
		initView();
		isOriginal = false;
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(0, R.anim.slide_out_to_bottom);
		// Reset on every finish, not only through back, so the next picker starts counting from
		// zero.
		AdapterPhotoActivity.choosedNum = 0;
	}

	public void initView() {
		backGround = (LinearLayout) findViewById(R.id.bg);
		back = (RelativeLayout) findViewById(R.id.back);
		back.setOnClickListener(this);
		title = (RelativeLayout) findViewById(R.id.title);
		title.setOnClickListener(this);
		next = (RelativeLayout) findViewById(R.id.next);
		next.setOnClickListener(this);
		original = (RelativeLayout) findViewById(R.id.original);
		original.setOnClickListener(this);
		check = (CheckBox) findViewById(R.id.check);
		originalSize = (TextView) findViewById(R.id.original_size);
		numTv = (TextView) findViewById(R.id.num_tv);
		arrow = (ImageView) findViewById(R.id.arrow);

		/** 实际内容 */
		mGridView = (GridView) findViewById(R.id.grid_view);
		mAdapter = new AdapterPhotoActivity(this, data);
		mGridView.setAdapter(mAdapter);
		initpopupWindow();
	}

	/**
	 * With 0 chosen the button shows the next string alone; with 3 chosen it shows that string
	 * followed by "(3)".
	 */
	public void initBtnNum(int num) {
		if (num == 0) {
			numTv.setText(getResources().getString(R.string.next));
		} else {
			numTv.setText(getResources().getString(R.string.next) + "(" + num
					+ ")");
		}
	}

	public void initPhoto() {
		helper = AlbumHelper.getHelper();
		helper.init(this);
		dataList = helper.getImagesBucketList(true);
		// Expects at least one bucket; the first one is shown when the screen opens.
		data = dataList.get(0);
		choosedPhoto = new ArrayList<ImageItem>();
	}

	public void changePhotoList(ImageBucket data) {
		this.data = data;
		mAdapter.setData(this.data);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 0:
			// -1 is Activity.RESULT_OK; other results and request codes are ignored, and the
			// loading dialog is closed by the handler once the thread reports.
			if (resultCode == -1) {
				loading.show();
				new PhotoSaveThread(this).start();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Adding returns early when an item with the same imageId is already chosen, so the list holds
	 * no duplicates; removing drops the entry whose imageId matches.
	 */
	public void addOrDelPhoto(ImageItem photo, boolean isAdd) {
		if (isAdd) {
			for (int i = 0; i < choosedPhoto.size(); i++) {

				if (choosedPhoto.get(i).imageId.equals(photo.imageId))
					return;
			}
			choosedPhoto.add(photo);
		} else {
			for (int i = 0; i < choosedPhoto.size(); i++) {
				if (choosedPhoto.get(i).imageId.equals(photo.imageId))
					choosedPhoto.remove(i);
			}
		}
	}

	/**
	 * Returns the live list, not a copy, so a caller's changes alter the selection.
	 */
	public List<ImageItem> getChoosedPhoto() {
		return choosedPhoto;
	}

	@Override
	public void onClick(View v) {
		Bundle bundle = null;
		switch (v.getId()) {
		case R.id.back:
			AdapterPhotoActivity.choosedNum = 0;
			finish();
			break;
		case R.id.original:
			if (!check.isChecked()) {
				check.setChecked(true);
				isOriginal = true;

				// The size is computed once, at the moment the option is switched on, from the
				// images chosen then.
				originalSize.setText(getOriginalSize(choosedPhoto));
			} else {
				check.setChecked(false);
				isOriginal = false;
				originalSize.setText(getResources().getString(R.string.original_pic));
			}
			break;
		case R.id.title:
			mPopupWindow.showPopupWindow(title);
			break;
		case R.id.next:
			bundle = new Bundle();
			// The cast needs the list's runtime class to be Serializable; the ArrayList made in
			// initPhoto is.
			bundle.putSerializable(CHOOSED_PHOTO,
					(Serializable) choosedPhoto);
			ActivityUtils.startPublishStatusActivity(this, bundle, false);
			break;
		default:
			break;
		}
	}

	/**
	 * Null or an empty list gives the bare label. Otherwise every imagePath's size is summed, a
	 * file whose size lookup throws is logged and counted as zero, and the total formatted by
	 * FileUtility.setFileSize is shown in parentheses.
	 */
	public static String getOriginalSize(List<ImageItem> photo) {
		if (photo == null || photo.size() == 0) {
			return "原图  ";
		}

		long size = 0;
		for (int i = 0; i < photo.size(); i++) {
			try {
				size += FileUtility.getFileSizes(photo.get(i).imagePath);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return ("原图" + "(" + FileUtility.setFileSize(size) + ")  ");
	}

	public void initpopupWindow() {
		mPopupWindow = new PhtotPopupWindow(this, arrow, backGround);
	}

}
