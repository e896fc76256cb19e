/*
 * Passes a URL, an optional HTTP method, and this package's success and error listeners unchanged
 * to the parent request's constructors.
 */
package com.dalmenix.sunsunhome.volley;

/** com.dalmenix.dalnovex.volley.XJsonRequest, taking this package's listener types. */
public class XJsonRequest<T> extends com.dalmenix.dalnovex.volley.XJsonRequest<T> {

	public XJsonRequest(String url, XRequestListener<T> listener, XErrorListener errlistener) {
		super(url, listener, errlistener);
	}

	public XJsonRequest(int method, String url, XRequestListener<T> listener, XErrorListener errlistener) {
		super(method, url, listener, errlistener);
	}
}
