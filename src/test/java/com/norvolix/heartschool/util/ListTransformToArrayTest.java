/*
 * Checks that listTransformToArray puts each lesson into a rows-by-columns array at row
 * courseNum-1 and column week-1, leaves the other cells null, and drops lessons that fall outside
 * the array.
 */
package com.norvolix.heartschool.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.norvolix.heartschool.vo.ClassCourseVO;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ListTransformToArrayTest {

	@Test
	public void lessonGoesToRowCourseNumColumnWeekOthersStayEmpty() {
		// {星期, 节次}；星期 6 不在表里
		String[][] lessons = { { "1", "1" }, { "2", "7" }, { "3", "4" }, { "4", "2" }, { "5", "6" }, { "6", "3" } };
		List<ClassCourseVO> list = new ArrayList<ClassCourseVO>();
		for (String[] l : lessons) {
			ClassCourseVO c = new ClassCourseVO();
			c.setWeek(l[0]);
			c.setCourseNum(l[1]);
			list.add(c);
		}
		// 7 rows for periods and 5 columns for days. For example, {"2","7"} lands in grid[6][1].
		ClassCourseVO[][] grid = ListTransformToArray.listTransformToArray(list, 7, 5);
		assertEquals(7, grid.length);
		int filled = 0;
		for (int row = 0; row < 7; row++) {
			assertEquals(5, grid[row].length);
			for (int col = 0; col < 5; col++) {
				filled += grid[row][col] == null ? 0 : 1;
			}
		}
		assertEquals(5, filled);
		for (int i = 0; i < 5; i++) {
			// assertSame requires the same object from the list to be placed in the cell, not a
			// copy.
			assertSame(list.get(i), grid[Integer.parseInt(lessons[i][1]) - 1][Integer.parseInt(lessons[i][0]) - 1]);
		}
	}
}
