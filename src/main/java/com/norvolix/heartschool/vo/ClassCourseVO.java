/*
 * Carries one timetable entry (weekday, lesson name, slot number, start and end times, class,
 * grade and location) as strings that the caller sets one by one. Nothing ties startTime to
 * endTime or checks week and courseNum, so any ordering or range check must happen where the
 * values are produced or read.
 */
package com.norvolix.heartschool.vo;

/**
 * 课程表类
 * @name ClassCourseVO.java
 */
public class ClassCourseVO {

	// 课程ID
	private String classID;

	// 星期
	private String week;

	// 课程名称
	private String courseName;

	// 开始时间
	private String startTime;

	// 结束时间
	private String endTime;

	// 节次
	private String courseNum;

	// 班级名称
	private String className;

	// 年级名称
	private String gradeName;

	// 上课地点
	private String address;

	public void setClassID(String classID) {
		this.classID = classID;
	}

	public String getWeek() {
		return week;
	}

	public void setWeek(String week) {
		this.week = week;
	}

	public String getCourseName() {
		return courseName;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public String getStartTime() {
		return startTime;
	}

	/**
	 * The value is stored exactly as given. Comparing start times as strings orders them correctly
	 * only if both use one fixed-width format: "8:00" sorts after "10:00", but "08:00" sorts
	 * before it.
	 */
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getCourseNum() {
		return courseNum;
	}

	public void setCourseNum(String courseNum) {
		this.courseNum = courseNum;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public void setGradeName(String gradeName) {
		this.gradeName = gradeName;
	}

	public void setAddress(String address) {
		this.address = address;
	}

}
