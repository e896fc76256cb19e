package com.dalmenix.sunsunhome.www.aq.base;

/**
 * Fault indicators reported by the device with its state.
 */
public class AqFaultState {
	public enum TempFaultState {
		NORMAL,
		HIGH,
		LOW,
	}

	public TempFaultState mTemp;
	public boolean mLevel;
	public boolean mLamp;
	public boolean mPump;
	public boolean mUvLamp;
	public boolean mStandbyPower;

	public AqFaultState() {
		mTemp = TempFaultState.NORMAL;
	}
}
