/*
 * Shows one day's homework for the logged-in user in a swipe-to-delete list, starting from today's
 * date. After the activity exists, the user record is loaded by the application's stored user ID.
 * getHomeworkList then fetches on a worker thread, choosing the teacher or student endpoint and
 * JSON fields by user type. It posts back to the UI thread to swap in a fresh adapter and click
 * handler. Picking a date in the dialog rewrites todayTimeStr and refetches, and onResume
 * refetches too. A delete swipe stores the row in delPosition and opens an action sheet whose
 * first button asks the server to hide that homework.
 */
package com.norvolix.heartschool.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvolix.heartschool.R;
import com.norvolix.heartschool.activity.homework.HomeworkActivity;
import com.norvolix.heartschool.application.MyApplication;
import com.norvolix.heartschool.dao.UserDAO;
import com.norvolix.heartschool.mainView.ChangeBirthDialog;
import com.norvolix.heartschool.mainView.slide.ActionSheet;
import com.norvolix.heartschool.mainView.slide.DelSlideListView;
import com.norvolix.heartschool.mainView.slide.ListViewonSingleTapUpListenner;
import com.norvolix.heartschool.mainView.slide.MySlideAdapter;
import com.norvolix.heartschool.mainView.slide.OnDeleteListioner;
import com.norvolix.heartschool.util.MyAsyncTask;
import com.norvolix.heartschool.util.UrlConstant;
import com.norvolix.heartschool.vo.HomeworkVO;
import com.norvolix.heartschool.vo.UserInfor;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeworkFragment extends Fragment implements OnDeleteListioner,
		ListViewonSingleTapUpListenner, ActionSheet.OnActionSheetSelected,
		DialogInterface.OnCancelListener {
	/**
	 * Day sent as the "day" parameter in yyyy-MM-dd form; written by the date dialog callback and
	 * read by the fetch thread.
	 */
	private String todayTimeStr;
	{// 每个新碎片从今天开始
		todayTimeStr = getCurrentDate();
	}

	// 获取当前的时间（精确到天）
	private static String getCurrentDate() {
		// A new formatter on each call; the pattern zero-pads month and day, so month 3 and day 7
		// come out as 03 and 07.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String dateStr = sdf.format(new Date());
		return dateStr;
	}

	private View mView;
	private DelSlideListView homeworkListView;
	private LinearLayout ll_time;
	private TextView textView_time;
	private ChangeBirthDialog timeDoalog;
	/**
	 * Placeholder until onActivityCreated replaces it with the stored record; its user type picks
	 * the endpoints for both fetching and hiding.
	 */
	UserInfor user = new UserInfor();

	/**
	 * Rows currently shown; each fetch replaces the whole list rather than editing it, and clicks
	 * and deletes index it by list position.
	 */
	List<HomeworkVO> homeworkList = new ArrayList<HomeworkVO>();

	public HomeworkFragment() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_homework, container, false);
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The user ID is read from the Application object, so the fragment must already be
		// attached to its activity.
		String userID = ((MyApplication) getActivity()
				.getApplicationContext()).getUserID();
		UserDAO userDao = new UserDAO(getActivity().getApplicationContext());
		user = userDao.getUserInfoByUserID(userID);

		// initHomeworkView needs both mView from onCreateView and the loaded user, so it runs only
		// after both exist.
		initHomeworkView();
	}

	private void initHomeworkView() {
		homeworkListView = (DelSlideListView) mView
				.findViewById(R.id.homeworkList);
		ll_time = (LinearLayout) mView.findViewById(R.id.ll_time);
		textView_time = (TextView) mView.findViewById(R.id.textView_time);
		textView_time.setText(todayTimeStr);

		// The fetch is asynchronous, so the size printed next is still that of the previous list,
		// which is 0 on first show.
		getHomeworkList();
		System.out.println("homeworkList:" + homeworkList.size());

		timeDoalog = new ChangeBirthDialog(getActivity());
		// Checked once at setup: the click listener is attached only if the newly created dialog
		// is not already showing.
		if (timeDoalog.isShowing() == false) {
			ll_time.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					timeDoalog.show();
					timeDoalog
							.setBirthdayListener(new ChangeBirthDialog.OnBirthListener() {

								@Override
								public void onClick(String year, String month,
										String day) {
									// The parsed month and day only decide the zero padding, so
									// month "3" becomes "03" while "12" stays as it is.
									int YEAR = Integer.parseInt(year);
									int MONTH = Integer.parseInt(month);
									int DAY = Integer.parseInt(day);
									todayTimeStr = year
											+ "-"
											+ (MONTH < 10 ? "0" + month : month)
											+ "-" + (DAY < 10 ? "0" + day : day);
									textView_time.setText(todayTimeStr);
									// Refetches for the picked day; the worker thread reads the
									// todayTimeStr value set just above.
									getHomeworkList();
								}
							});
				}
			});
		}
	}

	/**
	 * Builds a new list off the UI thread and only then swaps it into the field and a new adapter;
	 * when fetches overlap, each posts its own result and the last one posted is what shows.
	 */
	private void getHomeworkList() {
		new Thread(new Runnable() { @Override public void run() {// 在后台线程请求服务器，界面线程不等网络
		Map<String, String> mapData = new HashMap<String, String>();
		MyAsyncTask task;
		String endUrl;
		// Stays empty if the user type is neither 0 nor 1 or the request fails, and the posted
		// step then shows an empty list.
		final List<HomeworkVO> homeworkList = new ArrayList<HomeworkVO>();// 取到新列表，回到界面线程才换上，不动正在显示的列表

		// Type 0 queries by teacherid and reads the GetHomeWorkToTeacherID array; type 1 below
		// uses studentid and GetAllHomeWorkToStudentID and reads more fields.
		if (user.getUserType() == 0) {
			mapData.put("teacherid", user.getUserID());
			mapData.put("day", todayTimeStr);
			endUrl = UrlConstant.getTeacherHomework;
			// 通过Myasynctask执行网络请求
			task = new MyAsyncTask(getActivity().getApplicationContext(),
					UrlConstant.UrlIP, endUrl, mapData);
			try {
				// get() blocks this worker thread until the task hands back its string result.
				String result = task.execute("").get();
				// Only a non-empty reply containing a brace is parsed; any other reply just logs
				// that the server returned nothing.
				if (result != null && !result.equals("")
						&& result.contains("{")) {
					System.out.println("homeworkList:" + result);

					try {
						JSONArray jsonList = new JSONObject(result)
								.getJSONArray("GetHomeWorkToTeacherID");
						JSONObject jsonObj;
						// Each element is re-parsed from its string form; a missing key throws
						// JSONException, which ends the loop but keeps the rows already added.
						for (int i = 0; i < jsonList.length(); i++) {
							jsonObj = new JSONObject(jsonList.get(i)
									.toString());

							HomeworkVO homework = new HomeworkVO();
							homework.setHomeworkID(jsonObj.getInt("ID"));
							homework.setHomeworkTitle(jsonObj
									.getString("Title"));
							homework.setSubject(jsonObj.getString("Info"));
							homework.setPromulgatTime(jsonObj
									.getString("AddTime"));
							homework.setPromulgator(jsonObj
									.getString("TeacherName"));
							homework.setGrade(jsonObj.getString("GradeName"));
							homework.setClassName(jsonObj.getString("BanName"));
							// AnswerStatus "1" or "0" sets existkey; any other value leaves the VO
							// as constructed.
							if (jsonObj.getString("AnswerStatus").equals("1"))
								homework.setExistkey(true);
							else if (jsonObj.getString("AnswerStatus").equals(
									"0"))
								homework.setExistkey(false);
							homeworkList.add(homework);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					System.out.println("服务器查询信息为空");
				}
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			} catch (ExecutionException e1) {
				e1.printStackTrace();
			}

		} else if (user.getUserType() == 1) {
			mapData.put("studentid", user.getUserID());
			mapData.put("day", todayTimeStr);
			endUrl = UrlConstant.getStudentHomework;
			// 通过Myasynctask执行网络请求
			task = new MyAsyncTask(getActivity().getApplicationContext(),
					UrlConstant.UrlIP, endUrl, mapData);
			try {
				String result = task.execute("").get();
				if (result != null && !result.equals("")
						&& result.contains("{")) {
					System.out.println("homeworkList:" + result);

					try {
						JSONArray jsonList = new JSONObject(result)
								.getJSONArray("GetAllHomeWorkToStudentID");
						JSONObject jsonObj;

						for (int i = 0; i < jsonList.length(); i++) {
							jsonObj = new JSONObject(jsonList.get(i)
									.toString());

							HomeworkVO homework = new HomeworkVO();

							homework.setHomeworkID(jsonObj
									.getInt("HomeWorkID"));
							homework.setPromulgatTime(jsonObj
									.getString("AddTime"));
							homework.setSubject(jsonObj.getString("Info"));
							homework.setHomeworkContent(jsonObj
									.getString("Module"));
							homework.setPromulgator(jsonObj
									.getString("TeacherName"));
							homework.setHomeworkTitle(jsonObj
									.getString("Title"));
							// Here the flags are plain comparisons with "1", so any other value
							// counts as false.
							homework.setIfReaded(jsonObj.getString("SeeStatus")
									.equals("1"));
							homework.setExistkey(jsonObj.getString(
									"AnswerStatus").equals("1"));
							homework.setAnswer(jsonObj.getString("Answer"));
							homework.setAnswerTime(jsonObj
									.getString("AnswerTime"));
							homework.setAnswerImage(jsonObj
									.getString("AnswerImage"));

							homeworkList.add(homework);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					System.out.println("服务器查询信息为空");
				}
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			} catch (ExecutionException e1) {
				e1.printStackTrace();
			}

		}

		// Views may only be touched on the UI thread, so the list swap and adapter setup run
		// through mView.post.
		mView.post(new Runnable() { @Override public void run() {// 取到后回到界面线程显示列表
		// Assigned on the UI thread so the field always matches the list that the new adapter
		// displays.
		HomeworkFragment.this.homeworkList = homeworkList;
		if (homeworkList != null) {

			// A new adapter on every fetch; the fragment registers as delete listener on both the
			// list view and the adapter.
			adapter = new MySlideAdapter(getActivity()
					.getApplicationContext(), homeworkList);
			homeworkListView.setAdapter(adapter);
			homeworkListView.setDeleteListioner(HomeworkFragment.this);
			homeworkListView.setSingleTapUpListenner(HomeworkFragment.this);

			adapter.setOnDeleteListioner(HomeworkFragment.this);

			// ListView Item点击监听
			homeworkListView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							Intent it = new Intent(getActivity()
									.getApplicationContext(),
									HomeworkActivity.class);
							// The closure's homeworkList is this fetch's list, so the position
							// matches the adapter that produced the click.
							it.putExtra("homeworkID",
									homeworkList.get(position).getHomeworkID());
							it.putExtra("promulgator", homeworkList.get(
									position).getPromulgator());
							startActivity(it);
						}
					});
		}
		}});
		}}).start();
	}

	/**
	 * Refetches on every resume, so on first show this runs alongside the fetch started in
	 * onActivityCreated.
	 */
	@Override
	public void onResume() {
		super.onResume();

		// 重新获取数据
		getHomeworkList();

		// 刷新数据
		if (adapter != null)// 第一次显示时列表还在后台取，没有适配器
			adapter.notifyDataSetChanged();
	}

	@Override
	public void onBack() {

	}

	@Override
	public void onSingleTapUp() {

	}

	/**
	 * Row index stored by onDelete and read when an action sheet button is chosen.
	 */
	int delPosition = 0;

	/**
	 * Every row may be swiped for deletion.
	 */
	@Override
	public boolean isCandelete(int position) {

		return true;
	}

	/**
	 * Only stores the position and asks for confirmation; the fragment is both the selection
	 * listener and the cancel listener of the sheet.
	 */
	@Override
	public void onDelete(int pos) {
		delPosition = pos;
		ActionSheet.showSheet(getActivity(), this, this);

	}

	MySlideAdapter adapter = null;

	@Override
	public void onClick(int whichButton) {
		// Button 0 hides the homework at delPosition; any other button does nothing.
		switch (whichButton) {
		case 0:
			System.out.println("删除序列号" + delPosition);

			Map<String, String> mapData = new HashMap<String, String>();
			MyAsyncTask task;
			String endUrl;

			// Teachers send the homework ID as homeworkid, and every other user type sends the
			// same value as answerid.
			if (user.getUserType() == 0) {
				endUrl = UrlConstant.hiddenHomeworkForTeacher;
				mapData.put("homeworkid", homeworkList.get(delPosition)
						.getHomeworkID() + "");
			} else {
				endUrl = UrlConstant.hiddenHomeworkForStudent;
				mapData.put("answerid", homeworkList.get(delPosition).getHomeworkID()
						+ "");
			}

			task = new MyAsyncTask(getActivity().getApplicationContext(),
					UrlConstant.UrlIP, endUrl, mapData);
			try {
				// Blocks the calling thread until the server replies.
				String result = task.execute("").get();
				// The reply must equal Error, True or False exactly; any other reply leaves the
				// list unchanged.
				if (result != null && !"".equals(result)) {
					if (result.equals("Error")) {
						System.out.println("标记异常");
					} else if (result.equals("True")) {
						System.out.println("标记成功");
						homeworkList.remove(delPosition);// 服务器标记成功才从列表去掉
					} else if (result.equals("False")) {
						System.out.println("标记失败");
					}
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (ExecutionException e) {
				e.printStackTrace();
			}

			// Runs after every attempt, whatever the server replied.
			homeworkListView.deleteItem();
			adapter.notifyDataSetChanged();

			break;

		default:
			break;
		}
	}

	/**
	 * Cancelling the sheet leaves delPosition and the list as they are.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {

	}
}
