/*
 * Holds the URL and title for one tab page of ViewPagerAdapter, set once in the constructor and
 * only read afterwards.
 */
package com.eldabex.cloudtalk.suyuncode.ui.circle;

public class TabPage {
    public TabPage(String url, String pageTitle) {
        this.url = url;
        this.pageTitle = pageTitle;
    }
    private String url = null;

    public String getUrl() {
        return url;
    }

    public String getPageTitle() {
        return pageTitle;
    }

    private String pageTitle = null;
}
