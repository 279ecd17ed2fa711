/*
 * Plain holder for one results entry: an ID, the results text, and the day and time it was added,
 * each kept as a string without checks.
 */
package com.norvolix.heartschool.vo;

/**
 * 成绩类
 * @name ResultsMessage.java
 */
public class ResultsMessage {

    //成绩Id
    private String ID;
    //成绩内容
    private String results;
    //添加日期
    private String addDay;
    //添加时间
    private String addTime;

    public String getID() {
        return ID;
    }

    /**
     * Because the parameter iD differs from the field ID in case, the unqualified assignment
     * reaches the field.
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

    public String getResults() {
        return results;
    }

    public void setResults(String results) {
        this.results = results;
    }
}
