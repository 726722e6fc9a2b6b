/*
 * Fills a detail record in place from a JSON response string. The record has an id, title, start
 * and end times, image paths, a promotion price, one Plaza and a list of BranchPlaza entries.
 * parse reads the keys one after another through JSONUtils and returns the same instance, so a
 * call can be chained. The nested plaza and branch entries are built by their own JSON
 * constructors. The other accessors simply read and write the fields that parse filled.
 */
package com.solrano.kkou.model;

import android.text.TextUtils;

import com.solrano.kkou.utils.JSONUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MPDetailsResponse {
    private String id;
    private long endDate;
    private long startDate;
    private String title;
    private String mobileImgPath;
    private ArrayList<String> bigMobileImgPath;
    private double promotionPrice;
    private Plaza plaza;
    private ArrayList<BranchPlaza> branchPlazaList;

    /**
     * An empty or null string leaves every field as it was and still returns this. A JSONException
     * stops parsing at the failing key, so fields read earlier keep their new values and later
     * fields keep their old ones.
     */
    public MPDetailsResponse parse(String responseString){
        if (!TextUtils.isEmpty(responseString)) {
            try {
                JSONObject object = new JSONObject(responseString);
                id = JSONUtils.getString(object, "id");
                title = JSONUtils.getString(object, "title");
                startDate = JSONUtils.getLong(object, "startDate");
                endDate = JSONUtils.getLong(object, "endDate");
                mobileImgPath = JSONUtils.getString(object, "mobileImgPath");

                // A missing array or object gives null and parsing goes on with the next key.
                JSONArray arr = JSONUtils.getJSONArray(object, "bigMobileImgPaths");
                if (arr != null) {
                    // A new list is made only when the array is present. If a second parse gets a
                    // response without the key, the list from an earlier call stays in place.
                    bigMobileImgPath = new ArrayList<String>();
                    for (int i = 0; i < arr.length(); i++) {
                        // Each element is turned into text with toString, so numbers become their
                        // decimal text and a JSON null becomes the string "null".
                        bigMobileImgPath.add(arr.get(i).toString());
                    }
                }
                promotionPrice = JSONUtils.getDouble(object, "promotionPrice");
                JSONObject pl = JSONUtils.getJSONObject(object, "plaza");
                if (pl != null) {
                    plaza = new Plaza(pl);
                }

                JSONArray arrBP = JSONUtils.getJSONArray(object, "branchPlazaList");
                if (arrBP != null) {
                    branchPlazaList = new ArrayList<BranchPlaza>();
                    for (int i = 0; i < arrBP.length(); i++) {
                        // Each element must be a JSON object. Any other element raises a
                        // ClassCastException, which the JSONException handler below does not
                        // catch.
                        JSONObject obj = (JSONObject) arrBP.get(i);
                        BranchPlaza branchPlaza = new BranchPlaza(obj);
                        branchPlazaList.add(branchPlaza);
                    }
                }
            } catch (JSONException e) {
                // keep whatever was parsed before the malformed part
            }
        }
        return this;
    }

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * The primitive long is boxed on the way out, so this getter never returns null.
	 */
	public Long getEndDate() {
		return endDate;
	}

	/**
	 * The argument is unboxed into a primitive field, so it must not be null. The same holds for
	 * setStartDate.
	 */
	public void setEndDate(Long endDate) {
		this.endDate = endDate;
	}

	public Long getStartDate() {
		return startDate;
	}

	public void setStartDate(Long startDate) {
		this.startDate = startDate;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMobileImgPath() {
		return mobileImgPath;
	}

	public void setMobileImgPath(String mobileImgPath) {
		this.mobileImgPath = mobileImgPath;
	}

	public ArrayList<String> getBigMobileImgPath() {
		return bigMobileImgPath;
	}

	public void setBigMobileImgPath(ArrayList<String> bigMobileImgPath) {
		this.bigMobileImgPath = bigMobileImgPath;
	}

	public double getPromotionPrice() {
		return promotionPrice;
	}

	public void setPromotionPrice(double promotionPrice) {
		this.promotionPrice = promotionPrice;
	}

	public Plaza getPlaza() {
		return plaza;
	}

	public void setPlaza(Plaza plaza) {
		this.plaza = plaza;
	}

	public ArrayList<BranchPlaza> getBranchPlazaList() {
		return branchPlazaList;
	}

	public void setBranchPlazaList(ArrayList<BranchPlaza> branchPlazaList) {
		this.branchPlazaList = branchPlazaList;
	}
}
