/*
 * Error callback receiving the exception, a parse position and the request body text.
 */
package com.dalmenix.sunsunhome.volley;

public interface XErrorListener extends com.dalmenix.dalnovex.volley.XErrorListener {
    public void onErrorResponse(Exception e,int parsePosition, String requestBodyAsString);
}
