package com.dalmenix.dalnovex.beans;

/**
 * One app setting from BY_Config_app ({"name":..,"value":..}), also the shape of each phone number
 * in BY_Supplement_config.
 */
public class ConfigBean {
	private String name;
	private String value;

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
