package com.dalmenix.sunsunhome.bean;

/** The same bean as com.dalmenix.dalnovex.beans.MessagExtraBean. */
public class MessagExtraBean extends com.dalmenix.dalnovex.beans.MessagExtraBean {
}
