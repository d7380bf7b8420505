package com.eldabex.cloudtalk.suyuncode.model;

/**
 * A located place. fastjson fills it through the setters.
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

    public void setAddress(String address) {
        this.address = address;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }
}
