/*
 * Tests the private-message list built from Easemob (EMChatManager) conversations, whose peer
 * names come from the server's dimhuanxin/hxusernametouser call. A message sent to Bob makes his
 * conversation appear under his name. A reply that arrives without a name makes the list ask the
 * server a second time. The list must then still show the same number of header views and exactly
 * one conversation row.
 */
package com.garneren.ui.activity;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.garneren.BaseApplication;
import com.garneren.R;
import com.garneren.server.Store;
import com.garneren.support.AppTest;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PrivateMsgActivityTest extends AppTest {

	@Test
	public void theOlderChatListNamesItsPeersAndKeepsOneHeader() {
		Store.User bob;
		synchronized (server.store) {
			bob = server.store.addUser("bob@example.com", "", "", "Bob", "secret66");
		}
		logInToMain("ann@example.com", "Ann");
		EMMessage mine = EMMessage.createSendMessage(EMMessage.Type.TXT);
		mine.setReceipt(bob.uid);
		mine.addBody(new TextMessageBody("你好"));
		// Sending a message to Bob's uid creates the conversation the list will show.
		EMChatManager.getInstance().sendMessage(mine, null);
		PrivateMsgActivity letters = Robolectric.buildActivity(PrivateMsgActivity.class).setup().get();
		waitUntil(() -> letters.findViewById(R.id.listview) != null
				&& ((PullToRefreshListView) letters.findViewById(R.id.listview)).getRefreshableView().getAdapter() != null);
		ListView rows = ((PullToRefreshListView) letters.findViewById(R.id.listview)).getRefreshableView();
		waitUntil(() -> texts(rows).contains("Bob"));
		// The header count before the reply is the baseline checked at the end. A reload that
		// added a header each time would change it.
		int headers = rows.getHeaderViewsCount();

		// Bob answers from a client that sends no name: the list asks the server again
		EMMessage plain = EMMessage.createSendMessage(EMMessage.Type.TXT);
		// The message is addressed to the logged-in user's Easemob name and received from Bob's,
		// which makes it an incoming reply carrying no display name.
		plain.setReceipt(BaseApplication.getInstance().getUerInfo().getHx_username());
		plain.addBody(new TextMessageBody("在"));
		EMChatManager.getInstance().receiveMessage(bob.hx_username, plain);
		// Exactly two name lookups: one when the list first showed Bob, one for the nameless
		// reply.
		waitUntil(() -> server.calls.stream().filter(c -> c.equals("dimhuanxin/hxusernametouser")).count() == 2);
		pause(300);
		ListView now = ((PullToRefreshListView) letters.findViewById(R.id.listview)).getRefreshableView();
		assertEquals(headers, now.getHeaderViewsCount());
		// Rows minus headers leaves one conversation, Bob's, so the reply did not add a second
		// row.
		assertEquals(1, now.getCount() - headers);
	}
}
