/*
 * Builds signed API requests on top of XJsonRequest. The Builder starts from the base URL with a
 * language query and a map of fixed client, time and version fields, and callers add their own
 * parameters, a type key and an API version. build encrypts the caller parameters into one data
 * string with ParamDeal, signs that string with the timestamp and client id, and attaches
 * everything to the request. typeKey and apiVer are required, while missing listeners are only
 * reported.
 */
package com.dalmenix.dalnovex.volley;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.dalmenix.dalnovex.application.App;
import com.dalmenix.dalnovex.constants.NetPublicConstant;
import com.dalmenix.dalnovex.utils.ParamDeal;
import com.dalmenix.dalnovex.utils.SPUtils;
import com.dalmenix.dalnovex.utils.TimesUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 业务层封装的请求方法
 */
public class MyJsonRequest<T> extends XJsonRequest<T> {

	private MyJsonRequest(String url, XRequestListener<T> listener, XErrorListener errlistener) {
		super(url, listener, errlistener);
	}

	private MyJsonRequest(int method, String url, XRequestListener<T> listener, XErrorListener errlistener) {
		super(method, url, listener, errlistener);
	}

	public static class Builder<T> {
		/**
		 * The constructor appends the ?l= language query to this base, so calling url() replaces
		 * both the base and the query.
		 */
		private String url = NetPublicConstant.URL;

		private XErrorListener errlistener;

		private XRequestListener<T> listener;

		private String typekey;

		private String apiVer;

		private Map<String, String> map = new HashMap<String, String>();

		private Map<String, Object> userParam = new HashMap<String, Object>();

		/**
		 * Taken once when the Builder is made and reused as the time, the notify id and both time
		 * inputs of the signature, so they always match.
		 */
		private String time = TimesUtils.getStamp();
		
		/**
		 * Field initializers run before the constructor body, so appv is ready when the map is
		 * filled.
		 */
		String appv = String.valueOf(getVersionCode());

		/**
		 * 请求方法
		 */
		private Integer method;

		/**
		 * Returns 0 if the package lookup fails.
		 */
		public static int getVersionCode() {
			int appVersion = 0;
			try {
				PackageManager pm = App.ctx.getPackageManager();
				PackageInfo info = pm.getPackageInfo(App.ctx.getPackageName(), 0);
				appVersion = info.versionCode;
			} catch (Exception e) {
			}
			return appVersion;
		}

		public Builder() {
			map.put(NetPublicConstant.Grant_Type_Key, NetPublicConstant.Grant_Type_Value);
			map.put(NetPublicConstant.Client_Id_Key, NetPublicConstant.Client_Id_Value);
			map.put(NetPublicConstant.Client_Secret_Key, NetPublicConstant.Client_Secret_Value);
			//版本version
			map.put("app_version", appv);
			map.put("app_type","android");
			map.put(NetPublicConstant.Time_Key, time);
			map.put(NetPublicConstant.Alg_Key, NetPublicConstant.Alg_Value);
			map.put(NetPublicConstant.Notify_Id_Key, time);
			map.put(NetPublicConstant.Access_Token_Key, NetPublicConstant.Client_Id_Value);
			// A stored "chinese" gives zh-cn and "english" gives en-us; anything else, including
			// the "zh-cn" default, gives zh-cn.
			if (SPUtils.get(App.ctx, null, "language", "zh-cn").equals("chinese")) {
				url += "?l=zh-cn";
			} else if (SPUtils.get(App.ctx, null, "language", "zh-cn").equals("english")) {
				url += "?l=en-us";
			} else {
				url += "?l=zh-cn";
			}
		}

		public Builder<T> param(String k, String v) {
			// A repeated key replaces the earlier value.
			userParam.put(k, v);
			return this;
		}

		public Builder<T> param(String k, Object v) {
			userParam.put(k, v);
			return this;
		}

		public Builder<T> url(String url) {
			this.url = url;
			return this;
		}

		public Builder<T> requestListener(XRequestListener<T> listener) {
			this.listener = listener;
			return this;
		}

		public Builder<T> errorListener(XErrorListener errlistener) {
			this.errlistener = errlistener;
			return this;
		}

		public Builder<T> typeKey(String typekey) {
			this.typekey = typekey;
			return this;
		}

		public Builder<T> apiVer(String ver) {
			this.apiVer = ver;
			return this;
		}

		/**
		 * 设置请求方法，可以不用设置
		 */
		public Builder<T> requestMethod(int method) {
			// If this is never called, method stays null and build leaves the request's method as
			// the constructor set it.
			this.method = method;
			return this;
		}

		public MyJsonRequest<T> build() {

			// A missing listener only prints a warning, while a missing typekey or apiVer throws.
			if (listener == null) {
				System.err.println("XRequestListener == null !");
			}
			if (errlistener == null) {
				System.err.println("ErrorListener == null !");
			}
			if (typekey == null) {
				throw new RuntimeException("typekey can not be null ! you should use typeKey(String typekey) ");
			}

			if (apiVer == null) {
				throw new RuntimeException("apiVer can not be null ! you should use apiVer(String ver) ");
			}

			MyJsonRequest.printLogDetail("rawRequest", "-->" + typekey + ":\n" + userParam.toString());

			ParamDeal operate = new ParamDeal();
			// The same encrypted string is sent as data and signed below, so it must not change in
			// between.
			String param = operate.dataEncrypt(userParam);

			String sign = this.signInfo(param);

			final MyJsonRequest<T> request = new MyJsonRequest<T>(url, listener, errlistener);
			request.addParams(map).addParam("type", typekey).addParam(NetPublicConstant.API_Ver_Key, apiVer).addParam(NetPublicConstant.Data_Key, param)
					.addParam(NetPublicConstant.Sign_Key, sign);

			if (method != null)
				request.setMethod(method);

			return request;
		}

		// 私有的签名方法
		private String signInfo(String userInf) {
			ParamDeal operate = new ParamDeal();
			return operate.getMD5Sign(time, typekey, userInf, NetPublicConstant.Client_Id_Value, time);
		}

	}

}
