// Stand-in of Umeng push's UmengRegistrar: the registration id PushAgent made for this install ("" before push was first enabled).
package com.umeng.message;

import android.content.Context;

public class UmengRegistrar {
	public static String getRegistrationId(Context context) {
		return PushAgent.prefs(context).getString(PushAgent.KEY_REGISTRATION_ID, "");
	}
}
