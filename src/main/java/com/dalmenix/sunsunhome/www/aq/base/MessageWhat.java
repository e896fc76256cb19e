/*
 * Integer codes for Message.what; AqDeviceFind posts its results with DeviceMessage.
 */
package com.dalmenix.sunsunhome.www.aq.base;

public class MessageWhat {

    static public final int DeviceMessage = 1;
    static public final int SmartConfigMessage = 2;
    static public final int DeviceConsoleUiTimerMessage = 3;
}
