/*
 * Network connection states, each carrying a fixed numeric code in mType, from 1 for offline to 4
 * for unknown.
 */
package com.dalmenix.base;

/**
 * 网络类型
 **/
public enum ConnectivityType {
	/**
	 * 网络未连接
	 **/
	OFFLINE(1),

	/**
	 * 当前为非wifi的其他网络
	 **/
	MOBILE(2),

	/**
	 * 当前网络为wifi
	 **/
	WIFI(3),

	/**
	 * 未知网络
	 **/
	UNKNOWN(4);

	public int mType;

	ConnectivityType(int value) {
		mType = value;
	}
}
