package com.dalmenix.sunsunhome.util;

/**
 * A row of the add-device menu: the kind's name, its picture and the "add" mark (drawable ids).
 */
public class AddBenas {
	private String name;
	private int img;
	private int bitmp;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getImg() {
		return img;
	}

	public void setImg(int img) {
		this.img = img;
	}

	public int getBitmp() {
		return bitmp;
	}

	public void setBitmp(int bitmp) {
		this.bitmp = bitmp;
	}
}
