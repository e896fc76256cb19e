// Stand-in of Umeng push's IUmengUnregisterCallback: told the device's registration id once push is disabled.
package com.umeng.message;

public interface IUmengUnregisterCallback {
	void onUnregistered(String registrationId);
}
