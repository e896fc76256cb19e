// Stand-in of the Baidu map SDK's GeoPoint: a point in the engine's coordinates, latitude first.
package com.baidu.mapapi.model.inner;

public class GeoPoint {
	private final double latitude;
	private final double longitude;

	public GeoPoint(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
