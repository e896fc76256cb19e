package com.dalmenix.sunsunhome.util;

/** The same request queue as com.dalmenix.dalnovex.network.HttpRequest. */
public class HttpRequest extends com.dalmenix.dalnovex.network.HttpRequest {
}
