package com.dalmenix.dalnovex.test.bean;

/**
 * The reply of the example weather query.
 */
public class WeatherBean {
}
