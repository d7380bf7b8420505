package com.eldabex.cloudtalk.suyuncode.model.corp;

/**
 * An organisation. Its id is a String, unlike the Integer ids of BaseModel, so it does not extend
 * it. rotation lists the banner image URLs separated by commas; an empty portal means the native
 * workstation view is shown instead of a portal page.
 */
public class CorpModel {

    private String id;
    private String name;  //企业名称
    private String shortName;  //企业简称
    private String logo;  //企业logo
    private String rotation;  //轮播图，逗号分隔
    private String portal;  //门户地址
    private String userCode;  //创建人code
    private Integer createdUser;  //创建人id

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getLogo() {
        return logo;
    }

    public String getRotation() {
        return rotation;
    }

    public String getPortal() {
        return portal;
    }

    public void setPortal(String portal) {
        this.portal = portal;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public void setCreatedUser(Integer createdUser) {
        this.createdUser = createdUser;
    }
}
