/*
 * Plain holder for one dynamic post: an ID, its text, and the day and time it was added, all
 * strings passed through unchecked.
 */
package com.norvolix.heartschool.vo;

/**
 * 动态类
 * @name DynamicMessage.java
 */
public class DynamicMessage {

    //动态Id
    private String ID;
    //动态内容
    private String dynamic;
    //添加日期
    private String addDay;
    //添加时间
    private String addTime;

    public String getID() {
        return ID;
    }

    /**
     * The parameter iD differs from the field ID only in case, so the bare assignment sets the
     * field.
     */
    public void setID(String iD) {
        ID = iD;
    }

    public String getAddDay() {
        return addDay;
    }

    public void setAddDay(String addDay) {
        this.addDay = addDay;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public String getDynamic() {
        return dynamic;
    }

    public void setDynamic(String dynamic) {
        this.dynamic = dynamic;
    }

}
