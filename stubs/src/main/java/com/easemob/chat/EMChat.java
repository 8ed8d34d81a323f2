// Stand-in for the EaseMob chat SDK's EMChat: init and the logged-in state.
package com.easemob.chat;

import android.content.Context;

public class EMChat {
	private static final EMChat instance = new EMChat();

	public static EMChat getInstance() {
		return instance;
	}

	/** Starts the in-process chat afresh and takes back the user a saved session logged in. */
	public void init(Context context) {
		EMChatManager.getInstance().init(context);
	}

	/**
	 * Empty here; EaseMob turns its debug logging on or off.
	 */
	public void setDebugMode(boolean debugMode) {
	}

	public void setAppInited() {
	}

	public boolean isLoggedIn() {
		return EMChatManager.getInstance().getCurrentUser() != null;
	}
}
