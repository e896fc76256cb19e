/*
 * Plain holder for one discovered device: its id, MAC, password, LAN address, type and version,
 * with defaults set by the constructor.
 */
package com.dalmenix.sunsunhome.www.aq.base;

public class AqDeviceInfo {

    public String mDeviceName;
    public String mPassword;
    public String mDid;
    public String mLanIp;
    public String mMacAddress;
    public Object mOther;
    public AqDeviceType mDeviceType;
    public int mDeviceVersion;

    public enum AqDeviceType {
        NULL,
        AQ107,
        AQ209,
        AQ208,
        AQ805,
        AQ211,
        AQ228,
    }

    public AqDeviceInfo() {
        mDeviceName = "AQ\u8bbe\u5907";
        // The empty default is what AqDeviceFind tests to decide whether to report a device.
        mPassword = "";
        mDid = "0";
        mOther = null;
        mLanIp = "0.0.0.0";
        mMacAddress = "";
        mDeviceType = AqDeviceType.NULL;
        mDeviceVersion = 0;
    }
}
