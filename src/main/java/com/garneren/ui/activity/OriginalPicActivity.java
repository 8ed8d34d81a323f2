/*
 * Shows the album's images full screen, opening at the position passed in. The checkbox shows
 * whether the visible image is among the photos chosen in AdapterPhotoActivity.context. Tapping
 * the check area flips that state through the shared statics: item.isSelected, choosedNum and the
 * chosen list all change. It then refreshes the picker's count button and, in original-size mode,
 * PhotoActivity's total size text. The position field follows the pager, so the check area always
 * acts on the visible page.
 */
package com.garneren.ui.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.garneren.R;
import com.garneren.adapter.AdapterPhotoActivity;
import com.garneren.models.ImageItem;
import com.garneren.ui.BaseFragmentActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 类描述：选图时查看原图，可在此选中或取消当前图片。
 * extras "value" 当前位置，"photo" 整个相册的图片；选择的改变写入 AdapterPhotoActivity 的静态数据，
 * 返回后 PhotoActivity.onResume 刷新
 */
public class OriginalPicActivity extends BaseFragmentActivity implements View.OnClickListener {
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private List<ImageItem> list;
	private int position;
	private CheckBox check;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_original_pic);
		Bundle extras = getIntent().getExtras();
		position = extras.getInt("value");
		// The album list from the extras is used only for paging and display; selection changes go
		// to AdapterPhotoActivity.dataList.
		list = (List<ImageItem>) extras.getSerializable("photo");
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.check_rl).setOnClickListener(this);
		check = (CheckBox) findViewById(R.id.check);
		ViewPager mViewPager = (ViewPager) findViewById(R.id.vPager);
		mViewPager.setAdapter(new PicPagerAdapter());
		mViewPager.setCurrentItem(position);
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				position = arg0;
				// The check state is recomputed on every page change because the chosen state
				// lives outside this activity.
				check.setChecked(isChoosed(list.get(position)));
			}
		});
		check.setChecked(isChoosed(list.get(position)));
	}

	/** 是否已在选中的图片中 */
	private boolean isChoosed(ImageItem item) {
		// Images are matched by imageId, not by reference, so an image deserialized from the
		// extras still matches its entry in the chosen list.
		List<ImageItem> choosed = AdapterPhotoActivity.context.getChoosedPhoto();
		for (int i = 0; i < choosed.size(); i++) {
			if (choosed.get(i).imageId.equals(item.imageId))
				return true;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.check_rl:
			// 与选图网格相同：最多选6张
			ImageItem item = AdapterPhotoActivity.dataList.imageList.get(position);
			if (isChoosed(item)) {
				item.isSelected = false;
				AdapterPhotoActivity.choosedNum--;
				AdapterPhotoActivity.context.addOrDelPhoto(item, false);
				check.setChecked(false);
			} else if (AdapterPhotoActivity.choosedNum <= 5) {
				item.isSelected = true;
				AdapterPhotoActivity.choosedNum++;
				AdapterPhotoActivity.context.addOrDelPhoto(item, true);
				check.setChecked(true);
			}
			// The count button is refreshed even when the tap changed nothing.
			AdapterPhotoActivity.context.initBtnNum(AdapterPhotoActivity.choosedNum);
			if (PhotoActivity.isOriginal) {
				PhotoActivity.originalSize.setText(PhotoActivity.getOriginalSize(AdapterPhotoActivity.context.getChoosedPhoto()));
			}
			break;
		default:
			break;
		}
	}

	class PicPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int index) {
			View view = getLayoutInflater().inflate(R.layout.fragment_originalpic, null);
			imageLoader.displayImage("file://" + list.get(index).imagePath, (ImageView) view.findViewById(R.id.iv));
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int index, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the inflated view itself, so identity is enough here, and
			// destroyItem can cast the object back to a View.
			return view == object;
		}
	}
}
