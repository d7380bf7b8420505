/*
 * Links one user to one department. It holds the ids on both sides, nested UserModel and
 * OrganizeUserModel records, and flattened deptName and userName values. Apart from what the
 * two-argument constructor sets, every field stays null until a setter runs.
 */
package com.eldabex.cloudtalk.suyuncode.model.system;

import com.eldabex.cloudtalk.suyuncode.model.BaseModel;

public class DepartmentUserModel extends BaseModel {

    private Integer userId;
    private Integer deptId;
    private UserModel userModel;
    private OrganizeUserModel organizeUserModel;
    private String deptName;
    private String userName;
    private String rongyunId;

    /**
     * Leaves every field null.
     */
    public DepartmentUserModel() {
    }

    /**
     * Used when only the department and the rongyunId are known. userId stays null, so getUserId()
     * cannot be unboxed without a null check.
     */
    public DepartmentUserModel(Integer deptId, String rongyunId) {
        this.deptId = deptId;
        this.rongyunId = rongyunId;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Integer getDeptId() {
        return deptId;
    }

    public void setDeptId(Integer deptId) {
        this.deptId = deptId;
    }

    public UserModel getUserModel() {
        return userModel;
    }

    public void setUserModel(UserModel userModel) {
        this.userModel = userModel;
    }

    public OrganizeUserModel getOrganizeUserModel() {
        return organizeUserModel;
    }

    public void setOrganizeUserModel(OrganizeUserModel organizeUserModel) {
        this.organizeUserModel = organizeUserModel;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getRongyunId() {
        return rongyunId;
    }

    public void setRongyunId(String rongyunId) {
        this.rongyunId = rongyunId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
