/*
 * Abstract base whose anonymous subclasses expose the response type via reflection.
 */
package com.dalmenix.dalnovex.volley;

import com.android.volley.Response;

public abstract class XRequestListener<T> implements Response.Listener<T>{

}
