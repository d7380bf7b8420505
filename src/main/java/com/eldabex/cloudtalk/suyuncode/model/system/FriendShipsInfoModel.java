/*
 * Holds the per-friend settings and profile for one friendship. These are a remark, a phone, a
 * name, three Integer switches (do-not-disturb, pinned to top and on-screen notice), the relation
 * row id in shipsId, the linked UserModel, mainUser and assistantUser, an image URL, and the
 * friend's circle posts as FriendsCircleModel. Every accessor is a plain get or set with no
 * checks. imageUrl and circleList are declared after the methods, but Java treats them like the
 * other fields.
 */
package com.eldabex.cloudtalk.suyuncode.model.system;

import com.eldabex.cloudtalk.suyuncode.model.BaseModel;
import com.eldabex.cloudtalk.suyuncode.model.friendsCircle.FriendsCircleModel;

import java.util.List;

public class FriendShipsInfoModel extends BaseModel {
    // 备注
    private String remark;

    // 电话
    private String phone;


    // 名称
    private String name;

    // 免打扰
    private Integer notDisturb;

    // 设为顶部
    private Integer placedTop;

    // 消息屏幕通知
    private Integer screenNotice;

    // relation表id
    private Integer shipsId;

    // 用户表关联信息
    private UserModel userModel;

    // 主要
    private Integer mainUser;

    /**
     * Pairs with mainUser. Both are boxed values that stay null until set.
     */
    private Integer assistantUser;


    public Integer getMainUser() {
        return mainUser;
    }

    public void setMainUser(Integer mainUser) {
        this.mainUser = mainUser;
    }

    public Integer getAssistantUser() {
        return assistantUser;
    }

    public void setAssistantUser(Integer assistantUser) {
        this.assistantUser = assistantUser;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * notDisturb is a boxed Integer flag that is null when unset. Comparing it with an int literal
     * using == unboxes it and then throws NullPointerException.
     */
    public Integer getNotDisturb() {
        return notDisturb;
    }

    public void setNotDisturb(Integer notDisturb) {
        this.notDisturb = notDisturb;
    }

    public Integer getPlacedTop() {
        return placedTop;
    }

    public void setPlacedTop(Integer placedTop) {
        this.placedTop = placedTop;
    }


    public UserModel getUserModel() {
        return userModel;
    }

    public void setUserModel(UserModel userModel) {
        this.userModel = userModel;
    }

    public Integer getScreenNotice() {
        return screenNotice;
    }

    public void setScreenNotice(Integer screenNotice) {
        this.screenNotice = screenNotice;
    }


    public Integer getShipsId() {
        return shipsId;
    }

    public void setShipsId(Integer shipsId) {
        this.shipsId = shipsId;
    }

    // 头像
    private String imageUrl;

    /**
     * 朋友圏信息
     */
    private List<FriendsCircleModel> circleList;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * Returns the stored list reference, or null if it was never set, so code iterating it needs a
     * null check.
     */
    public List<FriendsCircleModel> getCircleList() {
        return circleList;
    }

    public void setCircleList(List<FriendsCircleModel> circleList) {
        this.circleList = circleList;
    }
}
