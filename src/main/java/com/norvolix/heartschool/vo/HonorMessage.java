/*
 * Plain holder for one honor entry: an ID, its text, and the day and time it was added, all as
 * strings with no checks.
 */
package com.norvolix.heartschool.vo;

/**
 * 荣誉类
 * @name HonorMessage.java
 */
public class HonorMessage {

    //荣誉Id
    private String ID;
    //荣誉内容
    private String honor;
    //添加日期
    private String addDay;
    //添加时间
    private String addTime;

    public String getID() {
        return ID;
    }

    /**
     * The field ID is assigned without this. because the parameter name iD differs from it in
     * case.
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

    public String getHonor() {
        return honor;
    }

    public void setHonor(String honor) {
        this.honor = honor;
    }
}
