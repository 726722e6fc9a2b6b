/*
 * Carries one floor's indoor map data: a floor label, a map image path, a list of Path and a list
 * of PlazaNamedPoint, through plain getters and setters with no checks.
 */
package cn.synevel.smartphonegw.dto.promotion.plaza;

import cn.synevel.smartphonegw.dto.Path;
import cn.synevel.smartphonegw.dto.PlazaNamedPoint;

import java.util.List;

/**
 * 广场某一楼层的室内路线信息
 */
public class PlazaIndoorRouteInfo {

	private String floor;
	private String mapImgPath;
	/**
	 * Setters keep the list reference given, not a copy, so later changes to the caller's list
	 * show here; unset lists stay null.
	 */
	private List<Path> paths;
	private List<PlazaNamedPoint> namedPoints;

	public String getFloor() {
		return floor;
	}

	public void setFloor(String floor) {
		this.floor = floor;
	}

	public String getMapImgPath() {
		return mapImgPath;
	}

	public void setMapImgPath(String mapImgPath) {
		this.mapImgPath = mapImgPath;
	}

	public List<Path> getPaths() {
		return paths;
	}

	public void setPaths(List<Path> paths) {
		this.paths = paths;
	}

	public List<PlazaNamedPoint> getNamedPoints() {
		return namedPoints;
	}

	public void setNamedPoints(List<PlazaNamedPoint> namedPoints) {
		this.namedPoints = namedPoints;
	}
}
