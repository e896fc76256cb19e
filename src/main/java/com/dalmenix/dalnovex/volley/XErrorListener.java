/*
 * Reports a failed request with its exception, status code and message.
 */
package com.dalmenix.dalnovex.volley;

public interface XErrorListener{
        void onErrorResponse( Exception error, int status, String msg);
}
