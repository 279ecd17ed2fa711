/*
 * Defines the on-device SQLite database heartSchool.db and its six tables. Every DAO in this
 * package uses the database through its own instance of this helper.
 */
package com.norvolix.heartschool.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBOpenHelper extends SQLiteOpenHelper {

	private static final String DBNAME = "heartSchool.db";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade, instead of onCreate, on the next
	 * open of an existing file.
	 */
	private static final int VERSION = 1;

	public DBOpenHelper(Context context) {
		super(context, DBNAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		System.out.println("进入DB-onCreate");
		db.execSQL("create table userInfo (userID varchar primary key,address varchar,age Integer,name varchar,sex varchar,tel varchar," +
				"gregorianBirth varchar,lunarBirth varchar,imageUrl varchar,userType Integer,award varchar," +
				"classID varchar,money varchar,className varchar,gradeName varchar,remark varchar,headmasterID varchar,classAddress varchar)");
		db.execSQL("create table classInfor (ID varchar primary key,classID varchar,code varchar,classDate varchar,proID varchar," +
				"remark varchar,genderID varchar,money varchar,company varchar,gradeName varchar,proName varchar," +
				"proRemark varchar,headmaster varchar,proClassAddress varchar)");
		db.execSQL("create table studentInfor (studentID varchar primary key, address varchar, age varchar,name varchar," +
				"sex varchar,tel varchar,gregorianBirth varchar,lunarBirth varchar,image varchar," +
				"reward varchar,doCode varchar,gradeName varchar,proName varchar)");
		db.execSQL("create table teacherInfor(ID varchar primary key,classID varchar,type varchar,name varchar,image varchar," +
				"gregorianBirth varchar,lunarBirth varchar,address varchar,tel varchar,age varchar," +
				"sex varchar)");
		db.execSQL("create table subject(subjectID varchar primary key,subjectName varchar,subjectNumber varchar)");
		db.execSQL("create table teacherclass(teacherClassID integer primary key,teacherID varchar,classID varchar,gradeName varchar,className varchar)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		System.out.println("数据库更新");

	}
}
