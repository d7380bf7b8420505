/*
 * Holds one comment on a friends-circle post: its text, the post it belongs to (by circleId), and
 * a code and display name for both the sending and the receiving user. It adds only plain getters
 * and setters to BaseModel, with no validation.
 */
package com.eldabex.cloudtalk.suyuncode.model.friendsCircle;

import com.eldabex.cloudtalk.suyuncode.model.BaseModel;

public class FriendsCommentsModel extends BaseModel {

    /**
     * 内容
     */
    private String content;
    /**
     * 朋友圈id
     */
    private Integer circleId;
    /**
     * 发送人CODE
     */
    private String userCodeSend;
    /**
     * 发送人名字
     */
    private String userNameSend;

    /**
     * 接受人CODE
     */
    private String userCodeAccept;

    /**
     * 接受人名称
     */
    private String userNameAccept;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * circleId is a boxed Integer. It is null until set, and unboxing it into an int before that
     * throws NullPointerException.
     */
    public Integer getCircleId() {
        return circleId;
    }

    public void setCircleId(Integer circleId) {
        this.circleId = circleId;
    }

    public String getUserCodeSend() {
        return userCodeSend;
    }

    public void setUserCodeSend(String userCodeSend) {
        this.userCodeSend = userCodeSend;
    }

    public String getUserNameSend() {
        return userNameSend;
    }

    public void setUserNameSend(String userNameSend) {
        this.userNameSend = userNameSend;
    }

    /**
     * Each user's code and name are separate fields, each set on its own, so both of a pair have
     * to be written to keep them consistent.
     */
    public String getUserCodeAccept() {
        return userCodeAccept;
    }

    public void setUserCodeAccept(String userCodeAccept) {
        this.userCodeAccept = userCodeAccept;
    }

    public String getUserNameAccept() {
        return userNameAccept;
    }

    public void setUserNameAccept(String userNameAccept) {
        this.userNameAccept = userNameAccept;
    }
}
