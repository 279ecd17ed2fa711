/*
 * Keeps the subject table as a full copy of the last list given to addSubject, and looks single
 * subjects up by ID, number or name. addSubject clears the table with deleteAllInfor before
 * inserting, so subjects absent from the new list disappear. Each method opens and closes its own
 * handle.
 */
package com.norvolix.heartschool.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norvolix.heartschool.vo.SubjectVO;

import java.util.List;

public class SubjectDAO {

	private SQLiteDatabase db;
	private DBOpenHelper helper;

	public SubjectDAO(Context context) {
		this.helper = new DBOpenHelper(context);
	}

	/**
	 * 替换科目信息
	 * 
	 * @param subjectList
	 */
	public void addSubject(List<SubjectVO> subjectList) {
		
		// 先删除所有科目信息
		deleteAllInfor();

		// deleteAllInfor has already closed its handle, so a new one is opened for the inserts. An
		// empty list leaves the table empty.
		this.db = this.helper.getWritableDatabase();// 打开一个数据库，以便执行写操作

		for (int i = 0; i < subjectList.size(); i++) {
			SubjectVO subject = subjectList.get(i);
			ContentValues values = new ContentValues();
			values.put("subjectID", subject.getSubjectID());
			values.put("subjectName", subject.getSubjectName());
			values.put("subjectNumber", subject.getSubjectNumber());
			// If the list repeats a subjectID, the later insert fails on the primary key and
			// returns -1, so the first entry is kept.
			db.insert("subject", null, values);
		}
		db.close();
	}

	/**
	 * 根据SubjectID在Subject中查找Subject信息
	 * 
	 * @param subjectID
	 * @return
	 */
	public SubjectVO findSubjectVOBySubjectID(String subjectID) {
		SubjectVO sub = null;

		this.db = this.helper.getWritableDatabase();// 打开一个数据库，以便执行写操作
		Cursor cursor = this.db.query("subject", new String[] { "subjectID","subjectName","subjectNumber"}, "subjectID = ?",
				new String[] { String.valueOf(subjectID)}, null, null, null);
		// subjectID is the primary key, so at most one row matches; null is returned when none
		// does.
		if (cursor.moveToNext()) {
			sub = new SubjectVO();
			sub.setSubjectID(cursor.getString(0));
			sub.setSubjectName(cursor.getString(1));
			sub.setSubjectNumber(cursor.getString(2));
		}
		cursor.close();
		db.close();
		return sub;
	}

	/**
	 * 根据subjectNumber在Subject中查找Subject信息
	 * 
	 * @param subjectNumber
	 * @return
	 */
	public SubjectVO findSubjectVOBySubjectNumber(String subjectNumber) {
		SubjectVO sub = null;
		this.db = this.helper.getWritableDatabase();// 打开一个数据库，以便执行写操作
		Cursor cursor = this.db.query("subject", new String[] { "subjectID","subjectName","subjectNumber"}, "subjectNumber = ?",
				new String[] { String.valueOf(subjectNumber)}, null, null, null);
		// subjectNumber has no unique constraint, so when several rows share a number, only the
		// first row the cursor returns is used; null means no match.
		if (cursor.moveToNext()) {
			sub = new SubjectVO();
			sub.setSubjectID(cursor.getString(0));
			sub.setSubjectName(cursor.getString(1));
			sub.setSubjectNumber(cursor.getString(2));
		}
		cursor.close();
		db.close();
		return sub;
	}
	/**
	 * 根据subjectName在Subject中查找Subject信息
	 * 
	 * @param subjectName
	 * @return
	 */
	public SubjectVO findSubjectVOBySubjectName(String subjectName) {
		SubjectVO sub = null;
		this.db = this.helper.getWritableDatabase();// 打开一个数据库，以便执行写操作
		Cursor cursor = this.db.query("subject", new String[] { "subjectID","subjectName","subjectNumber"}, "subjectName = ?",
				new String[] { String.valueOf(subjectName)}, null, null, null);
		// subjectName is not unique either, so only the first matching row becomes the result.
		if (cursor.moveToNext()) {
			sub = new SubjectVO();
			sub.setSubjectID(cursor.getString(0));
			sub.setSubjectName(cursor.getString(1));
			sub.setSubjectNumber(cursor.getString(2));
		}
		cursor.close();
		db.close();
		return sub;
	}
	/**
	 * 删除所有科目信息
	 */
	public void deleteAllInfor() {
		this.db = this.helper.getWritableDatabase();// 打开一个数据库，以便执行写操作
		this.db.execSQL("delete from subject");
		this.db.close();
	}
}
