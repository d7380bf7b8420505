/*
 * Holds one banner slide, shown either from a local drawable resource id or from an image URL,
 * plus a title and a view type. The two static factories build ordered slide lists from each kind
 * of source.
 */
package com.eldabex.cloudtalk.suyuncode.model;

import com.eldabex.cloudtalk.R;

import java.util.ArrayList;
import java.util.List;

public class BannerBean {
    public Integer imageRes;

    public String title;

    public String imageUrl;
    public int viewType;

    /**
     * Leaves imageUrl null, so whichever of imageRes or imageUrl is non-null tells the two kinds
     * of slide apart.
     */
    public BannerBean(Integer imageRes, String title, int viewType) {
        this.imageRes = imageRes;
        this.title = title;
        this.viewType = viewType;
    }

    public BannerBean(String imageUrl, String title, int viewType) {
        this.imageUrl = imageUrl;
        this.title = title;
        this.viewType = viewType;
    }

    public static List<BannerBean> getTestData3() {
        List<BannerBean> list = new ArrayList<>();
        // The R.drawable values are ints, and they box to Integer, so this overload is the one
        // chosen rather than the String one.
        list.add(new BannerBean(R.drawable.banner_1, null, 1));
        list.add(new BannerBean(R.drawable.banner_2, null, 1));
        list.add(new BannerBean(R.drawable.banner_3, null, 1));
        return list;
    }

    /**
     * Keeps the array order and gives every entry a null title and view type 1. An empty array
     * yields an empty list, and a null array throws NullPointerException.
     */
    public static List<BannerBean> getDataByUrl(String[] banners) {
        List<BannerBean> list = new ArrayList<>();
        for (String banner : banners) {
            list.add(new BannerBean(banner, null, 1));
        }
        return list;
    }
}
