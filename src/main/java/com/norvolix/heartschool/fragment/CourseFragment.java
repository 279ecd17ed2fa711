/*
 * Shows a weekly timetable as a grid of seven rows by five weekday columns, plus two fixed cells
 * for a morning exercise break and a noon rest. onActivityCreated wires a spinner whose selected
 * text picks a times-only view or a course view, then loads the signed-in user from the local DAO.
 * Each spinner selection runs refreshView, which fetches the user's schedule on a background
 * thread, reshapes it into a 7x5 array and posts back to the UI thread to fill the grid. The two
 * special cells are filled separately, from a request keyed only by the semester.
 */
package com.norvolix.heartschool.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.norvolix.heartschool.R;
import com.norvolix.heartschool.application.MyApplication;
import com.norvolix.heartschool.dao.UserDAO;
import com.norvolix.heartschool.util.ListTransformToArray;
import com.norvolix.heartschool.util.MyAsyncTask;
import com.norvolix.heartschool.util.UrlConstant;
import com.norvolix.heartschool.vo.ClassCourseVO;
import com.norvolix.heartschool.vo.UserInfor;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CourseFragment extends Fragment {
	/**
	 * View caches indexed [row][weekday column]; refreshView looks them up again from the layout
	 * on every pass, starting row 0 at item_11.
	 */
	private LinearLayout[][] itemArr;
	private TextView[][] subjectArr;
	private TextView[][] timeArr;

	// 课程表数组
	ClassCourseVO[][] courseArr;
	/**
	 * Root view from onCreateView; every lookup and post in this fragment goes through it, so
	 * initView can only run after inflation.
	 */
	private View mview;
	
	boolean isFirstIn = false;
	
	private Spinner SP_schedule_type;
	
	private LinearLayout item_exercise;
	private LinearLayout item_noon;
	
	/**
	 * Text of the selected spinner item; refreshView compares it with the two mode labels, and any
	 * other text leaves the grid untouched.
	 */
	String type = "";
	
	/**
	 * Starts as an empty UserInfor and is replaced in onActivityCreated; getScheduleListFromServer
	 * reads its type and IDs to build the request.
	 */
	UserInfor user;

	/**
	 * Sizes every grid array to 7 rows by 5 columns, the same bounds refreshView loops over.
	 */
	public CourseFragment() {
		itemArr = new LinearLayout[7][5];
		subjectArr = new TextView[7][5];
		timeArr = new TextView[7][5];
		courseArr = new ClassCourseVO[7][5];
		user = new UserInfor();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		mview = inflater.inflate(R.layout.fragment_course, container, false);
		return mview;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// The listener set in initView leads to refreshView, whose background request reads user;
		// user is assigned only after initView returns.
		initView();
		//获取用户ID
		String userID = ((MyApplication) getActivity().getApplication())
				.getUserID();
		UserDAO userDao = new UserDAO(getActivity().getApplicationContext());
		user = userDao.getUserInfoByUserID(userID);
	}

	private void initView() {
		SP_schedule_type = (Spinner) mview.findViewById(R.id.SP_schedule_type);
		// Read once here so type holds a valid mode even before the listener first fires.
		type = SP_schedule_type.getSelectedItem().toString();
		SP_schedule_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				type = SP_schedule_type.getSelectedItem().toString();
				// Every selection fetches the schedule from the server again instead of reusing
				// courseArr.
				refreshView();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		
		// getOtherSchedule waits on AsyncTask.get(), so it runs in a plain thread; the view
		// changes are posted through mview because views may only be touched on the UI thread.
		new Thread(new Runnable() { @Override public void run() {// 在后台线程请求服务器，界面线程不等网络
		List<ClassCourseVO> courseList = getOtherSchedule();
		mview.post(new Runnable() { @Override public void run() {// 取到后回到界面线程显示课间操和午休
		for (int i = 0; i < courseList.size(); i++) {
			// CourseNum 20 marks the exercise break and 21 the noon rest; other entries are
			// ignored. With StartTime 10:00 and EndTime 10:20 the cell reads 10:00-10:20.
			if (courseList.get(i).getCourseNum().equals("20")) {
				item_exercise = (LinearLayout) mview
						.findViewById(R.id.item_exercise);
				TextView tv_subject = (TextView) item_exercise
						.findViewById(R.id.subject);
				TextView tv_scheDate = (TextView) item_exercise
						.findViewById(R.id.time);
				
				tv_subject.setText("课间操");
				tv_scheDate.setText(courseList.get(i).getStartTime() + "-"
						+courseList.get(i).getEndTime());
					
			} else if (courseList.get(i).getCourseNum().equals("21")) {
				item_noon = (LinearLayout) mview.findViewById(R.id.item_noon);
				TextView tv_subject = (TextView) item_noon
						.findViewById(R.id.subject);
				TextView tv_scheDate = (TextView) item_noon
						.findViewById(R.id.time);
				
				tv_subject.setText("午休");
				tv_scheDate.setText(courseList.get(i).getStartTime() + "-"
						+ courseList.get(i).getEndTime());
			}

		}
		}});
		}}).start();
	}

	@SuppressLint("ResourceAsColor")
	protected void refreshView() {
		
		// ListTransformToArray reshapes the fetched list into courseArr with 7 rows and 5 columns;
		// the posted runnable then reads that shared field.
		new Thread(new Runnable() { @Override public void run() {// 在后台线程请求服务器，界面线程不等网络
		// 将获取的课程表list转为数组
		courseArr = ListTransformToArray.listTransformToArray(getScheduleListFromServer(getActivity()
					.getApplicationContext()), 
					7, 5);

		mview.post(new Runnable() { @Override public void run() {// 取到后回到界面线程显示课程表
		// 获取对应id的itemArr，timeArr，subjectArr
		for (int i = 0; i < 7; i++) {

			// itemArr的id基数
			int itemID;
			// Picks row i's first cell ID; the inner loop reaches the other four by incrementing
			// it, so each row's five cell IDs are treated as consecutive.
			switch (i) {
			case 0:
				itemID = R.id.item_11;
				break;
			case 1:
				itemID = R.id.item_21;
				break;
			case 2:
				itemID = R.id.item_31;
				break;
			case 3:
				itemID = R.id.item_41;
				break;
			case 4:
				itemID = R.id.item_51;
				break;
			case 5:
				itemID = R.id.item_61;
				break;
			case 6:
				itemID = R.id.item_71;
				break;
			default:
				itemID = R.id.item_11;
				break;
			}

			for (int j = 0; j < 5; j++) {

				// Times-only mode hides the subject text and sets start-end only when the slot and
				// all three of its fields are non-null; empty slots keep whatever text they
				// already had.
				if (type.equals("时间表")) {
					itemArr[i][j] = (LinearLayout) mview.findViewById(itemID);

					subjectArr[i][j] = (TextView) itemArr[i][j]
							.findViewById(R.id.subject);
					// 设置TextView为不可见
					subjectArr[i][j].setVisibility(View.GONE);

					timeArr[i][j] = (TextView) itemArr[i][j]
							.findViewById(R.id.time);

					if (courseArr[i][j] != null
							&& courseArr[i][j].getStartTime() != null
							&& courseArr[i][j].getEndTime() != null
							&& courseArr[i][j].getCourseName() != null) {
						timeArr[i][j].setText(courseArr[i][j].getStartTime()
								+ "-" + courseArr[i][j].getEndTime());
					}
					
				} else if (type.equals("课程表")) {
					// Course mode shows the subject again, applies today's highlights, then fills
					// subject and times under the same null checks.
					itemArr[i][j] = (LinearLayout) mview.findViewById(itemID);

					subjectArr[i][j] = (TextView) itemArr[i][j]
							.findViewById(R.id.subject);
					// 设置TextView为可见
					subjectArr[i][j].setVisibility(View.VISIBLE);

					timeArr[i][j] = (TextView) itemArr[i][j]
							.findViewById(R.id.time);

					// 设置课程所在的item的颜色
					if (j + 2 == getDayOfWeek()) {
						// Column j matches DAY_OF_WEEK j+2, so j=0 is Monday and j=4 Friday. On
						// Wednesday (4) column 2 turns red where a course exists and column 3,
						// found as itemID+1, turns green; on Friday no column turns green, and
						// Saturday matches no column.
						if (courseArr[i][j] != null) {
							itemArr[i][j].setBackgroundColor(Color.RED);
						}

						if (j < 4 && courseArr[i][j + 1] != null) {
							itemArr[i][j + 1] = (LinearLayout) mview
									.findViewById(itemID + 1);
							itemArr[i][j + 1].setBackgroundColor(Color.GREEN);
						}
					}
					
					// 为周日时，重新初始化itemArr[i][1]
					if (getDayOfWeek() == 1) {
						// On Sunday (1) no column matches above; instead each row's Monday cell
						// (item_x1) is stored in slot [x][1] and turned green when that row has a
						// Monday course. Later passes reload those slots from the layout, so only
						// the colour lasts.
						itemArr[0][1] = (LinearLayout) mview
								.findViewById(R.id.item_11);
						if (courseArr[0][0] != null) {
							itemArr[0][1].setBackgroundColor(Color.GREEN);
						}
						itemArr[1][1] = (LinearLayout) mview
								.findViewById(R.id.item_21);
						if (courseArr[1][0] != null) {
							itemArr[1][1].setBackgroundColor(Color.GREEN);
						}
						itemArr[2][1] = (LinearLayout) mview
								.findViewById(R.id.item_31);
						if (courseArr[2][0] != null) {
							itemArr[2][1].setBackgroundColor(Color.GREEN);
						}
						itemArr[3][1] = (LinearLayout) mview
								.findViewById(R.id.item_41);
						if (courseArr[3][0] != null) {
							itemArr[3][1].setBackgroundColor(Color.GREEN);
						}
						itemArr[4][1] = (LinearLayout) mview
								.findViewById(R.id.item_51);
						if (courseArr[4][0] != null) {
							itemArr[4][1].setBackgroundColor(Color.GREEN);
						}
						itemArr[5][1] = (LinearLayout) mview
								.findViewById(R.id.item_61);
						if (courseArr[5][0] != null) {
							itemArr[5][1].setBackgroundColor(Color.GREEN);
						}
						itemArr[6][1] = (LinearLayout) mview
								.findViewById(R.id.item_71);
						if (courseArr[6][0] != null) {
							itemArr[6][1].setBackgroundColor(Color.GREEN);
						}
					}

					// 将list数组里的值赋值给view
					if (courseArr[i][j] != null
							&& courseArr[i][j].getStartTime() != null
							&& courseArr[i][j].getEndTime() != null
							&& courseArr[i][j].getCourseName() != null) {
						timeArr[i][j].setText(courseArr[i][j].getStartTime()
								+ "-" + courseArr[i][j].getEndTime());
						subjectArr[i][j].setText(courseArr[i][j]
								.getCourseName());
					}
				}
				// Moves to the next cell's ID in this row.
				itemID++;
			}
		}
		}});
		}}).start();
	}

	/**
	 * 从服务器获取教师或班级的课程表
	 */
	private List<ClassCourseVO> getScheduleListFromServer(
			Context applicationContext) {
		// 判断当前时间为第一学期还是第二学期
		Calendar c1 = Calendar.getInstance();
		Calendar c2 = Calendar.getInstance();
		Calendar c3 = Calendar.getInstance();
		c3.setTime(new Date());
		// 获取当前年
		int years = c3.getTime().getYear();
		// getYear counts years since 1900 and months are zero-based, so these dates are 1 May and
		// 1 October of this year. Status is 1 only strictly between them: 15 July gives 1, while
		// 20 November or 10 March gives 2.
		c1.setTime(new Date(years, 4, 1));
		c2.setTime(new Date(years, 9, 1));
		String status = "";
		if (c1.before(c3) && c3.before(c2)) {
			status = "1";
		} else {
			status = "2";
		}

		List<ClassCourseVO> sch_list = new ArrayList<ClassCourseVO>();
		// User type 0 is queried by teacher ID without the status; any other type is queried by
		// class ID plus the semester status.
		if (user.getUserType() == 0) {

			// 将参数封装到Map集合
			Map<String, String> mapData = new HashMap<String, String>();
			System.out.println("userID" + user.getUserID());
			mapData.put("teacherid", user.getUserID());

			// 创建线程任务对象，并调用线程对象的execute()方法，启动子线程
			MyAsyncTask task = new MyAsyncTask(getActivity()
					.getApplicationContext(), UrlConstant.UrlIP,
					UrlConstant.getTeacherCourse, mapData);
			// execute("").get() waits for the AsyncTask result, which is why this runs off the UI
			// thread. A reply must contain a { to be parsed; Error and NoData are only logged and
			// leave the list empty.
			try {

				// 定义线程执行
				String result = task.execute("").get();

				// 解析返回值
				if (result != null && !result.equals("")
						&& result.contains("{")) {
					System.out.println("kecheng:" + result);
					// 解析信息
					JSONObject json = new JSONObject(result);
					JSONArray jsonList = json
							.getJSONArray("GetCourseToTeacherID");

					for (int i = 0; i < jsonList.length(); i++) {

						JSONObject jsonObj = new JSONObject(jsonList.get(i)
								.toString());
						ClassCourseVO course = new ClassCourseVO();
						course.setClassID(jsonObj.getString("ID"));
						course.setWeek(jsonObj.getString("Week"));
						// For teachers the course name comes from the Type field, and class, grade
						// and address are filled as well.
						course.setCourseName(jsonObj.getString("Type"));
						course.setStartTime(jsonObj.getString("StartTime"));
						course.setEndTime(jsonObj.getString("EndTime"));
						course.setCourseNum(jsonObj.getString("CourseNum"));
						course.setClassName(jsonObj.getString("BanName"));
						course.setGradeName(jsonObj.getString("GradeName"));
						course.setAddress(jsonObj.getString("Address"));
						sch_list.add(course);
					}
					// Returns early on success; after a JSONException partway through, the entries
					// parsed so far reach the final return.
					return sch_list;

				} else if ("Error".equals(result)) {
					System.out.println("查询失败");
				} else if ("NoData".equals(result)) {
					System.out.println("服务器查询信息为空");
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (ExecutionException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			// 将参数封装到Map集合
			Map<String, String> mapData = new HashMap<String, String>();
			mapData.put("classID", user.getClassID());
			mapData.put("status", status);

			// 创建线程任务对象，并调用线程对象的execute()方法，启动子线程
			MyAsyncTask task = new MyAsyncTask(getActivity()
					.getApplicationContext(), UrlConstant.UrlIP,
					UrlConstant.getScheduleListByClassIDAndSeason, mapData);
			try {

				// 定义线程执行
				String result = task.execute("").get();

				// 解析返回值
				if (result != null && !result.equals("")
						&& result.contains("{")) {
					// The JSONException is caught here, so a parse failure partway through still
					// returns the courses read before it.
					try {
						System.out.println("kecheng:" + result);
						// 解析信息
						JSONObject json = new JSONObject(result);
						JSONArray jsonList = json.getJSONArray("GetClassCourse");

						for (int i = 0; i < jsonList.length(); i++) {
							JSONObject jsonObj = new JSONObject(jsonList.get(i)
									.toString());
							ClassCourseVO course = new ClassCourseVO();
							course.setClassID(jsonObj.getString("ID"));
							course.setWeek(jsonObj.getString("Week"));
							course.setCourseName(jsonObj.getString("CourseName"));
							course.setStartTime(jsonObj.getString("StartTime"));
							course.setEndTime(jsonObj.getString("EndTime"));
							course.setCourseNum(jsonObj.getString("CourseNum"));
							sch_list.add(course);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else if ("Error".equals(result)) {
					System.out.println("查询失败");
				} else if ("NoData".equals(result)) {
					System.out.println("服务器查询信息为空");
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (ExecutionException e) {
				e.printStackTrace();
			}
		}

		// An empty list comes back for any failed request or a reply without a {.
		return sch_list;
	}

	/**
	 * 获取课间操及午休时间
	 */
	private List<ClassCourseVO> getOtherSchedule() {

		List<ClassCourseVO> sch_list = new ArrayList<ClassCourseVO>();

		// 判断当前时间为第一学期还是第二学期
		Calendar c1 = Calendar.getInstance();
		Calendar c2 = Calendar.getInstance();

		Calendar c3 = Calendar.getInstance();
		c3.setTime(new Date());

		// 获取当前年
		int years = c3.getTime().getYear();
		// Same semester rule as getScheduleListFromServer; only the status is sent, so the special
		// periods do not depend on the user.
		c1.setTime(new Date(years, 4, 1));
		c2.setTime(new Date(years, 9, 1));
		String status = "";

		if (c1.before(c3) && c3.before(c2)) {
			status = "1";
		} else {
			status = "2";
		}

		// 将参数封装到Map集合
		Map<String, String> mapData = new HashMap<String, String>();
		mapData.put("status", status);

		// 创建线程任务对象，并调用线程对象的execute()方法，启动子线程
		MyAsyncTask task = new MyAsyncTask(
				getActivity().getApplicationContext(),
				UrlConstant.UrlIP, UrlConstant.getSpecialCourseSchedule,
				mapData);
		try {

			// 定义线程执行
			String result = task.execute("").get();

			// null is checked first, so the equals calls below never run on a null result.
			if (result == null) {
				System.out.println("空");
			} else if (result != null && !result.equals("")&& result.contains("{"))
			{
				try {
					// 解析信息
					JSONObject json = new JSONObject(result);
					JSONArray jsonList = json.getJSONArray("GetSpecialCourse");

					for (int i = 0; i < jsonList.length(); i++) {

						JSONObject jsonObj = new JSONObject(jsonList.get(i)
								.toString());
						ClassCourseVO course = new ClassCourseVO();
						// Only the number and times are read, which is all initView uses to pick
						// and fill the two special cells.
						course.setCourseNum(jsonObj.getString("CourseNum"));
						course.setEndTime(jsonObj.getString("EndTime"));
						course.setStartTime(jsonObj.getString("StartTime"));

						sch_list.add(course);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (result.equals("Error")) {
				System.out.println("查询失败");
			} else if (result.equals("NoData")) {
				System.out.println("服务器查询信息为空");
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}

		return sch_list;
	}

	// 获取当前是星期几（周日为1）
	public static int getDayOfWeek() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		// Saturday gives 7; refreshView maps Monday (2) to column 0 and Friday (6) to column 4.
		int week = calendar.get(Calendar.DAY_OF_WEEK);
		return week;
	}

}
