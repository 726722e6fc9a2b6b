package com.torvavia.mvc.database.models;

import cn.synevel.smartphonegw.dto.Location;

import java.util.List;

/*
 * 收藏夹DB模型 辅助类
 */
public class FavorityModel {

	//卡券、快讯、活动主题
	public String infoType;
	/**
	 * Boxed Long, so these dates and lastNotification can be null when unset.
	 */
	public Long startDate;
	public Long endDate;
	public Long lastNotification;
	public String title;
	public String detailId;
	/**
	 * Typed Object, so readers must cast it before use.
	 */
	public Object detailObject;
	//快讯的view model
	public List<Location> locations;

	//前端传入时候执行对象入库操作
	public String detailJSON;

}
