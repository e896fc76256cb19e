/*
 * A Volley request whose method, headers and form parameters are set through chained calls. The
 * reply's "data" field is decoded with DataEncryptionUtil into an inner JSON object that holds
 * "code" and "data". When code is 0, Gson maps the inner data to the type argument of the
 * listener's anonymous XRequestListener subclass. A nonzero code is sent to the XErrorListener on
 * the main thread with the server code and message. It also sets isCodeZero so that deliverError
 * does not report the failure a second time.
 */
package com.dalmenix.dalnovex.volley;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spanned;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dalmenix.dalnovex.application.App;
import com.dalmenix.dalnovex.beans.MessagExtraBean;
import com.dalmenix.dalnovex.utils.DataEncryptionUtil;
import com.dalmenix.dalnovex.utils.DebugLog;
import com.dalmenix.dalnovex.utils.JsonFormat;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class XJsonRequest<T> extends Request<T> {

    private Response.Listener<T> listener;
    private XErrorListener errorListener;
    private Map<String, String> headers = new HashMap();
    /**
     * The getMethod override returns this field, so setMethod can change the HTTP method after
     * construction. Only the four-argument constructor sets it from its argument.
     */
    private int method = Request.Method.DEPRECATED_GET_OR_POST;
    private Map<String, String> params = new HashMap<>();
    /**
     * Set to false once handlerError has reported a nonzero server code, and never reset.
     */
    private boolean isCodeZero = true;

    public XJsonRequest(String url, XRequestListener<T> listener, XErrorListener errlistener) {
        super(Request.Method.DEPRECATED_GET_OR_POST, url, null);
        this.listener = listener;
        this.errorListener = errlistener;

    }

    public XJsonRequest(int method, String url, XRequestListener<T> listener, XErrorListener errlistener) {
        super(method, url, null);
        this.method = method;
        this.listener = listener;
        this.errorListener = errlistener;

    }

    @Override
    protected void deliverResponse(T response) {
        if (listener != null) {
            // Exceptions thrown by the listener are printed instead of propagating into Volley's
            // delivery.
            try {
                listener.onResponse(response);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    //    回调错误信息
    @Override
    public void deliverError(VolleyError error) {
        super.deliverError(error);
        // The transport-level error is reported with status 0 and a null message, which tells it
        // apart from server-code errors. Those carry the real code and text.
        if (errorListener != null && isCodeZero) {
            try {
                errorListener.onErrorResponse(error, 0, null);//错误信息
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // These error types also trigger the app-wide network-error notice. They are checked
        // separately from the listener call, so the notice appears even after a server-code
        // failure.
        if(error instanceof AuthFailureError || error instanceof NetworkError ||error instanceof ServerError
                || error instanceof TimeoutError || error instanceof ParseError ){
            App.getInstance().showNetWorkError();
            }
        DebugLog.v("volleyerr", "-->", params.get("type"), ":\n",error);
    }


    public XJsonRequest<T> addHeader(String k, String str) {
        headers.put(k, str);
        return this;
    }

    /**
     * Returns a list of extra HTTP headers to go along with this request. Can throw {@link AuthFailureError}
     * as authentication may be required to provide these values.
     *
     * @throws AuthFailureError In the event of auth failure
     */
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return headers;
    }

    public XJsonRequest<T> setMethod(int method) {
        this.method = method;
        return this;
    }

    @Override
    public int getMethod() {
        return method;
    }

    public XJsonRequest<T> addParam(String k, String str) {
        params.put(k, str);
        return this;
    }

    public XJsonRequest<T> addParams(Map<String, String> params) {
        this.params.putAll(params);
        return this;
    }

    /**
     * Returns a Map of parameters to be used for a POST or PUT request.  Can throw
     * {@link AuthFailureError} as authentication may be required to provide these values.
     * <p>
     * <p>Note that you can directly override {@link #getBody()} for custom data.</p>
     *
     * @throws AuthFailureError in the event of auth failure
     */
    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        DebugLog.v("requestParams", "-->", params.get("type"), ":\n", params.toString());
        return params;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {

        String res;
        try {
            // Uses the charset from the response headers, and falls back to the platform default
            // when that charset is unsupported.
            res = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            res = new String(response.data);
        }
        if (listener != null) {
            // The response type is taken from the listener's generic superclass
            Type typeClass = listener.getClass().getGenericSuperclass();
            if (typeClass instanceof ParameterizedType) {
                Type actualType = ((ParameterizedType) typeClass).getActualTypeArguments()[0];
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(res);
                    // The outer "data" value is itself encoded JSON. It must be decoded before
                    // "code" can be read.
                    String data = jsonObject.getString("data");
                    res = DataEncryptionUtil.decodeData(data);
                    System.out.println("数据来了"+res);
                    printFullOrigResponse(res);
                    DebugLog.v("decodeResponse","-->", params.get("type"));
                    printLogDetail("decodeResponse", JsonFormat.format(res));
                    jsonObject = new JSONObject(res);
                    int code = jsonObject.getInt("code");
                    // Returns null after reporting, so no success is delivered for this response.
                    if (code != 0) {
                        if (errorListener != null) {
                            handlerError(new CodeErrorException("error , code != 0 !!!"), code, jsonObject.getString("data"));
                        }
                        return null;
                    } else {
                        data = jsonObject.getString("data");
                        System.out.println("服务器数据---"+data);
                        // snake_case JSON names map to camelCase fields. Spanned fields go through
                        // String2Spanned, so emoji and remote images are resolved here on the
                        // parsing thread.
                        Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).registerTypeAdapter(Spanned.class, new String2Spanned()).registerTypeAdapter(MessagExtraBean.class,new MessageExtra()).create();
                        T t = gson.fromJson(data, actualType);
                        if (t != null) {
                            return Response.success(t,
                                    HttpHeaderParser.parseCacheHeaders(response));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
        return null;
    }

    private void printFullOrigResponse(String res) {
    }

    protected static void printLogDetail(String tag, String content) {
    }

    /**
     * Runs on the thread that called parseNetworkResponse, so the callback is posted to the main
     * looper. isCodeZero is set first, before any later deliverError can check it.
     */
    private void handlerError(final Exception exception, final int code, final String msg) {
        isCodeZero = false;
//回调到主线程
        new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message m) {
                super.handleMessage(m);
                try {
                    errorListener.onErrorResponse(exception, code, msg);//错误信息
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.sendEmptyMessage(0);
        DebugLog.v("volleyerr", "-->", params.get("type"), ":\n",exception);
    }


}
