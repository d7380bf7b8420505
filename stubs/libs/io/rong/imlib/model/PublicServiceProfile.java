/*
 * Stand-in for the RongCloud IM library's PublicServiceProfile (io.rong.imlib, not served by any
 * registry here): a public service's id and name.
 */
package io.rong.imlib.model;

public class PublicServiceProfile {

    private final String targetId;
    private final String name;

    public PublicServiceProfile(String targetId, String name) {
        this.targetId = targetId;
        this.name = name;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getName() {
        return name;
    }
}
