/*
 * Starts from a merchandise detail opened by FavoriteTest.openMerchandise. It first calls the
 * private doFavority with a model whose detailId is empty, then favourites the detail normally, so
 * the favourites tab holds exactly one row for the edit-bar checks. The final choose-all and
 * delete empties the list, which shows the bar still works after the two refused actions.
 */
package com.solrano.kkou.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Method;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.solrano.kkou.AppRun;
import com.solrano.kkou.R;
import com.solrano.kkou.plazasales.MerchandiseDetailActivity;
import com.solrano.kkou.screenmanager.ScreenManager;
import com.torvavia.mvc.common.app.FooterToolsBarActivity;
import com.torvavia.mvc.database.KKouDatabase;
import com.torvavia.mvc.database.models.FavorityModel;

import kkou.server.KKouServer;

/**
 * Checks of the favourites: a favourite with an empty id does nothing; in tab 3's edit bar, delete
 * with none chosen says choose_item_tip and delete-expired with nothing expired says
 * no_favority_expired.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoriteChecksTest {

	private static final KKouServer server = KKouServer.start(0);

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Test
	public void emptyIdNoneChosenNothingExpired() throws Exception {
		AppRun.pointAt(server.getBaseURL());
		ScreenManager screen = AppRun.launch();
		MerchandiseDetailActivity detail = FavoriteTest.openMerchandise(screen);

		FavorityModel blank = new FavorityModel();
		blank.infoType = "PROMOTION_M";
		blank.detailId = "";
		// doFavority is private to FooterToolsBarActivity, which the detail extends, so it is
		// reached by reflection and invoked on the detail itself.
		Method doFavority = FooterToolsBarActivity.class.getDeclaredMethod("doFavority", FavorityModel.class);
		doFavority.setAccessible(true);
		doFavority.invoke(detail, blank);
		// The label stays on "收藏" and no row with an empty id is stored.
		assertEquals("收藏", ((TextView) detail.findViewById(R.id.favority_name)).getText().toString());
		assertFalse(KKouDatabase.getInstance(detail).isLocalFavority("PROMOTION_M", ""));

		// This real tap on the favourite button adds the one row counted below.
		PersonalRun.click(detail, R.id.favority);
		Activity favorites = PersonalRun.openTab(screen, R.id.favority);
		assertEquals(1, ((ListView) favorites.findViewById(R.id.list_view)).getAdapter().getCount());
		PersonalRun.click(favorites, R.id.title_right);
		// The title button reads "完成" once edit mode is on.
		assertEquals("完成", ((TextView) favorites.findViewById(R.id.title_right)).getText().toString());

		PersonalRun.click(favorites, R.id.btn_delete);
		assertEquals("请先选择要操作的条目", PersonalRun.toast());

		PersonalRun.click(favorites, R.id.btn_choose_expired);
		// The dialog must be confirmed before the toast is shown.
		PersonalRun.confirm("确定删除已过期的收藏吗？");
		assertEquals("没有过期的信息", PersonalRun.toast());
		// Nothing expired, so the one row remains.
		assertEquals(1, ((ListView) favorites.findViewById(R.id.list_view)).getAdapter().getCount());

		assertEquals(android.view.View.VISIBLE, favorites.findViewById(R.id.compose_bar).getVisibility());
		// Choose-all marks the row, so this delete asks for confirmation instead of showing the
		// tip.
		PersonalRun.click(favorites, R.id.btn_choose_all);
		PersonalRun.click(favorites, R.id.btn_delete);
		PersonalRun.confirm("确定取消收藏吗？");
		assertEquals(0, ((ListView) favorites.findViewById(R.id.list_view)).getAdapter().getCount());
	}
}
