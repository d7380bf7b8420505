package com.eldabex.cloudtalk.model;

/**
 * The signed-in user as the app keeps it. id is the user's id on the chat server, sId the id on
 * the back end (a number kept as a String). password and loginToken are cleared before the object
 * is handed to web pages.
 */
public class UserCacheInfo {

    private String id;
    private String sId;
    private String name;
    private String phoneNumber;
    private String portraitUri;
    private String userCode;
    private String circleBack;  //朋友圈封面
    private String password;
    private String loginToken;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getsId() {
        return sId;
    }

    public void setsId(String sId) {
        this.sId = sId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPortraitUri() {
        return portraitUri;
    }

    public void setPortraitUri(String portraitUri) {
        this.portraitUri = portraitUri;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public String getCircleBack() {
        return circleBack;
    }

    public void setCircleBack(String circleBack) {
        this.circleBack = circleBack;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setLoginToken(String loginToken) {
        this.loginToken = loginToken;
    }
}
