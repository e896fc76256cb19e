package com.dalmenix.sunsunhome.util;

/** The same as com.dalmenix.dalnovex.utils.TimesUtils. */
public class TimesUtils extends com.dalmenix.dalnovex.utils.TimesUtils {
}
