/*
 * Builds sample Volley requests whose listeners hand parsed beans to DebugLog. main runs only
 * login, which assembles a MyJsonRequest through its builder and adds it to the default request
 * queue so it is sent. bike and weather each construct an XJsonRequest for a fixed GET URL, attach
 * response and error listeners, and return the request without queuing it, so the caller decides
 * when it runs.
 */
package com.dalmenix.dalnovex.test;

import com.android.volley.Request;
import com.dalmenix.dalnovex.beans.PersonDataBean;
import com.dalmenix.dalnovex.network.HttpRequest;
import com.dalmenix.dalnovex.test.bean.BikeBean;
import com.dalmenix.dalnovex.test.bean.WeatherBean;
import com.dalmenix.dalnovex.utils.DebugLog;
import com.dalmenix.dalnovex.volley.MyJsonRequest;
import com.dalmenix.dalnovex.volley.XErrorListener;
import com.dalmenix.dalnovex.volley.XJsonRequest;
import com.dalmenix.dalnovex.volley.XRequestListener;

import java.util.List;

public class VolleyExample {
	public static void main() {
		login();
	}

	/**
	 * 登录请求
	 */
	public static void login() {
		// The builder collects the API version, the type key and both listeners; build() yields
		// the request, whose successful responses arrive already parsed as PersonDataBean.
		MyJsonRequest<PersonDataBean> request = new MyJsonRequest.Builder<PersonDataBean>()
		.apiVer("100")
		.typeKey("BY_User_login")
		.requestListener(new XRequestListener<PersonDataBean>() {

			                 @Override
			                 public void onResponse(PersonDataBean response) {
				                 DebugLog.v("result", response.toString());
			                 }
		                 })
		.errorListener(new XErrorListener() {
			@Override
			public void onErrorResponse(Exception e, int code, String msg) {
				// The error callback receives the exception with a code and message; only the
				// exception is logged here.
				DebugLog.v("volleyerr", "登录..." + e);
			}
		}).build();
		// Nothing is sent until the request is added to a queue.
		HttpRequest.getDefaultRequestQueue().add(request);
	}

	/**
	 * bike round volley 请求
	 */
	private static Request<List<BikeBean>> bike() {
		String url = "http://hztrip.org/api/bike/round?lon=120.371964&lat=30.322133";
		// The generic type makes the request deliver the body as a list of BikeBean; setMethod is
		// chained on the new request, and its result is what gets returned.
		XJsonRequest<List<BikeBean>> request = new XJsonRequest<List<BikeBean>>(
		url, new XRequestListener<List<BikeBean>>() {

			                                         @Override
			                                         public void onResponse(
			                                         List<BikeBean> response) {
				                                         DebugLog.v("result",
						                                         response.toString());

			                                         }
		                                         }, new XErrorListener() {

			@Override
			public void onErrorResponse(Exception e, int code, String msg) {

			}
		})
		.setMethod(Request.Method.GET);
		return request;
	}

	/**
	 * weather 请求
	 */
	private static Request<WeatherBean> weather() {

		String httpUrl = "http://apis.baidu.com/apistore/weatherservice/citylist";
		String httpArg = "cityname=%E6%9C%9D%E9%98%B3";
		// The query argument is already percent-encoded, so it is appended after "?" as it stands.
		String url = httpUrl + "?" + httpArg;
		XJsonRequest<WeatherBean> request = new XJsonRequest<WeatherBean>(
		Request.Method.GET, url, new XRequestListener<WeatherBean>() {

			@Override
			public void onResponse(WeatherBean response) {
				DebugLog.v("result", response.toString());

			}
		}, new XErrorListener() {

			@Override
			public void onErrorResponse(Exception e, int code, String msg) {

			}
		}).addHeader("apikey",
		"YOUR_API_KEY");
		return request;
	}

}
