/*
 * Bean joining two Point objects, p1 and p2; both are null until set.
 */
package cn.synevel.smartphonegw.dto;

/**
 * 室内地图上两点之间的路径
 */
public class Path {

	private Point p1;
	private Point p2;

	public Point getP1() {
		return p1;
	}

	public void setP1(Point p1) {
		this.p1 = p1;
	}

	public Point getP2() {
		return p2;
	}

	public void setP2(Point p2) {
		this.p2 = p2;
	}
}
