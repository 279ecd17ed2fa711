/*
 * Plain holder for one reward entry: an ID, the reward text, and the day and time it was added,
 * all strings with no checks.
 */
package com.norvolix.heartschool.vo;

/**
 * 奖励类
 * @name RewardMessage.java
 */
public class RewardMessage {
    //奖励Id
    private String ID;
    //奖励内容
    private String reward;
    //添加日期
    private String addDay;
    //添加时间
    private String addTime;

    public String getID() {
        return ID;
    }

    /**
     * The parameter iD and the field ID differ only in case, so ID = iD sets the field.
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

    public String getReward() {
        return reward;
    }

    public void setReward(String reward) {
        this.reward = reward;
    }
}
