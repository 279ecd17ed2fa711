/*
 * Pairs a grade ID with a grade name as two strings, each stored exactly as passed in, null
 * included.
 */
package com.norvolix.heartschool.vo;

/**
 * 年级信息类
 * @name GradeInfor.java
 */
public class GradeInfor {

	// 年级ID
	private String gradeID;

	// 年级名称
	private String gradeName;

	public void setGradeID(String gradeID) {
		this.gradeID = gradeID;
	}

	public String getGradeName() {
		return gradeName;
	}

	public void setGradeName(String gradeName) {
		this.gradeName = gradeName;
	}

}
