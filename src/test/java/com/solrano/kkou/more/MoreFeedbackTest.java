/*
 * Submits feedback twice from the More tab. Whitespace-only text must set a field error and send
 * nothing. Real text must then toast success, finish the screen and record exactly one entry on
 * the local server, holding the text and ANDROID as its source.
 */
package com.solrano.kkou.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.solrano.kkou.AppRun;
import com.solrano.kkou.R;
import com.solrano.kkou.SWCommentActivity;

import kkou.server.KKouServer;

/**
 * More → 意见反馈, an empty text first, then a real one that reaches the server.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreFeedbackTest {

	private static final KKouServer server = KKouServer.start(0);

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Test
	public void feedbackReachesTheServerAndAnEmptyOneIsRefused() throws Exception {
		AppRun.pointAt(server.getBaseURL());
		MoreActivity more = MoreRun.openMore(AppRun.launch());

		more.findViewById(R.id.complain_software).performClick();
		SWCommentActivity feedback = MoreRun.next(SWCommentActivity.class);
		EditText content = (EditText) feedback.findViewById(R.id.et_content);

		// Three spaces, not an empty string, so the check must trim before deciding the text is
		// blank.
		content.setText("   ");
		feedback.findViewById(R.id.submit).performClick();
		AppRun.run(500);
		assertEquals(MoreRun.string(R.string.error_null), String.valueOf(content.getError()));
		// server.feedback holds the submissions the server received; empty here proves the refusal
		// happened in the app, before any request.
		assertTrue(server.feedback.isEmpty());

		content.setText("希望增加更多城市");
		feedback.findViewById(R.id.submit).performClick();
		// The longer wait covers the network round trip before the toast, the finish and the
		// server record are checked.
		AppRun.run(1500);
		assertEquals(MoreRun.string(R.string.comment_success), ShadowToast.getTextOfLatestToast());
		assertTrue(feedback.isFinishing());
		assertEquals(1, server.feedback.size());
		assertEquals("希望增加更多城市", server.feedback.get(0).getString("commentContent"));
		assertEquals("ANDROID", server.feedback.get(0).getString("source"));
	}
}
