/*
 * Builds and shows a small popup over a chat message view with copy and delete actions.
 * creatChatItemPopwindow inflates the layout, wires the buttons, sizes the window from the screen
 * size and anchors it above the message view. The click handlers close the window through
 * mPopupWindow, which is assigned after they are wired but before any click can run. Copy is
 * offered only for text messages, and delete passes the message to the supplied Handler.
 */
package com.garneren.ui.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.garneren.BaseApplication;
import com.garneren.R;
import com.garneren.utils.HandlerUtils;
import com.garneren.utils.ToastUtils;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessage.Type;
import com.easemob.chat.TextMessageBody;

public class ChatItemPopupWindow {
	Context context;
	private View view;
	Handler handler;
	EMMessage message;
	PopupWindow mPopupWindow;

	public ChatItemPopupWindow(Context context, View view,EMMessage message,Handler handler) {
		this.context = context;
		this.view = view;
		this.message = message;
		this.handler = handler;
	}

	public void creatChatItemPopwindow() {
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.pop_chat_item, null);
		//-------------------复制按钮
		RelativeLayout copy = (RelativeLayout) contentView.findViewById(R.id.copy);
		if (message.getType() == Type.TXT) {
			copy.setVisibility(View.VISIBLE);
			copy.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mPopupWindow != null && mPopupWindow.isShowing()) {
						mPopupWindow.dismiss();
					}
					android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context
							.getSystemService(Context.CLIPBOARD_SERVICE);
					// The cast relies on this listener being attached only when the message type
					// is TXT.
					clipboard.setText(((TextMessageBody) message.getBody()).getMessage());
					ToastUtils.show(context.getResources().getString(R.string.has_copy));
				}
			});
		} else {
			copy.setVisibility(View.GONE);
		}
		//-----------------删除按钮
		RelativeLayout delete = (RelativeLayout) contentView.findViewById(R.id.delete);
		delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mPopupWindow != null && mPopupWindow.isShowing()) {
					mPopupWindow.dismiss();
				}
				// The message goes to the given Handler with code 2, and whatever handles that
				// code decides what deletion means; this class removes nothing itself.
				HandlerUtils.sendMessage(handler, 2, message);
				}
		});
		int height = BaseApplication.getInstance().getScreenHight();
		int width = BaseApplication.getInstance().getScreenWith();
		
		if (message.getType() == Type.TXT) {
			// A text message shows two buttons, so the window is twice as wide: on a 1080×1980
			// screen it is 400×100 px, against 200×100 for the lone delete button.
			mPopupWindow = new PopupWindow(contentView, width * 2 *20/ 108,height * 10 / 198);
		}else{
			mPopupWindow = new PopupWindow(contentView, width * 20/ 108,height * 10 / 198);
		}
		// Together, focus, a non-null background and outside touches let a tap outside the window
		// or the back key dismiss it.
		mPopupWindow.setFocusable(true);    
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
		mPopupWindow.setOutsideTouchable(true);
		//----------------->>>>位置可以修改
		mPopupWindow.showAsDropDown(view,
				view.getWidth() / 2 - (width * 20/ 108) / 2, -(view.getHeight() + height * 10 / 198));
		
	}

}
