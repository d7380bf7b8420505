package com.eldabex.cloudtalk.suyuncode.model.system;

/**
 * The latest app version: number, size in MB, release notes and where to download the APK.
 */
public class VersionModel {

    private String versionNum;  //版本号
    private String size;  //大小(M)
    private String content;  //更新内容
    private String apkUrl;  //下载地址

    public String getVersionNum() {
        return versionNum;
    }

    public String getSize() {
        return size;
    }

    public String getContent() {
        return content;
    }

    public String getApkUrl() {
        return apkUrl;
    }
}
