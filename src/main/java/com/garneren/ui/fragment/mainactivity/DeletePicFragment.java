/*
 * Shows one local picture from an ImageItem's file path in a touch view, and finishes the host
 * activity on a tap when isClick2Finish is set. The picture and the flag travel in the fragment's
 * arguments, so they also survive when the system re-creates the page.
 */
package com.garneren.ui.fragment.mainactivity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garneren.R;
import com.garneren.models.ImageItem;
import com.garneren.ui.BaseFragment;
import com.garneren.ui.widget.ImageTouchView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class DeletePicFragment extends BaseFragment{
	
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private Context context;
	private ImageItem drawable;
	private ImageTouchView iv;
	boolean isClick2Finish;
	/**
	 * Used by the system when it re-creates the fragment; the saved arguments are restored to it.
	 */
	public DeletePicFragment() {
	}
	public DeletePicFragment(boolean isClick2Finish,ImageItem drawable,Context context) {
		this.context = context;
		// Kept in the arguments, so a page that the system re-creates through the empty
		// constructor shows the same picture. onCreateView reads them.
		Bundle arguments = new Bundle();
		arguments.putBoolean("isClick2Finish", isClick2Finish);
		arguments.putSerializable("drawable", drawable);
		setArguments(arguments);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_pic, null);
		iv = (ImageTouchView) view.findViewById(R.id.iv);
		// Read from the arguments rather than the constructor, so both ways of creating the
		// fragment behave the same.
		isClick2Finish = getArguments().getBoolean("isClick2Finish");
		drawable = (ImageItem) getArguments().getSerializable("drawable");
		if (drawable!=null) {
			imageLoader.displayImage("file://"+drawable.imagePath, iv);
		}
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With the flag off, a tap does nothing.
				if (isClick2Finish) {
					getActivity().finish();
				}
				
			}
		});
		return view;
	}
	
}
