/*
 * Stores user records in userInfo and reads one back by userID. Each method opens a writable
 * handle, runs one statement and closes it. Unlike the other DAOs, addUserInfor does not delete an
 * existing row first, so replacing a stored user needs deleteUserByUserID or deleteAllUser before
 * it.
 */
package com.norvolix.heartschool.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norvolix.heartschool.vo.UserInfor;

public class UserDAO {

	private SQLiteDatabase db;
	private DBOpenHelper helper;

	public UserDAO(Context context) {
		this.helper = new DBOpenHelper(context);
	}

	/**
	 * 添加用户信息
	 * @param user
	 */
	public void addUserInfor(UserInfor user) {
		this.db = this.helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("userID", user.getUserID());
		values.put("address", user.getAddress());
		values.put("age", user.getAge());
		values.put("name", user.getName());
		values.put("sex", user.getSex());
		values.put("tel", user.getTel());
		values.put("gregorianBirth", user.getGregorianBirth());
		values.put("lunarBirth", user.getLunarBirth());
		values.put("imageUrl", user.getImageUrl());
		values.put("userType", user.getUserType());
		values.put("award", user.getAward());
		values.put("classID", user.getClassID());
		values.put("money", user.getMoney());
		values.put("className", user.getClassName());
		values.put("gradeName", user.getGradeName());
		values.put("remark", user.getRemark());
		values.put("headmasterID", user.getHeadmasterID());
		values.put("classAddress", user.getClassAddress());
		// userID is the primary key: when it is already stored, insert returns -1 and the stored
		// row is kept unchanged.
		db.insert("userInfo", null, values);

		db.close();
	}

	/**
	 * 根据userID把用户信息从userInfo中查询出来
	 * @param userID
	 * @return
	 */
	public UserInfor getUserInfoByUserID(String userID) {

		// The object is created before the query, so a missing userID yields an empty UserInfor
		// rather than null.
		UserInfor user = new UserInfor();
		this.db = this.helper.getWritableDatabase();
		Cursor cursor = this.db.query(
				"userInfo",
				new String[] { "userID", "address", "age", "name", "sex","tel",
						"gregorianBirth", "lunarBirth", "imageUrl", "userType",
						"award", "classID", "money", "className","gradeName","remark","headmasterID","classAddress" },"userID = ?",new String[]{String.valueOf(userID)}, null, null, null);
		if (cursor.moveToNext()) {
			user.setUserID(cursor.getString(0));
			user.setAddress(cursor.getString(1));
			// age and userType are Integer columns and are read with getInt; a NULL stored there
			// comes back as 0.
			user.setAge(cursor.getInt(2));
			user.setName(cursor.getString(3));
			user.setSex(cursor.getString(4));
			user.setTel(cursor.getString(5));
			user.setGregorianBirth(cursor.getString(6));
			user.setLunarBirth(cursor.getString(7));
			user.setImageUrl(cursor.getString(8));
			user.setUserType(cursor.getInt(9));
			user.setAward(cursor.getString(10));
			user.setClassID(cursor.getString(11));
			user.setMoney(cursor.getString(12));
			user.setClassName(cursor.getString(13));
			user.setGradeName(cursor.getString(14));
			user.setRemark(cursor.getString(15));
			user.setHeadmasterID(cursor.getString(16));
			user.setClassAddress(cursor.getString(17));
		}
		cursor.close();
		db.close();
		return user;
	}

	/**
	 * 删除所有用户信息
	 */
	public void deleteAllUser() {
		this.db = this.helper.getWritableDatabase();
		this.db.execSQL("delete from userInfo");
		db.close();
	}

	/**
	 * 删除用户信息
	 */
	public void deleteUserByUserID(String userID) {
		this.db = this.helper.getWritableDatabase();
		// Removes at most one row, because userID is the primary key.
		this.db.execSQL("delete from userInfo where userID = ?;", new Object[] { userID });
		db.close();
	}
}
