/*
 * Byte codes for a device command protocol, kept as static constants that other code compares
 * against or writes into messages. Several codes share a value (0x02, 0x03, 0x05, 0x06, 0x07), so
 * a byte can only be read as a command within its context.
 */
package com.dalmenix.sunsunhome.www.aq.base;

public class AqCommType {

	static public final byte VERSION = 0x07;

	static public final byte MCU_GET_STATE 				= 0x03;

	static public final byte MCU_SET_OUTPUT 			= 0x02;
	static public final byte MCU_SET_PERIOD 			= 0x09;
	static public final byte MCU_SET_DATETIME 			= 0x07;
	static public final byte MCU_SET_OUTPUT_EX 			= 0x14;
	static public final byte MCU_SET_LOCK 				= 0x13;
	static public final byte MCU_SET_FAULT_TEMP			= 0x16;
	static public final byte MCU_SET_TEMP				= 0x0D;
	
	
	static public final byte MCU_GET_VERSION 			= 0x20;
	static public final byte MCU_GET_PERIOD 			= 0x0A;
	static public final byte MCU_GET_DATETIME 			= 0x08;
	static public final byte MCU_GET_SUBSCRIBE_TOKEN 	= 0x15;
	
	/**
	 * LINUX_REBOOT and MCU_GET_DATA are both 0x06, so one Java switch cannot use both as case
	 * labels without a duplicate-label compile error.
	 */
	static public final byte LINUX_REBOOT 				= 0x06;

	static public final byte MCU_GET_DATA 				= 0x06;
	static public final byte MCU_SET_DATA 				= 0x05;
	
	static public final byte MJPEG_START 				= 0x03;
	static public final byte MJPEG_STOP 				= 0x04;
	static public final byte MJPEG_FRAME 				= 0x05;
	
	static public final byte MCU_COMM    				= 0x01;	
	static public final byte MCU_COMM_FB 				= 0x02;
	
}
