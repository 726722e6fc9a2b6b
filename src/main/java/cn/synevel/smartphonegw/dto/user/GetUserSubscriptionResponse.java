/*
 * Splits a user's subscriptions into three lists of UserSubscribe, for plazas, brands and
 * interests, each with a plain getter and setter.
 */
package cn.synevel.smartphonegw.dto.user;

import java.util.List;

/**
 * 用户的订阅列表
 */
public class GetUserSubscriptionResponse {

	/**
	 * All three lists share the UserSubscribe type, so the kind of an entry comes from which list
	 * holds it; each is null until set and stored as given.
	 */
	private List<UserSubscribe> plazaSubscriptions;
	private List<UserSubscribe> brandSubscriptions;
	private List<UserSubscribe> interestSubscriptions;

	public List<UserSubscribe> getPlazaSubscriptions() {
		return plazaSubscriptions;
	}

	public void setPlazaSubscriptions(List<UserSubscribe> plazaSubscriptions) {
		this.plazaSubscriptions = plazaSubscriptions;
	}

	public List<UserSubscribe> getBrandSubscriptions() {
		return brandSubscriptions;
	}

	public void setBrandSubscriptions(List<UserSubscribe> brandSubscriptions) {
		this.brandSubscriptions = brandSubscriptions;
	}

	public List<UserSubscribe> getInterestSubscriptions() {
		return interestSubscriptions;
	}

	public void setInterestSubscriptions(List<UserSubscribe> interestSubscriptions) {
		this.interestSubscriptions = interestSubscriptions;
	}
}
