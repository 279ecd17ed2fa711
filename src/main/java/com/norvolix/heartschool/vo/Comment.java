/*
 * Holds one written remark with its ID and the day and time it was added, as separate strings.
 * addDay and addTime are set independently, so nothing keeps the day consistent with the time.
 */
package com.norvolix.heartschool.vo;

/**
 * 评语类
 * @name Comment.java
 */
public class Comment {

	// 评语ID
	private String ID;

	// 评语内容
	private String comment;

	// 添加日期
	private String addDay;

	// 添加时间
	private String addTime;

	public void setID(String iD) {
		ID = iD;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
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

}
