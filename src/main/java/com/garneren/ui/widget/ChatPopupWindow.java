/*
 * Builds the chat screen's overflow menu at run time and drops it below the anchor view.
 * creatChatPopwindow stacks one inflated TextView per string in a vertical LinearLayout, with
 * one-pixel separators between them, and sizes the window to the item count. Each click first
 * closes the window, then picks its action by comparing the item's text with the resource strings.
 * History search and blocking go through DprivateLetterHttpHelper with the Handler and uid, and
 * report opens ReportActivity. Deleting history removes the conversation for hx_username and
 * finishes the host activity.
 */
package com.garneren.ui.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garneren.BaseApplication;
import com.garneren.R;
import com.garneren.chat.ChatActivity;
import com.garneren.http.api.DprivateLetterHttpHelper;
import com.garneren.ui.activity.ReportActivity;
import com.garneren.utils.ActivityUtils;
import com.garneren.utils.ToastUtils;
import com.easemob.chat.EMChatManager;

/**
 * Overflow menu of the chat screen. Its entries are the report, delete-history, block and search-history strings.
 */
public class ChatPopupWindow {
	Context context;
	private View view;
	Handler handler;
	String uid;
	String hx_username;
	PopupWindow mPopupWindow;

	public ChatPopupWindow(Context context, View view,String uid,String hx_username , Handler handler) {
		this.hx_username = hx_username;
		this.context = context;
		this.view = view;
		this.uid = uid;
		this.handler = handler;
	}

	public void creatChatPopwindow() {

		// The click handler matches on these same resource strings, so an entry added here needs a
		// matching branch there, or clicking it only closes the window.
		String[] popupwinwdow = { context.getResources().getString(R.string.report),context.getResources().getString(R.string.del_history),context.getResources().getString(R.string.shield),context.getResources().getString(R.string.search_history) };
		int height = BaseApplication.getInstance().getScreenHight();
		int width = BaseApplication.getInstance().getScreenWith();
		LinearLayout ll_popup = new LinearLayout(context);
		ll_popup.setBackgroundResource(R.drawable.pop_bg);
		for (int i = 0; i < popupwinwdow.length; i++) {
			// This local shadows the view field inside the loop. The click handler reads this
			// item's text, while showAsDropDown below, outside the loop, uses the anchor field.
			final TextView view = (TextView) LayoutInflater.from(context).inflate(R.layout.item_popupwindow, null);
			view.setText(popupwinwdow[i]);
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mPopupWindow != null && mPopupWindow.isShowing()) {
						mPopupWindow.dismiss();
					}
					if (view.getText().toString().equals(context.getResources().getString(R.string.search_history))){
						DprivateLetterHttpHelper.requestGetlsid(handler, uid);
					}else if(view.getText().toString().equals(context.getResources().getString(R.string.shield))){
						DprivateLetterHttpHelper.requestShieldUsers(handler, uid);
					}else if(view.getText().toString().equals(context.getResources().getString(R.string.report))){
						Bundle bundle = new Bundle();
						bundle.putInt("flag", 3);
						bundle.putString("relation_id", uid);
						ActivityUtils.startActivity(context, ReportActivity.class, bundle);
					}else if(view.getText().toString().equals(context.getResources().getString(R.string.del_history))){
						// Requires context to be a ChatActivity, which is finished once the
						// conversation is deleted.
						EMChatManager.getInstance().deleteConversation(hx_username);
						ToastUtils.show(context.getResources().getString(R.string.del_chat_sucess));
						((ChatActivity)context).finish();
					}
				}
			});
			// Separators go before every item but the first, so four entries get three lines, each
			// one pixel tall and as wide as an item.
			if (i > 0) {
				View line = new View(context);
				line.setBackgroundColor(0xffcfcfcf);
				ll_popup.addView(line, new LayoutParams(width * 41 / 108, 1));
			}
			ll_popup.addView(view, new LayoutParams(width * 41 / 108, height * 10 / 198));
		}
		ll_popup.setOrientation(LinearLayout.VERTICAL);
		// On a 1080×1980 screen each item is 410×100 px, so with four entries the window is
		// 410×400.
		mPopupWindow = new PopupWindow(ll_popup, width * 41 / 108, (height * 10 / 198)
				* popupwinwdow.length);
		mPopupWindow.setFocusable(true); // 设置PopupWindow可获得焦点
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(0)); // 设置PopupWindow的背景
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.showAsDropDown(view, 0, 0);
	}

}
