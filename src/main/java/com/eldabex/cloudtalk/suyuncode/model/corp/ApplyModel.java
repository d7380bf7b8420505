package com.eldabex.cloudtalk.suyuncode.model.corp;

import com.eldabex.cloudtalk.suyuncode.model.BaseModel;

/**
 * An application of an organisation, in one application class. logo holds the image URL from the
 * server, or a local file path while a new logo waits to be uploaded.
 */
public class ApplyModel extends BaseModel {

    private String name;  //应用名称
    private String logo;  //应用图标
    private String url;  //入口地址
    private String pcUrl;  //PC入口地址
    private String synopsis;  //简介
    private Integer type;  //应用类型 1、2、3
    private Integer classId;  //应用分类id
    private String ispId;  //企业id

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPcUrl() {
        return pcUrl;
    }

    public void setPcUrl(String pcUrl) {
        this.pcUrl = pcUrl;
    }

    public String getSynopsis() {
        return synopsis;
    }

    public void setSynopsis(String synopsis) {
        this.synopsis = synopsis;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public void setClassId(Integer classId) {
        this.classId = classId;
    }

    public void setIspId(String ispId) {
        this.ispId = ispId;
    }
}
