/*
 * Exposes the upload reply's code and its data object, which holds the uploaded image's id and
 * URL. data stays null when the reply omits it.
 */
package com.dalmenix.dalnovex.beans;

/** The plain-JSON reply of the image upload: {"code":0,"data":{"id":..,"api_img_url":..}}. */
public class AvatarBeans {

	private int code;
	private DataBean data;

	public int getCode() {
		return code;
	}

	public DataBean getData() {
		return data;
	}

	public static class DataBean {
		private String id;
		private String api_img_url;

		public String getId() {
			return id;
		}

		public String getApi_img_url() {
			return api_img_url;
		}
	}
}
