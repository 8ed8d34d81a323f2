/*
 * Drives chat end to end. Incoming messages are injected through EMChatManager as if another user
 * had sent them. Screens are reached through the main screen's message tab, or by building
 * ChatActivity directly with its extra. Helpers find the chat list inside MessageFragment, click
 * popup items by their text and read message attributes. start() creates bob fresh in each test,
 * and every store change happens under the store's lock. The tests cover unread counts, the
 * long-press and more menus, blocking, name lookup and the emoticon panel.
 */
package com.garneren.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.garneren.R;
import com.garneren.models.hx.ChatInfoBean;
import com.garneren.server.Store;
import com.garneren.support.AppTest;
import com.garneren.ui.activity.ChatHistoryActivity;
import com.garneren.ui.activity.ForceEachOtherActivity;
import com.garneren.ui.activity.MainActivity;
import com.garneren.ui.activity.ReportActivity;
import com.garneren.ui.activity.ShieldListActivity;
import com.garneren.ui.fragment.mainactivity.MessageFragment;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ChatActivityTest extends AppTest {

	Store.User bob;

	/**
	 * Adds the second user under the store's lock and keeps him in bob for the test, then logs in
	 * as the first user and returns the main screen.
	 */
	MainActivity start() {
		synchronized (server.store) {
			bob = server.store.addUser("bob@example.com", "", "", "Bob", "secret66");
		}
		return logInToMain("ann@example.com", "Ann");
	}

	/** A text from another user as his app sends it: his nickname, avatar and uid ride along. */
	public static void receive(Store.User from, String text) {
		// A send-type message, with its receipt set to the current user's chat name, is handed to
		// receiveMessage as if it came from the sender's hx_username, or from "99" when from is
		// null. The pause(50) gives listeners time to react.
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		message.setReceipt(me());
		message.addBody(new TextMessageBody(text));
		if (from != null) {
			message.setAttribute("nickname", from.nickname);
			message.setAttribute("avatar", from.avatar);
			message.setAttribute("uid", from.uid);
		}
		EMChatManager.getInstance().receiveMessage(from == null ? "99" : from.hx_username, message);
		pause(50);
	}

	static String me() {
		// The current user's chat name, read from the stored user info.
		return com.garneren.BaseApplication.getInstance().getUerInfo().getHx_username();
	}

	static PullToRefreshListView chatList(MainActivity main) {
		// The chat list is the view of the second page in MessageFragment.fragmentList. The lookup
		// fails with an AssertionError when no MessageFragment is attached.
		for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof MessageFragment) {
				return (PullToRefreshListView) ((MessageFragment) f).fragmentList.get(1).getView().findViewById(R.id.listview);
			}
		}
		throw new AssertionError("no message tab");
	}

	static void openChats(MainActivity main) {
		// Switches to the message tab and its chat page, then waits until the list has an adapter.
		tap(main, R.id.message);
		tap(main, R.id.chat);
		waitUntil(() -> chatList(main).getRefreshableView().getAdapter() != null);
	}

	static View tapPopupItem(String text) {
		// Only the direct TextView children of the latest popup's content view are searched,
		// matched on their exact text. The first match is clicked and returned.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ViewGroup items = (ViewGroup) popup.getContentView();
		for (int i = 0; i < items.getChildCount(); i++) {
			View v = items.getChildAt(i);
			if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
				v.performClick();
				return v;
			}
		}
		throw new AssertionError("no item " + text);
	}

	@Test
	public void aReceivedMessageCountsUntilReadAndTheReplyCarriesTheSender() {
		MainActivity main = start();
		// One unread message shows 1 on the badge and on the chat row. Opening the chat reads it,
		// and a message that arrives while the chat is open stays read.
		receive(bob, "在吗[:hug:]");
		View badge = main.findViewById(R.id.tv);
		waitUntil(() -> badge.getVisibility() == View.VISIBLE);
		assertEquals("1", texts(badge).get(0));

		openChats(main);
		ListView rows = chatList(main).getRefreshableView();
		waitUntil(() -> texts(rows).contains("Bob"));
		assertTrue(texts(rows).contains("在吗[:hug:]"));
		View row = rows.getChildAt(rows.getHeaderViewsCount());
		assertEquals("1", texts(row.findViewById(R.id.num)).get(0));

		row.findViewById(R.id.item).performClick();
		ChatActivity chat = next(main, ChatActivity.class);
		assertTrue(texts(chat.findViewById(R.id.list)).contains("在吗[:hug:]"));
		assertEquals(0, EMChatManager.getInstance().getUnreadMsgsCount());
		receive(bob, "看这里");
		waitUntil(() -> texts(chat.findViewById(R.id.list)).contains("看这里"));
		assertEquals(0, EMChatManager.getInstance().getUnreadMsgsCount());

		type(chat, R.id.edittext, "好的[:love:]");
		tap(chat, R.id.send);
		waitUntil(() -> texts(chat.findViewById(R.id.list)).contains("好的[:love:]"));
		// The reply is the conversation's last message. It must be addressed to bob.uid and carry
		// the sender's nickname and chat name as attributes.
		EMMessage sent = EMChatManager.getInstance().getConversation(bob.uid).getLastMessage();
		assertEquals(bob.uid, sent.getTo());
		assertEquals("Ann", attribute(sent, "nickname"));
		assertEquals(me(), attribute(sent, "uid"));
	}

	static String attribute(EMMessage m, String key) {
		// getStringAttribute throws a checked exception when the attribute is missing. Wrapping it
		// in AssertionError fails the test with that cause.
		try {
			return m.getStringAttribute(key);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** The chat screen with Bob, opened with the extras the chat list hands on. */
	ChatActivity chatWithBob(MainActivity main) {
		// Opens ChatActivity directly with a ChatInfoBean under the key ChatInfoBean, the same
		// extra the chat list passes, skipping the list.
		ChatInfoBean info = new ChatInfoBean();
		info.uid = bob.uid;
		info.nickname = "Bob";
		info.avatar = "";
		Bundle extras = new Bundle();
		extras.putSerializable("ChatInfoBean", info);
		return Robolectric.buildActivity(ChatActivity.class, new Intent(main, ChatActivity.class).putExtras(extras)).setup().get();
	}

	@Test
	public void longPressCopiesAndDeletesAndTheMenuReportsAndClearsTheHistory() {
		MainActivity main = start();
		receive(bob, "第一条");
		receive(bob, "第二条");
		ChatActivity chat = chatWithBob(main);
		ListView list = (ListView) chat.findViewById(R.id.list);

		// The long-press listener is called directly for the first row. Each call opens a popup,
		// and its copy or delete item is then clicked.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.copy).performClick();
		ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("第一条", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("已复制", ShadowToast.getTextOfLatestToast());

		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.delete).performClick();
		waitUntil(() -> !texts(list).contains("第一条"));
		// Deleting the first message leaves one of the two in the conversation.
		assertEquals(1, EMChatManager.getInstance().getConversation(bob.uid).getMsgCount());

		tap(chat, R.id.more);
		tapPopupItem("举报");
		ReportActivity report = next(chat, ReportActivity.class);
		// Reporting from chat must use flag 3 with the other user's uid, the same flag
		// MorePopupWindow uses for users.
		assertEquals(3, report.getIntent().getExtras().getInt("flag"));
		assertEquals(bob.uid, report.getIntent().getExtras().getString("relation_id"));

		tap(chat, R.id.more);
		tapPopupItem("删除聊天记录");
		// Clearing the history finishes the chat screen and removes the whole conversation.
		assertTrue(chat.isFinishing());
		assertFalse(EMChatManager.getInstance().getAllConversations().containsKey(bob.uid));
		assertEquals("聊天记录已删除", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theMenuBlocksAndOpensTheLetterHistoryAndTheChatListUnblocks() {
		MainActivity main = start();
		receive(bob, "你好");
		openChats(main);
		ListView rows = chatList(main).getRefreshableView();
		waitUntil(() -> texts(rows).contains("Bob"));
		rows.getChildAt(rows.getHeaderViewsCount()).findViewById(R.id.item).performClick();
		ChatActivity chat = next(main, ChatActivity.class);
		tap(chat, R.id.more);
		tapPopupItem("屏蔽");
		// Blocking is confirmed by its toast before the test moves on.
		waitUntil(() -> "屏蔽成功".equals(ShadowToast.getTextOfLatestToast()));

		synchronized (server.store) {
			// A letter from the other user to the logged-in user is stored on the server before
			// the history screen opens, so that screen must list both the name and the letter.
			server.store.addLetter(bob.uid, server.store.find("ann@example.com").uid, "一封信");
		}
		tap(chat, R.id.more);
		tapPopupItem("查找聊天记录");
		ChatHistoryActivity history = next(chat, ChatHistoryActivity.class);
		waitUntil(() -> texts(history.findViewById(R.id.root_layout)).containsAll(List.of("Bob", "一封信")));

		// The block list opens from the main screen. Tapping remove on the row must drop the user
		// from it.
		tap(main, R.id.shield);
		ListView blocked = ((PullToRefreshListView) next(main, ShieldListActivity.class).findViewById(R.id.listview)).getRefreshableView();
		waitUntil(() -> texts(blocked).contains("Bob"));
		blocked.getChildAt(blocked.getHeaderViewsCount()).findViewById(R.id.remove).performClick();
		waitUntil(() -> !texts(blocked).contains("Bob"));
	}

	@Test
	public void theChatListAsksTheServerForUnknownNamesAndOpensTheMutualFollows() {
		MainActivity main = start();
		// Ann wrote to Bob in an earlier session: the last message is her own
		EMMessage mine = EMMessage.createSendMessage(EMMessage.Type.TXT);
		mine.setReceipt(bob.uid);
		mine.addBody(new TextMessageBody("你好"));
		// With a null callback, the message lands in the local conversation for bob.uid, where the
		// only sender is the user herself. The list must therefore ask the server for the other
		// side's name.
		EMChatManager.getInstance().sendMessage(mine, null);
		openChats(main);
		ListView rows = chatList(main).getRefreshableView();
		waitUntil(() -> texts(rows).contains("Bob"));
		// The name lookup is the dimhuanxin/hxusernametouser call recorded by the server.
		assertTrue(server.calls.contains("dimhuanxin/hxusernametouser"));
		rows.getChildAt(rows.getHeaderViewsCount()).findViewById(R.id.item).performClick();
		ChatActivity chat = next(main, ChatActivity.class);
		assertEquals(bob.uid, ((ChatInfoBean) chat.getIntent().getExtras().getSerializable("ChatInfoBean")).uid);

		// private_msg belongs to the list itself, not to a row, and opens the mutual-follow
		// screen.
		rows.findViewById(R.id.private_msg).performClick();
		next(main, ForceEachOtherActivity.class);

		// a message from a name the server does not know: the list still opens after a restart
		receive(null, "?");
		pause(300);
		// asked counts the lookups made so far. A fresh MainActivity must make a further one for
		// the unknown sender; afterwards no dialog may still be showing, and the list must keep
		// its header.
		long asked = server.calls.stream().filter(c -> c.equals("dimhuanxin/hxusernametouser")).count();
		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		openChats(again);
		waitUntil(() -> server.calls.stream().filter(c -> c.equals("dimhuanxin/hxusernametouser")).count() > asked);
		pause(300);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(chatList(again).getRefreshableView().getHeaderViewsCount() > 0);
	}

	@Test
	public void theEmoticonPanelInsertsEveryIconThatHasACode() {
		MainActivity main = start();
		ChatActivity chat = chatWithBob(main);
		tap(chat, R.id.emoticons_button);
		ViewPager pager = (ViewPager) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.emoticons_pager);
		// Every page is instantiated through the adapter, and every grid cell is built and
		// clicked, so icons counts all cells across all pages.
		int icons = 0;
		for (int p = 0; p < pager.getAdapter().getCount(); p++) {
			GridView grid = (GridView) ((View) pager.getAdapter().instantiateItem(pager, p)).findViewById(R.id.emoticons_grid);
			for (int j = 0; j < grid.getAdapter().getCount(); j++, icons++) {
				grid.getAdapter().getView(j, null, grid).findViewById(R.id.item).performClick();
			}
		}
		// There are 44 cells in all. Each click appends its code to edittext, so the text starts
		// and ends with the codes of the first and last cells, in order.
		assertEquals(44, icons);
		String typed = texts(chat.findViewById(R.id.edittext)).get(0);
		assertTrue(typed.startsWith("[:hug:][:love:]"));
		assertTrue(typed.endsWith("[:noodles:][:cake:][:big_cake:][:sushi:][:lollipop:][:fish:][:apple:][:beverage:][:pepper:][:coffee:][:rice:][:burger:][:chips:][:beer:][:boy:][:girl:]"));
	}
}
