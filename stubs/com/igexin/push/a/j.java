// Stand-in of a Getui SDK internal: the SDK's settings; a is the name of its database.
package com.igexin.push.a;

public class j {
	public static String a = "pushsdk.db";
}
