/*
 * Follows one user path: the coupon tab, the first coupon's detail, its comment list, a login that
 * the write button demands, a refused blank comment, then a rated comment that comes back at the
 * top of the list. Screens started for a result are built by hand from the caller's intent, and
 * their outcome is handed back with receiveResult. Order matters here: login must finish and
 * return its result before the list starts the comment screen. The waits on text and on finishing
 * stop each step from reading a screen before the server has answered.
 */
package com.solrano.kkou.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solrano.kkou.AppRun;
import com.solrano.kkou.CommentActivity;
import com.solrano.kkou.CommentListActivity;
import com.solrano.kkou.LoginActivity;
import com.solrano.kkou.R;
import com.solrano.kkou.coupon.CouponDetailActivity;
import com.solrano.kkou.coupon.CouponListActivity;
import com.solrano.kkou.coupon.CouponRun;
import com.solrano.kkou.screenmanager.ScreenManager;

import kkou.server.KKouServer;

/**
 * Comments and their checks, from the footer's comment button of a coupon's detail: the list with its
 * count; writing without a login opens login first; an empty text
 * gives error_null; a logged-in user's comment with a rating shows in the list.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentTest {

	private static final KKouServer server = KKouServer.start(0);

	@AfterClass
	public static void stopServer() throws Exception {
		server.stop();
	}

	@Test
	public void loginThenCommentShowsInTheList() throws Exception {
		AppRun.pointAt(server.getBaseURL());
		ScreenManager screen = AppRun.launch();
		// the footer of coupon 1's detail (the first row of the coupon tab)
		CouponListActivity coupons = (CouponListActivity) CouponRun.openTab(screen, R.id.coupon);
		CouponRun.tap(((PullToRefreshListView) coupons.findViewById(R.id.coupon_list_view)).getRefreshableView(), 0);
		CouponDetailActivity detail = CouponRun.follow(CouponDetailActivity.class);
		// The detail's count is awaited before its button is used, and the list then shows the
		// same count of 2.
		PersonalRun.waitForText(detail, "评论(2)");
		PersonalRun.click(detail, R.id.comment);
		CommentListActivity list = PersonalRun.next(CommentListActivity.class);
		PersonalRun.waitForText(list, "评论(2)");
		ListView comments = (ListView) list.findViewById(R.id.listview_comment);
		String rows = PersonalRun.rows(comments);
		// The joined rows begin with the first comment's user name, then a newline, then its text.
		assertTrue(rows, rows.startsWith("逛街达人\n优惠力度很大，店员态度也好。"));

		// without a login, writing opens login first
		PersonalRun.click(list, R.id.title_right);
		// Without a login the list starts login for a result rather than opening the comment
		// screen.
		ShadowActivity.IntentForResult toLogin = shadowOf(list).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), toLogin.intent.getComponent().getClassName());
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin.intent).setup().get();
		PersonalRun.login(login);
		assertTrue(login.isFinishing());
		// Passing login's result code back is what makes the list start the comment screen, whose
		// request is read next.
		shadowOf(list).receiveResult(toLogin.intent, shadowOf(login).getResultCode(), null);
		ShadowActivity.IntentForResult toComment = shadowOf(list).getNextStartedActivityForResult();
		CommentActivity comment = Robolectric.buildActivity(CommentActivity.class, toComment.intent).setup().get();

		// an empty text is refused
		PersonalRun.type(comment, R.id.et_content, "   ");
		PersonalRun.click(comment, R.id.submit);
		assertEquals("输入不能为空", String.valueOf(((EditText) comment.findViewById(R.id.et_content)).getError()));

		((RatingBar) comment.findViewById(R.id.ratingBar_comment)).setRating(4);
		// The score label follows the bar, so a rating of 4 reads "4.0".
		assertEquals("4.0", ((TextView) comment.findViewById(R.id.tv_comment_score)).getText().toString());
		PersonalRun.type(comment, R.id.et_content, "新品不错，值得一逛");
		PersonalRun.click(comment, R.id.submit);
		// Waits up to 5000 ms for the screen to close once the server accepts the comment.
		PersonalRun.waitFor(comment::isFinishing, 5000);
		assertEquals("提交成功，谢谢！", PersonalRun.toast());
		assertEquals(Activity.RESULT_OK, shadowOf(comment).getResultCode());

		// RESULT_OK makes the list load again, and the count goes from 2 to 3.
		shadowOf(list).receiveResult(toComment.intent, Activity.RESULT_OK, null);
		PersonalRun.waitForText(list, "评论(3)");
		rows = PersonalRun.rows(comments);
		assertTrue(rows, rows.startsWith("小蔻\n新品不错，值得一逛"));
		// The new first row's rating bar shows the 4 given, within 0.01.
		assertEquals(4f, ((RatingBar) comments.getAdapter().getView(0, null, comments).findViewById(R.id.score)).getRating(), 0.01);
	}
}
