package com.eldabex.cloudtalk.suyuncode.net;

/**
 * Description: 域名
 */
public class EldabexDomain {

    /**
     * 服务器地址
     */
    public static final String DOMAIN = "https://203.0.113.10:8801";

}
