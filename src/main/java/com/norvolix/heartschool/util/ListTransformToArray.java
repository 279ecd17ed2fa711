/*
 * Copies lists into arrays: any list into a flat Object array in list order, or course entries
 * into a timetable grid with one row per lesson slot and one column per weekday, each entry placed
 * by its own week and course number.
 */
package com.norvolix.heartschool.util;

import com.norvolix.heartschool.vo.ClassCourseVO;

import java.lang.reflect.Array;
import java.util.List;

/**
 * 将list转为对象或者数组
 * @name ListTransformToArray.java
 */
public class ListTransformToArray {
	
	/**
	 * Returns a zero-length array for an empty list.
	 */
	public static Object[] listTransformToArray(List list) {
		Object[] arr = new Object[list.size()];
		for (int i = 0; i < list.size(); i++) {
			arr[i] = list.get(i);
		}
		return arr;
	}

	/**
	 * 将课表list转化为数组
	 *
	 * @name listTransformToArray
	 * @param list
	 * @param _1DIndex
	 *            第一列个数
	 * @param _2DIndex
	 *            第二列个数
	 * @return
	 */
	public static ClassCourseVO[][] listTransformToArray(
			List<ClassCourseVO> list, int _1DIndex, int _2DIndex) {
		int[] dimensions = { _1DIndex, _2DIndex };
		// Every cell starts null, and a slot with no entry stays null.
		ClassCourseVO[][] arr = (ClassCourseVO[][]) Array.newInstance(
				ClassCourseVO.class, dimensions);
		for (int i = 0; i < list.size(); i++) {
			// Weeks "1" to "5" map to columns 0 to 4, so week "3" with course number "2" lands in
			// arr[1][2]. A later entry for the same cell overwrites an earlier one, and a null
			// week throws NullPointerException.
			switch (list.get(i).getWeek()) {
			case "1":
				// A non-numeric course number throws NumberFormatException, and a number below 1
				// or above _1DIndex throws ArrayIndexOutOfBoundsException.
				int index = Integer.parseInt(list.get(i).getCourseNum());// 获取节次
				arr[index - 1][0] = list.get(i);// 节次正好对应索引
				break;
			case "2":
				index = Integer.parseInt(list.get(i).getCourseNum());// 获取节次
				arr[index - 1][1] = list.get(i);// 节次正好对应索引
				break;
			case "3":
				index = Integer.parseInt(list.get(i).getCourseNum());// 获取节次
				arr[index - 1][2] = list.get(i);// 节次正好对应索引
				break;
			case "4":
				index = Integer.parseInt(list.get(i).getCourseNum());// 获取节次
				arr[index - 1][3] = list.get(i);// 节次正好对应索引
				break;
			case "5":
				index = Integer.parseInt(list.get(i).getCourseNum());// 获取节次
				arr[index - 1][4] = list.get(i);// 节次正好对应索引
				break;
			default:
				break;
			}
		}
		return arr;
	}
}
