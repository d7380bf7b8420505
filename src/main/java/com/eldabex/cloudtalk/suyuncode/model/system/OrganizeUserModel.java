package com.eldabex.cloudtalk.suyuncode.model.system;

import com.eldabex.cloudtalk.suyuncode.model.BaseModel;

import java.util.List;

/**
 * A user's membership of an organisation, with the departments the user is in (childList). The
 * nickname here is the one set in the organisation, apart from userModel's own.
 */
public class OrganizeUserModel extends BaseModel {

    private UserModel userModel;  //用户信息
    private String nickname;  //组织内昵称
    private String position;  //职位
    private String jobNumber;  //工号
    /**
     * 1 for an administrator, anything else for not.
     */
    private Integer isAdmin;
    private Long hiredDate;  //入职时间，毫秒
    private List<DepartmentUserModel> childList;  //所在部门

    public UserModel getUserModel() {
        return userModel;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getJobNumber() {
        return jobNumber;
    }

    public void setJobNumber(String jobNumber) {
        this.jobNumber = jobNumber;
    }

    public Integer getIsAdmin() {
        return isAdmin;
    }

    public void setIsAdmin(Integer isAdmin) {
        this.isAdmin = isAdmin;
    }

    public Long getHiredDate() {
        return hiredDate;
    }

    public void setHiredDate(Long hiredDate) {
        this.hiredDate = hiredDate;
    }

    public List<DepartmentUserModel> getChildList() {
        return childList;
    }
}
