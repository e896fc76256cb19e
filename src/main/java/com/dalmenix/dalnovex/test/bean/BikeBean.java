package com.dalmenix.dalnovex.test.bean;

/**
 * A bike station of the example query.
 */
public class BikeBean {
}
