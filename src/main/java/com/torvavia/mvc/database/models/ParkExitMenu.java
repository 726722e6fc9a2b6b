/*
 * Plain bean for one parking exit menu entry, with a getter and setter per column and no other
 * logic.
 */
package com.torvavia.mvc.database.models;

/**
 * 停车场出入口菜单项（表 PARK_EXIT_MENU）: 广场, 楼层, 名称, 目标楼层 (null = 本层出口) 和地图坐标
 */
public class ParkExitMenu {
	private long plazaId;
	private String floor;
	private String name;
	private String targetFloor;
	/**
	 * Integer map coordinates, stored as given with no range checks.
	 */
	private int pointX;
	private int pointY;

	public long getPlazaId() {
		return plazaId;
	}

	public void setPlazaId(long plazaId) {
		this.plazaId = plazaId;
	}

	public String getFloor() {
		return floor;
	}

	public void setFloor(String floor) {
		this.floor = floor;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTargetFloor() {
		return targetFloor;
	}

	public void setTargetFloor(String targetFloor) {
		this.targetFloor = targetFloor;
	}

	public int getPointX() {
		return pointX;
	}

	public void setPointX(int pointX) {
		this.pointX = pointX;
	}

	public int getPointY() {
		return pointY;
	}

	public void setPointY(int pointY) {
		this.pointY = pointY;
	}
}
