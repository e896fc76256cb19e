package com.dalmenix.sunsunhome.volley;

import com.android.volley.Response;

/**
 * @param <T>Response
 */
public abstract class XRequestListener<T> implements Response.Listener<T>{

}
