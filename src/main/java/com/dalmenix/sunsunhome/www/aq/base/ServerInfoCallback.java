/*
 * Receives the result of a server read, either the COMMENT string or null.
 */
package com.dalmenix.sunsunhome.www.aq.base;

public interface ServerInfoCallback {
	void callback(Object data);
}
