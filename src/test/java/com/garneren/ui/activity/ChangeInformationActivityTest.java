package com.garneren.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garneren.BaseApplication;
import com.garneren.R;
import com.garneren.support.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ChangeInformationActivityTest extends AppTest {

	@Test
	public void theNewNicknameAndSignatureAreStoredAndCached() {
		logInToMain("wang@example.com", "小王");
		ChangeInformationActivity edit = Robolectric.buildActivity(ChangeInformationActivity.class).setup().get();
		type(edit, R.id.nick_name, "王大厨");
		type(edit, R.id.introduce, "爱吃面");
		tap(edit, R.id.complete);
		waitUntil(edit::isFinishing);
		synchronized (server.store) {
			assertEquals("爱吃面", server.store.byNickname("王大厨").signature);
		}
		assertEquals("王大厨", BaseApplication.getInstance().getUerInfo().getNickname());
	}

	@Test
	public void aShortOrTakenNicknameIsRefused() {
		synchronized (server.store) {
			server.store.addUser("zhao@example.com", "", "", "小赵", "secret66");
		}
		logInToMain("wang@example.com", "小王");
		ChangeInformationActivity edit = Robolectric.buildActivity(ChangeInformationActivity.class).setup().get();
		type(edit, R.id.nick_name, "王");
		tap(edit, R.id.complete);
		assertEquals(edit.getString(R.string.nick_name_tip), ShadowToast.getTextOfLatestToast());
		assertFalse(server.calls.contains("dmain/setmessage"));

		type(edit, R.id.nick_name, "小赵");
		tap(edit, R.id.complete);
		waitUntil(() -> edit.getString(R.string.change_fial).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(server.calls.contains("dmain/setmessage"));
		assertFalse(edit.isFinishing());
	}
}
