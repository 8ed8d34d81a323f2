// Stand-in for the EaseMob chat SDK's EMChatManager: login, conversations and message delivery between users, all in this process.
package com.easemob.chat;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public class EMChatManager {
	private static final EMChatManager instance = new EMChatManager();
	private static final String PREFS = "easemob";
	private static final String KEY_USER = "user";

	private final EMChatOptions options = new EMChatOptions();
	// The conversations of every user this process has delivered to: owner -> peer -> conversation.
	private final Map<String, Hashtable<String, EMConversation>> mailboxes = new HashMap<String, Hashtable<String, EMConversation>>();
	private Context context;
	private String currentUser;

	public static EMChatManager getInstance() {
		return instance;
	}

	void init(Context context) {
		this.context = context.getApplicationContext();
		// Clearing here drops every message on each init, while EaseMob keeps conversations in a
		// local database across restarts.
		mailboxes.clear();
		currentUser = prefs().getString(KEY_USER, null);
	}

	String getCurrentUser() {
		return currentUser;
	}

	private SharedPreferences prefs() {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public EMChatOptions getChatOptions() {
		return options;
	}

	/**
	 * Empty body: the listener is never called here, while EaseMob calls it on each connect and
	 * disconnect.
	 */
	public void addConnectionListener(EMConnectionListener listener) {
	}

	/** Any password is taken; the user stays logged in, also after a restart, until logout. */
	public void login(String userName, String password, EMCallBack callBack) {
		if (TextUtils.isEmpty(userName)) {
			if (callBack != null) {
				callBack.onError(-1, "no user name");
			}
			return;
		}
		currentUser = userName;
		if (context != null) {
			prefs().edit().putString(KEY_USER, userName).apply();
		}
		if (callBack != null) {
			callBack.onSuccess();
		}
	}

	public void logout(EMCallBack callBack) {
		currentUser = null;
		if (context != null) {
			prefs().edit().remove(KEY_USER).apply();
		}
		if (callBack != null) {
			callBack.onSuccess();
		}
	}

	public String getNewMessageBroadcastAction() {
		return "com.easemob.chat.NEW_MESSAGE";
	}

	public String getCmdMessageBroadcastAction() {
		return "com.easemob.chat.CMD_MESSAGE";
	}

	/** All messages are kept in memory, so there is nothing to load. */
	public void loadAllConversations() {
	}

	public Hashtable<String, EMConversation> getAllConversations() {
		return mailbox(currentUser);
	}

	public EMConversation getConversation(String userName) {
		return conversation(currentUser, userName);
	}

	public boolean deleteConversation(String userName) {
		return mailbox(currentUser).remove(userName) != null;
	}

	public EMMessage getMessage(String msgId) {
		for (EMConversation conversation : mailbox(currentUser).values()) {
			EMMessage message = conversation.findMessage(msgId);
			if (message != null) {
				return message;
			}
		}
		return null;
	}

	public int getUnreadMsgsCount() {
		int count = 0;
		for (EMConversation conversation : mailbox(currentUser).values()) {
			count += conversation.getUnreadMsgCount();
		}
		return count;
	}

	/** Keeps the message in the conversation with its recipient and delivers a copy to the recipient. */
	public void sendMessage(EMMessage message, EMCallBack callBack) {
		// Delivery and the callback happen at once on the calling thread, unlike EaseMob, which
		// sends over the network and calls back later on its own thread.
		if (currentUser == null) {
			if (callBack != null) {
				callBack.onError(-1, "not logged in");
			}
			return;
		}
		message.from = currentUser;
		message.direct = EMMessage.Direct.SEND;
		if (message.getType() != EMMessage.Type.CMD) {
			conversation(currentUser, message.getTo()).addMessage(message, false);
		}
		receiveMessage(currentUser, message.copy());
		if (callBack != null) {
			callBack.onSuccess();
		}
	}

	/**
	 * The receive path: a message from user "from" to message.getTo() lands in the recipient's conversation
	 * with "from" as unread. When the recipient is the logged-in user the new-message broadcast (extras
	 * "msgid", "from") is sent; a CMD message is not kept and is sent as the cmd broadcast (extras "msgid",
	 * "message") instead. A message no receiver read shows as a notification.
	 */
	public void receiveMessage(String from, final EMMessage message) {
		message.from = from;
		message.direct = EMMessage.Direct.RECEIVE;
		boolean toMe = currentUser != null && currentUser.equals(message.getTo());
		Intent intent;
		if (message.getType() == EMMessage.Type.CMD) {
			intent = new Intent(getCmdMessageBroadcastAction());
			intent.putExtra("message", message);
		} else {
			conversation(message.getTo(), from).addMessage(message, true);
			intent = new Intent(getNewMessageBroadcastAction());
			intent.putExtra("from", from);
		}
		if (toMe) {
			intent.putExtra("msgid", message.getMsgId());
			context.sendOrderedBroadcast(intent, null, new BroadcastReceiver() {
				@Override
				public void onReceive(Context c, Intent i) {
					notifyUnread(message);
				}
			}, null, 0, null, null);
		}
	}

	/** A message still unread after the broadcast (no open chat took it) shows as a notification with the app's text. */
	private void notifyUnread(EMMessage message) {
		if (message.getType() == EMMessage.Type.CMD || options.notifyText == null
				|| conversation(currentUser, message.getFrom()).getUnreadMsgCount() == 0) {
			return;
		}
		Notification.Builder builder = new Notification.Builder(context, "chat")
				.setSmallIcon(context.getApplicationInfo().icon)
				.setContentTitle(options.notifyText.onSetNotificationTitle(message))
				.setContentText(options.notifyText.onNewMessageNotify(message))
				.setAutoCancel(true);
		if (options.notificationClick != null) {
			builder.setContentIntent(PendingIntent.getActivity(context, 0, options.notificationClick.onNotificationClick(message),
					PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
		}
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(message.getFrom().hashCode(), builder.build());
	}

	private Hashtable<String, EMConversation> mailbox(String owner) {
		Hashtable<String, EMConversation> mailbox = mailboxes.get(owner);
		if (mailbox == null) {
			mailbox = new Hashtable<String, EMConversation>();
			mailboxes.put(owner, mailbox);
		}
		return mailbox;
	}

	private EMConversation conversation(String owner, String peer) {
		Hashtable<String, EMConversation> mailbox = mailbox(owner);
		EMConversation conversation = mailbox.get(peer);
		if (conversation == null) {
			conversation = new EMConversation(peer);
			mailbox.put(peer, conversation);
		}
		return conversation;
	}
}
