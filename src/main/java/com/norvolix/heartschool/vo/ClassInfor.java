/*
 * Describes a class together with its grade, joining class-level fields (number, code, opening
 * date, fee, company, head teacher, address) with grade-level ones (grade ID, name and remark) in
 * one flat object. Every field is a String with a matching getter and setter. A caller fills the
 * object field by field and reads back exactly the reference it stored, with no conversion or
 * checking in between.
 */
package com.norvolix.heartschool.vo;

/**
 * 班级信息类
 * @name ClassInfor.java
 */
public class ClassInfor {

	// 班级ID
	private String ID;

	// 班级编号
	private String classID;

	// 代码
	private String code;

	// 开班日期
	private String classDate;

	// 年级ID
	private String proID;

	// 备注
	private String remark;

	// 类别ID
	private String genderID;

	// 费用
	private String money;

	// 单位
	private String company;

	// 班级名称
	private String gradeName;

	// 年级名称
	private String proName;

	// 年级备注
	private String proRemark;

	// 班主任
	private String headmaster;

	// 班级地址
	private String proClassAddress;

	public String getID() {
		return ID;
	}

	/**
	 * ID and classID are separate fields. This setter writes only ID and leaves classID untouched,
	 * so code that needs both must set both.
	 */
	public void setID(String iD) {
		ID = iD;
	}

	public String getClassID() {
		return classID;
	}

	public void setClassID(String classID) {
		this.classID = classID;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getClassDate() {
		return classDate;
	}

	public void setClassDate(String classDate) {
		this.classDate = classDate;
	}

	public String getProID() {
		return proID;
	}

	public void setProID(String proID) {
		this.proID = proID;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getGenderID() {
		return genderID;
	}

	public void setGenderID(String genderID) {
		this.genderID = genderID;
	}

	public String getMoney() {
		return money;
	}

	/**
	 * The fee is kept as text, so no parsing or rounding happens here. A value such as "1200.50"
	 * comes back unchanged, and any arithmetic needs the caller to parse it first.
	 */
	public void setMoney(String money) {
		this.money = money;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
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

	public String getProRemark() {
		return proRemark;
	}

	public void setProRemark(String proRemark) {
		this.proRemark = proRemark;
	}

	public String getHeadmaster() {
		return headmaster;
	}

	public void setHeadmaster(String headmaster) {
		this.headmaster = headmaster;
	}

	public String getProClassAddress() {
		return proClassAddress;
	}

	public void setProClassAddress(String proClassAddress) {
		this.proClassAddress = proClassAddress;
	}

}
