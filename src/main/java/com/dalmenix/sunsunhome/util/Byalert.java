package com.dalmenix.sunsunhome.util;

/** The same toast as com.dalmenix.homesensen.alert.ByAlert. */
public class Byalert extends com.dalmenix.homesensen.alert.ByAlert {
}
