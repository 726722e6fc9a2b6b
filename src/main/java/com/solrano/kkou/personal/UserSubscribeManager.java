/*
 * Keeps three lists of UserSubscribe records in one shared, lazily created instance: plaza, brand
 * and interest subscriptions. Callers store lists through the setters and read them back either
 * through the dedicated getters or by a numeric type through getUserSubscribe, and clearData drops
 * all three. Lists are held by reference rather than copied, so the instance and its callers work
 * on the same list objects.
 */
package com.solrano.kkou.personal;

import cn.synevel.smartphonegw.dto.user.UserSubscribe;

import java.util.List;

public class UserSubscribeManager {
	/**广场关注数据**/
	private List<UserSubscribe> plazaSubscriptionList;
	
	/**品牌关注数据**/
	private List<UserSubscribe> brandSubscriptionList;

	/**兴趣关注数据**/
	private List<UserSubscribe> interestSubscriptionList;
	/**
	 * Created on the first getInstance call and reused after that, so every caller sees the same
	 * three lists.
	 */
	private static UserSubscribeManager single = null;  
	  
	private  UserSubscribeManager(){

	}  
	  
	public static UserSubscribeManager getInstance(){
		if(single == null){  
			single = new UserSubscribeManager();  
		}
		return single;  
	} 
	
	/**
	 * 清除所有数据
	 */
	public void clearData() {
		// Each list is emptied before its field is nulled. Because the setters keep the caller's
		// list object, any reference a caller still holds also becomes empty. A list that was
		// never set is skipped.
		if (plazaSubscriptionList != null) {
			plazaSubscriptionList.clear();
			plazaSubscriptionList = null;
		}
		if (brandSubscriptionList != null) {
			brandSubscriptionList.clear();
			brandSubscriptionList = null;
		}
		if (interestSubscriptionList != null) {
			interestSubscriptionList.clear();
			interestSubscriptionList = null;
		}
	}
	
	/**
	 * 获取用户关注
	 * @param type
	 * @return
	 */
	public List<UserSubscribe> getUserSubscribe(int type) {
		List<UserSubscribe> userSubscribeList = null;
		// Type 0 maps to plaza, 1 to brand and 2 to interest. Any other value, such as 3 or -1,
		// falls through the switch and returns null, as does a type whose list was never set or
		// has been cleared.
		switch (type) {
		case 0:
			userSubscribeList = plazaSubscriptionList;
			break;
		case 1:
			userSubscribeList = brandSubscriptionList;
			break;
		case 2:
			userSubscribeList = interestSubscriptionList;
			break;
		}
		return userSubscribeList;
	}
	
	/**
	 * 设置广场关注数据
	 * @param list
	 */
	public void setPlazaSubscriptionList(List<UserSubscribe> list) {
		plazaSubscriptionList = list;
	}
	
	/**
	 * 设置品牌关注数据
	 * @param list
	 */
	public void setBrandSubscriptionList(List<UserSubscribe> list) {
		brandSubscriptionList = list;
	}
	
	/**
	 * 设置兴趣关注数据
	 * @param list
	 */
	public void setInterestSubscriptionList(List<UserSubscribe> list) {
		interestSubscriptionList = list;
	}
	
	/**
	 * 获取广场关注数据
	 * @return
	 */
	public List<UserSubscribe> getPlazaSubscriptionList() {
		return plazaSubscriptionList;
	}
	
	/**
	 * 获取品牌关注数据
	 * @return
	 */
	public List<UserSubscribe> getBrandSubscriptionList() {
		return brandSubscriptionList;
	}
	
	/**
	 * 获取兴趣关注数据
	 * @return
	 */
	public List<UserSubscribe> getInterestSubscriptionList() {
		return interestSubscriptionList;
	}
}
