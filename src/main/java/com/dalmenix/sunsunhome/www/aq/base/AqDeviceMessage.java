/*
 * Carries one device event to the application handler: the sending device, its info, the event
 * type and, for video, the decoded frame.
 */
package com.dalmenix.sunsunhome.www.aq.base;

import android.graphics.Bitmap;

/**
 * What a device worker (AqDevice, AqDeviceFind) hands to MyApplication.mHandler as Message.obj
 * (what = MessageWhat.DeviceMessage).
 */
public class AqDeviceMessage {
	public AqDevice mDevice;
	public Object mCommandItem;
	public AqDeviceInfo mDeviceInfo;
	public AqDeviceMessageType mMessageType;
	public Bitmap mFrame;

	/**
	 * Most commands have an Ok and a Failed type; AqDevice posts the Failed one when a reply is
	 * missing or rejected.
	 */
	public enum AqDeviceMessageType {
		Null,
		FindLanDevice,
		ConnectOk,
		ConnectFailed,
		GetVersionOk,
		GetVersionFailed,
		GetSubscribeTokenOk,
		GetSubscribeTokenFailed,
		GetStateOk,
		GetStateFailed,
		SetDatetimeOk,
		SetDatetimeFailed,
		GetPeriodOk,
		GetPeriodFailed,
		SetPeriodOk,
		SetPeriodFailed,
		NewVideoFrame,
	}

	public AqDeviceMessage() {
		// Starts as Null until the sender sets a real type.
		mMessageType = AqDeviceMessageType.Null;
	}
}
