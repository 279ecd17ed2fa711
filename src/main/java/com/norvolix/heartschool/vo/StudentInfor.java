/*
 * Describes one student, combining personal details (name, sex, age, phone, address, two
 * birthdays, picture, reward) with a student number and grade and class names in a single flat
 * record. Each of the thirteen fields is a String with its own getter and setter. The object is
 * filled piece by piece and hands back exactly what was stored.
 */
package com.norvolix.heartschool.vo;

/**
 * 学生信息类
 * @name StudentInfor.java
 */
public class StudentInfor {

	// 学生ID
	private String studentID;

	// 地址
	private String address;

	// 年龄
	private String age;

	// 姓名
	private String name;

	// 性别
	private String sex;

	// 电话
	private String tel;

	// 公历生日
	private String gregorianBirth;

	// 农历生日
	private String lunarBirth;

	// 头像地址
	private String image;

	// 奖励
	private String reward;

	// 学号
	private String doCode;

	// 班级名称
	private String gradeName;

	// 年级名称
	private String proName;

	public String getStudentID() {
		return studentID;
	}

	public void setStudentID(String studentID) {
		this.studentID = studentID;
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
	 * Age is text, not a number, and is not derived from either birthday, so changing a birthday
	 * leaves it as it was.
	 */
	public void setAge(String age) {
		this.age = age;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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

	public String getGregorianBirth() {
		return gregorianBirth;
	}

	/**
	 * The solar and lunar birthdays are two independent fields. Setting one never updates the
	 * other.
	 */
	public void setGregorianBirth(String gregorianBirth) {
		this.gregorianBirth = gregorianBirth;
	}

	public String getLunarBirth() {
		return lunarBirth;
	}

	public void setLunarBirth(String lunarBirth) {
		this.lunarBirth = lunarBirth;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getReward() {
		return reward;
	}

	public void setReward(String reward) {
		this.reward = reward;
	}

	public String getDoCode() {
		return doCode;
	}

	/**
	 * doCode is kept apart from studentID. Setting one leaves the other unchanged.
	 */
	public void setDoCode(String doCode) {
		this.doCode = doCode;
	}

	public String getGradeName() {
		return gradeName;
	}

	public void setGradeName(String gradeName) {
		this.gradeName = gradeName;
	}

	public String getProName() {
		return proName;
	}

	public void setProName(String proName) {
		this.proName = proName;
	}

}
