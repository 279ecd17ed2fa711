/*
 * Stores student records in the studentInfor table and reads them back by studentID. Both add
 * methods replace by key: they look up each incoming studentID, delete a stored row through the
 * private delete, and then insert on a fresh writable handle. Every public method opens and closes
 * the database itself, so the db field only matters within one call.
 */
package com.norvolix.heartschool.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norvolix.heartschool.vo.StudentInfor;

import java.util.List;

public class StudentDAO {

	private SQLiteDatabase db;
	private DBOpenHelper helper;

	public StudentDAO(Context context) {
		this.helper = new DBOpenHelper(context);
	}

	/**
	 * 添加学生信息
	 * 
	 * @param stuList
	 */
	public void addStudentInfor(List<StudentInfor> stuList) {
		// 提前删除可能已经存在的学生
		for (int i = 0; i < stuList.size(); i++) {
			// The lookup leaves db assigned but closed, so deleteStudentByStuID opens and closes
			// its own handle for each match.
			StudentInfor st = stuList.get(i);
			if (findStudentInforByStuID(st.getStudentID()) != null) {
				deleteStudentByStuID(st.getStudentID());
			}
		}
		this.db = this.helper.getWritableDatabase();// 打开一个数据库，以便执行写操作

		// All deletes finish before the inserts. Because studentID is the primary key, only the
		// first of two list entries with the same ID is stored; the later insert returns -1.
		for (int i = 0; i < stuList.size(); i++) {
			StudentInfor stuInfor = stuList.get(i);
			ContentValues values = new ContentValues();
			values.put("studentID", stuInfor.getStudentID());
			values.put("address", stuInfor.getAddress());
			values.put("age", stuInfor.getAge());
			values.put("name", stuInfor.getName());
			values.put("sex", stuInfor.getSex());
			values.put("tel", stuInfor.getTel());
			values.put("gregorianBirth", stuInfor.getGregorianBirth());
			values.put("lunarBirth", stuInfor.getLunarBirth());
			values.put("image", stuInfor.getImage());
			values.put("reward", stuInfor.getReward());
			values.put("doCode", stuInfor.getDoCode());
			values.put("gradeName", stuInfor.getGradeName());
			values.put("proName", stuInfor.getProName());
			db.insert("studentInfor", null, values);
		}
		db.close();
	}

	/**
	 * 添加学生信息
	 * 
	 * @param stuInfor
	 */
	public void addStudentInfor(StudentInfor stuInfor) {

		// 提前删除可能已经存在的学生
		if (findStudentInforByStuID(stuInfor.getStudentID()) != null) {
			// Removing the stored row first keeps the insert below from failing on the studentID
			// primary key, so the new values replace the old.
			deleteStudentByStuID(stuInfor.getStudentID());
		}
		this.db = this.helper.getWritableDatabase();// 打开一个数据库，以便执行写操作

		if (stuInfor != null) {
			ContentValues values = new ContentValues();

			values.put("studentID", stuInfor.getStudentID());
			values.put("address", stuInfor.getAddress());
			values.put("age", stuInfor.getAge());
			values.put("name", stuInfor.getName());
			values.put("sex", stuInfor.getSex());
			values.put("tel", stuInfor.getTel());
			values.put("gregorianBirth", stuInfor.getGregorianBirth());
			values.put("lunarBirth", stuInfor.getLunarBirth());
			values.put("image", stuInfor.getImage());
			values.put("reward", stuInfor.getReward());
			values.put("doCode", stuInfor.getDoCode());
			values.put("gradeName", stuInfor.getGradeName());
			values.put("proName", stuInfor.getProName());
			db.insert("studentInfor", null, values);

		}
		db.close();

	}

	/**
	 * 根据stuID在studentInfor中查找学生信息
	 * 
	 * @param studentID
	 * @return
	 */
	public StudentInfor findStudentInforByStuID(String studentID) {
		StudentInfor stu = null;

		this.db = this.helper.getWritableDatabase();// 打开一个数据库，以便执行写操作
		// The order of this projection fixes indices 0 to 12 below; age is read as a string,
		// matching its varchar column.
		Cursor cursor = this.db.query("studentInfor", new String[] {
				"studentID", "address", "age", "name", "sex", "tel",
				"gregorianBirth", "lunarBirth", "image", "reward", "doCode",
				"gradeName", "proName" }, "studentID = ?",
				new String[] { String.valueOf(studentID) }, null, null, null);
		// studentID is the primary key, so at most one row matches; null is returned when none
		// does.
		if (cursor.moveToNext()) {
			stu = new StudentInfor();
			stu.setStudentID(cursor.getString(0));
			stu.setAddress(cursor.getString(1));
			stu.setAge(cursor.getString(2));
			stu.setName(cursor.getString(3));
			stu.setSex(cursor.getString(4));
			stu.setTel(cursor.getString(5));
			stu.setGregorianBirth(cursor.getString(6));
			stu.setLunarBirth(cursor.getString(7));
			stu.setImage(cursor.getString(8));
			stu.setReward(cursor.getString(9));
			stu.setDoCode(cursor.getString(10));
			stu.setGradeName(cursor.getString(11));
			stu.setProName(cursor.getString(12));
		}
		cursor.close();
		db.close();
		return stu;
	}

	/**
	 * 删除所有学生信息
	 */
	public void deleteAllInfor() {
		this.db = this.helper.getWritableDatabase();// 打开一个数据库，以便执行写操作
		this.db.execSQL("delete from studentInfor");
		this.db.close();
	}

	/**
	 * 删除某个学生信息
	 */
	private void deleteStudentByStuID(String stuID) {
		// Requires db to have been assigned by an earlier call on this object. An open handle is
		// reused and left open; a closed one is reopened here and closed again.
		if (this.db.isOpen()) {
			this.db.execSQL("delete from studentInfor where studentID = ?",
					new Object[] { stuID });
		} else {
			this.db = this.helper.getWritableDatabase();// 打开一个数据库，以便执行写操作
			this.db.execSQL("delete from studentInfor where studentID = ?",
					new Object[] { stuID });
			this.db.close();
		}
	}
}
