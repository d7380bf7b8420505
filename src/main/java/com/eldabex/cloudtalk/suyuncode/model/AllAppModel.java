package com.eldabex.cloudtalk.suyuncode.model;

import java.util.List;

/**
 * One application class of an organisation with its applications, as the all-apps list reads it.
 */
public class AllAppModel {

    private List<ApplysBean> applys;

    public List<ApplysBean> getApplys() {
        return applys;
    }

    public static class ApplysBean {
        /**
         * A primitive int, so ids compare by value with ==.
         */
        private int id;
        private String name;
        private String logo;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getLogo() {
            return logo;
        }
    }
}
