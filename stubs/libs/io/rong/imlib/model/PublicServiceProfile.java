/*
 * Stand-in for the RongCloud IM library's PublicServiceProfile (io.rong.imlib, not served by any
 * registry here): a public service's name.
 */
package io.rong.imlib.model;

public class PublicServiceProfile {

    private final String name;

    public PublicServiceProfile(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
