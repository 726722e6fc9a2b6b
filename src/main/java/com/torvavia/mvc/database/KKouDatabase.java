/*
 * Keeps the app's local SQLite data: catalogues of cities, districts, business circles, categories
 * and telecom cards, and user data: favorites, notifications, pocket cards, search history,
 * addresses, parking records and traffic statistics. Most insert methods SELECT on a match key,
 * then update those rows or insert one, returning the updated count or the new row id. Queries
 * turn cursors into model lists or into FilterData group and children arrays, several with an
 * 'all' entry first. getInstance must run first, because the static helper behind getDatabase is
 * built in its private constructor; city and user scoped methods read the current city or user at
 * call time.
 */
package com.torvavia.mvc.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import cn.synevel.smartphonegw.dto.BusinessCircle;
import cn.synevel.smartphonegw.dto.City;
import cn.synevel.smartphonegw.dto.District;
import cn.synevel.smartphonegw.dto.Location;
import cn.synevel.smartphonegw.dto.UpdateContent;
import cn.synevel.smartphonegw.dto.interest.InterestCard;
import cn.synevel.smartphonegw.dto.interest.InterestCardGroup;
import cn.synevel.smartphonegw.dto.interest.InterestOrganization;
import cn.synevel.smartphonegw.dto.interest.InterestOrganizationCategory;
import cn.synevel.smartphonegw.dto.interest.PlazaMemberCategory;
import cn.synevel.smartphonegw.dto.interest.ProvinceTelcom;
import cn.synevel.smartphonegw.dto.interest.preferentialshop.ShopCategory1;
import cn.synevel.smartphonegw.dto.interest.preferentialshop.ShopCategory2;
import cn.synevel.smartphonegw.dto.promotion.brand.BrandCategory1;
import cn.synevel.smartphonegw.dto.promotion.brand.BrandCategory2;
import cn.synevel.smartphonegw.dto.promotion.plaza.BranchPlaza;
import cn.synevel.smartphonegw.dto.promotion.plaza.Plaza;
import cn.synevel.smartphonegw.dto.promotion.plaza.PlazaCategory;
import cn.synevel.smartphonegw.dto.user.FavoriteDetails;

import com.alibaba.fastjson.JSON;
import com.torvavia.common.statistics.TrafficStatisticsReport;
import com.torvavia.mvc.database.models.BrandNaviRecord;
import com.torvavia.mvc.database.models.FavorityModel;
import com.torvavia.mvc.database.models.MerchandiseCategory1;
import com.torvavia.mvc.database.models.MerchandiseCategory2;
import com.torvavia.mvc.database.models.MyInterestModel;
import com.torvavia.mvc.database.models.ParkExitMenu;
import com.torvavia.mvc.database.models.ParkTripRecord;
import com.torvavia.mvc.database.tables.AddressTable;
import com.torvavia.mvc.database.tables.BrandNaviRecordTable;
import com.torvavia.mvc.database.tables.ParkExitMenuTable;
import com.solrano.kkou.KKouApplication;
import com.solrano.kkou.R;
import com.solrano.kkou.model.AddressLocal;
import com.solrano.kkou.model.FilterData;
import com.solrano.kkou.model.FilterUnit;
import com.solrano.kkou.model.SubscribeNotificationLocal;
import com.solrano.kkou.model.UserInfo;
import com.solrano.kkou.utils.JSONParserFactory;

import java.util.ArrayList;
import java.util.List;

public class KKouDatabase {
	/**
	 * Log tag used only by the schema helper when it creates or upgrades the database.
	 */
	private static final String TAG = "KKOU";
	private static final String DATABASE_NAME = "kkou.db";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on installs that already have the
	 * file; a matching case must be added there and the same table added to onCreate.
	 */
	private static final int DATABASE_VERSION = 6;
	/**
	 * Set by getInstance and cleared by close, so the getInstance after a close builds a fresh
	 * instance with a fresh helper.
	 */
	private static KKouDatabase sSingleton = null;
	/**
	 * Static so that the static getDatabase can reach it; it is assigned only in the constructor,
	 * so getDatabase throws NullPointerException if called before the first getInstance.
	 */
	private static KKouDatabaseHelper mOpenHelper = null;
	/**
	 * Kept from the context of the first getInstance call; its application context is cast to the
	 * app class to read the current city and user, and it resolves the string resources used for
	 * the 'all' filter entries.
	 */
	private Context mContext = null;

	/**
	 * Building the helper does not open the file; SQLiteOpenHelper waits for the first
	 * getWritableDatabase or getReadableDatabase call, which is also when onCreate or onUpgrade
	 * runs.
	 */
	private KKouDatabase(Context context) {
		mContext = context;
		mOpenHelper = new KKouDatabaseHelper(mContext);
	}

	/**
	 * Synchronized so two threads making the first call cannot create two instances and two
	 * helpers; once an instance exists the passed context is ignored.
	 */
	public static synchronized KKouDatabase getInstance(Context context) {
		if (sSingleton == null) {
			sSingleton = new KKouDatabase(context);
		}
		return sSingleton;
	}

	/**
	 * SQLiteOpenHelper caches the opened database, so repeated calls inside one method return the
	 * same connection; that is why the single-row writes called inside a transaction started on
	 * getDatabase(true) become part of that transaction.
	 */
	public static SQLiteDatabase getDatabase(boolean writable) {
		if (writable) {
			return mOpenHelper.getWritableDatabase();
		} else {
			return mOpenHelper.getReadableDatabase();
		}
	}

	/**
	 * Closes the helper and drops the singleton; any cursor still open on the old connection
	 * cannot be read afterwards.
	 */
	public synchronized void close() {
		if (sSingleton != null) {
			mOpenHelper.close();
			sSingleton = null;
		}
	}

	/*
	 * 将所有城市写进数据库
	 */
	public int insertCities(List<City> cities) {
		// Counts cities whose single-city write returned a value above -1. An update returns its
		// row count, which is at least 0, and an insert returns the new row id or -1 on failure,
		// so only failed inserts are left out. Example: three cities where one insert fails give
		// 2. A null or empty list gives 0.
		int result = 0;
		if (cities != null && cities.size() > 0) {
			for (City city : cities) {
				// 回传当前存入ID 为 -1 则为没有存入
				if (insertCities(city) > -1) {
					result += 1;
				}
			}
		}
		return result;
	}

	/*
	 * 写入一个城市，如果内部城市已经存在就更新，否则插入
	 */
	public long insertCities(City city) {
		// Upsert keyed on the city id alone: the SELECT decides between update and insert, so
		// syncing the same list again does not add duplicate rows.
		final String TABLE_NAME = "ALL_CITIES";
		// 对象转换成ContentValues
		ContentValues contentValues = new ContentValues(8);
		// 城市ID
		contentValues.put("id", String.valueOf(city.getId()));
		// 城市名称
		contentValues.put("name", city.getName());
		// Only the row count of this lookup is needed, so the cursor is closed straight after
		// counting and before the write.
		Cursor cursor = getDatabase(true).rawQuery(
				"SELECT * FROM " + TABLE_NAME + " WHERE id=?",
				new String[] { String.valueOf(city.getId()) });
		long result = -1;
		int count = cursor.getCount();
		cursor.close();
		if (count > 0) {
			// The REPLACE conflict mode only changes behaviour if a unique constraint is hit;
			// ALL_CITIES has no unique column besides _id, which is not in the values, so this
			// acts as an update of every row with the id.
			result = getDatabase(true).updateWithOnConflict(TABLE_NAME,
					contentValues, "id=?",
					new String[] { String.valueOf(city.getId()) },
					SQLiteDatabase.CONFLICT_REPLACE);
		} else {
			result = getDatabase(true).insert(TABLE_NAME, null, contentValues);
		}
		return result;
	}

	/**
	 * Returns null, not an empty list, when the table has no rows, so callers must check for null.
	 * The id comes back as text because insertCities stores String.valueOf of the numeric id.
	 */
	public List<com.torvavia.mvc.database.models.City> getCities() {
		final String TABLE_NAME = "ALL_CITIES";
		// 结果游标
		Cursor cursor = getDatabase(true).rawQuery(
				"SELECT * FROM " + TABLE_NAME, null);
		List<com.torvavia.mvc.database.models.City> result = null;
		if (cursor.getCount() > 0) {
			result = new ArrayList<com.torvavia.mvc.database.models.City>();
			// The count check above guarantees at least one row, so moveToFirst succeeds and the
			// do-while visits each row once.
			cursor.moveToFirst();
			do {
				// This is the local model City, separate from the transfer City taken by
				// insertCities; it carries the id as a string.
				com.torvavia.mvc.database.models.City city = new com.torvavia.mvc.database.models.City();
				// 城市名称
				String name = cursor.getString(cursor.getColumnIndex("name"));
				city.setName(name);
				// 城市ID
				String id = cursor.getString(cursor.getColumnIndex("id"));
				city.setCityId(id);
				result.add(city);
			} while (cursor.moveToNext());
		}
		return result;
	}

	/**
	 * 根据传递进来的城市名称,返回在数据库中相符合的城市
	 * 
	 * @param cityName
	 * @return
	 */
	public com.torvavia.mvc.database.models.City getCityByCityName(String cityName) {
		// The match runs the other way from a usual search: each stored name is wrapped in
		// wildcards and tested against the given text, so an input that contains a stored name
		// matches. Example: stored name 'Hangzhou' matches input 'Hangzhou City', but stored
		// 'Hangzhou City' does not match input 'Hangzhou'. SQLite LIKE ignores ASCII case.
		final String TABLE_NAME = "ALL_CITIES";
		Cursor cursor = getDatabase(true).rawQuery(
				"SELECT * FROM " + TABLE_NAME
						+ " WHERE ? LIKE '%'||name||'%'",
				new String[] { String.valueOf(cityName) });
		com.torvavia.mvc.database.models.City city = null;
		// Only the first matching row is used; with no match the method returns null. A null
		// cityName is bound as the text "null" through String.valueOf.
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			city = new com.torvavia.mvc.database.models.City();
			city.setName(cursor.getString(cursor.getColumnIndex("name")));
			city.setCityId(cursor.getString(cursor.getColumnIndex("id")));
		}
		return city;
	}

	/**
	 * Returns the name of the first row with this id, or null when none; id must be non-null,
	 * since rawQuery rejects null bind arguments.
	 */
	public String getCityNameById(String id) {
		final String TABLE_NAME = "ALL_CITIES";
		// 结果游标
		Cursor cursor = getDatabase(true).rawQuery(
				"SELECT * FROM " + TABLE_NAME + " WHERE id=?",
				new String[] { id });
		String result = null;
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			result = cursor
					.getString(cursor.getColumnIndex("name"));
		}
		return result;
	}

	/*
	 * 保存对象到数据库
	 */
	public void saveObject2DB(UpdateContent object) {
		// Stores the whole object as one JSON string in the row named BasicData, overwriting
		// json_string on later saves rather than adding rows. A null object is ignored.
		final String TABLE_NAME = "BASIC_DATA";
		if (object != null) {
			ContentValues contentValues = new ContentValues(1);
			contentValues.put("name", "BasicData");
			// 存入新的数据
			contentValues.put("json_string",
					JSONParserFactory.getJSONParser().toJSONString(object));

			// The existence check is what keeps a single BasicData row; without it each save would
			// add another row and data2Object would read whichever comes first.
			Cursor cursor = getDatabase(true).rawQuery(
					"SELECT * FROM " + TABLE_NAME + " WHERE name=?",
					new String[] { "BasicData" });

			if (cursor.getCount() > 0) {
				getDatabase(true).updateWithOnConflict(TABLE_NAME,
						contentValues, "name=?",
						new String[] { "BasicData" },
						SQLiteDatabase.CONFLICT_REPLACE);

			} else {
				getDatabase(true).insert(TABLE_NAME, null, contentValues);
			}
		}
	}

	/**
	 * Reads back the row written by saveObject2DB.
	 */
	public UpdateContent data2Object() {
		return data2Object("BasicData");
	}

	/**
	 * Returns null when no row has this name or its json_string is empty; otherwise the first
	 * matching row is parsed back into UpdateContent with the same parser factory that wrote it.
	 */
	public UpdateContent data2Object(String name) {
		final String TABLE_NAME = "BASIC_DATA";
		Cursor cursor = getDatabase(false).query(TABLE_NAME,
				new String[] { "name", "json_string" }, "name=?",
				new String[] { name }, null, null, null);
		int count = cursor.getCount();
		UpdateContent basicData = null;
		if (count > 0) {
			cursor.moveToFirst();
			String json = cursor.getString(cursor
					.getColumnIndex("json_string"));
			if (!TextUtils.isEmpty(json)) {
				basicData = JSONParserFactory.getJSONParser().parser(json,
						UpdateContent.class);
			}
		}
		return basicData;
	}

	/**
	 * Categories are stored per city: the key is the pair of category id and current city id, so
	 * one category id synced for two cities gives two rows. The current city is read from the
	 * application at each call, so it has to be selected before syncing.
	 */
	public long insertPlazaCategory(PlazaCategory object) {
		final String TABLE_NAME = "PLAZA_CATEGORY";
		ContentValues contentValues = new ContentValues(8);
		contentValues.put("id", String.valueOf(object.getId()));
		contentValues.put("city_id", getCurrentCityId());
		contentValues.put("name", object.getName());
		contentValues.put("img_path", object.getMobileIconPath());
		Cursor cursor = getDatabase(true).rawQuery(
				"SELECT * FROM " + TABLE_NAME
						+ " WHERE id=? AND city_id=?",
				new String[] { String.valueOf(object.getId()),
						getCurrentCityId() });
		long result = -1;
		if (cursor.getCount() > 0) {
			String whereClause = "id=? AND city_id=?";
			result = getDatabase(true).update(TABLE_NAME, contentValues,
					whereClause,
					new String[] { String.valueOf(object.getId()),
							getCurrentCityId() });
		} else {
			result = getDatabase(true).insert(TABLE_NAME, null, contentValues);
		}
		return result;
	}

	/**
	 * 插入新查询到的 plazaHead
	 * 
	 * @param categoryId
	 * @param object
	 * @return
	 */
	public long insertPlazaHead(long categoryId, Plaza object) {
		// Links each plaza head to its category through plaza_category_id, which
		// queryPlazaCategory uses to list heads under each category. The key is head id plus city,
		// so a head that moves to another category is updated in place with the new category id
		// rather than duplicated.
		final String TABLE_NAME = "PLAZA_HEAD";
		ContentValues contentValues = new ContentValues(8);
		contentValues.put("city_id", getCurrentCityId());
		contentValues.put("id", object.getId());
		contentValues.put("name", object.getName());
		// PlazaCategory 的 id
		contentValues.put("plaza_category_id", String.valueOf(categoryId));
		Cursor cursor = getDatabase(true).rawQuery(
				"SELECT * FROM " + TABLE_NAME
						+ " WHERE id=? AND city_id=?",
				new String[] { String.valueOf(object.getId()),
						getCurrentCityId() });
		long result = -1;
		if (cursor.getCount() > 0) {
			String whereClause = "id=? AND city_id=?";
			result = getDatabase(true).update(TABLE_NAME, contentValues,
					whereClause,
					new String[] { String.valueOf(object.getId()),
							getCurrentCityId() });
		} else {
			result = getDatabase(true).insert(TABLE_NAME, null, contentValues);
		}
		return result;
	}

	/**
	 * Branches are keyed by branch_plaza_id plus city and carry the parent plaza_id;
	 * queryBranchPlazaByPlazaId reads them back by plaza_id and the current city.
	 */
	public long insertBranchPlaza(BranchPlaza object) {
		final String TABLE_NAME = "BRANCH_PLAZA";
		ContentValues contentValues = new ContentValues(5);
		contentValues.put("plaza_id", String.valueOf(object.getPlazaId()));
		contentValues.put("city_id", getCurrentCityId());
		contentValues.put("name", object.getName());
		contentValues.put("branch_plaza_id", String.valueOf(object.getId()));
		contentValues.put("address", object.getAddress());
		Cursor cursor = getDatabase(true).rawQuery(
				"SELECT * FROM " + TABLE_NAME
						+ " WHERE branch_plaza_id=? AND city_id=?",
				new String[] { String.valueOf(object.getId()),
						getCurrentCityId() });
		long result = -1;
		if (cursor.getCount() > 0) {
			String whereClause = "branch_plaza_id=? AND city_id=?";
			result = getDatabase(true).update(TABLE_NAME, contentValues,
					whereClause,
					new String[] { String.valueOf(object.getId()),
							getCurrentCityId() });
		} else {
			result = getDatabase(true).insert(TABLE_NAME, null, contentValues);
		}
		return result;
	}

	/**
	 * 插入地域, 已存在则更新
	 * 
	 * @param object
	 * @return
	 */
	public long inertDistinct(District object) {
		// Upsert of a district for the current city, keyed by district id and city id.
		// String.valueOf turns a null city id into the text "null", so such a district is stored
		// under that text. The 1=1 term has no effect on the match.
		final String TABLE_NAME = "CITY_DISTINCT";
		ContentValues contentValues = new ContentValues(8);
		contentValues.put("id", String.valueOf(object.getId()));
		contentValues.put("name", object.getName());
		contentValues.put("city_id", String.valueOf(getCurrentCityId()));
		Cursor cursor = getDatabase(true).rawQuery(
				"SELECT * FROM " + TABLE_NAME
						+ " WHERE 1=1 AND id=? AND city_id=?",
				new String[] { String.valueOf(object.getId()),
						String.valueOf(getCurrentCityId()) });
		long result = -1;
		if (cursor.getCount() > 0) {
			String whereClause = "id=? and city_id=?";
			result = getDatabase(true).update(TABLE_NAME, contentValues,
					whereClause,
					new String[] { String.valueOf(object.getId()),
							String.valueOf(getCurrentCityId()) });
		} else {
			result = getDatabase(true).insert(TABLE_NAME, null, contentValues);
		}
		return result;
	}

	/**
	 * 存入商圈表
	 * 
	 * @param distinctId
	 * @param businessCircle
	 * @return
	 */
	public long inertBusinessCircle(long distinctId,
			BusinessCircle businessCircle) {
		// Business circles are matched on circle id plus distinct_id, not on city. The two circle
		// queries look circles up by the district's id column from CITY_DISTINCT, so distinctId
		// has to equal the id that inertDistinct stored for the district.
		final String TABLE_NAME = "BUSINESS_CIRCLE";
		ContentValues contentValues = new ContentValues(8);
		contentValues.put("id", String.valueOf(businessCircle.getId()));
		contentValues.put("name", businessCircle.getName());
		contentValues.put("city_id", getCurrentCityId());
		contentValues.put("distinct_id", String.valueOf(distinctId));
		Cursor cursor = getDatabase(true).rawQuery(
				"SELECT * FROM " + TABLE_NAME
						+ " WHERE id=? AND distinct_id=?",
				new String[] { String.valueOf(businessCircle.getId()),
						String.valueOf(distinctId) });
		long result = -1;
		if (cursor.getCount() > 0) {
			String whereClause = "id=? AND distinct_id=?";
			result = getDatabase(true).update(TABLE_NAME, contentValues,
					whereClause,
					new String[] { String.valueOf(businessCircle.getId()),
							String.valueOf(distinctId) });
		} else {
			result = getDatabase(true).insert(TABLE_NAME, null, contentValues);
		}
		return result;
	}

	/**
	 * Reads the city currently selected in the application object at each call, so every
	 * city-scoped write or read follows whatever city is current at that moment; the cast requires
	 * the app's own application class.
	 */
	private String getCurrentCityId() {
		return ((KKouApplication) mContext.getApplicationContext())
				.getCurrentCityId();
	}

	/**
	 * Can return null when no user is set; insertMyNotification and the notification queries check
	 * for that before reading the user id.
	 */
	private UserInfo getUserInfo() {
		return ((KKouApplication) mContext.getApplicationContext())
				.getUserInfo();
	}

	/**
	 * Brand top-level categories are global: keyed by id alone, with no city column.
	 */
	public long inertBrandCategory1(BrandCategory1 object) {
		// table name
		final String TABLE_NAME = "BRAND_CATEGORY_1";
		ContentValues contentValues = new ContentValues(2);
		contentValues.put("id", String.valueOf(object.getId()));
		contentValues.put("name", object.getName());
		Cursor cursor = getDatabase(true).rawQuery(
				"SELECT * FROM " + TABLE_NAME + " WHERE id=?",
				new String[] { String.valueOf(object.getId()) });
		long result = -1;
		if (cursor.getCount() > 0) {
			result = getDatabase(true).update(TABLE_NAME, contentValues,
					"id=?", new String[] { String.valueOf(object.getId()) });
		} else {
			result = getDatabase(true).insert(TABLE_NAME, null, contentValues);
		}
		return result;
	}

	/**
	 * 品牌二级分类, 需要知道parent 的主键
	 * 
	 * @return
	 */
	public long inertBrandCategory2(long category1Id, BrandCategory2 object) {
		// table name
		final String TABLE_NAME = "BRAND_CATEGORY_2";
		// Keyed by id alone, so the same sub-category id sent under another parent overwrites
		// category1_id instead of adding a second row.
		ContentValues contentValues = new ContentValues(3);
		// 需要关联到的 父级分类
		contentValues.put("category1_id", String.valueOf(category1Id));
		contentValues.put("id", String.valueOf(object.getId()));
		contentValues.put("name", object.getName());
		Cursor cursor = getDatabase(true).rawQuery(
				"SELECT * FROM " + TABLE_NAME + " WHERE id=?",
				new String[] { String.valueOf(object.getId()) });
		long result = -1;
		if (cursor.getCount() > 0) {
			result = getDatabase(true).update(TABLE_NAME, contentValues,
					"id=?", new String[] { String.valueOf(object.getId()) });
		} else {
			result = getDatabase(true).insert(TABLE_NAME, null, contentValues);
		}
		return result;
	}

	/**
	 * 品类管理 插入对象
	 * 
	 * @param category
	 * @return
	 */
	public long inertMerchandiseCategory1(MerchandiseCategory1 category) {
		// Keyed by the model's string category id, which is bound as-is, so it must be non-null
		// for the SELECT to run.
		final String TABLE_NAME = "MERCHANDISE_CATEGORY_1";
		ContentValues contentValues = new ContentValues(8);
		contentValues.put("id", category.getCategoryId());
		contentValues.put("name", category.getName());
		// 这里直接传子级的主键ID
		contentValues.put("brandCategory2s", category.getSubCategoryLocalId());
		Cursor cursor = getDatabase(true).rawQuery(
				"SELECT * FROM " + TABLE_NAME + " WHERE id=?",
				new String[] { category.getCategoryId() });
		long result = -1;
		if (cursor.getCount() > 0) {
			result = getDatabase(true).update(TABLE_NAME, contentValues,
					"id=?",
					new String[] { category.getCategoryId() });
		} else {
			result = getDatabase(true).insert(TABLE_NAME, null, contentValues);
		}
		return result;
	}

	/**
	 * 品类管理 插入 子级 表
	 * 
	 * @param category
	 * @return
	 */
	public long inertMerchandiseCategory2(MerchandiseCategory2 category) {
		// Stores only id and name; unlike the first level it keeps no column linking it to another
		// row.
		final String TABLE_NAME = "MERCHANDISE_CATEGORY_2";
		ContentValues contentValues = new ContentValues(8);
		contentValues.put("id", category.getCategoryId());
		contentValues.put("name", category.getName());
		Cursor cursor = getDatabase(true).rawQuery(
				"SELECT * FROM " + TABLE_NAME + " WHERE id=?",
				new String[] { category.getCategoryId() });
		long result = -1;
		if (cursor.getCount() > 0) {
			result = getDatabase(true).update(TABLE_NAME, contentValues,
					"id=?", new String[] { category.getCategoryId() });
		} else {
			result = getDatabase(true).insert(TABLE_NAME, null, contentValues);
		}
		return result;
	}

	public long insertInterestOrganizationCategory(
			InterestOrganizationCategory object) {
		// Categories are per city, keyed by id plus city. Both code and id are kept:
		// queryInterestOrganizationCategory shows the code as each group's id but uses the id to
		// find the organizations under it.
		final String TABLE_NAME = "INTEREST_ORGANIZATION_CATEGORY";
		ContentValues contentValues = new ContentValues(4);
		contentValues.put("id", object.getId());
		contentValues.put("name", object.getName());
		contentValues.put("code", object.getCode());
		contentValues.put("city_id", String.valueOf(getCurrentCityId()));
		Cursor cursor = getDatabase(true).rawQuery(
				"SELECT * FROM " + TABLE_NAME
						+ " WHERE 1=1 AND id=? AND city_id=? ",
				new String[] { String.valueOf(object.getId()),
						String.valueOf(getCurrentCityId()) });
		long result = -1;
		if (cursor.getCount() > 0) {
			String whereClause = "id=? and city_id=?";
			result = getDatabase(true).update(TABLE_NAME, contentValues,
					whereClause,
					new String[] { String.valueOf(object.getId()),
							String.valueOf(getCurrentCityId()) });
		} else {
			result = getDatabase(true).insert(TABLE_NAME, null, contentValues);
		}
		return result;
	}

	public long insertInterestOrganization(String categoryId,
			InterestOrganization object) {
		// categoryId must be the category's id column, not its code, because both organization
		// queries look organizations up by io_category_id. The key is organization id plus
		// category, so an organization listed in two categories gets two rows.
		final String TABLE_NAME = "INTEREST_ORGANIZATION";
		ContentValues contentValues = new ContentValues(4);
		contentValues.put("id", object.getId());
		contentValues.put("io_category_id", categoryId);
		contentValues.put("logo_path", object.getMobileLogoPath());
		contentValues.put("name", object.getName());
		Cursor cursor = getDatabase(true).rawQuery(
				"SELECT * FROM " + TABLE_NAME
						+ " WHERE id=? AND io_category_id=?",
				new String[] { String.valueOf(object.getId()),
						String.valueOf(categoryId) });
		long result = -1;
		if (cursor.getCount() > 0) {
			String whereClause = "id=? AND io_category_id=?";
			result = getDatabase(true).update(TABLE_NAME, contentValues,
					whereClause,
					new String[] { String.valueOf(object.getId()),
							String.valueOf(categoryId) });
		} else {
			result = getDatabase(true).insert(TABLE_NAME, null, contentValues);
		}
		return result;
	}

	public long insertPlazaMemberCategory(String categoryId,
			PlazaMemberCategory object) {
		// Writes plaza member categories into the same INTEREST_ORGANIZATION table, with the icon
		// path stored in logo_path, so they show up as children of their category in the same
		// organization queries.
		final String TABLE_NAME = "INTEREST_ORGANIZATION";
		ContentValues contentValues = new ContentValues(4);
		contentValues.put("id", object.getId());
		contentValues.put("io_category_id", categoryId);
		contentValues.put("logo_path", object.getMobileIconPath());
		contentValues.put("name", object.getName());
		Cursor cursor = getDatabase(true).rawQuery(
				"SELECT * FROM " + TABLE_NAME
						+ " WHERE id=? AND io_category_id=?",
				new String[] { String.valueOf(object.getId()),
						String.valueOf(categoryId) });
		long result = -1;
		if (cursor.getCount() > 0) {
			String whereClause = "id=? AND io_category_id=?";
			result = getDatabase(true).update(TABLE_NAME, contentValues,
					whereClause,
					new String[] { String.valueOf(object.getId()),
							String.valueOf(categoryId) });
		} else {
			result = getDatabase(true).insert(TABLE_NAME, null, contentValues);
		}
		return result;
	}

	public long insertInterestCardGroup(InterestCardGroup cardGroup) {
		// Keyed by id alone; organization_id and card_type are the two filters
		// queryInterestGroupCardByOrganizationId uses, so both must be set for the group to be
		// found.
		final String TABLE_NAME = "INTEREST_CARD_GROUP";
		ContentValues contentValues = new ContentValues(4);
		contentValues.put("organization_id", cardGroup.getOrganizationId());
		contentValues.put("card_type", cardGroup.getCardType());
		contentValues.put("name", cardGroup.getGroupName());
		contentValues.put("id", cardGroup.getId());
		Cursor cursor = getDatabase(true).rawQuery(
				"SELECT * FROM " + TABLE_NAME + " WHERE id=?",
				new String[] { String.valueOf(cardGroup.getId()) });
		long result = -1;
		if (cursor.getCount() > 0) {
			result = getDatabase(true).update(TABLE_NAME, contentValues,
					"id=?", new String[] { String.valueOf(cardGroup.getId()) });
		} else {
			result = getDatabase(true).insert(TABLE_NAME, null, contentValues);
		}
		return result;
	}

	public long insertInterestCard(Long groupId, InterestCard card) {
		// Keyed by card id plus group; queryInterestGroupCardByOrganizationId lists cards by the
		// group's id, so groupId has to equal the id stored for that group.
		final String TABLE_NAME = "INTEREST_CARD";
		ContentValues contentValues = new ContentValues(4);
		contentValues.put("group_id", groupId);
		contentValues.put("id", card.getId());
		contentValues.put("name", card.getName());
		contentValues.put("logo_path", card.getMobileImgPath());
		Cursor cursor = getDatabase(true).rawQuery(
				"SELECT * FROM " + TABLE_NAME + " WHERE id=? AND group_id=?",
				new String[] { String.valueOf(card.getId()),
						String.valueOf(groupId) });
		long result = -1;
		if (cursor.getCount() > 0) {
			String whereClause = "id=? AND group_id=?";
			result = getDatabase(true).update(TABLE_NAME, contentValues,
					whereClause,
					new String[] { String.valueOf(card.getId()),
							String.valueOf(groupId) });
		} else {
			result = getDatabase(true).insert(TABLE_NAME, null, contentValues);
		}
		return result;
	}

	/**
	 * 系优惠分类 1 存入数据库
	 * 
	 * @param object
	 * @return
	 */
	public long insertShopCategory1(ShopCategory1 object) {
		// table name
		final String TABLE_NAME = "SHOP_CATEGORY_1";
		// Shop top-level categories are global and keyed by id alone.
		ContentValues contentValues = new ContentValues(2);
		contentValues.put("id", String.valueOf(object.getId()));
		contentValues.put("name", object.getName());
		Cursor cursor = getDatabase(true).rawQuery(
				"SELECT * FROM " + TABLE_NAME + " WHERE id=?",
				new String[] { String.valueOf(object.getId()) });
		long result = -1;
		if (cursor.getCount() > 0) {
			result = getDatabase(true).update(TABLE_NAME, contentValues,
					"id=?", new String[] { String.valueOf(object.getId()) });
		} else {
			result = getDatabase(true).insert(TABLE_NAME, null, contentValues);
		}
		return result;
	}

	/**
	 * 系优惠分类 2 存入数据库; 需要知道第一层分类的主键
	 * 
	 * @return
	 */
	public long insertShopCategory2(long category1Id, ShopCategory2 object) {
		// table name
		final String TABLE_NAME = "SHOP_CATEGORY_2";
		// Keyed by id alone; category1_id links the row to its parent, and queryShopCategory and
		// querySubShopCategory list children by that column.
		ContentValues contentValues = new ContentValues(3);
		// 增加主键
		contentValues.put("id", object.getId());
		contentValues.put("name", object.getName());
		// 关联父级分类的主键
		contentValues.put("category1_id", String.valueOf(category1Id));
		Cursor cursor = getDatabase(true).rawQuery(
				"SELECT * FROM " + TABLE_NAME + " WHERE id=?",
				new String[] { String.valueOf(object.getId()) });
		long result = -1;
		if (cursor.getCount() > 0) {
			result = getDatabase(true).update(TABLE_NAME, contentValues,
					"id=?", new String[] { String.valueOf(object.getId()) });
		} else {
			result = getDatabase(true).insert(TABLE_NAME, null, contentValues);
		}
		return result;
	}

	/**
	 * 存入运营商列表
	 * 
	 * @param object
	 * @return
	 */
	public long insertTelecomProvince(ProvinceTelcom object) {
		// table name
		final String TABLE_NAME = "TELECOM_PROVINCE";
		// One row per province text: a later sync for the same province replaces its
		// sub-organization name and organization id. queryTelecomProvince filters these rows by
		// interestOrganizationId and then uses the province to fetch the cards.
		ContentValues contentValues = new ContentValues(2);
		contentValues.put("province", object.getProvince());
		contentValues.put("subOrginazationName",
				object.getSubOrginazationName());
		contentValues.put("interestOrganizationId", object.getInterestOrganizationId());
		Cursor cursor = getDatabase(true).rawQuery(
				"SELECT * FROM " + TABLE_NAME + " WHERE province=?",
				new String[] { object.getProvince() });
		long result = -1;
		if (cursor.getCount() > 0) {
			result = getDatabase(true).update(TABLE_NAME, contentValues,
					"province=?", new String[] { object.getProvince() });
		} else {
			result = getDatabase(true).insert(TABLE_NAME, null, contentValues);
		}
		return result;
	}

	/**
	 * 存入运营商卡
	 * 
	 * @param province
	 * @param object
	 * @return
	 */
	public long insertTelecomCard(String province, InterestCard object) {
		// table name
		final String TABLE_NAME = "TELECOM_INTEREST_CARDS";
		// Cards are keyed by province plus card id; province must equal the text stored by
		// insertTelecomProvince for the card to appear under that province.
		ContentValues contentValues = new ContentValues(3);
		contentValues.put("province", province);
		contentValues.put("name", object.getName());
		contentValues.put("id", String.valueOf(object.getId()));
		contentValues.put("mobileImgPath", object.getMobileImgPath());
		Cursor cursor = getDatabase(true).rawQuery(
				"SELECT * FROM " + TABLE_NAME + " WHERE province=? AND id=?",
				new String[] { province, String.valueOf(object.getId()) });
		long result = -1;
		if (cursor.getCount() > 0) {
			result = getDatabase(true).update(TABLE_NAME, contentValues,
					"province=? AND id=?",
					new String[] { province, String.valueOf(object.getId()) });
		} else {
			result = getDatabase(true).insert(TABLE_NAME, null, contentValues);
		}
		return result;
	}

	/**
	 * 我的口袋 同步
	 * 
	 * @param banks
	 */
	public void syncBankInPocket(List<MyInterestModel> banks) {
		// Replaces the whole pocket: deletes every MY_INTEREST_CARD row and inserts each model
		// inside one transaction, so an exception rolls back to the old rows and is rethrown. A
		// null or empty list clears the pocket.
		try {
			getDatabase(true).beginTransaction();
			getDatabase(true).delete("MY_INTEREST_CARD", null, null);
			if (banks != null && banks.size() > 0) {
				for (MyInterestModel bank : banks) {
					insertInterestCard2Pocket(bank);
				}
			}
			getDatabase(true).setTransactionSuccessful();
		} finally {
			getDatabase(true).endTransaction();
		}
	}

	// 将对象存入到 我的口袋中; 以卡ID 优先, 否则按组织ID 匹配
	public long insertInterestCard2Pocket(MyInterestModel card) {
		// Chooses the match column: card_id when the card id is set, otherwise org_id. Example:
		// cardId empty and organizationId '12' gives WHERE org_id=? with '12'. Only the chosen id
		// column is written, so at least one of the two ids must be non-empty.
		ContentValues contentValues = new ContentValues(4);
		contentValues.put("name", card.name);
		String checkColumn = "";
		String checkValue = "";
		if (!TextUtils.isEmpty(card.cardId)) {
			checkColumn = "card_id";
			checkValue = card.cardId;
			contentValues
					.put("card_id", card.cardId);
		} else if (!TextUtils.isEmpty(card.organizationId)) {
			checkColumn = "org_id";
			checkValue = card.organizationId;
			contentValues
					.put("org_id", card.organizationId);
		}
		contentValues.put("image_url", card.logoUrl);
		Cursor cursor = getDatabase(true).rawQuery(
				"SELECT * FROM MY_INTEREST_CARD WHERE "
						+ checkColumn + "=?", new String[] { checkValue });
		long result = -1;
		if (cursor.getCount() > 0) {
			result = getDatabase(true).update("MY_INTEREST_CARD",
					contentValues, checkColumn + "=?",
					new String[] { checkValue });
		} else {
			result = getDatabase(true).insert("MY_INTEREST_CARD", null,
					contentValues);
		}
		return result;
	}

	/**
	 * Updates the address row whose _id equals index and never inserts, so the row must already
	 * exist; onCreate seeds the fixed rows. For index 0 the stored name is kept; other indices are
	 * renamed too. Returns the number of rows updated, 0 when no row has that _id.
	 */
	public long updateAddress(int index, AddressLocal address) {
		final String TABLE_NAME = "ADDRESS_MANAGEMENT";
		ContentValues contentValues = new ContentValues(4);
		// 系统定义的名称 不可修改
		if (index != 0) {
			contentValues.put("name", address.getName());
		}
		contentValues.put("latitude",
				address.getLatitude());
		contentValues.put("longitude",
				address.getLongitude());
		contentValues.put("address", address.getAddress());
		long result = getDatabase(true).update(TABLE_NAME, contentValues,
				"_id=?", new String[] { String.valueOf(index) });
		return result;
	}

	/**
	 * 把收藏品插入本地数据库, 如果原来存在则修改,否则插入
	 * 
	 * @param favorit
	 * @return
	 */
	public long insertFavorite(FavorityModel favorit) {
		// Upsert keyed by info_type plus detail_id. favorite_date is reset to now on each call, so
		// saving an existing favorite again moves it to the top of queryLocalFavority's
		// newest-first order. last_notification is not written here.
		final String TABLE_NAME = "FAVORITE_TABLE";
		List<Location> locations = favorit.locations;
		ContentValues contentValues = new ContentValues(10);
		contentValues.put("info_type", favorit.infoType);
		contentValues
				.put("detail_id", favorit.detailId);
		contentValues.put("detail_json",
				favorit.detailJSON);
		contentValues.put("title", favorit.title);
		contentValues.put("start_date",
				favorit.startDate);
		contentValues.put("end_date", favorit.endDate);
		// 收藏时间
		contentValues.put("favorite_date",
				System.currentTimeMillis());
		// locations is stored as a JSON array only when there are some; otherwise the column is
		// left out of the values, so an update keeps whatever locations the row already had.
		if (locations != null && locations.size() > 0) {
			contentValues.put("locations",
					JSON.toJSONString(locations));
		}
		Cursor cursor = getDatabase(true).rawQuery(
				"SELECT * FROM " + TABLE_NAME
						+ " WHERE info_type=? AND detail_id=?",
				new String[] { favorit.infoType, favorit.detailId });
		long result = -1;
		if (cursor.getCount() > 0) {
			String whereClause = "info_type=? AND detail_id=?";
			result = getDatabase(true).update(TABLE_NAME, contentValues,
					whereClause,
					new String[] { favorit.infoType, favorit.detailId });
		} else {
			result = getDatabase(true).insert(TABLE_NAME, null, contentValues);
		}
		return result;
	}

	/**
	 * Each row is tagged with the current user id, or the empty string when no user is set. The
	 * key is user, notification id and type; for PROMOTION_B the title and branch plaza name join
	 * the key. Example: a PROMOTION_B with id 7 arriving with titles A and B gives two rows, while
	 * any other type with id 7 keeps one row.
	 */
	public long insertMyNotification(SubscribeNotificationLocal notificationLocal) {
		final String TABLE_NAME = "MY_NOTIFICATION";
		String userId = getUserInfo() == null ? "" : getUserInfo().getId();
		ContentValues contentValues = new ContentValues(14);
		contentValues.put("user_id", userId);
		contentValues.put("notification_id",
				notificationLocal.getInfoId());
		contentValues.put("info_type",
				notificationLocal.getInfoType());
		contentValues.put("place",
				notificationLocal.getPlace());
		contentValues.put("plaza_name",
				notificationLocal.getPlazaName());
		contentValues.put("branch_plaza_name",
				notificationLocal.getBranchPlazaName());
		contentValues.put("title",
				notificationLocal.getTitle());
		contentValues.put("start_date",
				notificationLocal.getStartDate());
		contentValues.put("end_date",
				notificationLocal.getEndDate());
		contentValues.put("img_url",
				notificationLocal.getImgUrl());
		contentValues.put("brand_name",
				notificationLocal.getBrandName());
		contentValues.put("brand_id",
				notificationLocal.getBrandId());
		contentValues.put("owner_card_group_show",
				notificationLocal.getOwnerCardGroupShow());
		// receive_date and read are part of the update values too, so storing a notification again
		// moves it to now and resets its read flag to the model's value.
		contentValues.put("receive_date",
				System.currentTimeMillis());
		contentValues.put("read",
				notificationLocal.isRead() ? 1 : 0);
		// 需要设定根据的附加条件
		String checkWhereAppend = "PROMOTION_B"
				.equals(notificationLocal.getInfoType()) ? " AND title=? AND branch_plaza_name=?" : "";
		// The argument array must line up with the placeholders: five values when the PROMOTION_B
		// suffix is added, three without it. The same array serves both the SELECT and the UPDATE
		// below.
		String[] whereCases = "PROMOTION_B"
				.equals(notificationLocal.getInfoType()) ? new String[] {
				userId, String.valueOf(notificationLocal.getInfoId()),
				notificationLocal.getInfoType(),
				notificationLocal.getTitle(),
				notificationLocal.getBranchPlazaName() } : new String[] {
				userId, String.valueOf(notificationLocal.getInfoId()),
				notificationLocal.getInfoType() };
		Cursor cursor = getDatabase(true).rawQuery(
				"SELECT * FROM " + TABLE_NAME
						+ " WHERE user_id=? AND notification_id=? AND info_type=?"
						+ checkWhereAppend, whereCases);
		long result = -1;
		if (cursor.getCount() > 0) {
			String whereClause = "user_id=? AND notification_id=? AND info_type=?"
					+ checkWhereAppend;
			result = getDatabase(true).update(TABLE_NAME, contentValues,
					whereClause, whereCases);
		} else {
			result = getDatabase(true).insert(TABLE_NAME, null, contentValues);
		}
		return result;
	}

	/**
	 * Stores every notification in one transaction; an exception rolls back the whole batch and is
	 * rethrown. A null or empty list does nothing.
	 */
	public void insertMyNotification(List<SubscribeNotificationLocal> notifications) {
		if (notifications != null && notifications.size() > 0) {
			try {
				getDatabase(true).beginTransaction();
				for (SubscribeNotificationLocal notification : notifications) {
					insertMyNotification(notification);
				}
				getDatabase(true).setTransactionSuccessful();
			} finally {
				getDatabase(true).endTransaction();
			}
		}
	}

	/**
	 * 存入搜素历史; 只保留最近的 10 条
	 * 
	 * @param key
	 */
	public void insertSearchHistory(String key) {
		// Empty or null keys are ignored. A repeated key breaks the UNIQUE constraint, so no row
		// is added and its date_time is not refreshed; SQLiteDatabase.insert reports that by
		// logging and returning -1, and the catch covers any exception thrown anyway.
		if (!TextUtils.isEmpty(key)) {
			final String TABLE_NAME = "SEARCH_HISTORY_TABLE";
			ContentValues contentValues = new ContentValues(3);
			contentValues.put("key", key);
			contentValues.put("date_time",
					System.currentTimeMillis());
			// key 建有 unique 约束, 重复插入的错误忽略
			try {
				getDatabase(true).insert(TABLE_NAME, null, contentValues);
			} catch (Exception e) {

			}
			// 删除第 10 以后的数据
			String sql = "DELETE FROM "
					+ TABLE_NAME
					+ " WHERE _id NOT IN (SELECT _id FROM "
					+ TABLE_NAME
					+ " ORDER BY date_time DESC LIMIT 0,10)";
			getDatabase(true).execSQL(sql);
		}
	}

	/**
	 * 批量插入 出口;
	 * 
	 * @param menus
	 * @return
	 */
	public int insertParkExitMenu(List<ParkExitMenu> menus) {
		// Counts items whose write returned above 0, that is a new row id or an update that
		// touched at least one row. All items share one transaction, so an exception stores none
		// of them.
		int result = 0;
		if (menus != null && menus.size() > 0) {
			try {
				getDatabase(true).beginTransaction();
				for (ParkExitMenu item : menus) {
					long checkValue = insertParkExitMenu(item);
					if (checkValue > 0) {
						result += 1;
					}
				}
				getDatabase(true).setTransactionSuccessful();
			} finally {
				getDatabase(true).endTransaction();
			}
		}
		return result;
	}

	/**
	 * 插入出口, 有则更新
	 */
	public long insertParkExitMenu(ParkExitMenu object) {
		// The match key is plaza, floor, point x and point y, with target_floor added only when
		// the model has one. When target_floor is empty it is neither written nor tested.
		ContentValues contentValues = new ContentValues(6);
		contentValues.put("plaza_id",
				object.getPlazaId());
		contentValues.put("floor", object.getFloor());
		contentValues.put("name", object.getName());
		// 查找的附加条件
		String[] whereArgs;
		// 目标楼层如果存在附加处理
		if (!TextUtils.isEmpty(object.getTargetFloor())) {
			contentValues.put("target_floor",
					object.getTargetFloor());
			// Built in the same order as the placeholders in the SQL below: plaza, floor, target
			// floor if any, then x and y.
			whereArgs = new String[] {
					String.valueOf(object.getPlazaId()),
					object.getFloor(),
					object.getTargetFloor(),
					String.valueOf(object.getPointX()),
					String.valueOf(object.getPointY()) };
		} else {
			whereArgs = new String[] { String.valueOf(object.getPlazaId()),
					object.getFloor(), String.valueOf(object.getPointX()),
					String.valueOf(object.getPointY()) };
		}
		contentValues.put("point_x",
				object.getPointX());
		contentValues.put("point_y",
				object.getPointY());
		Cursor cursor = getDatabase(true).rawQuery(
				"SELECT * FROM PARK_EXIT_MENU WHERE plaza_id=? AND floor=? AND "
						+ (TextUtils.isEmpty(object.getTargetFloor()) ? "" : "target_floor=? AND ")
						+ "point_x=? AND point_y=?", whereArgs);
		long result = -1;
		if (cursor.getCount() > 0) {
			// The cursor is closed in both branches before the write, since only its count was
			// needed.
			cursor.close();
			String whereClause = "plaza_id=? AND floor=? AND "
					+ (TextUtils.isEmpty(object.getTargetFloor()) ? "" : "target_floor=? AND ")
					+ "point_x=? AND point_y=?";
			result = getDatabase(true).update("PARK_EXIT_MENU",
					contentValues, whereClause, whereArgs);
		} else {
			cursor.close();
			result = getDatabase(true).insert("PARK_EXIT_MENU", null,
					contentValues);
		}
		return result;
	}

	/**
	 * Writes one trip record per plaza: rows with this plaza_id are updated, otherwise a row is
	 * inserted. The columns come from the record's own getDBContentValue, so the model decides
	 * which columns are set.
	 */
	public long insertParkTripRecord(ParkTripRecord record) {
		long result = -1;
		long plazaId = record.getPlazaId();
		ContentValues insertValue = record.getDBContentValue();
		Cursor cursor = getDatabase(true).rawQuery(
				"SELECT * FROM PARK_TRIP_RECODE WHERE plaza_id=?",
				new String[] { String.valueOf(plazaId) });
		if (cursor.getCount() > 0) {
			cursor.close();
			result = getDatabase(true).update("PARK_TRIP_RECODE",
					insertValue, "plaza_id=?",
					new String[] { String.valueOf(plazaId) });
		} else {
			cursor.close();
			result = getDatabase(true).insert("PARK_TRIP_RECODE", null,
					insertValue);
		}
		return result;
	}

	/**
	 * Same per-plaza upsert as insertParkTripRecord, for the brand navigation record table, with
	 * the values again built by the model.
	 */
	public long insertBrandNaviRecord(BrandNaviRecord record) {
		long result = -1;
		long plazaId = record.getPlazaId();
		ContentValues insertValue = record.getDBContentValue();
		Cursor cursor = getDatabase(true).rawQuery(
				"SELECT * FROM BRAND_NAVI_RECORDE WHERE plaza_id=?",
				new String[] { String.valueOf(plazaId) });
		if (cursor.getCount() > 0) {
			cursor.close();
			result = getDatabase(true).update("BRAND_NAVI_RECORDE",
					insertValue, "plaza_id=?",
					new String[] { String.valueOf(plazaId) });
		} else {
			cursor.close();
			result = getDatabase(true).insert("BRAND_NAVI_RECORDE", null,
					insertValue);
		}
		return result;
	}

	/**
	 * Rows are keyed by the exact start and end time pair, so reporting the same interval again
	 * updates its row instead of adding one.
	 */
	public long insertTrafficStatsRecord(TrafficStatisticsReport statsReport) {
		long result = -1;
		ContentValues insertValue = statsReport.getDBContentValue();
		Cursor cursor = getDatabase(true).rawQuery(
				"SELECT * FROM TRAFFIC_STATISTICS_RECORD WHERE start_time=? AND end_time=?",
				new String[] { String.valueOf(statsReport.getStartTime()),
						String.valueOf(statsReport.getEndTime()) });
		if (cursor.getCount() > 0) {
			cursor.close();
			result = getDatabase(true).update("TRAFFIC_STATISTICS_RECORD",
					insertValue,
					"start_time=? AND end_time=?",
					new String[] {
							String.valueOf(statsReport.getStartTime()),
							String.valueOf(statsReport.getEndTime()) });
		} else {
			cursor.close();
			result = getDatabase(true).insert("TRAFFIC_STATISTICS_RECORD", null,
					insertValue);
		}
		return result;
	}

	/**
	 * Returns the rows whose send column is 1, each filled by TrafficStatisticsReport.fillValues
	 * from the current cursor row, or null when none. The array is sized from getCount and filled
	 * in cursor order.
	 */
	public TrafficStatisticsReport[] queryTrafficStatisticsReportPendingSend() {
		StringBuilder queryStr = new StringBuilder();
		queryStr.append("SELECT * FROM TRAFFIC_STATISTICS_RECORD");
		queryStr.append(" WHERE send=1");
		Cursor result = getDatabase(true).rawQuery(queryStr.toString(), null);
		TrafficStatisticsReport[] reResult = null;
		if (result.getCount() > 0) {
			reResult = new TrafficStatisticsReport[result.getCount()];
			result.moveToFirst();
			int index = 0;
			do {
				reResult[index] = new TrafficStatisticsReport();
				reResult[index].fillValues(result);
				index += 1;
			} while (result.moveToNext());
			result.close();
		} else {
			result.close();
		}
		return reResult;
	}

	/**
	 * Deletes the row of each given report by its start and end time inside one transaction; the
	 * two times are put into the SQL text rather than bound. A null or empty array does nothing.
	 */
	public void clearTrafficStats(TrafficStatisticsReport[] statsReports) {
		if (statsReports != null && statsReports.length >= 1) {
			try {
				getDatabase(true).beginTransaction();
				for (TrafficStatisticsReport item : statsReports) {
					String queryStatsStartTime = "start_time="
							+ item.getStartTime();
					String queryStatsEndTime = "end_time="
							+ item.getEndTime();
					String delStatsStr = "DELETE FROM TRAFFIC_STATISTICS_RECORD WHERE "
							+ queryStatsStartTime + " AND "
							+ queryStatsEndTime;
					getDatabase(true).execSQL(delStatsStr);
				}
				getDatabase(true).setTransactionSuccessful();
			} finally {
				getDatabase(true).endTransaction();
			}
		}
	}

	/**
	 * 根据城市ID 返回存在本地数据库一级分类
	 * 
	 * @param cityId
	 * @return
	 */
	public FilterData queryDistinctBusinessCircle(String cityId) {
		// Builds a two-level filter for a city. Group 0 is a fixed 'all districts' entry with no
		// children; then one group per district, whose children start with their own 'all' entry
		// followed by its business circles. Example: two districts, the first with 3 circles and
		// the second with none, give 3 groups, children[1] of 4 entries and children[2] of 1.
		// Returns null only for an empty cityId.
		final String TABLE_NAME = "CITY_DISTINCT";
		FilterData filterData = null;
		if (!TextUtils.isEmpty(cityId)) {
			// 结果游标
			Cursor cursor = getDatabase(false).query(TABLE_NAME,
					new String[] { "id", "name" }, "city_id=?",
					new String[] { cityId }, null, null, null);
			// Adding 1 reserves slot 0 for 'all', so this test is always true and a city with no
			// districts still returns the single 'all' group.
			int total = cursor.getCount() + 1;
			if (total >= 1) {
				filterData = new FilterData();
				// 分组
				FilterUnit[] groupArray = new FilterUnit[total];
				// 子分组
				FilterUnit[][] childrenArray = new FilterUnit[total][];
				// 默认的[全部]
				groupArray[0] = new FilterUnit();
				// The same id is given to every 'all' entry built in this class.
				groupArray[0].setId("-99999").setString(
						mContext.getString(R.string.all_distinct));
				// 子区域默认的[全部]
				childrenArray[0] = new FilterUnit[0];
				// Counting starts at 1 because slot 0 holds 'all'; that group got an empty
				// children array above, not null, so a lookup of its children finds zero items.
				int groupCounter = 1;
				// moveToFirst returns false when the city has no districts, which skips the loop.
				if (cursor.moveToFirst()) do {
					// 符合条件的区域的id
					groupArray[groupCounter] = new FilterUnit();
					// This is the district's id column, the value that business circles store as
					// distinct_id.
					String id = cursor.getString(cursor.getColumnIndex("id"));
					final String cityName = cursor.getString(cursor
							.getColumnIndex("name"));
					groupArray[groupCounter].setString(cityName);
					groupArray[groupCounter].setId(id);
					// 填充子项目 (商区)
					Cursor cursor2 = getDatabase(false).query("BUSINESS_CIRCLE",
							new String[] { "name", "id" }, "distinct_id=?",
							new String[] { id }, null, null, null);
					// 子菜单的总结
					int total2 = cursor2.getCount() + 1;
					// total2 is at least 1, so every district group gets a children array that
					// starts with 'all'.
					if (total2 >= 1) {
						childrenArray[groupCounter] = new FilterUnit[total2];
						childrenArray[groupCounter][0] = new FilterUnit();
						// [全部]
						childrenArray[groupCounter][0].setId("-99999")
								.setString(
										mContext.getString(R.string.all_distinct));
						int childCounter = 1;
						if (cursor2.moveToFirst()) do {
							int nameColumnIndex = cursor2
									.getColumnIndex("name");
							int idColumnIndex = cursor2.getColumnIndex("id");
							childrenArray[groupCounter][childCounter] = new FilterUnit();
							childrenArray[groupCounter][childCounter]
									.setString(cursor2
											.getString(nameColumnIndex));
							childrenArray[groupCounter][childCounter]
									.setId(cursor2.getString(idColumnIndex));
							childCounter += 1;
						} while (cursor2.moveToNext());
					}
					cursor2.close();
					// 分组的行号移动到下一个
					groupCounter += 1;
				} while (cursor.moveToNext());
				cursor.close();
				// 填充数据
				filterData.setGroupArray(groupArray);
				filterData.setChildrenArray(childrenArray);
			}
		}
		return filterData;
	}

	/**
	 * 查找商区
	 * 
	 * @param distinctId
	 * @return
	 */
	public FilterData queryBusinessCircleByDistinct(String distinctId) {
		// Returns a one-level list of a district's circles with 'all' in slot 0, so 2 circles give
		// 3 entries. Only the group array is set. Returns null only for an empty distinctId.
		final String TABLE_NAME = "BUSINESS_CIRCLE";
		FilterData filterData = null;
		if (!TextUtils.isEmpty(distinctId)) {
			Cursor cursor = getDatabase(false).query(TABLE_NAME,
					new String[] { "name", "id" }, "distinct_id=?",
					new String[] { distinctId }, null, null, null);
			int total = cursor.getCount() + 1;
			if (total >= 1) {
				filterData = new FilterData();
				FilterUnit[] groupArray = new FilterUnit[total];
				// 默认第一个为:[全部]
				groupArray[0] = new FilterUnit();
				groupArray[0].setId("-99999").setString(
						mContext.getString(R.string.all_circle));
				int groupCounter = 1;
				if (cursor.moveToFirst()) do {
					int nameColumnIndex = cursor.getColumnIndex("name");
					int idColumnIndex = cursor.getColumnIndex("id");
					groupArray[groupCounter] = new FilterUnit();
					groupArray[groupCounter].setString(cursor
							.getString(nameColumnIndex));
					groupArray[groupCounter].setId(cursor
							.getString(idColumnIndex));
					groupCounter += 1;
				} while (cursor.moveToNext());
				// 填充数据
				filterData.setGroupArray(groupArray);
			}
		}
		return filterData;
	}

	/***
	 * 广场分类的查找
	 * 
	 * @param cityId
	 * @return
	 */
	public FilterData queryPlazaCategory(String cityId) {
		// Groups are the city's plaza categories with their icons; children are the plaza heads
		// whose plaza_category_id equals the category id. No 'all' entries are added, and a
		// category with no heads keeps a null children slot. Returns null when cityId is empty or
		// the city has no categories.
		final String TABLE_NAME = "PLAZA_CATEGORY";
		FilterData filterData = null;
		if (!TextUtils.isEmpty(cityId)) {
			// 结果游标
			Cursor cursor = getDatabase(false).query(TABLE_NAME,
					new String[] { "id", "name", "img_path" }, "city_id=?",
					new String[] { cityId }, null, null, null);
			int total = cursor.getCount();
			if (total > 0) {
				filterData = new FilterData();
				// 分组
				FilterUnit[] groupArray = new FilterUnit[total];
				// 子分组
				FilterUnit[][] childrenArray = new FilterUnit[total][];
				cursor.moveToFirst();
				int groupCounter = 0;
				do {
					// 再查找这个分类下面的子项目
					String plazaCategoryId = cursor.getString(cursor
							.getColumnIndex("id"));
					groupArray[groupCounter] = new FilterUnit();
					groupArray[groupCounter].setString(cursor
							.getString(cursor.getColumnIndex("name")));
					groupArray[groupCounter].setId(cursor.getString(cursor
							.getColumnIndex("id")));
					// 设置图标
					groupArray[groupCounter].setImgPath(cursor
							.getString(cursor.getColumnIndex("img_path")));
					// 在下一个区查找其下面的子项目
					Cursor cursor2 = getDatabase(false).query("PLAZA_HEAD",
							new String[] { "name", "id" },
							"plaza_category_id=?",
							new String[] { plazaCategoryId }, null, null, null);
					int total2 = cursor2.getCount();
					if (total2 > 0) {
						childrenArray[groupCounter] = new FilterUnit[total2];
						cursor2.moveToFirst();
						int childCounter = 0;
						do {
							int nameColumnIndex = cursor2
									.getColumnIndex("name");
							int idColumnIndex = cursor2.getColumnIndex("id");
							childrenArray[groupCounter][childCounter] = new FilterUnit();
							childrenArray[groupCounter][childCounter]
									.setString(cursor2
											.getString(nameColumnIndex));
							childrenArray[groupCounter][childCounter]
									.setId(cursor2.getString(idColumnIndex));
							childCounter += 1;
						} while (cursor2.moveToNext());
					}
					// 分组的行号移动到下一个
					groupCounter += 1;
				} while (cursor.moveToNext());
				// 填充数据
				filterData.setGroupArray(groupArray);
				filterData.setChildrenArray(childrenArray);
			}
		}
		return filterData;
	}

	/**
	 * 根据项目主键 返回其下属的全部分店
	 */
	public List<BranchPlaza> queryBranchPlazaByPlazaId(String plazaId) {
		// Lists a plaza's branches in the current city with name and id only; returns null rather
		// than an empty list when plazaId is empty or nothing matches.
		final String TABLE_NAME = "BRANCH_PLAZA";
		List<BranchPlaza> result = null;
		if (!TextUtils.isEmpty(plazaId)) {
			// 结果游标
			Cursor cursor = getDatabase(false).query(TABLE_NAME,
					new String[] { "name", "branch_plaza_id" }, "plaza_id=? AND city_id=?",
					new String[] { String.valueOf(plazaId), getCurrentCityId() }, null, null, null);
			int total = cursor.getCount();
			if (total > 0) {
				result = new ArrayList<BranchPlaza>(total);
				cursor.moveToFirst();
				do {
					int nameColumnIndex = cursor
							.getColumnIndex("name");
					int idColumnIndex = cursor
							.getColumnIndex("branch_plaza_id");
					BranchPlaza branchPlaza = new BranchPlaza();
					branchPlaza.setName(cursor.getString(nameColumnIndex));
					// branch_plaza_id is stored as text; a value that does not parse, null
					// included, gives id -1 instead of failing the whole list.
					try {
						branchPlaza.setId(Long.parseLong(cursor
								.getString(idColumnIndex)));
					} catch (Exception e) {
						branchPlaza.setId(-1);
					}
					result.add(branchPlaza);
				} while (cursor.moveToNext());
			}
		}
		return result;
	}

	/**
	 * 查询利益组织/商城会员分类
	 * 
	 * @param cityId
	 * @return
	 */
	public FilterData queryInterestOrganizationCategory(String cityId) {
		// Groups use the category code as their id while children are found through the category
		// id, so callers get code-based group ids. Each child carries the organization's name,
		// logo path and id. A group with no organizations keeps a null children slot; null is
		// returned for an empty cityId or a city with no categories.
		final String TABLE_NAME = "INTEREST_ORGANIZATION_CATEGORY";
		FilterData filterData = null;
		if (!TextUtils.isEmpty(cityId)) {
			// 结果游标
			Cursor cursor = getDatabase(false).query(TABLE_NAME,
					new String[] { "name", "code", "id" }, "city_id=?",
					new String[] { String.valueOf(cityId) }, null, null, null);
			int total = cursor.getCount();
			if (total > 0) {
				filterData = new FilterData();
				// 分组
				FilterUnit[] groupArray = new FilterUnit[total];
				// 子分组
				FilterUnit[][] childrenArray = new FilterUnit[total][];
				cursor.moveToFirst();
				int groupCounter = 0;
				do {
					// 条件, 编码是类别的标识ID,id 则是 利益组织的父级ID
					String code = cursor.getString(cursor
							.getColumnIndex("code"));
					String name = cursor.getString(cursor
							.getColumnIndex("name"));
					String id = cursor.getString(cursor.getColumnIndex("id"));
					groupArray[groupCounter] = new FilterUnit();
					groupArray[groupCounter].setString(name);
					groupArray[groupCounter].setId(code);
					// 再查找这个分类下面的子项目
					Cursor cursor2 = getDatabase(false).query(
							"INTEREST_ORGANIZATION",
							new String[] { "name", "logo_path", "id" },
							"io_category_id=?", new String[] { id }, null, null,
							null);
					int total2 = cursor2.getCount();
					if (total2 > 0) {
						childrenArray[groupCounter] = new FilterUnit[total2];
						cursor2.moveToFirst();
						int childCounter = 0;
						do {
							int nameColumnIndex = cursor2
									.getColumnIndex("name");
							int imgColumnIndex = cursor2
									.getColumnIndex("logo_path");
							int idColumnIndex = cursor2.getColumnIndex("id");
							childrenArray[groupCounter][childCounter] = new FilterUnit();
							childrenArray[groupCounter][childCounter]
									.setString(cursor2
											.getString(nameColumnIndex));
							childrenArray[groupCounter][childCounter]
									.setImgPath(cursor2
											.getString(imgColumnIndex));
							childrenArray[groupCounter][childCounter]
									.setId(cursor2.getString(idColumnIndex));
							childCounter += 1;
						} while (cursor2.moveToNext());
					}
					// 分组的行号移动到下一个
					groupCounter += 1;
				} while (cursor.moveToNext());
				// 填充数据
				filterData.setGroupArray(groupArray);
				filterData.setChildrenArray(childrenArray);
			}
		}
		return filterData;
	}

	/**
	 * 查询子级组织
	 * 
	 * @param mainCategoryId
	 * @return
	 */
	public FilterData queryInterestSubOrganization(String mainCategoryId) {
		// Flat list of the organizations under one category, matched on io_category_id, so
		// mainCategoryId must be the category's id column, not its code; null when none.
		final String TABLE_NAME = "INTEREST_ORGANIZATION";
		FilterData filterData = null;
		if (!TextUtils.isEmpty(mainCategoryId)) {
			// 结果游标
			Cursor cursor = getDatabase(false).query(TABLE_NAME,
					new String[] { "name", "io_category_id", "id", "logo_path" }, "io_category_id=?",
					new String[] { String.valueOf(mainCategoryId) }, null, null, null);
			int total = cursor.getCount();
			if (total > 0) {
				filterData = new FilterData();
				// 分组
				FilterUnit[] groupArray = new FilterUnit[total];
				cursor.moveToFirst();
				int groupCounter = 0;
				do {
					String id = cursor.getString(cursor.getColumnIndex("id"));
					String name = cursor.getString(cursor.getColumnIndex("name"));
					String logoUrl = cursor.getString(cursor.getColumnIndex("logo_path"));
					groupArray[groupCounter] = new FilterUnit();
					groupArray[groupCounter].setString(name);
					groupArray[groupCounter].setId(id);
					groupArray[groupCounter].setImgPath(logoUrl);
					// 分组的行号移动到下一个
					groupCounter += 1;
				} while (cursor.moveToNext());
				// 填充数据
				filterData.setGroupArray(groupArray);
			}
		}
		return filterData;
	}

	/**
	 * Groups are the card groups of one organization with the given card type; children are each
	 * group's cards matched on group_id. cardType is a bind argument and must be non-null. Returns
	 * null for an empty organizationId or when no group matches.
	 */
	public FilterData queryInterestGroupCardByOrganizationId(String organizationId, String cardType) {
		final String TABLE_NAME = "INTEREST_CARD_GROUP";
		FilterData filterData = null;
		if (!TextUtils.isEmpty(organizationId)) {
			Cursor cursor = getDatabase(false).query(TABLE_NAME,
					new String[] { "name", "id" }, "organization_id=? AND card_type=?",
					new String[] { organizationId, cardType }, null, null, null);
			int total = cursor.getCount();
			if (total > 0) {
				filterData = new FilterData();
				// 分组
				FilterUnit[] groupArray = new FilterUnit[total];
				// 子分组
				FilterUnit[][] childrenArray = new FilterUnit[total][];
				cursor.moveToFirst();
				int groupCounter = 0;
				do {
					// 再查找这个分类下面的子项目
					String interestCardGroupId = cursor.getString(cursor
							.getColumnIndex("id"));
					groupArray[groupCounter] = new FilterUnit();
					groupArray[groupCounter].setString(cursor.getString(cursor
							.getColumnIndex("name")));
					groupArray[groupCounter].setId(cursor.getString(cursor
							.getColumnIndex("id")));
					// 在下一个区查找其下面的子项目
					Cursor cursor2 = getDatabase(false).query("INTEREST_CARD",
							new String[] { "name", "id" }, "group_id=?",
							new String[] { interestCardGroupId }, null, null,
							null);
					int total2 = cursor2.getCount();
					if (total2 > 0) {
						childrenArray[groupCounter] = new FilterUnit[total2];
						cursor2.moveToFirst();
						int childCounter = 0;
						do {
							int nameColumnIndex = cursor2
									.getColumnIndex("name");
							int idColumnIndex = cursor2.getColumnIndex("id");
							childrenArray[groupCounter][childCounter] = new FilterUnit();
							childrenArray[groupCounter][childCounter]
									.setString(cursor2
											.getString(nameColumnIndex));
							childrenArray[groupCounter][childCounter]
									.setId(cursor2.getString(idColumnIndex));
							childCounter += 1;
						} while (cursor2.moveToNext());
					}
					// 分组的行号移动到下一个
					groupCounter += 1;
				} while (cursor.moveToNext());
				// 填充数据
				filterData.setGroupArray(groupArray);
				filterData.setChildrenArray(childrenArray);
			}
		}
		return filterData;
	}

	/**
	 * 返回运营商列表
	 * 
	 * @param organizationId
	 * @return
	 */
	public FilterData queryTelecomProvince(String organizationId) {
		// Groups are the province rows of one organization, labelled with the sub-organization
		// name and identified by the province text; children are the telecom cards stored under
		// that province, with image paths. A province with no cards keeps a null children slot.
		final String TABLE_NAME = "TELECOM_PROVINCE";
		FilterData filterData = null;
		if (!TextUtils.isEmpty(organizationId)) {
			// 结果游标
			Cursor cursor = getDatabase(false).query(TABLE_NAME,
					new String[] { "subOrginazationName",
							"province" }, "interestOrganizationId=?", new String[] { organizationId },
					null, null, null);
			int total = cursor.getCount();
			if (total > 0) {
				filterData = new FilterData();
				// 分组
				FilterUnit[] groupArray = new FilterUnit[total];
				// 子分组
				FilterUnit[][] childrenArray = new FilterUnit[total][];
				cursor.moveToFirst();
				int groupCounter = 0;
				do {
					// 再查找这个分类下面的子项目
					String providerTelecom = cursor.getString(cursor
							.getColumnIndex("province"));
					groupArray[groupCounter] = new FilterUnit();
					groupArray[groupCounter].setString(cursor.getString(cursor
							.getColumnIndex("subOrginazationName")));
					// 省份标识作为电信卡的查找 ID
					groupArray[groupCounter].setId(cursor.getString(cursor
							.getColumnIndex("province")));
					// 在下一个区查找其下面的子项目, 条件是 运营商省份标识
					Cursor cursor2 = getDatabase(false).query(
							"TELECOM_INTEREST_CARDS",
							new String[] { "name", "id", "mobileImgPath" }, "province=?",
							new String[] { providerTelecom }, null, null, null);
					int total2 = cursor2.getCount();
					if (total2 > 0) {
						childrenArray[groupCounter] = new FilterUnit[total2];
						cursor2.moveToFirst();
						int childCounter = 0;
						do {
							int nameColumnIndex = cursor2
									.getColumnIndex("name");
							int idColumnIndex = cursor2.getColumnIndex("id");
							int imgColumnIndex = cursor2.getColumnIndex("mobileImgPath");
							childrenArray[groupCounter][childCounter] = new FilterUnit();
							childrenArray[groupCounter][childCounter]
									.setString(cursor2
											.getString(nameColumnIndex));
							childrenArray[groupCounter][childCounter]
									.setId(cursor2.getString(idColumnIndex));
							childrenArray[groupCounter][childCounter]
									.setImgPath(cursor2.getString(imgColumnIndex));
							childCounter += 1;
						} while (cursor2.moveToNext());
					}
					// 分组的行号移动到下一个
					groupCounter += 1;
				} while (cursor.moveToNext());
				// 填充数据
				filterData.setGroupArray(groupArray);
				filterData.setChildrenArray(childrenArray);
			}
		}
		return filterData;
	}

	/**
	 * 优惠卡系列分类
	 * 
	 * @return
	 */
	public FilterData queryShopCategory() {
		// Lists every shop category with no city filter and no top-level 'all' entry, but each
		// group's children start with an 'all category' entry, so every group gets a non-null
		// children array. Returns null when the table is empty.
		final String TABLE_NAME = "SHOP_CATEGORY_1";
		FilterData filterData = null;
		// 结果游标
		Cursor cursor = getDatabase(false).query(TABLE_NAME,
				new String[] { "id", "name", "img_path" }, null, null, null,
				null, null);
		int total = cursor.getCount();
		if (total > 0) {
			filterData = new FilterData();
			// 分组
			FilterUnit[] groupArray = new FilterUnit[total];
			// 子分组
			FilterUnit[][] childrenArray = new FilterUnit[total][];
			cursor.moveToFirst();
			int groupCounter = 0;
			do {
				// 关联的 父级分类的ID
				String parentCategoryId = cursor.getString(cursor
						.getColumnIndex("id"));
				groupArray[groupCounter] = new FilterUnit();
				groupArray[groupCounter].setString(cursor.getString(cursor
						.getColumnIndex("name")));
				groupArray[groupCounter].setId(cursor.getString(cursor
						.getColumnIndex("id")));
				groupArray[groupCounter].setImgPath(cursor.getString(cursor
						.getColumnIndex("img_path")));
				// 查询子分类表 查询的条件是 关联父分类的ID
				Cursor cursor2 = getDatabase(false).query("SHOP_CATEGORY_2",
						new String[] { "name", "id" }, "category1_id=?",
						new String[] { parentCategoryId }, null, null, null);
				// The extra slot holds 'all'; a category with 3 sub-categories gets 4 children.
				int total2 = cursor2.getCount() + 1;
				if (total2 >= 1) {
					childrenArray[groupCounter] = new FilterUnit[total2];
					childrenArray[groupCounter][0] = new FilterUnit();
					childrenArray[groupCounter][0].setId("-99999").setString(
							mContext.getString(R.string.all_category));
					int childCounter = 1;
					if (cursor2.moveToFirst()) do {
						int nameColumnIndex = cursor2.getColumnIndex("name");
						int idColumnIndex = cursor2.getColumnIndex("id");
						childrenArray[groupCounter][childCounter] = new FilterUnit();
						childrenArray[groupCounter][childCounter]
								.setString(cursor2.getString(nameColumnIndex));
						childrenArray[groupCounter][childCounter].setId(cursor2
								.getString(idColumnIndex));
						childCounter += 1;
					} while (cursor2.moveToNext());
				}
				// 分组的行号移动到下一个
				groupCounter += 1;
			} while (cursor.moveToNext());
			// 填充数据
			filterData.setGroupArray(groupArray);
			filterData.setChildrenArray(childrenArray);
		}
		return filterData;
	}

	/**
	 * Flat list of one category's sub-categories headed by an 'all' entry; with no sub-categories
	 * it holds only that entry. Returns null only for an empty id.
	 */
	public FilterData querySubShopCategory(String shopCategory1Id) {
		final String TABLE_NAME = "SHOP_CATEGORY_2";
		FilterData filterData = null;
		if (!TextUtils.isEmpty(shopCategory1Id)) {
			Cursor cursor = getDatabase(false).query(TABLE_NAME,
					new String[] { "name", "id" }, "category1_id=?",
					new String[] { shopCategory1Id }, null, null, null);
			int total = cursor.getCount() + 1;
			if (total >= 1) {
				filterData = new FilterData();
				FilterUnit[] groupArray = new FilterUnit[total];
				// 第一条默认是[全部]
				groupArray[0] = new FilterUnit();
				groupArray[0].setId("-99999").setString(
						mContext.getString(R.string.all));
				int groupCounter = 1;
				if (cursor.moveToFirst()) do {
					int nameColumnIndex = cursor.getColumnIndex("name");
					int idColumnIndex = cursor.getColumnIndex("id");
					groupArray[groupCounter] = new FilterUnit();
					groupArray[groupCounter].setString(cursor
							.getString(nameColumnIndex));
					groupArray[groupCounter].setId(cursor
							.getString(idColumnIndex));
					groupCounter += 1;
				} while (cursor.moveToNext());
				// 填充数据
				filterData.setGroupArray(groupArray);
			}
		}
		return filterData;
	}

	/**
	 * 从数据库中获取存入的地址列表
	 * 
	 * @return
	 */
	public List<AddressLocal> queryAddressLocal() {
		// Reads every address row in table order, returning null when there are none. The _id is
		// handed back as text; it is the value updateAddress matches rows on.
		List<AddressLocal> result = null;
		String select = "SELECT * FROM ADDRESS_MANAGEMENT";
		Cursor cursor = getDatabase(false).rawQuery(select, null);
		int total = cursor.getCount();
		if (total >= 1) {
			result = new ArrayList<AddressLocal>(total);
			cursor.moveToFirst();
			do {
				AddressLocal address = new AddressLocal();
				address.setId(cursor.getString(cursor
						.getColumnIndex("_id")));
				address.setAddress(cursor.getString(cursor
						.getColumnIndex("address")));
				address.setLatitude(cursor.getDouble(cursor
						.getColumnIndex("latitude")));
				address.setLongitude(cursor.getDouble(cursor
						.getColumnIndex("longitude")));
				address.setName(cursor.getString(cursor
						.getColumnIndex("name")));
				result.add(address);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return result;
	}

	/**
	 * 返回我的口袋中的利益列表 MY_INTEREST_CARD
	 * 
	 * @return
	 */
	public List<MyInterestModel> queryInterestCardInPocket() {
		// Returns every pocket row, or null when the pocket is empty. Each row carries only the id
		// column insertInterestCard2Pocket chose, so the other of card_id and org_id reads back as
		// null.
		List<MyInterestModel> cards = null;
		String select = "SELECT * FROM MY_INTEREST_CARD";
		Cursor cursor = getDatabase(false).rawQuery(select, null);
		int total = cursor.getCount();
		if (total >= 1) {
			cards = new ArrayList<MyInterestModel>(total);
			cursor.moveToFirst();
			do {
				MyInterestModel card = new MyInterestModel();
				card.name = cursor
						.getString(cursor.getColumnIndex("name"));
				card.cardId = cursor.getString(cursor
						.getColumnIndex("card_id"));
				card.organizationId = cursor.getString(cursor
						.getColumnIndex("org_id"));
				card.logoUrl = cursor.getString(cursor
						.getColumnIndex("image_url"));
				cards.add(card);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return cards;
	}

	/**
	 * FAVORITE_TABLE
	 * 
	 * @return
	 */
	public List<FavorityModel> queryLocalFavority() {
		// Newest favorite first by favorite_date, which insertFavorite refreshes on each save.
		// getLong reads a NULL last_notification as 0 when it was never stamped. locations is
		// parsed from its JSON array only when the column holds text.
		List<FavorityModel> favoritys = null;
		String select = "SELECT * FROM FAVORITE_TABLE ORDER BY favorite_date DESC";
		Cursor cursor = getDatabase(false).rawQuery(select, null);
		int total = cursor.getCount();
		if (total >= 1) {
			favoritys = new ArrayList<FavorityModel>(total);
			cursor.moveToFirst();
			do {
				FavorityModel favority = new FavorityModel();
				favority.detailId = cursor
						.getString(cursor
								.getColumnIndex("detail_id"));
				favority.infoType = cursor.getString(cursor
						.getColumnIndex("info_type"));
				favority.title = cursor.getString(cursor
						.getColumnIndex("title"));
				favority.detailJSON = cursor
						.getString(cursor
								.getColumnIndex("detail_json"));
				favority.lastNotification = cursor.getLong(cursor
						.getColumnIndex("last_notification"));
				favority.startDate = cursor.getLong(cursor
						.getColumnIndex("start_date"));
				favority.endDate = cursor.getLong(cursor
						.getColumnIndex("end_date"));
				String locationStr = cursor.getString(cursor
						.getColumnIndex("locations"));
				if (!TextUtils.isEmpty(locationStr)) {
					List<Location> locations = JSON.parseArray(locationStr,
							Location.class);
					favority.locations = locations;
				}
				favoritys.add(favority);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return favoritys;
	}

	/**
	 * 判断是否收藏
	 * 
	 * @param type
	 * @param id
	 * @return
	 */
	public boolean isLocalFavority(String type, String id) {
		// True when at least one row has this type and detail id; both values are bind arguments
		// and must be non-null.
		Cursor cursor = getDatabase(true).rawQuery(
				"SELECT * FROM " + "FAVORITE_TABLE"
						+ " WHERE info_type=? AND detail_id=?",
				new String[] { type, id });
		int rows = cursor.getCount();
		return rows > 0;
	}

	/**
	 * 返回指定对象
	 * 
	 * @return
	 */
	public FavorityModel getLocalFavority(String type, String id) {
		// Builds the model from the first matching row with the same column mapping as
		// queryLocalFavority; returns null when no row matches.
		Cursor cursor = getDatabase(true).rawQuery(
				"SELECT * FROM " + "FAVORITE_TABLE"
						+ " WHERE info_type=? AND detail_id=?",
				new String[] { type, id });
		int total = cursor.getCount();
		FavorityModel favority = null;
		if (total >= 1) {
			cursor.moveToFirst();
			favority = new FavorityModel();
			favority.detailId = cursor.getString(cursor
					.getColumnIndex("detail_id"));
			favority.infoType = cursor.getString(cursor
					.getColumnIndex("info_type"));
			favority.title = cursor.getString(cursor
					.getColumnIndex("title"));
			favority.detailJSON = cursor.getString(cursor
					.getColumnIndex("detail_json"));
			favority.lastNotification = cursor.getLong(cursor
					.getColumnIndex("last_notification"));
			favority.startDate = cursor.getLong(cursor
					.getColumnIndex("start_date"));
			favority.endDate = cursor.getLong(cursor
					.getColumnIndex("end_date"));
			String locationStr = cursor.getString(cursor
					.getColumnIndex("locations"));
			if (!TextUtils.isEmpty(locationStr)) {
				List<Location> locations = JSON.parseArray(locationStr,
						Location.class);
				favority.locations = locations;
			}
		}
		return favority;
	}

	/**
	 * 更新收藏的最新通知时间
	 * 
	 * @return
	 */
	public void updateFavoriteNotificationTime(List<FavorityModel> updateFrom) {
		// Stamps last_notification with one shared current time for each listed favorite. The
		// match is on detail_id alone, so favorites of other types sharing that detail id are
		// stamped too. A null or empty list does nothing.
		final String TABLE_FAVORITE = "FAVORITE_TABLE";
		if (updateFrom != null && updateFrom.size() > 0) {
			long currentTime = System.currentTimeMillis();
			for (FavorityModel item : updateFrom) {
				StringBuffer updateFvoriteNotificationTime = new StringBuffer();
				updateFvoriteNotificationTime.append(" UPDATE "
						+ TABLE_FAVORITE);
				updateFvoriteNotificationTime.append(" SET last_notification="
						+ currentTime);
				updateFvoriteNotificationTime.append(" WHERE detail_id=?");
				getDatabase(false).execSQL(
						updateFvoriteNotificationTime.toString(),
						new Object[] { item.detailId });
			}
		}
	}

	/**
	 * 根据位置查找附近的收藏列表
	 * 
	 * @return
	 */
	public List<FavorityModel> queryLocalFavorityNearby(long locationX,
			long locationY) {
		// The format fills the longitude terms with locationY and the latitude terms with
		// locationX.
		String queryNearBy = "(((longitude - %d) * (longitude - %d) + (latitude  - %d) * (latitude - %d)) <= (10 / 110) * (10 / 110))";
		String select = "SELECT * FROM FAVORITE_TABLE" + " WHERE "
				+ String.format(queryNearBy, locationY, locationY, locationX, locationX);
		// Unlike queryLocalFavority, the returned models are not given their locations.
		List<FavorityModel> favoritys = null;
		Cursor cursor = getDatabase(false).rawQuery(select, null);
		int total = cursor.getCount();
		if (total >= 1) {
			favoritys = new ArrayList<FavorityModel>(total);
			cursor.moveToFirst();
			do {
				FavorityModel favority = new FavorityModel();
				favority.detailId = cursor
						.getString(cursor
								.getColumnIndex("detail_id"));
				favority.infoType = cursor.getString(cursor
						.getColumnIndex("info_type"));
				favority.title = cursor.getString(cursor
						.getColumnIndex("title"));
				favority.detailJSON = cursor
						.getString(cursor
								.getColumnIndex("detail_json"));
				favority.lastNotification = cursor.getLong(cursor
						.getColumnIndex("last_notification"));
				favority.startDate = cursor.getLong(cursor
						.getColumnIndex("start_date"));
				favority.endDate = cursor.getLong(cursor
						.getColumnIndex("end_date"));
				favoritys.add(favority);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return favoritys;
	}

	/**
	 * 根据当前用户查找本地通知列表; 有传图推广（PROMOTION_B）按品牌分组,
	 * 统计组内已读数目
	 * 
	 * @return
	 */
	public List<SubscribeNotificationLocal> queryLocalNotification() {
		// Returns the current user's notifications, or null when no user id is set or no rows
		// exist. The first half of the UNION folds rows with a brand_id into one entry per brand,
		// name and image, where readed_count sums the read flags and all_count counts rows,
		// labelled PROMOTION_B. The second half returns each row without a brand_id as its own
		// entry with all_count 1. The outer query puts the latest receive_date first.
		List<SubscribeNotificationLocal> notificationLocals = null;
		if (getUserInfo() != null && !TextUtils.isEmpty(getUserInfo().getId())) {
			String userId = getUserInfo().getId();
			// The same user condition is used twice, once as WHERE for the grouped half and once
			// appended with AND for the ungrouped half.
			String whereUser2 = "user_id=?";
			String whereUser1 = " WHERE " + whereUser2;
			whereUser2 = " AND " + whereUser2;
			String selectSql = "select * from ("
					+ "select sum(read) as readed_count,"
					+ "count(*) as all_count, title, brand_id, brand_name,img_url,notification_id, "
					+ "'PROMOTION_B' as info_type,"
					+ "max(receive_date) as receive_date,"
					+ "null as plaza_name,null as branch_plaza_name,"
					+ " min(start_date) as start_date,max(end_date) as end_date,"
					+ "null as owner_card_group_show,null as place"
					+ " from MY_NOTIFICATION" + whereUser1
					+ " group by brand_id,brand_name,img_url"
					+ " having brand_id is not null "
					+ "union select "
					+ "read as readed_count, 1 as all_count, "
					+ "title, null as brand_id,null as brand_name,"
					+ "img_url,notification_id, info_type, receive_date, "
					+ "plaza_name,branch_plaza_name,start_date,end_date,"
					+ "owner_card_group_show,place"
					+ " from MY_NOTIFICATION where brand_id is null " + whereUser2
					+ " order by readed_count asc,end_date desc ) a "
					+ "order by a.receive_date desc";
			// The two userId values bind, in order, to the grouped half and the ungrouped half.
			Cursor cursor = getDatabase(false).rawQuery(selectSql,
					new String[] { userId, userId });
			int total = cursor.getCount();
			if (total > 0) {
				notificationLocals = new ArrayList<SubscribeNotificationLocal>(
						total);
				cursor.moveToFirst();
				do {
					SubscribeNotificationLocal notificationLocal = new SubscribeNotificationLocal();
					// For a brand group, title and notification_id are bare columns beside
					// aggregates, so SQLite takes them from one row of that group.
					notificationLocal.setInfoId(cursor.getString(cursor.getColumnIndex("notification_id")));
					notificationLocal.setInfoType(cursor.getString(cursor.getColumnIndex("info_type")));
					notificationLocal.setPlace(cursor.getString(cursor.getColumnIndex("place")));
					notificationLocal.setPlazaName(cursor.getString(cursor.getColumnIndex("plaza_name")));
					notificationLocal.setBranchPlazaName(cursor.getString(cursor.getColumnIndex("branch_plaza_name")));
					notificationLocal.setTitle(cursor.getString(cursor.getColumnIndex("title")));
					notificationLocal.setStartDate(cursor.getLong(cursor.getColumnIndex("start_date")));
					notificationLocal.setEndDate(cursor.getLong(cursor.getColumnIndex("end_date")));
					notificationLocal.setImgUrl(cursor.getString(cursor.getColumnIndex("img_url")));
					notificationLocal.setBrandName(cursor.getString(cursor.getColumnIndex("brand_name")));
					notificationLocal.setBrandId(cursor.getString(cursor.getColumnIndex("brand_id")));
					notificationLocal.setOwnerCardGroupShow(cursor.getString(cursor.getColumnIndex("owner_card_group_show")));
					notificationLocal.setAllCount(cursor.getInt(cursor.getColumnIndex("all_count")));
					// A brand group of more than one row gets the number of read rows through
					// setReadedCount; a single row, grouped or not, passes its read flag to
					// setRead. Example: a brand with 3 rows, 2 read, gives all_count 3 and readed
					// count 2; a lone read row gives all_count 1 and read 1.
					int allCount = notificationLocal.getAllCount();
					if ("PROMOTION_B"
							.equals(notificationLocal.getInfoType()) && allCount > 1) {
						notificationLocal.setReadedCount(cursor.getInt(cursor.getColumnIndex("readed_count")));
					} else {
						notificationLocal.setRead(cursor.getInt(cursor.getColumnIndex("readed_count")));
					}
					notificationLocals.add(notificationLocal);
				} while (cursor.moveToNext());
			}
		}
		return notificationLocals;
	}

	/**
	 * 根据品牌ID号码查找本地消息列表中是否包含
	 * 
	 * @param brandId
	 * @return
	 */
	public List<SubscribeNotificationLocal> querySubBrandListInNotification(String brandId) {
		// Lists every stored notification of one brand for the current user, each with its own
		// read flag, the rows that queryLocalNotification folds into one entry. Returns null when
		// no user is set or nothing matches.
		List<SubscribeNotificationLocal> notificationLocals = null;
		String selectSql = "select * from MY_NOTIFICATION"
				+ " where brand_id=?";
		if (getUserInfo() != null && !TextUtils.isEmpty(getUserInfo().getId())) {
			String whereUser2 = "user_id=?";
			whereUser2 = " AND " + whereUser2;
			selectSql += whereUser2;
			Cursor cursor = getDatabase(false).rawQuery(selectSql,
					new String[] { brandId, getUserInfo().getId() });
			int total = cursor.getCount();
			if (total > 0) {
				notificationLocals = new ArrayList<SubscribeNotificationLocal>(
						total);
				cursor.moveToFirst();
				do {
					SubscribeNotificationLocal notificationLocal = new SubscribeNotificationLocal();
					notificationLocal.setInfoId(cursor.getString(cursor
							.getColumnIndex("notification_id")));
					notificationLocal.setInfoType(cursor.getString(cursor
							.getColumnIndex("info_type")));
					notificationLocal.setPlace(cursor.getString(cursor
							.getColumnIndex("place")));
					notificationLocal.setPlazaName(cursor.getString(cursor
							.getColumnIndex("plaza_name")));
					notificationLocal
							.setBranchPlazaName(cursor.getString(cursor
									.getColumnIndex("branch_plaza_name")));
					notificationLocal.setTitle(cursor.getString(cursor
							.getColumnIndex("title")));
					notificationLocal.setStartDate(cursor.getLong(cursor
							.getColumnIndex("start_date")));
					notificationLocal.setEndDate(cursor.getLong(cursor
							.getColumnIndex("end_date")));
					notificationLocal.setImgUrl(cursor.getString(cursor
							.getColumnIndex("img_url")));
					notificationLocal.setBrandName(cursor.getString(cursor
							.getColumnIndex("brand_name")));
					notificationLocal.setBrandId(cursor.getString(cursor
							.getColumnIndex("brand_id")));
					notificationLocal.setOwnerCardGroupShow(cursor.getString(cursor
									.getColumnIndex("owner_card_group_show")));
					notificationLocal.setRead(cursor.getInt(cursor
							.getColumnIndex("read")));
					notificationLocals.add(notificationLocal);
				} while (cursor.moveToNext());
			}
		}
		return notificationLocals;
	}

	/**
	 * 取出所有搜素历史
	 * 
	 * @return
	 */
	public List<String> querySearchHistory() {
		// Returns the keys newest first and, unlike most queries here, an empty list rather than
		// null when there is no history. Keys written through insertSearchHistory number at most
		// ten after its trim.
		final String TABLE_NAME = "SEARCH_HISTORY_TABLE";
		ArrayList<String> result = new ArrayList<String>();
		// 查询sql
		String sql = "SELECT key FROM " + TABLE_NAME
				+ " ORDER BY date_time DESC";
		Cursor cursor = getDatabase(false).rawQuery(sql, null);
		int total = cursor.getCount();
		if (total > 0) {
			cursor.moveToFirst();
			do {
				result.add(cursor.getString(cursor
						.getColumnIndex("key")));
			} while (cursor.moveToNext());
		}
		cursor.close();
		return result;
	}

	/**
	 * 查找指定楼层无目标楼层的出口名称
	 * 
	 * @param plazaId
	 * @return
	 */
	public List<String> queryParkExitMenu(long plazaId, String floor) {
		// Distinct names of the exits on one floor that have no target floor; rows written with a
		// target_floor are left out by IS NULL. Returns an empty list when none.
		List<String> menus = new ArrayList<String>(3);
		String query = "SELECT DISTINCT name FROM PARK_EXIT_MENU WHERE plaza_id=? AND floor=? AND target_floor IS NULL";
		Cursor cursor = getDatabase(false).rawQuery(query,
				new String[] { String.valueOf(plazaId), floor });
		int total = cursor.getCount();
		if (total > 0) {
			cursor.moveToFirst();
			do {
				menus.add(cursor.getString(cursor
						.getColumnIndex("name")));
			} while (cursor.moveToNext());
		}
		cursor.close();
		return menus;
	}

	/**
	 * Reads columns by the fixed indices in ParkExitMenuTable, which works because SELECT *
	 * returns columns in their CREATE TABLE order; those constants must follow the PARK_EXIT_MENU
	 * column order.
	 */
	public List<ParkExitMenu> queryParkExitByName(long plazaId, String floor,
			String exitName) {
		List<ParkExitMenu> menus = new ArrayList<ParkExitMenu>();
		String query = "SELECT * FROM PARK_EXIT_MENU WHERE plaza_id=? AND floor=? AND name=?";
		Cursor cursor = getDatabase(false).rawQuery(query,
				new String[] { String.valueOf(plazaId), floor, exitName });
		int total = cursor.getCount();
		if (total > 0) {
			cursor.moveToFirst();
			do {
				ParkExitMenu exitMenu = new ParkExitMenu();
				exitMenu.setFloor(cursor.getString(ParkExitMenuTable.COLUMN_FLOOR));
				exitMenu.setName(cursor.getString(ParkExitMenuTable.COLUMN_NAME));
				exitMenu.setPlazaId(cursor.getLong(ParkExitMenuTable.COLUMN_PLAZA_ID));
				exitMenu.setPointX(cursor.getInt(ParkExitMenuTable.COLUMN_POINT_X));
				exitMenu.setPointY(cursor.getInt(ParkExitMenuTable.COLUMN_POINT_Y));
				exitMenu.setTargetFloor(cursor.getString(ParkExitMenuTable.COLUMN_TARGET_FLOOR));
				menus.add(exitMenu);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return menus;
	}

	/**
	 * Same column mapping as queryParkExitByName, limited to rows whose target_floor equals the
	 * given value; targetFloor is a bind argument and must be non-null.
	 */
	public List<ParkExitMenu> queryParkExitByTargetFloor(long plazaId,
			String floor, String targetFloor) {
		List<ParkExitMenu> menus = new ArrayList<ParkExitMenu>();
		String query = "SELECT * FROM PARK_EXIT_MENU WHERE plaza_id=? AND floor=? AND target_floor=?";
		Cursor cursor = getDatabase(false).rawQuery(
				query,
				new String[] { String.valueOf(plazaId), floor, targetFloor });
		int total = cursor.getCount();
		if (total > 0) {
			cursor.moveToFirst();
			do {
				ParkExitMenu exitMenu = new ParkExitMenu();
				exitMenu.setFloor(cursor.getString(ParkExitMenuTable.COLUMN_FLOOR));
				exitMenu.setName(cursor.getString(ParkExitMenuTable.COLUMN_NAME));
				exitMenu.setPlazaId(cursor.getLong(ParkExitMenuTable.COLUMN_PLAZA_ID));
				exitMenu.setPointX(cursor.getInt(ParkExitMenuTable.COLUMN_POINT_X));
				exitMenu.setPointY(cursor.getInt(ParkExitMenuTable.COLUMN_POINT_Y));
				exitMenu.setTargetFloor(cursor.getString(ParkExitMenuTable.COLUMN_TARGET_FLOOR));
				menus.add(exitMenu);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return menus;
	}

	/**
	 * Fills a record from the first row for this plaza through the model's own fillValues; returns
	 * null when the plaza has no record.
	 */
	public ParkTripRecord queryParkTripRecord(long plazaId) {
		ParkTripRecord record = null;
		String query = "SELECT * FROM PARK_TRIP_RECODE WHERE plaza_id=?";
		Cursor cursor = getDatabase(false).rawQuery(query,
				new String[] { String.valueOf(plazaId) });
		int total = cursor.getCount();
		if (total > 0) {
			cursor.moveToFirst();
			record = new ParkTripRecord();
			record.fillValues(cursor);
		}
		cursor.close();
		return record;
	}

	/**
	 * Same lookup as queryParkTripRecord for the brand navigation record of a plaza.
	 */
	public BrandNaviRecord queryBrandNaviRecord(long plazaId) {
		BrandNaviRecord record = null;
		String query = "SELECT * FROM BRAND_NAVI_RECORDE WHERE plaza_id=?";
		Cursor cursor = getDatabase(false).rawQuery(query,
				new String[] { String.valueOf(plazaId) });
		int total = cursor.getCount();
		if (total > 0) {
			cursor.moveToFirst();
			record = new BrandNaviRecord();
			record.fillValues(cursor);
		}
		cursor.close();
		return record;
	}

	public void setNotificationReaded(
			SubscribeNotificationLocal notificationLocal, boolean read) {
		/**
		 * 推广有传图的一起阅读
		 */
		int hasRead = read ? 1 : 0;
		// Without a brand id, only the one notification is marked. With a brand id, every row of
		// that brand is marked, the same grouping queryLocalNotification folds into one
		// entry.
		if (TextUtils.isEmpty(notificationLocal.getBrandId())) {
			// The read flag is written into the SQL as the literal 1 or 0, while type and id are
			// bound; the update is not limited to the current user.
			String sqlExecution = "UPDATE MY_NOTIFICATION SET " + "read"
					+ "=" + hasRead + " WHERE info_type=?"
					+ " AND notification_id = ?";
			getDatabase(false).execSQL(
					sqlExecution,
					new String[] { notificationLocal.getInfoType(),
							notificationLocal.getInfoId() });
		} else {
			// The brand-wide update carries no user or type condition, so every stored row with
			// this brand id changes.
			String sqlExecution = "UPDATE MY_NOTIFICATION SET " + "read"
					+ "=" + hasRead + " WHERE brand_id = ?";
			getDatabase(false).execSQL(
					sqlExecution,
					new String[] { notificationLocal.getBrandId() });
		}
	}
	/**
	 * 删除品牌推广组
	 * @param noti
	 * @return
	 */
	public int deleteSubscribeNoficationBrandGroup(SubscribeNotificationLocal noti) {
		// Deletes every row of the brand with the given type, for all users, and returns the
		// count. String.valueOf turns a null brand id into the text "null", which matches no row
		// stored with a NULL brand_id.
		return getDatabase(true).delete(
				"MY_NOTIFICATION",
				"brand_id=?" + " AND "
						+ "info_type=?",
						new String[] { String.valueOf(noti.getBrandId()),
								noti.getInfoType() });
	}

	/**
	 * 删除已过期的通知
	 * 
	 * @param infoType
	 *            为空代表不限制类型, "UNREAD" 只删除未读
	 * @return
	 */
	public int deleteSubscribeNoficationExpired(String infoType) {
		// end_date>0 keeps rows stored with end date 0 from counting as expired. 'UNREAD' deletes
		// expired unread rows of any type, another non-empty value deletes expired rows of that
		// type, and null or empty deletes every expired row. Example: a read row that ended an
		// hour ago is removed by null or its own type but kept by 'UNREAD'.
		String nowTime = String.valueOf(System.currentTimeMillis());
		String wherecause = "end_date<? AND end_date>0";
		String[] whereArgs;
		if ("UNREAD".equals(infoType)) {
			wherecause += " AND read=0";
			whereArgs = new String[] { nowTime };
		} else {
			if (!TextUtils.isEmpty(infoType)) {
				wherecause += " AND info_type=?";
				whereArgs = new String[] { nowTime, infoType };
			} else {
				whereArgs = new String[] { nowTime };
			}
		}
		int deleteCount = getDatabase(true).delete("MY_NOTIFICATION",
				wherecause, whereArgs);
		return deleteCount;
	}

	/**
	 * 删除订阅信息通知
	 * 
	 * @param delList
	 */
	public void deleteSubscribeNofication(List<SubscribeNotificationLocal> delList) {
		// Passes false, so each item is deleted by its own type and notification id, brand groups
		// included.
		deleteSubscribeNofication(delList, false);
	}

	/**
	 * 删除订阅信息通知
	 * 
	 * @param delList
	 * @param limitBrandId
	 */
	public void deleteSubscribeNofication(List<SubscribeNotificationLocal> delList, boolean limitBrandId) {
		// Items with an empty type are skipped. With limitBrandId true, a PROMOTION_B item deletes
		// its whole brand group by brand id, while every other item deletes by type and
		// notification id. All deletes share one transaction, so an exception removes none of
		// them.
		if (delList != null && delList.size() > 0) {
			try {
				getDatabase(true).beginTransaction();
				for (SubscribeNotificationLocal item : delList) {
					String type = item.getInfoType();
					if (!TextUtils.isEmpty(type)) {
						String id = item.getInfoId();
						/*
						 * 按组删除时, 有传图推广（PROMOTION_B）按照品牌id删除, 其余按照通知id删除
						 */
						if (!limitBrandId || !"PROMOTION_B".equals(item.getInfoType())) {
							getDatabase(true).delete("MY_NOTIFICATION",
									"info_type=?" + " AND " + "notification_id=?",
									new String[] { type, id });
						} else {
							id = item.getBrandId();
							getDatabase(true).delete("MY_NOTIFICATION", "info_type=?" + " AND " + "brand_id=?", new String[] { type, id });
						}
					}
				}
				getDatabase(true).setTransactionSuccessful();
			} finally {
				getDatabase(true).endTransaction();
			}
		}
	}

	/**
	 * 删除我的利益
	 */
	public int deleteMyInterestCard(String organizationId, String cardId) {
		// Same precedence as insertInterestCard2Pocket: card id first, then organization id.
		// Returns -1 without touching the table when both are empty, otherwise the number of rows
		// deleted.
		String checkColumnName;
		String checkColumnValue;
		if (!TextUtils.isEmpty(cardId)) {
			checkColumnValue = cardId;
			checkColumnName = "card_id";
		} else if (!TextUtils.isEmpty(organizationId)) {
			checkColumnValue = organizationId;
			checkColumnName = "org_id";
		} else {
			return -1;
		}
		int deleteCount = getDatabase(true).delete("MY_INTEREST_CARD",
				checkColumnName + "=?", new String[] { checkColumnValue });
		return deleteCount;
	}

	/**
	 * 删除我的收藏
	 * 
	 * @param infoType
	 * @param detailId
	 * @return
	 */
	public int deleteFavority(String infoType, String detailId) {
		// Returns the number of rows deleted, 0 when nothing matches.
		int deleteCount = getDatabase(true).delete(
				"FAVORITE_TABLE",
				"info_type=?" + " AND "
						+ "detail_id=?",
						new String[] { infoType, detailId });
		return deleteCount;
	}

	/**
	 * 删除已过期的收藏, infoType 为空则不限制类型
	 * 
	 * @param infoType
	 *            以逗号分隔
	 * @return
	 */
	public int deleteFavorityExpired(String infoType) {
		// Builds one OR term per comma-separated type, joined to the expiry test. Example: 'A,B'
		// gives '(info_type=? OR info_type=?) AND end_date<? AND end_date>0' with arguments A, B
		// and now. Entries are used exactly as split, so a space after a comma becomes part of the
		// type. With no types only the expiry test is used.
		StringBuffer wheres = new StringBuffer();
		String[] whereArgs;
		if (!TextUtils.isEmpty(infoType)) {
			String[] types = infoType.split(",");
			whereArgs = new String[types.length + 1];
			String and = "AND";
			for (int index = 0; index < types.length + 1; index++) {
				if (index == types.length) {
					if (wheres.length() > 0) {
						wheres.append(") " + and+" ");
					}
					wheres.append("end_date<?");
					wheres.append(" AND end_date>0");
					whereArgs[index] = String.valueOf(System.currentTimeMillis());
				} else {
					if (wheres.length() > 0) {
						wheres.append(" OR ");
					} else {
						wheres.append("(");
					}
					wheres.append("info_type=?");
					whereArgs[index] = types[index];
				}
			}
		} else {
			wheres.append("end_date<?");
			wheres.append(" AND end_date>0");
			whereArgs = new String[] { String.valueOf(System.currentTimeMillis()) };
		}
		int deleteCount = getDatabase(true).delete("FAVORITE_TABLE",
				wheres.toString(), whereArgs);
		return deleteCount;
	}

	/**
	 * 删除我的收藏
	 * 
	 * @param delList
	 */
	public void deleteFavority(List<FavorityModel> delList) {
		// Skips items missing type or detail id and deletes the rest in one transaction; an
		// exception rolls back every delete in the batch.
		if (delList != null && delList.size() > 0) {
			try {
				getDatabase(true).beginTransaction();
				for (FavorityModel item : delList) {
					String type = item.infoType;
					String id = item.detailId;
					if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(id)) {
						getDatabase(true).delete(
								"FAVORITE_TABLE",
								"info_type=?" + " AND "
										+ "detail_id=?",
								new String[] { type, id });
					}
				}
				getDatabase(true).setTransactionSuccessful();
			} finally {
				getDatabase(true).endTransaction();
			}
		}
	}

	/**
	 * 清理停车记录
	 * 
	 * @param plazaId
	 */
	public void clearParkTripRecord(long plazaId) {
		// Removes the plaza's trip record, so queryParkTripRecord returns null for that plaza
		// afterwards.
		getDatabase(true).delete("PARK_TRIP_RECODE",
				"plaza_id=?",
				new String[] { String.valueOf(plazaId) });
	}

	/**
	 * Plain holder pairing favorite details with a notification time; as a non-static inner class
	 * each instance needs an enclosing database instance to be created.
	 */
	public class FavoriteDetailNotification {
		FavoriteDetails favoriteDetails;
		long lastNotificationTime;

		public FavoriteDetails getFavoriteDetails() {
			return favoriteDetails;
		}

		public void setFavoriteDetails(FavoriteDetails favoriteDetails) {
			this.favoriteDetails = favoriteDetails;
		}

		public long getLastNotificationTime() {
			return lastNotificationTime;
		}

		public void setLastNotificationTime(long lastNotificationTime) {
			this.lastNotificationTime = lastNotificationTime;
		}
	}

	/**
	 * Creates the full current schema on first open, and on upgrade adds the tables of every
	 * version after the old one.
	 */
	private static class KKouDatabaseHelper extends SQLiteOpenHelper {
		/**
		 * Used in onCreate to load the seed address strings from resources.
		 */
		private Context context;

		/**
		 * A null cursor factory makes the helper use the default cursor.
		 */
		KKouDatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
			this.context = context;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Runs only when the database file does not exist yet, and onUpgrade is not called for
			// a fresh install, so this method has to create every table the current version uses.
			Log.d(TAG, "Create Database " + DATABASE_NAME);
			// 创建基础数据
			db.execSQL("CREATE TABLE BASIC_DATA (_id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT,json_string TEXT);");
			// 广场分类
			db.execSQL("CREATE TABLE PLAZA_CATEGORY (_id INTEGER PRIMARY KEY AUTOINCREMENT,city_id TEXT,id TEXT,name TEXT,img_path TEXT);");
			// 广场头项目
			db.execSQL("CREATE TABLE PLAZA_HEAD (_id INTEGER PRIMARY KEY AUTOINCREMENT,city_id TEXT, id TEXT, name TEXT, plaza_category_id TEXT, img_path TEXT);");
			// 品牌1级分类
			db.execSQL("CREATE TABLE BRAND_CATEGORY_1 (_id INTEGER PRIMARY KEY AUTOINCREMENT,id TEXT,name TEXT);");
			// 品牌2级分类
			db.execSQL("CREATE TABLE BRAND_CATEGORY_2 (_id INTEGER PRIMARY KEY AUTOINCREMENT,category1_id TEXT, id TEXT, name TEXT);");
			// 地域
			db.execSQL("CREATE TABLE CITY_DISTINCT (_id INTEGER PRIMARY KEY AUTOINCREMENT,city_id TEXT,id TEXT,name TEXT);");
			// 商圈
			db.execSQL("CREATE TABLE BUSINESS_CIRCLE (_id INTEGER PRIMARY KEY AUTOINCREMENT,city_id TEXT,id TEXT,distinct_id TEXT,name TEXT);");
			// 品类格式 分类1
			db.execSQL("CREATE TABLE MERCHANDISE_CATEGORY_1 (_id INTEGER PRIMARY KEY AUTOINCREMENT,id TEXT,name TEXT,brandCategory2s TEXT);");
			// 品类格式 分类2
			db.execSQL("CREATE TABLE MERCHANDISE_CATEGORY_2 (_id INTEGER PRIMARY KEY AUTOINCREMENT,id TEXT,name TEXT);");
			// 所有的城市
			db.execSQL("CREATE TABLE ALL_CITIES (_id INTEGER PRIMARY KEY AUTOINCREMENT,id TEXT,name TEXT);");
			// 利益组织分类信息
			db.execSQL("CREATE TABLE INTEREST_ORGANIZATION_CATEGORY (_id INTEGER PRIMARY KEY AUTOINCREMENT,city_id TEXT,code TEXT,id TEXT,name TEXT);");
			// 利益组织
			db.execSQL("CREATE TABLE INTEREST_ORGANIZATION (_id INTEGER PRIMARY KEY AUTOINCREMENT,id TEXT,io_category_id TEXT,logo_path TEXT,name TEXT);");
			// 利益卡分组信息
			db.execSQL("CREATE TABLE INTEREST_CARD_GROUP (_id INTEGER PRIMARY KEY AUTOINCREMENT,id LONG,name TEXT,card_type TEXT,organization_id TEXT);");
			// 利益卡信息
			db.execSQL("CREATE TABLE INTEREST_CARD (_id INTEGER PRIMARY KEY AUTOINCREMENT,id LONG,name TEXT,logo_path TEXT,group_id LONG);");
			// 优惠商家的分类 1
			db.execSQL("CREATE TABLE SHOP_CATEGORY_1 (_id INTEGER PRIMARY KEY AUTOINCREMENT,id TEXT,name TEXT,img_path TEXT);");
			// 优惠商家的分类 2
			db.execSQL("CREATE TABLE SHOP_CATEGORY_2 (_id INTEGER PRIMARY KEY AUTOINCREMENT,id TEXT, name TEXT, category1_id TEXT);");
			// 运营商省份列表
			db.execSQL("CREATE TABLE TELECOM_PROVINCE (_id INTEGER PRIMARY KEY AUTOINCREMENT,province TEXT,subOrginazationName TEXT,interestOrganizationId TEXT);");
			// 运营商省份的电信卡信息
			db.execSQL("CREATE TABLE TELECOM_INTEREST_CARDS (_id INTEGER PRIMARY KEY AUTOINCREMENT,id TEXT, name TEXT, mobileImgPath TEXT, province TEXT);");
			// 用户地址管理信息
			db.execSQL("CREATE TABLE ADDRESS_MANAGEMENT (_id INTEGER,name TEXT,address TEXT,latitude DOUBLE,longitude DOUBLE,choosed BOOLEAN);");
			// 广场的分店信息 BRANCH_PLAZA
			db.execSQL("CREATE TABLE BRANCH_PLAZA (_id INTEGER PRIMARY KEY AUTOINCREMENT,city_id TEXT, branch_plaza_id TEXT, name TEXT, address TEXT, plaza_id TEXT);");
			// 收藏保存数据库
			db.execSQL("CREATE TABLE FAVORITE_TABLE (_id INTEGER PRIMARY KEY AUTOINCREMENT,info_type TEXT,detail_id TEXT,title TEXT,locations TEXT,detail_json TEXT,start_date LONG,end_date LONG,last_notification LONG,favorite_date LONG);");
			// 我的订阅通知存储
			db.execSQL("CREATE TABLE MY_NOTIFICATION (_id INTEGER PRIMARY KEY AUTOINCREMENT,user_id TEXT,notification_id STRING,info_type STRING,place TEXT,plaza_name TEXT,branch_plaza_name TEXT,title TEXT,start_date LONG,end_date LONG,img_url TEXT,brand_name TEXT,brand_id TEXT,owner_card_group_show TEXT,receive_date INT,read INT);");
			// 我的口袋存储
			db.execSQL("CREATE TABLE MY_INTEREST_CARD (_id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT,org_id TEXT,image_url TEXT,card_id TEXT);");
			// 搜素历史
			db.execSQL("CREATE TABLE SEARCH_HISTORY_TABLE (_id INTEGER PRIMARY KEY AUTOINCREMENT,user_id TEXT,key TEXT UNIQUE,date_time LONG);");

			// 停车时候的出入口菜单
			db.execSQL("CREATE TABLE PARK_EXIT_MENU (_id INTEGER PRIMARY KEY AUTOINCREMENT,plaza_id INTEGER, name TEXT, floor TEXT, target_floor TEXT,point_x INTEGER,point_y INTEGER);");

			// 停车记录的表格
			db.execSQL("CREATE TABLE PARK_TRIP_RECODE (_id INTEGER PRIMARY KEY AUTOINCREMENT,plaza_id INTEGER, my_floor TEXT, my_point_x INTEGER,my_point_y INTEGER,car_floor TEXT, car_point_x INTEGER,car_point_y INTEGER,menu_choosed TEXT, update_time INTEGER );");

			// 流量统计
			db.execSQL("CREATE TABLE TRAFFIC_STATISTICS_RECORD (_id INTEGER PRIMARY KEY AUTOINCREMENT,start_time INTEGER, end_time INTEGER, wifi_rx_bytes INTEGER, wifi_tx_bytes INTEGER, mobile_rx_bytes INTEGER, moble_tx_bytes INTEGER, system_boot_time INTEGER, send INT );");
			// Brand navigation records
			db.execSQL(BrandNaviRecordTable.CREATE_TABLE);
			// ADDRESS_MANAGEMENT has a plain INTEGER _id with no primary key or autoincrement, and
			// updateAddress matches rows on it, so the rows seeded here from the resource array
			// and the not-set text are the rows it can update.
			String[] initDataArray = context.getResources().getStringArray(
					R.array.init_address_array);
			String initDistint = context.getResources().getString(
					R.string.not_set);
			AddressTable.initFixedAddress(db, initDataArray,
					initDistint);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.i(TAG, "Upgrading from version " + oldVersion + " to "
					+ newVersion + ", data will be lost!");
			// Runs the step of each version after oldVersion in order, up to newVersion. Each step
			// creates only the tables that version introduced, and onCreate must hold the same
			// final schema.
			for (int version = oldVersion + 1; version <= newVersion; version++) {
			// Each case only creates or recreates tables, so moving from version 1 to 6 runs cases
			// 2 through 6 in turn; case 3 drops MY_INTEREST_CARD, discarding its rows. A version
			// with no case does nothing.
			switch (version) {
			case 2:
				// Same definition as in onCreate; the UNIQUE key is what makes insertSearchHistory
				// skip repeated searches.
				db.execSQL("CREATE TABLE SEARCH_HISTORY_TABLE (_id INTEGER PRIMARY KEY AUTOINCREMENT,user_id TEXT,key TEXT UNIQUE,date_time LONG);");
				break;
			case 3:
				// 删除我的口袋表格
				db.execSQL("DROP TABLE IF EXISTS MY_INTEREST_CARD");
				// Dropping first lets this CREATE succeed whatever definition the old table had.
				db.execSQL("CREATE TABLE MY_INTEREST_CARD (_id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT,org_id TEXT,image_url TEXT,card_id TEXT);");
				break;
			case 4:
				// 出入口的菜单
				db.execSQL("CREATE TABLE PARK_EXIT_MENU (_id INTEGER PRIMARY KEY AUTOINCREMENT,plaza_id INTEGER, name TEXT, floor TEXT, target_floor TEXT,point_x INTEGER,point_y INTEGER);");
				// 停车记录的表格
				db.execSQL("CREATE TABLE PARK_TRIP_RECODE (_id INTEGER PRIMARY KEY AUTOINCREMENT,plaza_id INTEGER, my_floor TEXT, my_point_x INTEGER,my_point_y INTEGER,car_floor TEXT, car_point_x INTEGER,car_point_y INTEGER,menu_choosed TEXT, update_time INTEGER );");
				break;
			case 5:
				// 流量统计
				db.execSQL("CREATE TABLE TRAFFIC_STATISTICS_RECORD (_id INTEGER PRIMARY KEY AUTOINCREMENT,start_time INTEGER, end_time INTEGER, wifi_rx_bytes INTEGER, wifi_tx_bytes INTEGER, mobile_rx_bytes INTEGER, moble_tx_bytes INTEGER, system_boot_time INTEGER, send INT );");
				break;
			case 6:
				// The statement comes from BrandNaviRecordTable, so onCreate and this step share
				// one definition.
				db.execSQL(BrandNaviRecordTable.CREATE_TABLE);
				break;
			}
			}
		}
	}
}
