/*
 * Shows one page of the picture viewer. The picture and the close-on-tap choice travel in the
 * fragment's arguments rather than in fields. onCreateView reads them back, asks the shared image
 * loader for the picture sized to the screen's width, and sets a tap on the image to finish the
 * hosting activity when the choice allows it.
 */
package com.garneren.ui.fragment.mainactivity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garneren.BaseApplication;
import com.garneren.R;
import com.garneren.http.zk.UrlManager;
import com.garneren.models.dmain.PicsItem;
import com.garneren.ui.BaseFragment;
import com.garneren.ui.activity.PicViewerActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 图片查看器的一页：按屏幕宽度读取网络图片
 */
public class PicViewerFragment extends BaseFragment {

	private ImageLoader imageLoader = ImageLoader.getInstance();
	private PicsItem pic;
	private ImageView iv;
	/**
	 * Set only in onCreateView from the arguments, so it is false until the view exists.
	 */
	boolean isClick2Finish;

	public PicViewerFragment() {
	}

	public PicViewerFragment(boolean isClick2Finish, PicsItem pic, PicViewerActivity activity) {
		// Kept in the arguments, so a page that the system re-creates through the empty
		// constructor shows the same picture. onCreateView reads them.
		Bundle arguments = new Bundle();
		arguments.putBoolean("isClick2Finish", isClick2Finish);
		arguments.putSerializable("pic", pic);
		setArguments(arguments);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_pic, null);
		iv = (ImageView) view.findViewById(R.id.iv);
		// Read from the arguments rather than from constructor fields, because a re-created page
		// goes through the empty constructor and has only its saved arguments.
		isClick2Finish = getArguments().getBoolean("isClick2Finish");
		pic = (PicsItem) getArguments().getSerializable("pic");
		// Without a picture, nothing is loaded, but the tap still closes the viewer.
		if (pic != null) {
			// The address is built from the picture's id and the screen width, so the server
			// returns the picture scaled for this screen.
			imageLoader.displayImage(UrlManager.getReadImgUrl(pic.img_id,
					BaseApplication.getInstance().getScreenWith()), iv);
		}
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 单击关闭查看器
				if (isClick2Finish) {
					getActivity().finish();
				}
			}
		});
		return view;
	}
}
