package com.eldabex.cloudtalk.suyuncode.model;

/**
 * An application marked as common ("currency") in an organisation.
 */
public class UsedAppModel {

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
