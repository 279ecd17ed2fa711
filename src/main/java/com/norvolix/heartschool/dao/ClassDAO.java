/*
 * Caches class records in the local SQLite table classInfor and reads them back as ClassInfor
 * objects. Every public method opens the database through its own DBOpenHelper, runs one statement
 * or batch, and closes it again. The db field only carries that handle between a method and the
 * private delete it calls. addClassInfor first removes stored rows sharing each incoming classID,
 * then inserts the whole list, so a later sync replaces earlier rows for the same classes. When
 * nothing matches, a lookup returns null, an empty list or an empty object, depending on the
 * method.
 */
package com.norvolix.heartschool.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norvolix.heartschool.vo.ClassInfor;

import java.util.ArrayList;
import java.util.List;

public class ClassDAO {

	/**
	 * Handle shared by all methods of this instance; it is reassigned on each open and left closed
	 * after each public call.
	 */
	private SQLiteDatabase db;
	private DBOpenHelper helper;

	public ClassDAO(Context context) {
		this.helper = new DBOpenHelper(context);
	}

	/**
	 * 添加班级信息
	 * @param clsList
	 */
	public void addClassInfor(List<ClassInfor> clsList) {
		// This first pass deletes everything before any insert, so two incoming rows with the same
		// classID but different IDs both survive. Deleting inside the insert loop would remove the
		// first of them again.
		for(int i = 0; i < clsList.size(); i ++) {
			ClassInfor cls = clsList.get(i);
			// The lookup opens and closes db, which leaves the field assigned and closed, so the
			// delete below takes its reopening branch.
			if(findClassInforByClassID(cls.getClassID()) != null){
				deleteClassByClassID(cls.getClassID());
			}
		}
		this.db = this.helper.getWritableDatabase();
		for(int i = 0; i < clsList.size(); i ++) {
			ClassInfor cls = clsList.get(i);
			ContentValues values = new ContentValues();
			values.put("ID", cls.getID());
			values.put("classID", cls.getClassID());
			values.put("code", cls.getCode());
			values.put("classDate", cls.getClassDate());
			values.put("proID", cls.getProID());
			values.put("remark", cls.getRemark());
			values.put("genderID", cls.getGenderID());
			values.put("money", cls.getMoney());
			values.put("company", cls.getCompany());
			values.put("gradeName", cls.getGradeName());
			values.put("proName", cls.getProName());
			values.put("proRemark", cls.getProRemark());
			values.put("headmaster", cls.getHeadmaster());
			values.put("proClassAddress", cls.getProClassAddress());
			// ID is the primary key, so a row whose ID is already stored is not inserted. insert
			// reports this by returning -1, which is ignored here, and the loop goes on with the
			// next class.
			db.insert("classInfor", null, values);

		}
		db.close();
	}

	/**
	 * 根据classID在classInfor中查找班级信息
	 * @param ClassID
	 * @return
	 */
	public ClassInfor findClassInforByClassID(String ClassID) {
		ClassInfor cls = null;
		this.db = this.helper.getWritableDatabase();
		// The order of this projection fixes the cursor indices 0 to 13 read below.
		Cursor cursor = db.query("classInfor",new String[] { "ID",
						"classID", "code", "classDate", "proID", "remark",
						"genderID", "money", "company", "gradeName", "proName" ,"proRemark", "headmaster", "proClassAddress"}, "classID = ?",
				new String[] { String.valueOf(ClassID) }, null, null, null);
		// Only the first match is used, because classID has no unique constraint; further rows
		// with the same classID are ignored. Returns null when no row matches.
		if (cursor.moveToNext()) {
			cls = new ClassInfor();
			cls.setID(cursor.getString(0));
			cls.setClassID(cursor.getString(1));
			cls.setCode(cursor.getString(2));
			cls.setClassDate(cursor.getString(3));
			cls.setProID(cursor.getString(4));
			cls.setRemark(cursor.getString(5));
			cls.setGenderID(cursor.getString(6));
			cls.setMoney(cursor.getString(7));
			cls.setCompany(cursor.getString(8));
			cls.setGradeName(cursor.getString(9));
			cls.setProName(cursor.getString(10));
			cls.setProRemark(cursor.getString(11));
			cls.setHeadmaster(cursor.getString(12));
			cls.setProClassAddress(cursor.getString(13));
		}
		cursor.close();
		db.close();
		return cls;
	}
	/**
	 * 查找所有班级信息
	 * @return
	 */
	public List<ClassInfor> findAllClassInfor() {
		// Returns an empty list, not null, when the table has no rows.
		List<ClassInfor> clsList= new ArrayList<ClassInfor>();
		this.db = this.helper.getWritableDatabase();
		Cursor cursor = db.query("classInfor",new String[] { "ID",
						"classID", "code", "classDate", "proID", "remark",
						"genderID", "money", "company", "gradeName", "proName" ,"proRemark", "headmaster", "proClassAddress"}, null,
				null, null, null, null);
		while (cursor.moveToNext()) {
			ClassInfor cls = new ClassInfor();
			cls.setID(cursor.getString(0));
			cls.setClassID(cursor.getString(1));
			cls.setCode(cursor.getString(2));
			cls.setClassDate(cursor.getString(3));
			cls.setProID(cursor.getString(4));
			cls.setRemark(cursor.getString(5));
			cls.setGenderID(cursor.getString(6));
			cls.setMoney(cursor.getString(7));
			cls.setCompany(cursor.getString(8));
			cls.setGradeName(cursor.getString(9));
			cls.setProName(cursor.getString(10));
			cls.setProRemark(cursor.getString(11));
			cls.setHeadmaster(cursor.getString(12));
			cls.setProClassAddress(cursor.getString(13));
			clsList.add(cls);
		}
		cursor.close();
		db.close();
		return clsList;
	}
	
	/**
	 * 根据年级名和班级名在classInfor中查找班级信息
	 * @param gradeName
	 * @param className
	 * @return
	 */
	public ClassInfor findClassInforByGradeNameAndClassName(String gradeName,
			String className) {
		
		// The object is created before the query, so a caller gets an empty ClassInfor with unset
		// fields instead of null when no row matches. To detect a miss, test a field, not null.
		ClassInfor cls = new ClassInfor();
		this.db = this.helper.getWritableDatabase();
		System.out.println(gradeName+className);
		Cursor cursor = db.query("classInfor",new String[] { "ID",
				"classID", "code", "classDate", "proID", "remark", "genderID",
				"money", "company", "gradeName", "proName" ,"proRemark", "headmaster", "proClassAddress"}, "proName = ? and gradeName = ?",
				new String[] { String.valueOf(gradeName),String.valueOf(className) }, null, null, null);
		if (cursor.moveToNext()) {
			cls.setID(cursor.getString(0));
			cls.setClassID(cursor.getString(1));
			cls.setCode(cursor.getString(2));
			cls.setClassDate(cursor.getString(3));
			cls.setProID(cursor.getString(4));
			cls.setRemark(cursor.getString(5));
			cls.setGenderID(cursor.getString(6));
			cls.setMoney(cursor.getString(7));
			cls.setCompany(cursor.getString(8));
			cls.setGradeName(cursor.getString(9));
			cls.setProName(cursor.getString(10));
			
			cls.setProRemark(cursor.getString(11));
			cls.setHeadmaster(cursor.getString(12));
			cls.setProClassAddress(cursor.getString(13));
		} else {
			System.out.println("banjibucun不存在");
		}
		cursor.close();
		
		db.close();
		return cls;
	}
	
	/**
	 * 删除所有班级信息
	 */
	public void deleteAllInfor() {
		this.db = this.helper.getWritableDatabase();
		// Clears every row but keeps the table itself.
		this.db.execSQL("delete from classInfor");
		db.close();
	}

	/**
	 * 删除班级信息
	 */
	private void deleteClassByClassID(String classID) {
		// Needs this.db to have been assigned by an earlier call on this object. If the handle is
		// still open, the delete runs on it and leaves it open for the caller; otherwise this
		// method opens, deletes and closes on its own. Every row with this classID is removed.
		if (this.db.isOpen()) {
			this.db.execSQL("delete from classInfor where classID = ?", new Object[] { classID });
		} else {
			this.db = this.helper.getWritableDatabase();
			this.db.execSQL("delete from classInfor where classID = ?", new Object[] { classID });
			db.close();
		}
	}
}
