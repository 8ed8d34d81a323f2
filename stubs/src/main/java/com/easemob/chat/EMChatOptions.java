// Stand-in for the EaseMob chat SDK's EMChatOptions: the stand-in shows no notifications, so these are kept nowhere.
package com.easemob.chat;

public class EMChatOptions {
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

	public void setNotifyText(OnMessageNotifyListener listener) {
	}

	public void setOnNotificationClickListener(OnNotificationClickListener listener) {
	}
}
