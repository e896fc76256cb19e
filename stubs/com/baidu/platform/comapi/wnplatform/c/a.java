// Stand-in of a Baidu walk/bike-navigation internal: its debug log, handed on to android.util.Log.
package com.baidu.platform.comapi.wnplatform.c;

public class a {
	public static void a(String tag, String msg) {
		android.util.Log.d(tag, msg);
	}
}
