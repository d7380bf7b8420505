/*
 * Carries a project summary for display: an icon, a name, a cycle type, a description and four
 * counts of plans split by state (overdue, in progress, not started and completed). Every field is
 * a boxed type with plain accessors, so any value that was never set reads as null.
 */
package com.eldabex.cloudtalk.suyuncode.model.plan;

import com.eldabex.cloudtalk.suyuncode.model.BaseModel;

public class PlanModel extends BaseModel {

    private String ico;  //项目图标
    private String name;  //项目名称
    private Integer cycleType; //周期类型
    private String describe;  //简介
    /**
     * The four state counts are stored separately and no total is derived here. A caller who sums
     * them must decide how to treat null. For example, 2, 3, null and 5 give 10 only if null is
     * counted as 0.
     */
    private Integer planError;  //已逾期计划
    private Integer planIng;  //进行中计划
    private Integer planNoStart;  //未开始计划
    private Integer planComplete;  //已完成计划

    public String getIco() {
        return ico;
    }

    public void setIco(String ico) {
        this.ico = ico;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getCycleType() {
        return cycleType;
    }

    public void setCycleType(Integer cycleType) {
        this.cycleType = cycleType;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public Integer getPlanError() {
        return planError;
    }

    public void setPlanError(Integer planError) {
        this.planError = planError;
    }

    public Integer getPlanIng() {
        return planIng;
    }

    public void setPlanIng(Integer planIng) {
        this.planIng = planIng;
    }

    public Integer getPlanNoStart() {
        return planNoStart;
    }

    public void setPlanNoStart(Integer planNoStart) {
        this.planNoStart = planNoStart;
    }

    public Integer getPlanComplete() {
        return planComplete;
    }

    public void setPlanComplete(Integer planComplete) {
        this.planComplete = planComplete;
    }
}
