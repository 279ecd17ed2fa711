/*
 * Keeps teacher–class assignments in teacherclass, where one teacher can have several rows.
 * addClassInfor removes all stored rows of each incoming teacher and then inserts the list, so
 * afterwards each listed teacher's stored classes are exactly those given.
 */
package com.norvolix.heartschool.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norvolix.heartschool.vo.Teacher_Class;

import java.util.ArrayList;
import java.util.List;

public class Teacher_ClassDAO {

	private SQLiteDatabase db;
	private DBOpenHelper helper;

	public Teacher_ClassDAO(Context context) {
		this.helper = new DBOpenHelper(context);
	}

	/**
	 * 添加老师班级信息
	 * @param clsList
	 */
	public void addClassInfor(List<Teacher_Class> clsList) {
		for(int i = 0; i < clsList.size(); i ++) {
			Teacher_Class cls = clsList.get(i);
			// findClassInforByTeacherID returns a list and never null, so this check always passes
			// and the delete runs for every entry. Deleting for a teacher with no rows changes
			// nothing.
			if(findClassInforByTeacherID(cls.getTeacherID()) != null) {
				deleteClassByTeacherID(cls.getTeacherID());
			}
		}
		this.db = this.helper.getWritableDatabase();
		for(int i = 0; i < clsList.size(); i ++) {
			Teacher_Class cls = clsList.get(i);
			ContentValues values = new ContentValues();
			values.put("classID", cls.getClassID());
			values.put("teacherID", cls.getTeacherID());
			values.put("className", cls.getBanName());
			values.put("gradeName", cls.getGradeName());
			// teacherClassID is not supplied; as an integer primary key it gets its value from
			// SQLite, so several rows for one teacher never collide.
			db.insert("teacherclass", "teacherClassID", values);
		}
		db.close();
	}
	
	/**
	 * 根据teacherID在teacherclass中查找班级信息
	 * @param teacherID
	 * @return
	 */
	public List<Teacher_Class> findClassInforByTeacherID(String teacherID) {
		List<Teacher_Class> clsList = new ArrayList<Teacher_Class>();
		this.db = this.helper.getWritableDatabase();
		Cursor cursor = db.query("teacherclass",new String[] { "teacherID",
						"classID", "gradeName", "className"}, "teacherID = ?",
				new String[] { String.valueOf(teacherID) }, null, null, null);
		// Returns an empty list when the teacher has no rows.
		while (cursor.moveToNext()) {
			Teacher_Class cls = new Teacher_Class();
			cls.setTeacherID(cursor.getString(0));
			cls.setClassID(cursor.getString(1));
			cls.setGradeName(cursor.getString(2));
			cls.setBanName(cursor.getString(3));
			clsList.add(cls);
		}
		cursor.close();
		db.close();
		return clsList;
	}
	/**
	 * 删除所有老师班级信息
	 */
	public void deleteAllInfor() {
		this.db = this.helper.getWritableDatabase();
		this.db.execSQL("delete from teacherclass");
		db.close();
	}

	/**
	 * 删除老师的班级信息
	 */
	private void deleteClassByTeacherID(String teacherID) {
		// Needs db to have been assigned by an earlier call. An open handle is reused and left
		// open; a closed one is reopened and closed here. All rows of this teacher are removed.
		if (this.db.isOpen()) {
			this.db.execSQL("delete from teacherclass where teacherID = ?", new Object[] { teacherID });
		} else {
			this.db = this.helper.getWritableDatabase();
			this.db.execSQL("delete from teacherclass where teacherID = ?", new Object[] { teacherID });
			db.close();
		}
	}
}
