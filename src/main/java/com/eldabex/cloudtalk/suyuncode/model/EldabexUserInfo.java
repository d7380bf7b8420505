package com.eldabex.cloudtalk.suyuncode.model;

/**
 * The back end's user as its register, login and user lookups answer it: the back end's id, the
 * chat server's talk id, the user code and the profile.
 */
public class EldabexUserInfo {

    private Integer id;
    private String talkId;
    private String userCode;
    private String nickname;
    private String phone;
    private String portrait;
    private String circleBack;

    public Integer getId() {
        return id;
    }

    public String getTalkId() {
        return talkId;
    }

    public String getUserCode() {
        return userCode;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPhone() {
        return phone;
    }

    public String getPortrait() {
        return portrait;
    }

    public String getCircleBack() {
        return circleBack;
    }
}
