/*
 * Stores teacher records in teacherInfor, keyed by ID. addTeacherInfor first deletes any stored
 * row for each incoming ID, then inserts the whole list on one writable handle. The lookup returns
 * a matching row as a TeacherInfor, or null if there is none.
 */
package com.norvolix.heartschool.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norvolix.heartschool.vo.TeacherInfor;

import java.util.List;

public class TeacherDAO {

	private SQLiteDatabase db;
	private DBOpenHelper helper;

	public TeacherDAO(Context context) {
		this.helper = new DBOpenHelper(context);
	}

	/**
	 * 添加老师信息
	 * 
	 * @param teacherList
	 */
	public void addTeacherInfor(List<TeacherInfor> teacherList) {
		// 提前删除可能已经存在的老师
		for (int i = 0; i < teacherList.size(); i++) {
			TeacherInfor teacher = teacherList.get(i);
			// The lookup assigns db and closes it, so here the delete always runs its reopening
			// branch.
			if (findTeacherInforByTeacherID(teacher.getID()) != null) {
				deleteTeacherByTeacherID(teacher.getID());
			}
		}
		this.db = this.helper.getWritableDatabase();// 打开一个数据库，以便执行写操作

		for(int i = 0; i < teacherList.size(); i ++) {
			TeacherInfor teacher = teacherList.get(i);
			ContentValues values = new ContentValues();
			values.put("ID", teacher.getID());
			values.put("classID", teacher.getClassID());
			values.put("type", teacher.getType());
			values.put("name", teacher.getName());
			values.put("image", teacher.getImage());
			values.put("gregorianBirth", teacher.getGregorianBirth());
			values.put("lunarBirth", teacher.getLunarBirth());
			values.put("address", teacher.getAddress());
			values.put("age", teacher.getAge());
			values.put("sex", teacher.getSex());
			values.put("tel", teacher.getTel());
			// ID is the primary key: if the list holds the same ID twice, the second insert
			// returns -1 and the first row stays.
			db.insert("teacherInfor", null, values);
		}
		
		db.close();
	}

	/**
	 * 根据teacherID在teacherInfor中查找老师信息
	 * 
	 * @param teacherID
	 * @return
	 */
	public TeacherInfor findTeacherInforByTeacherID(String teacherID) {
		TeacherInfor teacher = null;
		this.db = this.helper.getWritableDatabase();// 打开一个数据库，以便执行写操作
		// The cursor indices below follow this projection, not the table's column order, in which
		// tel comes before age.
		Cursor cursor = this.db.query("teacherInfor", new String[] { "ID",
				"classID", "type", "name", "image", "gregorianBirth",
				"lunarBirth", "address", "age", "sex", "tel" }, "ID = ?",
				new String[] { String.valueOf(teacherID) }, null, null, null);
		if (cursor.moveToNext()) {
			teacher = new TeacherInfor();
			teacher.setID(cursor.getString(0));
			teacher.setClassID(cursor.getString(1));
			teacher.setType(cursor.getString(2));
			teacher.setName(cursor.getString(3));
			teacher.setImage(cursor.getString(4));
			teacher.setGregorianBirth(cursor.getString(5));
			teacher.setLunarBirth(cursor.getString(6));
			teacher.setAddress(cursor.getString(7));
			teacher.setAge(cursor.getString(8));
			teacher.setSex(cursor.getString(9));
			teacher.setTel(cursor.getString(10));
		}
		cursor.close();
		db.close();
		return teacher;
	}

	/**
	 * 删除所有老师信息
	 */
	public void deleteAllInfor() {
		this.db = this.helper.getWritableDatabase();// 打开一个数据库，以便执行写操作
		this.db.execSQL("delete from teacherInfor");
		this.db.close();
	}

	/**
	 * 删除老师信息
	 */
	public void deleteTeacherByTeacherID(String teacherID) {
		// Although public, this reads this.db directly, so an earlier call on this instance must
		// have assigned the field. An open handle is reused and left open; a closed one is
		// reopened and closed here.
		if (this.db.isOpen()) {
			this.db.execSQL("delete from teacherInfor where ID = ?", new Object[] { teacherID });
		} else {
			this.db = this.helper.getWritableDatabase();// 打开一个数据库，以便执行写操作
			this.db.execSQL("delete from teacherInfor where ID = ?", new Object[] { teacherID });
			db.close();
		}
	}
}
