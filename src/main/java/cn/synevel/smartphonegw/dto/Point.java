/*
 * Bean for a point: a num string that can be null, plus float x and y that both start at 0.
 */
package cn.synevel.smartphonegw.dto;

/**
 * 室内地图上的点
 */
public class Point {

	private String num;
	private float x;
	private float y;

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public float getX() {
		return x;
	}

	public void setX(float x) {
		this.x = x;
	}

	public float getY() {
		return y;
	}

	public void setY(float y) {
		this.y = y;
	}
}
