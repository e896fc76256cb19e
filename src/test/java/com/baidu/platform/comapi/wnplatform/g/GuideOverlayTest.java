/*
 * Robolectric tests that use a started Activity as the context and pass parallel arrays of x
 * values, y values and kind ids. After each call they read getAllItem() to count the markers and
 * check their positions. The assertions expect the first array to become a marker's longitude and
 * the second its latitude. The marker helper also requires every item to carry a drawn icon
 * bitmap.
 */
package com.baidu.platform.comapi.wnplatform.g;

import android.app.Activity;

import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The two navigation overlays: a(context, x, y, ids) replaces the markers, c() removes them. */
@RunWith(RobolectricTestRunner.class)
public class GuideOverlayTest {

	/**
	 * The cast fails if the item is not a marker; the icon check requires that a bitmap was
	 * actually drawn for it.
	 */
	private static MarkerOptions marker(List<OverlayOptions> items, int i) {
		MarkerOptions m = (MarkerOptions) items.get(i);
		assertNotNull(m.getIcon().getBitmap());
		return m;
	}

	@Test
	public void guideSignsReplacedAndRemoved() {
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		a overlay = a.b();
		// Id 99 names no RouteGuideKind, so that point is skipped.
		overlay.a(act, new int[] {120, 121}, new int[] {30, 31}, new int[] {0, 99});
		List<OverlayOptions> items = overlay.getAllItem();
		// Two points were given, but only one marker results.
		assertEquals(1, items.size());
		// A delta of 0 demands an exact match: latitude 30 comes from the second array and
		// longitude 120 from the first.
		assertEquals(30, marker(items, 0).getPosition().latitude, 0);
		assertEquals(120, marker(items, 0).getPosition().longitude, 0);

		overlay.a(act, new int[] {122}, new int[] {32}, new int[] {1});
		assertEquals(32, marker(overlay.getAllItem(), 0).getPosition().latitude, 0);
		// Still one marker, not two: the second call replaced the first call's marker instead of
		// adding to it.
		assertEquals(1, overlay.getAllItem().size());

		// Not an Activity: the icon can't be drawn, so no marker is added.
		overlay.a(RuntimeEnvironment.getApplication(), new int[] {1}, new int[] {2}, new int[] {0});
		// This call with an Application context leaves the list empty, so the earlier marker was
		// removed as well.
		assertTrue(overlay.getAllItem().isEmpty());

		overlay.a(act, new int[] {122}, new int[] {32}, new int[] {1});
		overlay.c();
		assertTrue(overlay.getAllItem().isEmpty());
	}

	@Test
	public void viaPointsReplaced() {
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		b overlay = b.b();
		overlay.a(act, new int[] {120, 121, 122}, new int[] {30, 31, 32}, new int[] {1, 2, 3});
		assertEquals(3, overlay.getAllItem().size());
		assertEquals(31, marker(overlay.getAllItem(), 1).getPosition().latitude, 0);

		overlay.a(act, new int[] {125}, new int[] {35}, new int[] {1});
		// Three markers shrink to one, and its longitude 125 comes from the latest call.
		assertEquals(1, overlay.getAllItem().size());
		assertEquals(125, marker(overlay.getAllItem(), 0).getPosition().longitude, 0);
	}
}
