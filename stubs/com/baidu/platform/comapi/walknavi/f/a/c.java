// Stand-in of a Baidu walk/bike-navigation internal: the two icons of a route guide sign (the turn, then the point marker under it), from Android's own drawables.
package com.baidu.platform.comapi.walknavi.f.a;

import com.baidu.mapapi.bikenavi.model.RouteGuideKind;

public class c {
	public static int[] a(RouteGuideKind kind) {
		int turn;
		switch (kind) {
		case LEFT: turn = android.R.drawable.ic_media_rew; break;
		case RIGHT: turn = android.R.drawable.ic_media_ff; break;
		case BACK: turn = android.R.drawable.arrow_down_float; break;
		default: turn = android.R.drawable.arrow_up_float; break;
		}
		return new int[] { turn, android.R.drawable.presence_online };
	}
}
