package com.solrano.kkou.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.solrano.kkou.AppRun;
import com.solrano.kkou.CorrectActivity;
import com.solrano.kkou.R;

import kkou.server.KKouServer;

/**
 * Job 63 and its checks, from the intent that the footer's correct button builds: an empty text
 * gives error_null; a preset reason fills the text and the last one clears it; a report is
 * accepted once, a second one of the same item gives correct_fail1.
 */
@RunWith(RobolectricTestRunner.class)
public class CorrectTest {

	private static final KKouServer server = KKouServer.start(0);

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Test
	public void reportOnceThenAgain() throws Exception {
		AppRun.pointAt(server.getBaseURL());
		AppRun.launch();
		Intent footer = new Intent(RuntimeEnvironment.getApplication(), CorrectActivity.class)
				.putExtra("com.solrano.kkou.correct_type", "COUPON").putExtra("com.solrano.kkou.correct_id", "1");
		CorrectActivity correct = Robolectric.buildActivity(CorrectActivity.class, footer).setup().get();
		EditText text = (EditText) correct.findViewById(R.id.et_content);

		PersonalRun.click(correct, R.id.submit);
		assertEquals("输入不能为空", String.valueOf(text.getError()));

		PersonalRun.tap(correct, "商家电话有误");
		assertEquals("商家电话有误", text.getText().toString());
		PersonalRun.tap(correct, "其他（请填写）");
		assertEquals("", text.getText().toString());
		PersonalRun.type(correct, R.id.et_content, "门店已搬到二楼");
		PersonalRun.click(correct, R.id.submit);
		PersonalRun.waitFor(correct::isFinishing, 5000);
		assertEquals("报错已提交，谢谢！", PersonalRun.toast());

		CorrectActivity again = Robolectric.buildActivity(CorrectActivity.class, footer).setup().get();
		PersonalRun.tap(again, "优惠已过期");
		PersonalRun.click(again, R.id.submit);
		PersonalRun.waitFor(() -> "您已经报过错了，谢谢！".equals(PersonalRun.toast()), 5000);
		assertTrue(!again.isFinishing());
	}
}
