/*
 * Holds one subject as three strings (ID, name and number), each with a getter and setter.
 * subjectID and subjectNumber are separate fields, so setting one never fills in the other.
 */
package com.norvolix.heartschool.vo;

/**
 * 科目类
 * @name SubjectVO.java
 */
public class SubjectVO {

	// 科目ID
	private String subjectID;

	// 科目名称
	private String subjectName;

	// 科目编号
	private String subjectNumber;

	public String getSubjectID() {
		return subjectID;
	}

	public void setSubjectID(String subjectID) {
		this.subjectID = subjectID;
	}

	public String getSubjectName() {
		return subjectName;
	}

	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}

	public String getSubjectNumber() {
		return subjectNumber;
	}

	public void setSubjectNumber(String subjectNumber) {
		this.subjectNumber = subjectNumber;
	}

}
