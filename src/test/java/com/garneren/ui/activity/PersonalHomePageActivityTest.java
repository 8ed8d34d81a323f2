package com.garneren.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.garneren.R;
import com.garneren.chat.ChatActivity;
import com.garneren.server.Store;
import com.garneren.support.AppTest;
import com.garneren.ui.fragment.mainactivity.PersonFragmentTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class PersonalHomePageActivityTest extends AppTest {

	/**
	 * Set by each test that creates 小赵, and read afterwards by wangFollowsZhao.
	 */
	Store.User zhao;

	/** The logged-in 小王 and the page of another user, 小赵, opened by his uid as a link or a list row does. */
	PersonalHomePageActivity zhaosPage() {
		// 小赵 is added before the login, so the link opened next can name his uid.
		synchronized (server.store) {
			zhao = server.store.addUser("zhao@example.com", "", "", "小赵", "secret66");
		}
		logInToMain("wang@example.com", "小王");
		// Opens the page through its link, with the uid as the user_id query parameter.
		PersonalHomePageActivity page = openLink(PersonalHomePageActivity.class, "garneren://user?user_id=" + zhao.uid).get();
		// The food_num view is looked up only once the page's content is present, so its
		// appearance marks the page as loaded.
		waitUntil(() -> page.findViewById(R.id.food_num) != null);
		return page;
	}

	static PersonalHomePageActivity open(String uid) {
		// The page is built directly with the uid in the "uid" extra, with no link involved.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonalHomePageActivity.class).putExtra("uid", uid);
		PersonalHomePageActivity page = Robolectric.buildActivity(PersonalHomePageActivity.class, intent).setup().get();
		// The wait also ends if the page is finishing, which is how an unknown uid shows up (see
		// anUnknownUserShowsNoContentAndCloses).
		waitUntil(() -> page.findViewById(R.id.food_num) != null || page.isFinishing());
		return page;
	}

	static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	boolean wangFollowsZhao() {
		synchronized (server.store) {
			// 小王 is looked up by nickname because logInToMain creates him, so his uid is not kept
			// here.
			return server.store.follows(server.store.byNickname("小王").uid, zhao.uid);
		}
	}

	@Test
	public void theOwnPageOpensFromTheCenterWithItsCountsAndTheEditButton() {
		MainActivity main = PersonFragmentTest.personTab(this, "wang@example.com", "小王");
		synchronized (server.store) {
			zhao = server.store.addUser("zhao@example.com", "", "", "小赵", "secret66");
			// 小赵 now follows 小王, giving 小王 one fan and no follows, which is the "1" and "0"
			// asserted below.
			server.store.followed(zhao.uid).add(server.store.byNickname("小王").uid);
		}
		main.findViewById(R.id.information).performClick();
		PersonalHomePageActivity page = next(main, PersonalHomePageActivity.class);
		waitUntil(() -> page.findViewById(R.id.food_num) != null);
		assertEquals("小王", text(page, R.id.name));
		assertEquals("1", text(page, R.id.fans_num));
		assertEquals("0", text(page, R.id.attention_num));
		// On the own page only the edit button shows; the follow and message buttons are hidden.
		assertEquals(View.VISIBLE, page.findViewById(R.id.change).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.add_or_delete).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.message).getVisibility());
		tap(page, R.id.change);
		next(page, ChangeInformationActivity.class);
	}

	@Test
	public void aFollowShowsInBothListsAndASecondTapUnfollows() {
		PersonalHomePageActivity page = zhaosPage();
		assertEquals(View.VISIBLE, page.findViewById(R.id.add_or_delete).getVisibility());
		tap(page, R.id.add_or_delete);
		// The tap is only an async request, so the test waits for the store to record the follow
		// before reading the fan count.
		waitUntil(this::wangFollowsZhao);
		assertEquals("1", text(page, R.id.fans_num));

		tap(page, R.id.fans);
		AttentionActivity fans = next(page, AttentionActivity.class);
		waitUntil(() -> texts(fans.findViewById(R.id.listview)).contains("小王"));
		// 小王's own list, with mode 1, shows the users he follows, while the fans list above,
		// reached from 小赵's page, shows who follows 小赵.
		AttentionActivity follows = AttentionActivityTest.open(server.store.byNickname("小王").uid, 1);
		waitUntil(() -> texts(follows.findViewById(R.id.listview)).contains("小赵"));

		// Waits for the follow button to take taps again before the second tap, which should
		// unfollow and bring the fan count back to "0".
		waitUntil(() -> page.findViewById(R.id.add_or_delete).isClickable());
		tap(page, R.id.add_or_delete);
		waitUntil(() -> !wangFollowsZhao());
		assertEquals("0", text(page, R.id.fans_num));
	}

	@Test
	public void messagingAStrangerOffersTheFollowAndTheButtonKeepsItsState() {
		PersonalHomePageActivity page = zhaosPage();
		tap(page, R.id.message);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// 小王 does not follow 小赵 and 小赵 does not follow 小王, so the message button offers to follow,
		// with the attention_tip_3 text. Its positive button performs the follow.
		assertEquals(page.getString(R.string.attention_tip_3), shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(this::wangFollowsZhao);
		assertEquals("1", text(page, R.id.fans_num));
		// the button now reads "followed": a tap unfollows, as the stand-in toggles
		waitUntil(() -> page.findViewById(R.id.add_or_delete).isClickable());
		tap(page, R.id.add_or_delete);
		waitUntil(() -> !wangFollowsZhao());
	}

	@Test
	public void friendsChatAndOneWayFollowersGetTheirDialogs() {
		PersonalHomePageActivity page;
		synchronized (server.store) {
			zhao = server.store.addUser("zhao@example.com", "", "", "小赵", "secret66");
		}
		logInToMain("wang@example.com", "小王");
		synchronized (server.store) {
			// Only 小赵 follows 小王 at this point, a one-way follow that gives the attention_tip_2
			// dialog instead of a chat.
			server.store.followed(zhao.uid).add(server.store.byNickname("小王").uid);
		}
		page = open(zhao.uid);
		tap(page, R.id.message);
		assertEquals(page.getString(R.string.attention_tip_2), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		synchronized (server.store) {
			// With the follow now going both ways, a fresh page for 小赵 opens the chat directly.
			server.store.followed(server.store.byNickname("小王").uid).add(zhao.uid);
		}
		PersonalHomePageActivity friends = open(zhao.uid);
		tap(friends, R.id.message);
		next(friends, ChatActivity.class);
	}

	@Test
	public void theAvatarOpensFullSizeAndATapClosesIt() throws Exception {
		java.io.ByteArrayOutputStream jpg = new java.io.ByteArrayOutputStream();
		// A 200 × 100 JPEG served as avatar "7", meaning the media key "7.jpg". The viewer's
		// bitmap width of 200 shows the image was shown at full size.
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(200, 100, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", jpg);
		synchronized (server.store) {
			zhao = server.store.addUser("zhao@example.com", "", "", "小赵", "secret66");
			zhao.avatar = "7";
			server.store.media.put("7.jpg", jpg.toByteArray());
		}
		logInToMain("wang@example.com", "小王");
		PersonalHomePageActivity page = open(zhao.uid);
		tap(page, R.id.head);
		HeadPicViewerActivity viewer = next(page, HeadPicViewerActivity.class);
		android.widget.ImageView image = (android.widget.ImageView) viewer.findViewById(R.id.image);
		waitUntil(() -> image.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
		assertEquals(200, ((android.graphics.drawable.BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
		image.performClick();
		// A tap on the full-size image closes the viewer.
		assertTrue(viewer.isFinishing());
	}

	@Test
	public void anUnknownUserShowsNoContentAndCloses() {
		logInToMain("wang@example.com", "小王");
		// "999" matches no user in the store, so the page shows the no-content toast and finishes,
		// which open's wait allows for.
		PersonalHomePageActivity page = open("999");
		assertTrue(page.isFinishing());
		assertEquals("没有相关内容", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theMorePopupCopiesThePageLink() {
		PersonalHomePageActivity page = zhaosPage();
		tap(page, R.id.more);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.copy).performClick();
		ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
		// The copied text ends with the same user_id query the page was opened by.
		assertTrue(clipboard.getText().toString().endsWith("user_id=" + zhao.uid));
		// The page's list is still shown after the popup action.
		assertTrue(page.findViewById(R.id.listview).isShown());
	}

	@Test
	public void theUsersPostsAreListedAndARowOpensItsOwnDetail() {
		PersonalHomePageActivity page;
		synchronized (server.store) {
			zhao = server.store.addUser("zhao@example.com", "", "", "小赵", "secret66");
			server.store.addEvent(zhao, "第一碗面");
			server.store.addEvent(zhao, "第二碗面");
		}
		logInToMain("wang@example.com", "小王");
		page = open(zhao.uid);
		android.widget.ListView rows = ((com.handmark.pulltorefresh.library.PullToRefreshListView) page.findViewById(R.id.listview)).getRefreshableView();
		// newest first: the row under the header is the second post
		waitUntil(() -> texts(rows.getChildAt(2)).contains("第二碗面"));
		// Clicks list position 2, the row whose text was just matched, and checks that the
		// serialized event passed to the detail is that post.
		rows.performItemClick(rows.getChildAt(2), 2, 0);
		StateDetailActivity detail = next(page, StateDetailActivity.class);
		assertEquals("第二碗面", ((com.garneren.database.EventDbBeanItem) detail.getIntent().getExtras().getSerializable("event")).content);
	}
}
