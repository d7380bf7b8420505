package com.eldabex.cloudtalk.suyuncode.model;

/**
 * Common part of the back end's records: the id and who created and last edited the record. Each
 * is a boxed Integer and null until set; a null id marks a record the server has not stored yet.
 */
public class BaseModel {

    private Integer id;
    private Integer createdUser; //创建人id
    private Integer updatedUser; //编辑人id

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getCreatedUser() {
        return createdUser;
    }

    public void setCreatedUser(Integer createdUser) {
        this.createdUser = createdUser;
    }

    public Integer getUpdatedUser() {
        return updatedUser;
    }

    public void setUpdatedUser(Integer updatedUser) {
        this.updatedUser = updatedUser;
    }
}
