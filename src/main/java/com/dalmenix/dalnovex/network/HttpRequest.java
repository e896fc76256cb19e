/*
 * Lazily creates, on first call, one Volley request queue backed by an OkHttp stack and returns
 * that same queue to every later caller.
 */
package com.dalmenix.dalnovex.network;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.dalmenix.dalnovex.application.App;
import com.dalmenix.dalnovex.volley.OkHttpStack;
import com.squareup.okhttp.OkHttpClient;

public class HttpRequest{
	private static RequestQueue defaultQueue;
	
	public static RequestQueue getDefaultRequestQueue(){
		if(null == defaultQueue){
			defaultQueue = Volley.newRequestQueue(App.ctx, new OkHttpStack(new OkHttpClient()));
		}
		return defaultQueue;
	}
	
}
