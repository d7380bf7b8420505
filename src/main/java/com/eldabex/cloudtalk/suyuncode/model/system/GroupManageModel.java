/*
 * Holds one chat group: its name, portrait, notice, member list as GroupUserModel entries, creator
 * and editor ids, and a separate userInfo entry of the same member type. Its accessors are plain
 * field reads and writes.
 */
package com.eldabex.cloudtalk.suyuncode.model.system;

import com.eldabex.cloudtalk.suyuncode.model.BaseModel;

import java.util.List;

public class GroupManageModel extends BaseModel {

    private String groupName;  //群名称
    private String portrait;  //群头像
    private String notice;  //群公告
    private List<GroupUserModel> groupUserList;  //群成员列表
    private Integer createdUser; //创建人id
    private Integer updatedUser; //编辑人id
    private GroupUserModel userInfo;

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public List<GroupUserModel> getGroupUserList() {
        return groupUserList;
    }

    public void setGroupUserList(List<GroupUserModel> groupUserList) {
        this.groupUserList = groupUserList;
    }

    /**
     * These four overrides read and write this class's own createdUser and updatedUser fields, so
     * the inherited BaseModel methods are not used for these values. Because calls dispatch
     * dynamically, a BaseModel-typed reference still reaches these fields.
     */
    @Override
    public Integer getCreatedUser() {
        return createdUser;
    }

    @Override
    public void setCreatedUser(Integer createdUser) {
        this.createdUser = createdUser;
    }

    @Override
    public Integer getUpdatedUser() {
        return updatedUser;
    }

    @Override
    public void setUpdatedUser(Integer updatedUser) {
        this.updatedUser = updatedUser;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    /**
     * userInfo is a single GroupUserModel kept apart from groupUserList, and setting one does not
     * update the other.
     */
    public GroupUserModel getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(GroupUserModel userInfo) {
        this.userInfo = userInfo;
    }
}
