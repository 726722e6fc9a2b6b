/*
 * Bean that gives a name to a Point and lists target floors.
 */
package cn.synevel.smartphonegw.dto;

import java.util.List;

/**
 * 室内地图上有名称的点（出口等）
 */
public class PlazaNamedPoint {

	private String name;
	private Point point;
	/**
	 * Floor labels are plain strings; the list is stored by reference and is null until set.
	 */
	private List<String> targetFloors;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Point getPoint() {
		return point;
	}

	public void setPoint(Point point) {
		this.point = point;
	}

	public List<String> getTargetFloors() {
		return targetFloors;
	}

	public void setTargetFloors(List<String> targetFloors) {
		this.targetFloors = targetFloors;
	}
}
