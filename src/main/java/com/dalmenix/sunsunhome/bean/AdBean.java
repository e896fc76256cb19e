package com.dalmenix.sunsunhome.bean;

/**
 * An ad picture of BY_Picture_getURL: the image and the page it links to.
 */
public class AdBean {
	private String imgUrl;
	private String url;

	public String getImgUrl() {
		return imgUrl;
	}

	public String getUrl() {
		return url;
	}
}
