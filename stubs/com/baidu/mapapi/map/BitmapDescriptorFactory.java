// Stand-in of the Baidu map SDK's BitmapDescriptorFactory: makes marker images; the bitmap is copied, as the view it was drawn from may reuse it.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {
	public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
		if (bitmap == null) return null;
		return new BitmapDescriptor(bitmap.copy(bitmap.getConfig(), false));
	}
}
