package com.dalmenix.sunsunhome.www.aq;

/**
 * The network-configuration screen of the add-device menu: the Wi-Fi one-key setup.
 */
public class MDeviceActivity extends SmartConfigActivity {
}
