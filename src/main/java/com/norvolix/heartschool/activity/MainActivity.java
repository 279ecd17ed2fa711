/*
 * Hosts the signed-in user's five tabs: class, course timetable, school, homework and notices.
 * onCreate reads the profile that login saved under the application's user ID. A worker thread
 * then downloads grade and class data, subjects and, for type 0 users, the teacher's classes into
 * local storage, blocking on each call in turn. Only when that thread posts message 0 does init
 * run on the main thread, adding the teacher menu, opening the school tab and wiring the bottom
 * buttons. Tabs switch by hiding every created fragment and adding or showing one; each fragment
 * is made once and kept.
 */
package com.norvolix.heartschool.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.norvolix.heartschool.R;
import com.norvolix.heartschool.activity.teachings.BatchCommentsActivity;
import com.norvolix.heartschool.activity.teachings.HomeWorkAddActivity;
import com.norvolix.heartschool.application.MyApplication;
import com.norvolix.heartschool.dao.SubjectDAO;
import com.norvolix.heartschool.dao.Teacher_ClassDAO;
import com.norvolix.heartschool.dao.UserDAO;
import com.norvolix.heartschool.fragment.ClassFragment;
import com.norvolix.heartschool.fragment.CourseFragment;
import com.norvolix.heartschool.fragment.HomeworkFragment;
import com.norvolix.heartschool.fragment.MessageFragment;
import com.norvolix.heartschool.fragment.SchoolFragment;
import com.norvolix.heartschool.mainView.ChangeClassWheelDialog;
import com.norvolix.heartschool.util.MyAsyncTask;
import com.norvolix.heartschool.util.UrlConstant;
import com.norvolix.heartschool.view.XCArcMenuView;
import com.norvolix.heartschool.vo.SubjectVO;
import com.norvolix.heartschool.vo.Teacher_Class;
import com.norvolix.heartschool.vo.UserInfor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 程序的主界面，包含了班级，课程，学校，作业和通知等模块
 */
public class MainActivity extends FragmentActivity {

	/**
	 * Static so popAllFragmentsExceptTheBottomOne can reach it; set in init, so it is null until
	 * loading finishes.
	 */
	private static FragmentManager fMgr;
	private ClassFragment classFragment;// 班级
	private CourseFragment courseFragment;// 课程
	private SchoolFragment schoolFragment;// 学校
	private HomeworkFragment homeworkFragment;// 作业
	private MessageFragment messageFragment;// 通知
	/**
	 * Profile read from the local store in onCreate; init and getTeacherClass use its type and ID.
	 */
	UserInfor user;
	private TextView menu;
	private Button button_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView; the custom title layout is
		// applied after it below.
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_loading);

		String userID = ((MyApplication) getApplication()).getUserID();
		UserDAO dao = new UserDAO(getApplicationContext());
		// Reads back the profile that login stored under the ID kept on the application object.
		user = dao.getUserInfoByUserID(userID);

		Thread load = new Thread(new Runnable() {

			@Override
			public void run() {
				// 从服务器加载班级，课程和作业VO对象，并存入数据库
				getGradeAndClass();
				getSubjcet();
				getTeacherClass();
				Message msg = handler.obtainMessage();
				msg.what = 0;
				handler.sendMessage(msg);
			}
		});
		load.start();

		// The main layout replaces the loading one at once, while the worker thread may still be
		// running; the tabs stay unwired until init.
		setContentView(R.layout.activity_main_school);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);
		button_back = (Button) findViewById(R.id.back);
		button_back.setOnClickListener(titleListener);
		// The back button is hidden on the main screen; its listener finishes the activity if it
		// is ever shown.
		button_back.setVisibility(View.GONE);
		menu = (TextView) findViewById(R.id.menu);
		menu.setVisibility(View.VISIBLE);
	}

	/**
	 * Created on the main thread, so init runs there and may change views and fragments.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
				init();
				break;
			default:
				break;
			}
		}
	};

	private void init() {

		// 如果用户是教师，先初始化右上角的按钮的点击事件
		if (user.getUserType() == 0) {
			XCArcMenuView view = (XCArcMenuView) this.findViewById(R.id.arcmenu);
			view.setVisibility(View.VISIBLE);
			// Position 1 opens homework setting and 2 opens batch comments; any other position
			// does nothing.
			view.setOnMenuItemClickListener(new XCArcMenuView.OnMenuItemClickListener() {
				@Override
				public void onClick(View view, int pos) {
					switch (pos) {
					// 布置作业
					case 1:
						Intent it = new Intent(MainActivity.this,
								HomeWorkAddActivity.class);
						startActivity(it);
						break;
					// 批量点评
					case 2:
						Intent it1 = new Intent(MainActivity.this,
								BatchCommentsActivity.class);
						startActivity(it1);
						break;
					}
				}
			});
		}

		// fMgr must be set before setTabSelection, which begins its transaction on it.
		fMgr = getSupportFragmentManager();
		// 默认显示学校页
		setTabSelection(2);
		// 初始化点击事件
		dealBottomButtonsClickEvent();
	}

	/**
	 * Checked-state changes fire for the button losing the check as well as the one gaining it;
	 * only the newly checked one switches tabs. Button IDs map to tab indexes 0 to 4.
	 */
	CompoundButton.OnCheckedChangeListener changeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if (isChecked) {
				switch (buttonView.getId()) {
				case R.id.RB_class:
					setTabSelection(0);
					break;

				case R.id.RB_course:
					setTabSelection(1);
					break;

				case R.id.RB_school:
					setTabSelection(2);
					break;

				case R.id.RB_homework:
					setTabSelection(3);
					break;

				case R.id.RB_message:
					setTabSelection(4);
					break;

				default:
					break;
				}
			}
		}
	};

	/**
	 * 初始化5个RadioButton的点击事件
	 */
	private void dealBottomButtonsClickEvent() {
		RadioButton RB_class = (RadioButton) findViewById(R.id.RB_class);
		RadioButton RB_course = (RadioButton) findViewById(R.id.RB_course);
		RadioButton RB_school = (RadioButton) findViewById(R.id.RB_school);
		RadioButton RB_homework = (RadioButton) findViewById(R.id.RB_homework);
		RadioButton RB_message = (RadioButton) findViewById(R.id.RB_message);
		RB_class.setOnCheckedChangeListener(changeListener);
		RB_course.setOnCheckedChangeListener(changeListener);
		RB_school.setOnCheckedChangeListener(changeListener);
		RB_homework.setOnCheckedChangeListener(changeListener);
		RB_message.setOnCheckedChangeListener(changeListener);
	}

	/**
	 * 退栈 退到创建完成 最底层的Fragment
	 */
	public static void popAllFragmentsExceptTheBottomOne() {
		// Pops all back-stack entries but one: 3 entries give count 2 and leave 1, while 0 entries
		// give -1 and the loop does not run. popBackStack is asynchronous, so the pops take effect
		// later. Tab switches in this class are not added to the back stack.
		int count = fMgr.getBackStackEntryCount() - 1;
		for (int i = 0; i < count; i++)
			fMgr.popBackStack();
	}

	@Override
	public void onBackPressed() {
		// schoolFragment is created by init, so once loading is done back closes the activity;
		// before that the default handling runs.
		if (schoolFragment != null) {
			finish();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * 根据传入的index参数来设置选中的tab页。
	 * 
	 * @param index
	 *            每个tab页对应的下标。
	 */
	private void setTabSelection(int index) {
		// 每次选中之前先清楚掉上次的选中状态
		FragmentTransaction fxTran = fMgr.beginTransaction();
		// Each tab's fragment is created and added on first selection and only shown afterwards,
		// so its state survives switching. An index outside 0 to 4 only hides all fragments.
		hideFragments(fxTran);
		switch (index) {
		case 0:// 班级
			menu.setText("班级");
			if (classFragment == null) {
				classFragment = new ClassFragment();
				fxTran.add(R.id.fragmentRoot, classFragment);
			} else {
				fxTran.show(classFragment);
			}
			break;
		case 1:// 课程
			menu.setText("课程时间表");
			if (courseFragment == null) {
				courseFragment = new CourseFragment();
				fxTran.add(R.id.fragmentRoot, courseFragment);
			} else {
				fxTran.show(courseFragment);
			}
			break;
		case 2:// 学校
			menu.setText("学校");
			if (schoolFragment == null) {
				schoolFragment = new SchoolFragment();
				fxTran.add(R.id.fragmentRoot, schoolFragment);
			} else {
				fxTran.show(schoolFragment);
			}
			break;
		case 3:// 作业
			menu.setText("家庭作业");
			if (homeworkFragment == null) {
				homeworkFragment = new HomeworkFragment();
				fxTran.add(R.id.fragmentRoot, homeworkFragment);
			} else {
				fxTran.show(homeworkFragment);
			}
			break;
		case 4:// 通知
			menu.setText("通知");
			if (messageFragment == null) {
				messageFragment = new MessageFragment();
				fxTran.add(R.id.fragmentRoot, messageFragment);
			} else {
				fxTran.show(messageFragment);
			}
			break;
		}
		// One commit applies the hides and the add or show together.
		fxTran.commit();
	}

	/**
	 * 隐藏Fragment
	 * 
	 * @param fTran
	 */
	private void hideFragments(FragmentTransaction fTran) {
		// Fragments not yet created are null and skipped.
		if (schoolFragment != null) {
			fTran.hide(schoolFragment);
		}
		if (messageFragment != null) {
			fTran.hide(messageFragment);
		}
		if (classFragment != null) {
			fTran.hide(classFragment);
		}
		if (courseFragment != null) {
			fTran.hide(courseFragment);
		}
		if (homeworkFragment != null) {
			fTran.hide(homeworkFragment);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// The first back key event opens the exit prompt and is not passed to super; repeats from
		// a held key and all other keys get default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			showTips();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * 显示对话dialog框，要退出程序？
	 */
	private void showTips() {
		AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this).setTitle("退出程序")
				.setMessage("是否退出程序").setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

					}
				}).create();
		alertDialog.show();
	}

	private void getSubjcet() {
		// The subject request sends no parameters.
		Map<String, String> mapData = new HashMap<String, String>();
		MyAsyncTask getSubjct = new MyAsyncTask(getApplicationContext(),
				UrlConstant.UrlIP, UrlConstant.subjectType,
				mapData);

		List<SubjectVO> subjectList = new ArrayList<SubjectVO>();
		try {
			String subjctStr = getSubjct.execute("").get();
			// Expects an object whose "GetAllHomeWorkType" array holds items with ID, Type and
			// Number strings.
			if (subjctStr != null && !subjctStr.equals("")) {
				JSONArray jsonList = new JSONObject(subjctStr)
						.getJSONArray("GetAllHomeWorkType");
				for (int i = 0; i < jsonList.length(); i++) {
					// Each element is re-parsed from its string form into its own JSONObject.
					JSONObject jsonObj = new JSONObject(jsonList.get(i)
							.toString());
					SubjectVO subject = new SubjectVO();
					subject.setSubjectID(jsonObj.getString("ID"));
					subject.setSubjectName(jsonObj.getString("Type"));
					subject.setSubjectNumber(jsonObj.getString("Number"));
					subjectList.add(subject);
				}
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Runs even after an exception, so subjects parsed before a JSON error are still saved,
		// and an empty list is passed when nothing was read.
		SubjectDAO dao = new SubjectDAO(getApplicationContext());
		dao.addSubject(subjectList);
	}

	private void getGradeAndClass() {
		// Runs on the load thread, so any blocking inside downloadAllClass holds up only that
		// thread.
		ChangeClassWheelDialog.downloadAllClass(getApplicationContext());
	}

	private void getTeacherClass() {
		// Only type 0 users, treated as teachers, fetch their class list.
		if (user.getUserType() == 0) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("teacherid", user.getUserID());
			MyAsyncTask classTask = new MyAsyncTask(getApplicationContext(),
					UrlConstant.UrlIP, UrlConstant.getTeacherClass,
					map);

			List<Teacher_Class> classList = new ArrayList<Teacher_Class>();
			try {
				String result = classTask.execute("").get();

				// A reply without "{" is skipped without parsing.
				if (result != null && result.contains("{")) {
					JSONArray jsonList = new JSONObject(result)
							.getJSONArray("GetClassToTeacherID");
					for (int i = 0; i < jsonList.length(); i++) {
						JSONObject jsonObj = new JSONObject(jsonList.get(i)
								.toString());
						Teacher_Class tClass = new Teacher_Class();
						tClass.setTeacherID(user.getUserID());
						tClass.setClassID(jsonObj.getString("ClassID"));
						tClass.setBanName(jsonObj.getString("BanName"));
						tClass.setGradeName(jsonObj.getString("GradeName"));
						classList.add(tClass);
					}
					// Saved only after the whole array parses; a JSONException skips this step, so
					// nothing is stored, unlike getSubjcet.
					Teacher_ClassDAO dao = new Teacher_ClassDAO(
							getApplicationContext());
					dao.addClassInfor(classList);
				}

			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (ExecutionException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	View.OnClickListener titleListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) 
		{
			switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			default:
				break;
			}
		}
	};
}
