package com.eldabex.cloudtalk.suyuncode.model.system;

import com.eldabex.cloudtalk.suyuncode.model.BaseModel;

/**
 * The back end's user record. talkId is the user's id on the chat server.
 */
public class UserModel extends BaseModel {

    private String talkId;  //聊天id
    private String nickname;  //昵称
    private String phone;  //电话

    public String getTalkId() {
        return talkId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPhone() {
        return phone;
    }
}
