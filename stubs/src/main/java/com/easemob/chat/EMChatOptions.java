// Stand-in for the EaseMob chat SDK's EMChatOptions: only the notification text and click listeners are kept.
package com.easemob.chat;

public class EMChatOptions {
	/**
	 * These setters ignore their values in this stub, while the SDK's apply them.
	 */
	public void setNumberOfMessagesLoaded(int number) {
	}

	public void setNotifyBySoundAndVibrate(boolean value) {
	}

	public void setNoticeBySound(boolean value) {
	}

	public void setNoticedByVibrate(boolean value) {
	}

	public void setUseSpeaker(boolean value) {
	}

	public void setShowNotificationInBackgroud(boolean value) {
	}

	OnMessageNotifyListener notifyText;
	OnNotificationClickListener notificationClick;

	public void setNotifyText(OnMessageNotifyListener listener) {
		notifyText = listener;
	}

	public void setOnNotificationClickListener(OnNotificationClickListener listener) {
		notificationClick = listener;
	}
}
