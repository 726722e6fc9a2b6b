/*
 * Gathers one notification reply: a lastTime stamp plus four lists, system notices and brand,
 * plaza and interest-activity subscription notices. Each list is its own field with its own
 * accessors, so a caller reads each kind separately, and any of them may be null when not set.
 */
package cn.synevel.smartphonegw.dto.user;

import java.util.Date;
import java.util.List;

/**
 * 订阅通知
 */
public class SubscribeNotificationResponse {

	/**
	 * A Date stored by reference; it is not compared with the dates of the notices in the lists.
	 */
	private Date lastTime;
	private List<SystemNotification> systemNotifications;
	private List<SubscribeNotificationOfBrand> subscribeNotificationOfBrands;
	private List<SubscribeNotificationOfPlaza> subscribeNotificationOfPlazas;
	/**
	 * Lists are kept as given, not copied, so a caller that edits its list after setting it
	 * changes this response too.
	 */
	private List<SubscribeNotificationOfInterestActivity> subscribeNotificationOfInterestActivities;

	public Date getLastTime() {
		return lastTime;
	}

	public void setLastTime(Date lastTime) {
		this.lastTime = lastTime;
	}

	public List<SystemNotification> getSystemNotifications() {
		return systemNotifications;
	}

	public void setSystemNotifications(List<SystemNotification> systemNotifications) {
		this.systemNotifications = systemNotifications;
	}

	public List<SubscribeNotificationOfBrand> getSubscribeNotificationOfBrands() {
		return subscribeNotificationOfBrands;
	}

	public void setSubscribeNotificationOfBrands(List<SubscribeNotificationOfBrand> subscribeNotificationOfBrands) {
		this.subscribeNotificationOfBrands = subscribeNotificationOfBrands;
	}

	public List<SubscribeNotificationOfPlaza> getSubscribeNotificationOfPlazas() {
		return subscribeNotificationOfPlazas;
	}

	public void setSubscribeNotificationOfPlazas(List<SubscribeNotificationOfPlaza> subscribeNotificationOfPlazas) {
		this.subscribeNotificationOfPlazas = subscribeNotificationOfPlazas;
	}

	public List<SubscribeNotificationOfInterestActivity> getSubscribeNotificationOfInterestActivities() {
		return subscribeNotificationOfInterestActivities;
	}

	public void setSubscribeNotificationOfInterestActivities(List<SubscribeNotificationOfInterestActivity> subscribeNotificationOfInterestActivities) {
		this.subscribeNotificationOfInterestActivities = subscribeNotificationOfInterestActivities;
	}
}
