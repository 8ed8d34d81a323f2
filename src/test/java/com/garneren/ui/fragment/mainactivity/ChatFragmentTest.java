/*
 * Feeds two messages through EMChatManager as if Bob sent them to the logged-in user's chat
 * account. Bob is stored first, so his uid and hx_username exist for the message attributes. A
 * text message must raise one notification whose intent opens MainActivity on the messages page. A
 * command message carrying follow data must write a row into the local follow table through
 * DBManager without adding a notification.
 */
package com.garneren.ui.fragment.mainactivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.garneren.BaseApplication;
import com.garneren.R;
import com.garneren.database.DBManager;
import com.garneren.database.FollowListDbBean;
import com.garneren.server.Store;
import com.garneren.support.AppTest;
import com.garneren.ui.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ChatFragmentTest extends AppTest {

	@Test
	public void anUnreadMessageNotifiesOpensTheChatTabAndACmdMessageUpdatesTheFollowTable() {
		Store.User bob;
		synchronized (server.store) {
			bob = server.store.addUser("bob@example.com", "", "", "Bob", "secret66");
		}
		logInToMain("ann@example.com", "Ann");
		String me = BaseApplication.getInstance().getUerInfo().getHx_username();
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		message.setReceipt(me);
		// The notification text is the nickname attribute, a colon and this body unchanged,
		// markers included.
		message.addBody(new TextMessageBody("晚上好[:cake:]"));
		message.setAttribute("nickname", "Bob");
		message.setAttribute("avatar", "");
		message.setAttribute("uid", bob.uid);
		EMChatManager.getInstance().receiveMessage(bob.hx_username, message);
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		waitUntil(() -> shadowOf(manager).size() == 1);
		Notification shown = shadowOf(manager).getAllNotifications().get(0);
		assertEquals("Bob:晚上好[:cake:]", shadowOf(shown).getContentText().toString());

		Intent click = shadowOf(shown.contentIntent).getSavedIntent();
		// The notification's saved intent builds a new MainActivity, the same start a tap on the
		// notification would make.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, click).setup().get();
		waitUntil(() -> main.findViewById(R.id.vp) != null && StateFragmentTest.messages(main).isVisible());
		// The messages pager must open on page 1.
		assertEquals(1, StateFragmentTest.messages(main).mViewPager.getCurrentItem());

		EMMessage cmd = EMMessage.createSendMessage(EMMessage.Type.CMD);
		cmd.setReceipt(me);
		// The data attribute is a JSON string. Its is_friend "1" must reach the row stored for
		// f_uid.
		cmd.setAttribute("data", "{\"is_friend\":\"1\",\"f_uid\":\"" + bob.uid + "\",\"has_follow\":\"1\",\"be_followed\":\"1\","
				+ "\"nickname\":\"Bob\",\"avatar\":\"\",\"signature\":\"\",\"user_level\":\"1\"}");
		EMChatManager.getInstance().receiveMessage(bob.hx_username, cmd);
		DBManager db = DBManager.getInstance(RuntimeEnvironment.getApplication());
		waitUntil(() -> db.existsFollowListDbBean("uid", bob.uid));
		FollowListDbBean row = db.queryFollowListDbBean("uid", bob.uid);
		assertEquals("1", row.getIs_friend());
		// The count stays at one, so the command message raised no notification of its own.
		assertEquals(1, shadowOf(manager).size());
	}
}
