package com.eldabex.cloudtalk.suyuncode.model.corp;

import com.eldabex.cloudtalk.suyuncode.model.BaseModel;

import java.util.List;

/**
 * An application class of an organisation with the applications in it.
 */
public class ApplyClassModel extends BaseModel {

    private String name;  //分类名称
    private List<ApplyModel> applys;  //分类下的应用

    public String getName() {
        return name;
    }

    public List<ApplyModel> getApplys() {
        return applys;
    }
}
