package com.eldabex.cloudtalk.suyuncode.model.plan;

import com.eldabex.cloudtalk.suyuncode.model.BaseModel;

/**
 * One stage of a plan. Which of the time fields is set follows the plan's cycle type: 1 startTime
 * and endTime ("HH:mm"), 2 week, 3 day of the month, 4 date ("M-d"). The others stay null.
 */
public class PlanCycleModel extends BaseModel {

    private Integer planId;  //计划id
    private String name;  //阶段名称
    private String startTime;  //开始时间
    private String endTime;  //结束时间
    private Integer week;  //周几
    private Integer day;  //每月几号
    private String date;  //每年几月几日
    /**
     * 0 未开始, 1 进行中, 2 已完成, 3 已逾期
     */
    private Integer status;

    public Integer getPlanId() {
        return planId;
    }

    public void setPlanId(Integer planId) {
        this.planId = planId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public Integer getWeek() {
        return week;
    }

    public void setWeek(Integer week) {
        this.week = week;
    }

    public Integer getDay() {
        return day;
    }

    public void setDay(Integer day) {
        this.day = day;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public Integer getStatus() {
        return status;
    }
}
