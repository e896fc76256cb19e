/*
 * Holds two config entries, customer_phone and product_phone, each a ConfigBean, exposed only
 * through getters.
 */
package com.dalmenix.dalnovex.beans;

/**
 * The service phone numbers from BY_Supplement_config.
 */
public class SttingTelBeans {
	private ConfigBean customer_phone;
	private ConfigBean product_phone;

	public ConfigBean getCustomer_phone() {
		return customer_phone;
	}

	public ConfigBean getProduct_phone() {
		return product_phone;
	}
}
