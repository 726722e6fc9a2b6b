// Stand-in for the Baidu Map SDK's LocationData: the user's position shown by MyLocationOverlay.
package com.baidu.mapapi.map;

public class LocationData {

	public double latitude;
	public double longitude;
	/** Accuracy radius in metres. */
	public float accuracy;
	/** Heading in degrees. */
	public float direction;
}
