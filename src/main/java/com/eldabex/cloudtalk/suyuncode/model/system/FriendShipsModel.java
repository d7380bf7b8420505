/*
 * Represents one friendship relation between an initiating user and a receiving user, each
 * identified by an Integer id. It also holds a remark, a shipsType value and two nested records:
 * the related UserModel and the FriendShipsInfoModel carrying that friend's settings. Its
 * accessors are plain field reads and writes.
 */
package com.eldabex.cloudtalk.suyuncode.model.system;

import com.eldabex.cloudtalk.suyuncode.model.BaseModel;

public class FriendShipsModel extends BaseModel {
    // 备注
    private String remark;

    // 发起人
    private Integer initiatorUser;

    // 接受人
    private Integer receiverUser;

    // 用户表关联信息
    private UserModel userModel;

    // 关系类型
    private Integer shipsType;

    //好友关系信息
    private FriendShipsInfoModel friendShipsInfoModel;

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * initiatorUser and receiverUser are separate fields, so swapping them changes which user
     * appears as the initiator.
     */
    public Integer getInitiatorUser() {
        return initiatorUser;
    }

    public void setInitiatorUser(Integer initiatorUser) {
        this.initiatorUser = initiatorUser;
    }

    public Integer getReceiverUser() {
        return receiverUser;
    }

    public void setReceiverUser(Integer receiverUser) {
        this.receiverUser = receiverUser;
    }

    public UserModel getUserModel() {
        return userModel;
    }

    public void setUserModel(UserModel userModel) {
        this.userModel = userModel;
    }

    public Integer getShipsType() {
        return shipsType;
    }

    public void setShipsType(Integer shipsType) {
        this.shipsType = shipsType;
    }

    /**
     * Returns the nested settings object, which is null until setFriendShipsInfoModel runs.
     */
    public FriendShipsInfoModel getFriendShipsInfoModel() {
        return friendShipsInfoModel;
    }

    public void setFriendShipsInfoModel(FriendShipsInfoModel friendShipsInfoModel) {
        this.friendShipsInfoModel = friendShipsInfoModel;
    }
}
