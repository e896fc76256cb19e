package com.dalmenix.sunsunhome.util;

/** The same constants as com.dalmenix.dalnovex.constants.NetPublicConstant. */
public class NetPublicConstant extends com.dalmenix.dalnovex.constants.NetPublicConstant {
}
