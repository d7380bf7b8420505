/*
 * Describes one department node that can nest. childList holds sub-departments of the same type,
 * so one instance can carry a whole subtree, and userList holds this department's member entries
 * as DepartmentUserModel. Beyond that it keeps the name, nameDepth, parentId, an ordering value
 * and several Integer settings. All accessors store and return references directly, so a list
 * obtained from getChildList or getUserList is the same object the model holds.
 */
package com.eldabex.cloudtalk.suyuncode.model.system;

import com.eldabex.cloudtalk.suyuncode.model.BaseModel;

import java.util.List;

public class DepartmentModel extends BaseModel {


    private String name;
    private String nameDepth;
    /**
     * A boxed Integer, so it is null when no parent id was supplied.
     */
    private Integer parentId;
    private Integer order;
    private Integer createDeptGroup;
    private Integer deptHiding;
    private String orgDeptOwner;
    private Integer groupContainSubDept;
    /**
     * Recursive reference: walking the tree means descending childList at each level, and a leaf
     * whose list was never set returns null rather than an empty list.
     */
    private List<DepartmentModel> childList;
    private List<DepartmentUserModel> userList;
    private String userCode;
    /**
     * Two member-count fields exist with different types, userSum as a String and userTotal as an
     * Integer. They are set independently, so one can be filled while the other stays null.
     */
    private String userSum;
    private Integer userTotal;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNameDepth() {
        return nameDepth;
    }

    public void setNameDepth(String nameDepth) {
        this.nameDepth = nameDepth;
    }

    public Integer getParentId() {
        return parentId;
    }

    public void setParentId(Integer parentId) {
        this.parentId = parentId;
    }

    public Integer getOrder() {
        return order;
    }

    public void setOrder(Integer order) {
        this.order = order;
    }

    public Integer getCreateDeptGroup() {
        return createDeptGroup;
    }

    public void setCreateDeptGroup(Integer createDeptGroup) {
        this.createDeptGroup = createDeptGroup;
    }

    public Integer getDeptHiding() {
        return deptHiding;
    }

    public void setDeptHiding(Integer deptHiding) {
        this.deptHiding = deptHiding;
    }

    public String getOrgDeptOwner() {
        return orgDeptOwner;
    }

    public void setOrgDeptOwner(String orgDeptOwner) {
        this.orgDeptOwner = orgDeptOwner;
    }

    public Integer getGroupContainSubDept() {
        return groupContainSubDept;
    }

    public void setGroupContainSubDept(Integer groupContainSubDept) {
        this.groupContainSubDept = groupContainSubDept;
    }

    /**
     * Returns the held list itself, so adding to or removing from it changes this model's
     * children.
     */
    public List<DepartmentModel> getChildList() {
        return childList;
    }

    public void setChildList(List<DepartmentModel> childList) {
        this.childList = childList;
    }

    public List<DepartmentUserModel> getUserList() {
        return userList;
    }

    public void setUserList(List<DepartmentUserModel> userList) {
        this.userList = userList;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public String getUserSum() {
        return userSum;
    }

    public void setUserSum(String userSum) {
        this.userSum = userSum;
    }

    public Integer getUserTotal() {
        return userTotal;
    }

    public void setUserTotal(Integer userTotal) {
        this.userTotal = userTotal;
    }
}
