/*
 * Builds signed API requests. Builder holds fixed protocol fields plus the caller's parameters.
 * build encrypts the caller parameters with ParamDeal, signs the result, and attaches everything
 * to a new MyJsonRequest. The constructors are private, so Builder is the only way to create one.
 * typeKey and apiVer are required, while missing listeners only print a warning. The timestamp is
 * taken once when the Builder is created and is reused for the time field, the notify id and the
 * signature.
 */
package com.dalmenix.sunsunhome.volley;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.dalmenix.sunsunhome.util.NetPublicConstant;
import com.dalmenix.sunsunhome.util.ParamDeal;
import com.dalmenix.sunsunhome.util.TimesUtils;
import com.dalmenix.sunsunhome.www.aq.base.MyApplication;

import java.util.HashMap;
import java.util.Map;

public class MyJsonRequest<T> extends XJsonRequest<T> {
	/**
	 * The field is not final. url reads it when each Builder is constructed, so a change affects
	 * only builders made afterward.
	 */
	public static String URL = NetPublicConstant.URL;

	private MyJsonRequest(String url, XRequestListener<T> listener, XErrorListener errlistener) {
		super(url, listener, errlistener);
	}
	private MyJsonRequest(int method,String url, XRequestListener<T> listener, XErrorListener errlistener) {
		super(method,url, listener, errlistener);
	}
	/**
	 * 构建器
	 * BUilder
	 * @param <T>
	 */
	public static class Builder<T>{
		private String url=URL;

		/**
		 * Captured at Builder construction, not at build, so a builder kept for later still sends
		 * its creation time.
		 */
		private String time=TimesUtils.getStamp();
		private String typekey;
		private String apiVer;

		/**
		 * Field initializers run before the constructor body, so appv is already set when the
		 * constructor puts app_version.
		 */
		String appv=String.valueOf(getVersionCode());
		private Map<String,String> map =new HashMap<String, String>();
		/**
		 * Only userParam goes into the encrypted data field; map entries are sent as plain
		 * parameters.
		 */
		private Map<String, Object> userParam = new HashMap<String, Object>();
		private XRequestListener<T> listener;
		private XErrorListener errlistener;
		private Integer method;

		/**
		 * Any lookup failure is swallowed, so the version becomes 0 and app_version is "0".
		 */
		private int getVersionCode() {
			int version = 0;// 版本编号
			try {
				PackageManager pm = MyApplication.context.getPackageManager();
				PackageInfo pk = pm.getPackageInfo(
						MyApplication.context.getPackageName(), 0);
				version = pk.versionCode;
			} catch (Exception e) {

			}
			return version;
		}
		public Builder() {
			map.put(NetPublicConstant.Grant_Type_Key, NetPublicConstant.Grant_Type_Value);
			map.put(NetPublicConstant.Client_Id_Key, NetPublicConstant.Client_Id_Value);
			map.put(NetPublicConstant.Client_Secret_Key,NetPublicConstant.Client_Secret_Value);
			map.put("app_version",appv);
			map.put("app_type","android");

			map.put(NetPublicConstant.Time_Key,time);
			map.put(NetPublicConstant.Alg_Key,NetPublicConstant.Alg_Value);
			map.put(NetPublicConstant.Notify_Id_Key,time);
			map.put(NetPublicConstant.Access_Token_Key,NetPublicConstant.Client_Id_Value);
		}
		/**
		 * Both overloads write to the same map, so a repeated key overwrites the earlier value.
		 */
		public Builder<T> param(String k,String v){
			userParam.put(k, v);
			return this;
		}
		public Builder<T> param(String k,Object v){
			userParam.put(k, v);
			return this;
		}
		public Builder<T>  url(String url){
			this.url=url;
			return this;
		}
		public Builder<T> requestListener(XRequestListener<T> listener ){
			this.listener=listener;
			return this;
		}
		public Builder<T> errorListener(XErrorListener errlistener){
			this.errlistener=errlistener;
			return this;
		}
		public Builder<T> typeKey(String typekey){
			this.typekey=typekey;
			return this;
		}
		public Builder<T> apiVer(String ver){
			apiVer=ver;
			return this;
		}
		public Builder<T> requestMethod(int method){
			this.method=method;
			return this;
		}
		public MyJsonRequest<T> build(){
			if(listener==null)System.err.println("XRequestListener == null !");
			if(errlistener==null)System.err.println("ErrorListener == null !");
			if(typekey==null)throw new RuntimeException("typekey can not be null ! you should use typeKey(String typekey) ");
			if(apiVer==null)throw new RuntimeException("apiVer can not be null ! you should use apiVer(String ver) ");
			// Encryption comes first because the signature is computed over the encrypted string.
			String param=new ParamDeal().dataEncrypt(userParam);
			String sign=signInfo(param);
			MyJsonRequest<T> request=new MyJsonRequest<T>(url,listener,errlistener);
			request.addParams(map)
					.addParam("type", typekey)
					.addParam(NetPublicConstant.API_Ver_Key, apiVer)
					.addParam(NetPublicConstant.Data_Key, param)
					.addParam(NetPublicConstant.Sign_Key, sign);
			// Without requestMethod, the method chosen by the two-argument XJsonRequest
			// constructor stays in force.
			if(method!=null){
				request.setMethod(method);
			}
			return request;
		}
		/**
		 * * 将参数加密，排序，签名，
		 * @param param :加密后的userInfo
		 */
		private String signInfo(String param) {
			ParamDeal operate=new ParamDeal();
			// time is passed twice, matching the time and notify id fields, which share the same
			// stamp.
			return operate.getMD5Sign(time,typekey,param,NetPublicConstant.Client_Id_Value,time);
		}

	}

}
