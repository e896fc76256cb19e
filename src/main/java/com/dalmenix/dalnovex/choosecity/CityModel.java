package com.dalmenix.dalnovex.choosecity;

/**
 * An area row of the city database: its code, its city's code and its name.
 */
public class CityModel {
    private String areaCode;
    private String cityCode;
    private String areaName;

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }
}
