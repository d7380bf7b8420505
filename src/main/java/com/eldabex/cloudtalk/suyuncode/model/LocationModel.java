package com.eldabex.cloudtalk.suyuncode.model;

/**
 * A located place. fastjson fills it through the setters; LocationActivity sends latitude and
 * longitude only, so address and snippet stay empty.
 */
public class LocationModel {

    private double latitude;  //纬度
    private double longitude;  //经度
    private String address;  //地址
    private String snippet;  //地点描述

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getAddress() {
        return address;
    }

    public String getSnippet() {
        return snippet;
    }
}
