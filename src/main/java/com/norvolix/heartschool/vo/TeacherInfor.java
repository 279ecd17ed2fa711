/*
 * Describes one teacher: an ID, a class ID, the subject taught, and personal details such as name,
 * picture, both birthdays, address, age, sex and phone. All eleven fields are strings with paired
 * getters and setters. Nothing here links the teacher to a class beyond storing the classID text.
 */
package com.norvolix.heartschool.vo;

/**
 * 老师信息类
 * @name TeacherInfor.java
 */
public class TeacherInfor {

	// 老师ID
	private String ID;

	// 班级ID
	private String classID;

	// 任教科目
	private String type;

	// 姓名
	private String name;

	// 头像地址
	private String image;

	// 公历生日
	private String gregorianBirth;

	// 农历生日
	private String lunarBirth;

	// 地址
	private String address;

	// 年龄
	private String age;

	// 性别
	private String sex;

	// 电话
	private String tel;

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public String getClassID() {
		return classID;
	}

	public void setClassID(String classID) {
		this.classID = classID;
	}

	public String getType() {
		return type;
	}

	/**
	 * type holds the subject taught as free text. No set of allowed values is checked, so any
	 * string, whether empty or null, is accepted.
	 */
	public void setType(String type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getGregorianBirth() {
		return gregorianBirth;
	}

	public void setGregorianBirth(String gregorianBirth) {
		this.gregorianBirth = gregorianBirth;
	}

	public String getLunarBirth() {
		return lunarBirth;
	}

	public void setLunarBirth(String lunarBirth) {
		this.lunarBirth = lunarBirth;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAge() {
		return age;
	}

	/**
	 * Age is stored as text and is not computed from gregorianBirth or lunarBirth, so it can drift
	 * apart from them.
	 */
	public void setAge(String age) {
		this.age = age;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

}
