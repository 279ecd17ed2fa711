/*
 * Links one teacher ID to one class ID and carries the grade and class names alongside. Each
 * instance holds a single pairing, so a teacher with several classes needs several instances,
 * typically gathered in a list.
 */
package com.norvolix.heartschool.vo;

/**
 * 老师所教班级类
 * @name Teacher_Class.java
 */
public class Teacher_Class {

	// 老师ID
	private String teacherID;

	// 班级ID
	private String classID;

	// 年级名称
	private String gradeName;

	// 班级名称
	private String banName;

	public String getTeacherID() {
		return teacherID;
	}

	public void setTeacherID(String teacherID) {
		this.teacherID = teacherID;
	}

	public String getClassID() {
		return classID;
	}

	public void setClassID(String classID) {
		this.classID = classID;
	}

	public String getGradeName() {
		return gradeName;
	}

	public void setGradeName(String gradeName) {
		this.gradeName = gradeName;
	}

	public String getBanName() {
		return banName;
	}

	public void setBanName(String banName) {
		this.banName = banName;
	}

}
