// Stand-in of a Baidu walk/bike-navigation internal: the navigation engine; t() is its map part, holding the map the guide overlays go on.
package com.baidu.platform.comapi.walknavi;

import com.baidu.mapapi.map.MapView;

public class c_2 {
	private static final c_2 instance = new c_2();
	private final MapPart map = new MapPart();

	public static c_2 a() {
		return instance;
	}

	public MapPart t() {
		return map;
	}

	public static class MapPart {
		private final MapView mapView = new MapView();

		public MapView a() {
			return mapView;
		}
	}
}
