package com.norvolix.heartschool.vo;

/**
 * 登录用户信息类
 * @name UserInfor.java
 */
public class UserInfor {

	// 用户ID
	private String userID;

	// 地址
	private String address;

	// 年龄
	private int age;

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
	private String imageUrl;

	// 用户类型（0老师，1学生）
	private int userType;

	// 奖励
	private String award;

	// 班级ID
	private String classID;

	// 费用
	private String money;

	// 班级名称
	private String className;

	// 年级名称
	private String gradeName;

	// 年级备注
	private String remark;

	// 班主任ID
	private String headmasterID;

	// 班级地址
	private String classAddress;

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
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

	public void setGregorianBirth(String gregorianBirth) {
		this.gregorianBirth = gregorianBirth;
	}

	public String getLunarBirth() {
		return lunarBirth;
	}

	public void setLunarBirth(String lunarBirth) {
		this.lunarBirth = lunarBirth;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	public String getAward() {
		return award;
	}

	public void setAward(String award) {
		this.award = award;
	}

	public String getClassID() {
		return classID;
	}

	public void setClassID(String classID) {
		this.classID = classID;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getGradeName() {
		return gradeName;
	}

	public void setGradeName(String gradeName) {
		this.gradeName = gradeName;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getHeadmasterID() {
		return headmasterID;
	}

	public void setHeadmasterID(String headmasterID) {
		this.headmasterID = headmasterID;
	}

	public String getClassAddress() {
		return classAddress;
	}

	public void setClassAddress(String classAddress) {
		this.classAddress = classAddress;
	}

}
