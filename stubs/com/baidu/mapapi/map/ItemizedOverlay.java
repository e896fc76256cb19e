// Stand-in of the Baidu map SDK's ItemizedOverlay: the markers one overlay puts on a map, kept in order.
package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public class ItemizedOverlay {
	private final Drawable marker;
	private final MapView mapView;
	private final List<OverlayOptions> items = new ArrayList<>();

	public ItemizedOverlay(Drawable marker, MapView mapView) {
		this.marker = marker;
		this.mapView = mapView;
	}

	public void addItem(OverlayOptions item) {
		items.add(item);
	}

	public boolean removeAll() {
		items.clear();
		return true;
	}

	public List<OverlayOptions> getAllItem() {
		return new ArrayList<>(items);
	}
}
