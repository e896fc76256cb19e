package com.dalmenix.sunsunhome.volley;

import com.android.volley.Response;

/**
 * @param <T>Response
 */
public abstract class XRequestListener<T> extends com.dalmenix.dalnovex.volley.XRequestListener<T> implements Response.Listener<T>{

}
