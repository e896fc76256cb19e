/*
 * Read-only holder of one address: the contact name and mobile number plus the province, city,
 * area and detail line. All are text and stay null when the source omits them.
 */
package com.dalmenix.dalnovex.beans;

/**
 * A delivery address: contact, phone and the address parts.
 */
public class LocationBean {
    String contactname;
    String mobile;
    String province;
    String city;
    String area;
    String detailinfo;

    public String getContactname() {
        return contactname;
    }

    public String getMobile() {
        return mobile;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getArea() {
        return area;
    }

    public String getDetailinfo() {
        return detailinfo;
    }
}
