/*
 * Plain holder pairing an integer code with a string data field.
 */
package com.dalmenix.dalnovex.test.bean;

public class Wrap {
    int code;
    String data;
}
