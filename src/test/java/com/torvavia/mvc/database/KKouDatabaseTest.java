/*
 * Checks KKouDatabase against the Robolectric application's kkou.db. Each test gets the instance
 * in @Before, exercises one table (cities, basic data, favorites, search history or brand
 * navigation records), and @After closes it and deletes the file. The last test writes a version-2
 * file by hand and reopens it through KKouDatabase to exercise the upgrade.
 */
package com.torvavia.mvc.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.synevel.smartphonegw.dto.City;
import cn.synevel.smartphonegw.dto.UpdateContent;
import cn.synevel.smartphonegw.dto.promotion.plaza.PlazaCategory;

import com.torvavia.mvc.database.models.BrandNaviRecord;
import com.torvavia.mvc.database.models.FavorityModel;

@RunWith(RobolectricTestRunner.class)
public class KKouDatabaseTest {

	private KKouDatabase db;

	@Before
	public void open() {
		db = KKouDatabase.getInstance(RuntimeEnvironment.getApplication());
	}

	@After
	public void close() {
		// The database is closed before its file is deleted.
		db.close();
		// each case starts from a new database, whatever version the last one left
		RuntimeEnvironment.getApplication().deleteDatabase("kkou.db");
	}

	private static City city(long id, String name) {
		City city = new City();
		city.setId(id);
		city.setName(name);
		return city;
	}

	@Test
	public void citiesAreUpdatedByIdAndFoundInsideALocationName() {
		db.insertCities(Arrays.asList(city(1, "上海"), city(2, "北京")));
		// Inserting id 1 again with a new name replaces the row: there are still 2 cities, and id
		// 1 now reads 上海市.
		db.insertCities(city(1, "上海市"));

		assertEquals(2, db.getCities().size());
		assertEquals("上海市", db.getCityNameById("1"));
		// the located city name holds the stored one
		assertEquals("1", db.getCityByCityName("上海市黄浦区").getCityId());
	}

	@Test
	public void basicDataKeepsTheLastSave() {
		UpdateContent content = new UpdateContent();
		PlazaCategory category = new PlazaCategory();
		category.setName("购物中心");
		content.setPlazaCategories(Arrays.asList(category));
		// An empty UpdateContent is saved first, so the assert below only passes if the second
		// save overwrote it.
		db.saveObject2DB(new UpdateContent());
		db.saveObject2DB(content);

		assertEquals("购物中心", db.data2Object().getPlazaCategories().get(0).getName());
	}

	private static FavorityModel favorite(String type, String id, long endDate) {
		FavorityModel favorite = new FavorityModel();
		favorite.infoType = type;
		favorite.detailId = id;
		favorite.title = type + id;
		favorite.startDate = 0L;
		favorite.endDate = endDate;
		return favorite;
	}

	@Test
	public void favoritesAreOnePerItemAndExpiredOnesGoByType() {
		// One second in the past, so every favorite given this end date has already expired.
		long past = System.currentTimeMillis() - 1000;
		db.insertFavorite(favorite("COUPON", "1", past));
		// The same type and id a second time: five inserts leave 4 rows.
		db.insertFavorite(favorite("COUPON", "1", past));
		db.insertFavorite(favorite("GROUPON", "2", past));
		db.insertFavorite(favorite("INTEREST_A", "3", past));
		db.insertFavorite(favorite("COUPON", "4", 0)); // no end date
		assertEquals(4, db.queryLocalFavority().size());

		// Only expired items of the listed types go: COUPON 1 and GROUPON 2, which makes 2.
		// INTEREST_A 3 has expired but its type is not listed, and COUPON 4 has no end date.
		assertEquals(2, db.deleteFavorityExpired("COUPON,GROUPON"));
		assertFalse(db.isLocalFavority("COUPON", "1"));
		assertTrue(db.isLocalFavority("COUPON", "4"));
		assertTrue(db.isLocalFavority("INTEREST_A", "3"));
	}

	@Test
	public void searchHistoryKeepsTheTenNewestOnce() throws InterruptedException {
		// Eleven distinct keys, key0 to key10; the 2 ms sleep gives each insert a later time than
		// the one before.
		for (int i = 0; i < 11; i++) {
			db.insertSearchHistory("key" + i);
			Thread.sleep(2);
		}
		// key10 is inserted again: it stays one entry and is still the newest. Eleven keys kept to
		// ten drops the oldest, key0.
		db.insertSearchHistory("key10");

		List<String> history = db.querySearchHistory();
		assertEquals(10, history.size());
		assertEquals("key10", history.get(0));
		assertFalse(history.contains("key0"));
	}

	@Test
	public void aBrandNaviRecordIsKeptOncePerPlaza() {
		BrandNaviRecord record = new BrandNaviRecord();
		record.setPlazaId(7);
		record.setMyFloor("B1");
		db.insertBrandNaviRecord(record);
		record.setMyFloor("B2");
		// The same plaza 7 is inserted again with a new floor; the query must return B2, so the
		// record is kept once.
		db.insertBrandNaviRecord(record);

		assertEquals("B2", db.queryBrandNaviRecord(7).getMyFloor());
	}

	@Test
	public void anUpgradeFromVersionTwoHasTheParkAndBrandNaviTables() {
		Application app = RuntimeEnvironment.getApplication();
		// Closes and removes the file opened in @Before, so the helper below creates a new
		// version-2 database.
		db.close();
		app.deleteDatabase("kkou.db");
		new SQLiteOpenHelper(app, "kkou.db", null, 2) {
			@Override
			public void onCreate(SQLiteDatabase v2) {
				// At version 2 this file holds only the search history table.
				v2.execSQL("CREATE TABLE SEARCH_HISTORY_TABLE (_id INTEGER PRIMARY KEY AUTOINCREMENT,user_id TEXT,key TEXT UNIQUE,date_time LONG);");
			}

			// Never reached: the file is created new at version 2.
			@Override
			public void onUpgrade(SQLiteDatabase v2, int oldVersion, int newVersion) {
			}
		}.getWritableDatabase().close();

		// Reopening at KKouDatabase's own version runs its upgrade from 2. The queries must return
		// null instead of failing on tables that version 2 lacked.
		db = KKouDatabase.getInstance(app);
		assertNull(db.queryParkTripRecord(1));
		assertNull(db.queryBrandNaviRecord(1));
	}
}
