/*
 * Popup that lists the device's image albums and opens below an anchor view inside PhotoActivity.
 * Tapping an album hands it to changePhotoList and closes the popup. The constructor sizes the
 * window to the full display width and half its height, then loads the buckets from AlbumHelper
 * and binds them to the list. showAsDropDown and dismiss are overridden so the caller's arrow
 * image and layout follow the popup's open state, and showPopupWindow toggles between the two.
 */
package com.garneren.ui.widget;

import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.garneren.R;
import com.garneren.adapter.AdapterPhotoActivityPopupList;
import com.garneren.models.ImageBucket;
import com.garneren.photo.helper.AlbumHelper;
import com.garneren.ui.activity.PhotoActivity;

import java.util.List;

public class PhtotPopupWindow extends PopupWindow{
	
	PhotoActivity context;
	private View conentView;
	private ImageView mImageView;
	private LinearLayout mLinearLayout;
	private AlbumHelper helper;
	List<ImageBucket> dataList;
	private ListView listView;
	private AdapterPhotoActivityPopupList adapter;

	
	/**
	 * imageView and linearLayout belong to the caller and are changed on every show and dismiss.
	 */
	public PhtotPopupWindow(final PhotoActivity context,ImageView imageView,LinearLayout linearLayout) {
        super();
        this.mImageView = imageView;
        this.mLinearLayout = linearLayout;
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(context.LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(R.layout.layout_popupwindow, null);
        
        int h = context.getWindowManager().getDefaultDisplay().getHeight();
        // For a 1080 by 1920 display, the popup is 1080 wide and 960 tall.
        int w = context.getWindowManager().getDefaultDisplay().getWidth();
        // 设置弹出窗体的View
        this.setContentView(conentView);
        // 设置弹出窗体的宽
        this.setWidth(w);
        // 设置弹出窗体的高
        this.setHeight(h / 2);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // Focus, outside touches and a background drawable set together let the PopupWindow close
        // on touches outside its area.
        this.setOutsideTouchable(true);
        this.update();
        // 实例化一个透明的ColorDrawable
        ColorDrawable dw = new ColorDrawable(0x00000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        this.setAnimationStyle(R.style.PhotoPopupAnimation);
        // initPhoto must run first, because initListView builds the adapter from dataList.
        initPhoto();
        initListView(conentView);
	}
	
	public void initPhoto(){
		helper = AlbumHelper.getHelper();
		// The helper is initialised with the activity before the buckets are read.
		helper.init(context);
		dataList = helper.getImagesBucketList(true);
	}
	
	public void initListView(View view){
		listView = (ListView)view.findViewById(R.id.listview);
		adapter = new AdapterPhotoActivityPopupList(context,dataList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes dataList, which is the same list the adapter was built from.
				context.changePhotoList(dataList.get(position));
				dismiss();
			}
			
		});
	}
	
	/**
     * 显示popupWindow
     * 
     * @param parent
     */
    public void showPopupWindow(View parent) {
        // Toggle: a call while the popup is showing closes it instead of reopening it.
        if (!this.isShowing()) {
            this.showAsDropDown(parent);
        } else {
            this.dismiss();
        }
    }
    
    @Override
    public void showAsDropDown(View anchor) {
    	super.showAsDropDown(anchor);
    	mImageView.setBackgroundResource(R.drawable.arrow_up);
    	mLinearLayout.setVisibility(View.VISIBLE);
    }
    
    @Override
    public void dismiss() {
    	// Both item taps and toggles go through this override, so on either path the arrow flips
    	// back down and the layout hides.
    	super.dismiss();
    	mImageView.setBackgroundResource(R.drawable.arrow_down);
    	mLinearLayout.setVisibility(View.GONE);
    }
    
}
