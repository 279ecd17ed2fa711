/*
 * Checks that storing people, classes and teacher-class links through the local DAOs replaces rows
 * by ID instead of adding copies, and that each look-up returns the matching row or an empty
 * result. All DAOs are built on one application context, so they read and write the same database.
 * The null and empty results in the second test depend on nothing from the first test still being
 * stored.
 */
package com.norvolix.heartschool.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.norvolix.heartschool.vo.ClassInfor;
import com.norvolix.heartschool.vo.StudentInfor;
import com.norvolix.heartschool.vo.TeacherInfor;
import com.norvolix.heartschool.vo.Teacher_Class;
import com.norvolix.heartschool.vo.UserInfor;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 本地库（SQLite）的替换与查找规则：界面每次从服务端取来的人和班级存进去，再按 ID 等查出来 */
@RunWith(RobolectricTestRunner.class)
public class DaoTest {
	private final Context app = RuntimeEnvironment.getApplication();

	/**
	 * Sets only the ID and name; every other field keeps its default.
	 */
	private static StudentInfor student(String id, String name) {
		StudentInfor s = new StudentInfor();
		s.setStudentID(id);
		s.setName(name);
		return s;
	}

	private static TeacherInfor teacher(String id, String name) {
		TeacherInfor t = new TeacherInfor();
		t.setID(id);
		t.setName(name);
		return t;
	}

	/**
	 * Puts the same id into both ID and ClassID. setProName gets the grade ("小班") and setGradeName
	 * gets the class name ("(一)班"), which matches how findClassInforByGradeNameAndClassName is
	 * called below, grade first.
	 */
	private static ClassInfor cls(String id, String grade, String name) {
		ClassInfor c = new ClassInfor();
		c.setID(id);
		c.setClassID(id);
		c.setProName(grade);
		c.setGradeName(name);
		return c;
	}

	/**
	 * One link row between a teacher and a class.
	 */
	private static Teacher_Class teaches(String teacherID, String classID) {
		Teacher_Class tc = new Teacher_Class();
		tc.setTeacherID(teacherID);
		tc.setClassID(classID);
		return tc;
	}

	@Test
	public void storingAgainWithAnExistingIdReplacesTheRow() {
		StudentDAO students = new StudentDAO(app);
		students.addStudentInfor(Arrays.asList(student("2001", "张小明"), student("2002", "刘小红")));
		// Storing ID 2001 again must overwrite the name, and 2002 must stay as it was: adding
		// replaces by ID and neither appends a copy nor clears the table.
		students.addStudentInfor(Arrays.asList(student("2001", "张明明")));
		assertEquals("张明明", students.findStudentInforByStuID("2001").getName());
		assertEquals("刘小红", students.findStudentInforByStuID("2002").getName());

		TeacherDAO teachers = new TeacherDAO(app);
		teachers.addTeacherInfor(Arrays.asList(teacher("1001", "王丽"), teacher("1002", "李强")));
		teachers.addTeacherInfor(Arrays.asList(teacher("1001", "王丽丽")));
		assertEquals("王丽丽", teachers.findTeacherInforByTeacherID("1001").getName());
		assertEquals("李强", teachers.findTeacherInforByTeacherID("1002").getName());

		ClassDAO classes = new ClassDAO(app);
		classes.addClassInfor(Arrays.asList(cls("11", "小班", "(一)班"), cls("12", "小班", "(二)班")));
		classes.addClassInfor(Arrays.asList(cls("11", "小班", "(三)班")));
		// Two rows, not three, because re-adding class 11 replaced its row.
		assertEquals(2, classes.findAllClassInfor().size());
		assertEquals("(三)班", classes.findClassInforByClassID("11").getGradeName());

		// 一位老师的班级整体替换，别的老师的不动
		Teacher_ClassDAO teacherClasses = new Teacher_ClassDAO(app);
		teacherClasses.addClassInfor(Arrays.asList(teaches("1001", "11"), teaches("1001", "12"), teaches("1002", "12")));
		// For teacher 1001 the second call drops his old links (11, 12) and keeps only 21 and 11,
		// in that order, so get(0) is "21". Teacher 1002's link to 12 is not in the list and
		// survives.
		teacherClasses.addClassInfor(Arrays.asList(teaches("1001", "21"), teaches("1001", "11")));
		List<Teacher_Class> mine = teacherClasses.findClassInforByTeacherID("1001");
		assertEquals(2, mine.size());
		assertEquals("21", mine.get(0).getClassID());
		assertEquals(1, teacherClasses.findClassInforByTeacherID("1002").size());
		// 清空老师的班级，班级表不动
		teacherClasses.deleteAllInfor();
		// Afterwards no teacher has links, but both class rows are still there.
		assertTrue(teacherClasses.findClassInforByTeacherID("1002").isEmpty());
		assertEquals(2, classes.findAllClassInfor().size());
	}

	@Test
	public void lookUpsFindTheRightRowOrNothing() {
		UserDAO users = new UserDAO(app);
		UserInfor teacher = new UserInfor();
		teacher.setUserID("1001");
		// Two users stored with types 0 and 1, each looked up by ID below.
		teacher.setUserType(0);
		UserInfor pupil = new UserInfor();
		pupil.setUserID("2001");
		pupil.setUserType(1);
		users.addUserInfor(teacher);
		users.addUserInfor(pupil);
		assertEquals(1, users.getUserInfoByUserID("2001").getUserType());
		assertEquals(0, users.getUserInfoByUserID("1001").getUserType());
		assertNull(users.getUserInfoByUserID("9999").getUserID());

		ClassDAO classes = new ClassDAO(app);
		classes.addClassInfor(Arrays.asList(cls("11", "小班", "(一)班"), cls("12", "小班", "(二)班"), cls("21", "中班", "(一)班")));
		assertEquals("12", classes.findClassInforByGradeNameAndClassName("小班", "(二)班").getID());
		assertEquals("21", classes.findClassInforByGradeNameAndClassName("中班", "(一)班").getID());
		// A grade and class pair that was never stored gives an empty ClassInfor whose ID is null.
		assertNull(classes.findClassInforByGradeNameAndClassName("大班", "(一)班").getID());

		new StudentDAO(app).addStudentInfor(Arrays.asList(student("2001", "张小明")));
		assertNull(new StudentDAO(app).findStudentInforByStuID("2002"));
		// No teacher is stored in this test, so this is null.
		assertNull(new TeacherDAO(app).findTeacherInforByTeacherID("1001"));
		assertTrue(new Teacher_ClassDAO(app).findClassInforByTeacherID("1001").isEmpty());
	}
}
