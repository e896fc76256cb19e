package com.dalmenix.dalnovex.beans;

/**
 * The user profile the server returns on login (BY_User_login, BY_User_loginByCode, BY_QQ_login,
 * BY_Weixin2_login). Gson fills it with LOWER_CASE_WITH_UNDERSCORES, so aqCount reads "aq_count"
 * and phoneValidate reads "phone_validate" ("1" when a phone is bound, "0" when not).
 */
public class PersonDataBean {

    private String uid;
    private String username;
    private String mobile;
    private String nickname;
    private String email;
    private String password;
    private String head;
    private String wxopenid;
    private String aqCount;
    private String phoneValidate;

    public String getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    public String getMobile() {
        return mobile;
    }

    public String getNickname() {
        return nickname;
    }

    public String getEmail() {
        return email;
    }

    public String getPassword() {
        return password;
    }

    public String getHead() {
        return head;
    }

    public String getWxopenid() {
        return wxopenid;
    }

    public String getAqCount() {
        return aqCount;
    }

    public String getPhoneValidate() {
        return phoneValidate;
    }
}
