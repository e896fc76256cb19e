// Stand-in of a Baidu walk/bike-navigation internal: the navigator; c() is its kind, 2 for bike navigation, the one this stand-in serves.
package com.baidu.platform.comapi.wnplatform;

public class a_2 {
	private static final a_2 instance = new a_2();

	public static a_2 a() {
		return instance;
	}

	public int c() {
		return 2;
	}
}
