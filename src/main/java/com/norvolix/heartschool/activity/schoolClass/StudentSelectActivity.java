/*
 * Lets the user pick a class in a wheel dialog, fetches that class's students from the server on a
 * worker thread, shows each student as a checkbox, and returns the checked students to the caller.
 * Picking a class clears the selection and swaps in a new adapter on the UI thread. Each checkbox
 * adds or removes its student in two parallel lists, one of IDs and one of names. The confirm
 * button joins both lists into comma-separated strings and returns them as extras. Fetch failures
 * reach the user as toasts posted through the handler.
 */
package com.norvolix.heartschool.activity.schoolClass;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norvolix.heartschool.R;
import com.norvolix.heartschool.dao.ClassDAO;
import com.norvolix.heartschool.dao.StudentDAO;
import com.norvolix.heartschool.mainView.ChangeClassWheelDialog;
import com.norvolix.heartschool.util.MyAsyncTask;
import com.norvolix.heartschool.util.UrlConstant;
import com.norvolix.heartschool.vo.ClassInfor;
import com.norvolix.heartschool.vo.StudentInfor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StudentSelectActivity extends Activity {
	
	/* ****************UI布局***************************** */
	private LinearLayout ll_class;
	private Button button_back;//返回键
	private TextView TV_class,menu;//班级显示
	private ListView LV_studentList;//学生列表
	private Button btn_sure;//确定按钮
	ChangeClassWheelDialog mChangeClassDialog;
	
	/* ****************逻辑运算***************************** */
	private List<String> stuListID = new ArrayList<String>();//选中的学生ID
	private List<String> stuListName = new ArrayList<String>();//选中的学生name
	/**
	 * Comma-joined forms of the two lists, built only when the confirm button is pressed.
	 */
	private String stuListIDStr = "" ;//选中的学生ID
	private String stuListNameStr = "" ;//选中的学生name
	/**
	 * Replaced on the UI thread after each class pick; the adapter reads it for its count, names
	 * and IDs.
	 */
	List<StudentInfor> studentList;//学生列表
	String classID;//班级ID
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.studentlist);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.titlebar);
		button_back = (Button) findViewById(R.id.back);
		button_back.setOnClickListener(titleListener);
		menu = (TextView) findViewById(R.id.menu);
		menu.setVisibility(View.VISIBLE);
		menu.setText("选择学生");
		//班级初始化
		ll_class = (LinearLayout) findViewById(R.id.ll_class);
		TV_class = (TextView) findViewById(R.id.textView_class);
		//学生列表
		LV_studentList = (ListView) findViewById(R.id.studentList);
		//按钮
		btn_sure = (Button) findViewById(R.id.btn_sure);
		
		mChangeClassDialog = new ChangeClassWheelDialog(StudentSelectActivity.this,false);
		if (!mChangeClassDialog.isShowing()) {
			ll_class.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Sets where the wheel starts before the dialog is shown.
						mChangeClassDialog.setClass("小班", "(一)班");
						mChangeClassDialog.show();
						mChangeClassDialog.setClassListener(new ChangeClassWheelDialog.OnClassCListener() {

							@Override
							public void onClick(String gradeName, String className) {
								
								TV_class.setText(gradeName+className);
								// 修改班级ID
								ClassDAO classDAO = new ClassDAO(getApplicationContext());
								ClassInfor cls = classDAO.findClassInforByGradeNameAndClassName(gradeName, className);
								// The worker thread below reads classID, so it is set before that
								// thread starts.
								classID = cls.getID();
								new Thread(new Runnable() {// 在后台线程查询学生，界面线程不等网络
									@Override
									public void run() {
										List<StudentInfor> list = getAllStudentInfo(classID);//修改列表
										runOnUiThread(new Runnable() {// 取到后回到界面线程换列表
											@Override
											public void run() {
												// The previous class's selections are cleared here
												// on the UI thread, the same thread the checkbox
												// listeners run on, so the lists are only changed
												// from one thread.
												studentList = list;
												stuListID.clear();
												stuListName.clear();
												if(studentList!=null){
													// 设置listview
													LV_studentList.setAdapter(new CheckBoxAdapter(getApplicationContext()));
												}
											}
										});
									}
								}).start();
							}
						});
					}
				});
		}
		
		//按钮确定
		btn_sure.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 拼接字符串去掉最后一个逗号
				for(int i=0;i<stuListID.size();i++){
					System.out.println(stuListID.get(i));
					stuListIDStr = stuListIDStr+stuListID.get(i)+",";
					stuListNameStr = stuListNameStr+stuListName.get(i)+",";
				}
				if(stuListIDStr.length()>1){
					stuListIDStr = stuListIDStr.substring(0, stuListIDStr.length()-1);
					stuListNameStr = stuListNameStr.substring(0,stuListNameStr.length()-1);
				}
				
				System.out.println(stuListNameStr);
				
				Intent it = new Intent();
				it.putExtra("stuListIDStr",stuListIDStr);
				it.putExtra("stuListNameStr",stuListNameStr);
				// Result code 10 carries the two joined strings back to the activity that started
				// this one.
				setResult(10,it);
				finish();
			}
		});
	}
	// 返回菜单监听
	OnClickListener titleListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			}
		}
	};
	/**
	 * 查询结果提示
	 */
	Handler handler = new Handler() {
		// Runs on the thread that created the handler, here the UI thread, so worker code shows
		// toasts by sending a what code: 0 means network error, 1 means query failed and 2 means
		// no students.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
				break;
			case 1:
				Toast.makeText(getApplicationContext(), "查询失败", Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(getApplicationContext(), "没有学生信息", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	/**
	 * 获取班级所有学生信息
	 */
	private List<StudentInfor> getAllStudentInfo(String classID) {
		List<StudentInfor> stuList = new ArrayList<StudentInfor>();
		Map<String, String> mapData = new HashMap<String, String>();
		mapData.put("classID", classID);

		final MyAsyncTask task = new MyAsyncTask(getApplicationContext(),UrlConstant.UrlIP, UrlConstant.getAllStudentByClassID,mapData);
		Message msg = handler.obtainMessage();

		try {
			// execute("") starts the task, and get() waits for its string result.
			String result = task.execute("").get();
			// A null or empty result counts as a network failure. The replies Error and NoData
			// come back as plain strings, and only a reply containing a brace is parsed as JSON.
			if (result == null || result.equals("")) {
				msg.what = 0;
				handler.sendMessage(msg);
			}else if ("Error".equals(result)) {
				msg.what = 1;
				handler.sendMessage(msg);
			}else if ("NoData".equals(result)) {
				msg.what = 2;
				handler.sendMessage(msg);
			}else if(result.contains("{")){
				System.out.println(result);
				JSONObject jsona = new JSONObject(result);
				// Each array entry becomes one StudentInfor. A missing key throws JSONException,
				// and the method then returns the students added before the bad entry.
				JSONArray jsonArr = jsona.getJSONArray("GetClassAllStudent");
				for (int i = 0; i < jsonArr.length(); i++) {
					StudentInfor user = new StudentInfor();
					JSONObject jsonObj = new JSONObject(jsonArr.get(i).toString());
					user.setStudentID(jsonObj.getString("StudentID"));
					user.setAddress(jsonObj.getString("Address"));
					user.setAge(jsonObj.getString("Age"));
					user.setName(jsonObj.getString("Name"));
					user.setSex(jsonObj.getString("Sex"));
					user.setTel(jsonObj.getString("Tel"));
					user.setGregorianBirth(jsonObj.getString("GregorianBirth"));
					user.setLunarBirth(jsonObj.getString("LunarBirth"));
					user.setImage(jsonObj.getString("Image"));
					user.setReward(jsonObj.getString("Reward"));
					user.setDoCode(jsonObj.getString("DoCode"));
					user.setGradeName(jsonObj.getString("GradeName"));
					user.setProName(jsonObj.getString("ProName"));
					stuList.add(user);
				}
				// Parsed students are also stored locally through StudentDAO before they are
				// returned.
				StudentDAO dao = new StudentDAO(getApplicationContext());
				dao.addStudentInfor(stuList);
				return stuList;
			}else{
				System.out.println("数据异常");
				handler.sendEmptyMessage(1);
			}

		} catch (InterruptedException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(0);
		} catch (ExecutionException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(0);
		} catch (JSONException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(1);
		}
		return stuList;
	}
	/**
	 * 学生列表CheckBox
	 */
	class CheckBoxAdapter extends BaseAdapter {

		/**
		 * Builds one checkbox per entry of studentList. The checked state lives in stuListID, not
		 * in the views.
		 */
		Context context;

		public CheckBoxAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return studentList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not a student.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("ResourceAsColor")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new CheckBox is made on every call and convertView is not reused, so the checked
			// state has to be restored from stuListID each time.
			CheckBox checkBox = new CheckBox(context);
			checkBox.setText(studentList.get(position).getName());
			checkBox.setTextColor(context.getResources().getColor(R.color.black));// 字体颜色
			checkBox.setTextSize(18);// 字体大小
			checkBox.setId(position);
			// This runs before the listener is attached, so restoring the mark adds nothing to the
			// lists.
			checkBox.setChecked(stuListID.contains(studentList.get(position).getStudentID()));// 重画时保留已选
			checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Checking appends the student to both lists at the same index.
					if(buttonView.isChecked()){
						stuListName.add(studentList.get(position).getName());
						stuListID.add(studentList.get(position).getStudentID());
					}else{// 取消打勾时
						if (stuListID.contains(studentList.get(position).getStudentID())) {
							// Order matters: the name goes first, found by the ID's index, because
							// indexOf would return -1 once the ID has been removed.
							stuListName.remove(stuListID.indexOf(studentList.get(position).getStudentID()));// 按ID的位置去掉名字（可能重名）
							// The argument is a String, so the remove(Object) overload drops the
							// first matching ID.
							stuListID.remove(studentList.get(position).getStudentID());
						}
					}
				}
			});

			return checkBox;
		}
	
	}
}
