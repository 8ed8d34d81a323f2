/*
 * Shows a drop-down popup under the anchor view with one row per areaMap entry, using the entry's
 * key as the label. Tapping a row starts the search result activity with that key and value and
 * then dismisses the popup. Rows appear in the iteration order of the map that was passed in.
 */
package com.garneren.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garneren.BaseApplication;
import com.garneren.R;
import com.garneren.utils.ActivityUtils;

import java.util.Map;

public class LocationPopupWindow {
	/**
	 * This must be an Activity, because the row click handler casts it to one.
	 */
	Context context;
	 private View view;
	 private Map<String,String> areaMap;
	 /**
	  * Assigned only at the end of creatChatItemPopwindow; the row handlers read it later, when a
	  * row is tapped.
	  */
	 PopupWindow mPopupWindow;
    public  LocationPopupWindow(Context context,View view,Map<String,String> areaMap) {
		 this.context = context;
		 this.view=view;
		 this.areaMap=areaMap;
	}

	public void creatChatItemPopwindow() {
		 View view = LayoutInflater.from(context).inflate(R.layout.pop_location, null);
         LinearLayout ll=(LinearLayout) view.findViewById(R.id.ll);
		 for (final Map.Entry<String, String> entry : areaMap.entrySet()) {  
             View locationView=LayoutInflater.from(context).inflate(R.layout.item_pop_location,null);
             TextView location_tv=(TextView) locationView.findViewById(R.id.location_tv);
             // Long area names get a smaller text size
             if(entry.getKey().length()>8)
             	location_tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,context.getResources().getDimension(R.dimen.text_size_3));
             location_tv.setText(entry.getKey());
             locationView.setOnClickListener(new View.OnClickListener() {
 				
 				@Override
 				public void onClick(View v) {
 					// The entry is captured as final, so each row passes its own key and value.
 					ActivityUtils.startSearchResultActivity((Activity)context, entry.getKey(),"0", entry.getValue());
 					mPopupWindow.dismiss();
 					
 				}
             });
             ll.addView(locationView);
         }
         BaseApplication.getInstance().getScreenHight();
         int screenrealWidth=BaseApplication.getInstance().getScreenWith();
         // The width is one third of the screen width by integer division; for example, 1080 gives
         // 360. The height wraps the rows.
         mPopupWindow = new PopupWindow(view,screenrealWidth/3,ViewGroup.LayoutParams.WRAP_CONTENT,true); 
         mPopupWindow.setFocusable(true);
         // With a background drawable set, setOutsideTouchable lets a touch outside the popup
         // dismiss it.
         mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
         mPopupWindow.setOutsideTouchable(true);
 		mPopupWindow.showAsDropDown(this.view);
	}
}
