/*
 * Tests the report screen: a stored state with one comment is opened from the home feed, the
 * comment's dialog leads to ReportActivity, and each send is checked against the server store's
 * reports list. A report needs both a chosen type and some text; if either is missing, the error
 * toast shows and nothing is stored.
 */
package com.garneren.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garneren.R;
import com.garneren.support.AppTest;
import com.garneren.ui.fragment.mainactivity.HomeFragmentTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ReportActivityTest extends AppTest {

	@Test
	public void aCommentIsReportedWithATypeAndText() {
		HomeFragmentTest.author(server.store, "b@example.com", "小白", "今天天气很好");
		StateDetailActivityTest.comment(server.store, "1", "1", "小白", "广告");
		// The reporter logs in after the author, so the store gives the reporter uid 2.
		StateDetailActivity detail = HomeFragmentTest.openState(logInToMain("a@example.com", "小安"), "今天天气很好");
		StateDetailActivityTest.tapComment(detail, "广告").getWindow().findViewById(R.id.report).performClick();
		ReportActivity report = next(detail, ReportActivity.class);
		tap(report, R.id.rb2);
		tap(report, R.id.send);
		// A type with no text is refused with the error toast.
		assertEquals(report.getString(R.string.report_error), ShadowToast.getTextOfLatestToast());
		type(report, R.id.edittext, "发广告");
		tap(report, R.id.send);
		waitUntil(report::isFinishing);
		assertEquals(report.getString(R.string.report_sucess), ShadowToast.getTextOfLatestToast());
		// uid 2 is the reporter, relation_id is the comment's id 1, and report_type 2 matches the
		// rb2 button.
		assertEquals("{\"uid\":\"2\",\"flag\":\"2\",\"relation_id\":\"1\",\"report_type\":\"2\",\"content\":\"发广告\"}",
				server.store.reports.get(0).toString());
	}

	@Test
	public void textWithoutATypeIsNotSent() {
		HomeFragmentTest.author(server.store, "b@example.com", "小白", "今天天气很好");
		StateDetailActivityTest.comment(server.store, "1", "1", "小白", "广告");
		StateDetailActivity detail = HomeFragmentTest.openState(logInToMain("a@example.com", "小安"), "今天天气很好");
		StateDetailActivityTest.tapComment(detail, "广告").getWindow().findViewById(R.id.report).performClick();
		ReportActivity report = next(detail, ReportActivity.class);
		// Only text is entered and no radio button is chosen.
		type(report, R.id.edittext, "发广告");
		tap(report, R.id.send);
		assertEquals(report.getString(R.string.report_error), ShadowToast.getTextOfLatestToast());
		assertTrue(server.store.reports.isEmpty());
	}
}
