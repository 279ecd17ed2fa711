/*
 * Carries one homework item together with an answer to it. That covers class and subject, title,
 * content and image, who posted it and when, the answer's text, image and time, and the read,
 * shown and student-only existkey flags. Nothing is computed: until a setter runs, homeworkID is
 * 0, the flags are false and the strings are null.
 */
package com.norvolix.heartschool.vo;

/**
 * 作业类
 * @name HomeworkVO.java
 */
public class HomeworkVO {

	// 作业ID
	private int homeworkID;

	// 年级
	private String grade;

	// 班级
	private String className;

	// 班级ID
	private String classID;

	// 科目
	private String subject;

	// 作业标题
	private String homeworkTitle;

	// 作业内容
	private String homeworkContent;

	/**
	 * These accessors come before the homeworkImage field they use; Java allows a field to be
	 * declared anywhere in the class body.
	 */
	public String getHomeworkImage() {
		return homeworkImage;
	}

	public void setHomeworkImage(String homeworkImage) {
		this.homeworkImage = homeworkImage;
	}

	// 作业图片
	private String homeworkImage;

	// 发布人
	private String promulgator;

	// 发布时间
	private String promulgatTime;

	// 是否是已读信息
	private boolean ifReaded;

	// 且是否显示，如果被老师取消显示就不会再显示
	private boolean ifShow;

	// 是否包含此项，只对学生有效
	private boolean existkey;

	// 答案
	private String answer;

	// 答案图片
	private String answerImage;

	// 答案时间
	private String answerTime;

	/**
	 * The answer's text, image and time are three separate strings, each set on its own.
	 */
	public String getAnswerTime() {
		return answerTime;
	}

	public void setAnswerTime(String answerTime) {
		this.answerTime = answerTime;
	}

	public String getAnswerImage() {
		return answerImage;
	}

	public void setAnswerImage(String answerImage) {
		this.answerImage = answerImage;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}


	/**
	 * The ID is an int here, while the message classes in this package keep their IDs as strings.
	 */
	public int getHomeworkID() {
		return homeworkID;
	}

	public void setHomeworkID(int homeworkID) {
		this.homeworkID = homeworkID;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getHomeworkTitle() {
		return homeworkTitle;
	}

	public void setHomeworkTitle(String homeworkTitle) {
		this.homeworkTitle = homeworkTitle;
	}

	public String getHomeworkContent() {
		return homeworkContent;
	}

	public void setHomeworkContent(String homeworkContent) {
		this.homeworkContent = homeworkContent;
	}

	public String getPromulgator() {
		return promulgator;
	}

	public void setPromulgator(String promulgator) {
		this.promulgator = promulgator;
	}

	public String getPromulgatTime() {
		return promulgatTime;
	}

	public void setPromulgatTime(String promulgatTime) {
		this.promulgatTime = promulgatTime;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getClassID() {
		return classID;
	}

	public void setClassID(String classID) {
		this.classID = classID;
	}

	/**
	 * The boolean getters use the is prefix, so JavaBeans-style tools see properties named
	 * ifReaded, ifShow and existkey.
	 */
	public boolean isIfReaded() {
		return ifReaded;
	}

	public void setIfReaded(boolean ifReaded) {
		this.ifReaded = ifReaded;
	}

	public boolean isIfShow() {
		return ifShow;
	}

	public void setIfShow(boolean ifShow) {
		this.ifShow = ifShow;
	}

	public boolean isExistkey() {
		return existkey;
	}

	public void setExistkey(boolean existkey) {
		this.existkey = existkey;
	}

}
