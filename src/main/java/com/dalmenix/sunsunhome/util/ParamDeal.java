package com.dalmenix.sunsunhome.util;

/** The same as com.dalmenix.dalnovex.utils.ParamDeal. */
public class ParamDeal extends com.dalmenix.dalnovex.utils.ParamDeal {
}
