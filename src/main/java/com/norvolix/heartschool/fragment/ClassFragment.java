/*
 * Shows the members of one school class in an image grid, switching between students and teachers
 * with two buttons and between classes with a wheel dialog. onActivityCreated loads the signed-in
 * user from the local store, picks a starting class and wires the controls. Every change goes
 * through getDataByCondition, which starts a worker thread to fetch the list from the server,
 * saves it locally and posts back to the UI thread to rebuild the grid. The classID and
 * studentOrTeacher fields carry the current choice between these handlers, and a Handler turns
 * server status codes into toasts.
 */
package com.norvolix.heartschool.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvolix.heartschool.R;
import com.norvolix.heartschool.activity.schoolClass.StudentInforActivity;
import com.norvolix.heartschool.activity.schoolClass.TeacherInfoActivity;
import com.norvolix.heartschool.application.MyApplication;
import com.norvolix.heartschool.dao.ClassDAO;
import com.norvolix.heartschool.dao.StudentDAO;
import com.norvolix.heartschool.dao.TeacherDAO;
import com.norvolix.heartschool.dao.Teacher_ClassDAO;
import com.norvolix.heartschool.dao.UserDAO;
import com.norvolix.heartschool.mainView.ChangeClassWheelDialog;
import com.norvolix.heartschool.mainView.ChangeClassWheelDialog.OnClassCListener;
import com.norvolix.heartschool.util.MyAsyncTask;
import com.norvolix.heartschool.util.UrlConstant;
import com.norvolix.heartschool.util.adapter.ImageAndTextListAdapter;
import com.norvolix.heartschool.util.pojo.ImageAndText;
import com.norvolix.heartschool.view.NoScrollGridView;
import com.norvolix.heartschool.vo.ClassInfor;
import com.norvolix.heartschool.vo.StudentInfor;
import com.norvolix.heartschool.vo.TeacherInfor;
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

public class ClassFragment extends Fragment {
	private NoScrollGridView gridview;
	private Button Bt_select_teacher;
	private Button Bt_select_student;
	private LinearLayout ll_class;
	private TextView TV_class;
	private View view=null;
	ChangeClassWheelDialog mChangeClassDialog;
	UserInfor user=new UserInfor();
	/**
	 * Current tab label, starting on students; its two possible values are the exact case strings
	 * that getDataByCondition switches on, so they must stay identical.
	 */
	String studentOrTeacher="学生";
	/**
	 * Class currently shown, set in onActivityCreated and by the class dialog, and read by every
	 * reload; stays null if the user type matches neither branch.
	 */
	String classID;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		 // Kept in a field because later lifecycle methods, worker callbacks and the Handler all
		 // look views and context up through it.
		 view=inflater.inflate(R.layout.fragment_class, container, false);
		 mInflater=inflater;
		 mcontainer=container;
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The user ID held by the application object selects the locally stored user whose type
		// decides the starting class and the click rules below.
		String userID=((MyApplication)getActivity().getApplicationContext()).getUserID();
		UserDAO userDao=new UserDAO(getActivity().getApplicationContext());
	    user=userDao.getUserInfoByUserID(userID);
		gridview=(NoScrollGridView) view.findViewById(R.id.gridview);
		ll_class=(LinearLayout) view.findViewById(R.id.ll_class);
		TV_class=(TextView) view.findViewById(R.id.textView_class);
		// Type 1 users take their own class; type 0 users take the first class in their
		// teacher-class list, e.g. a list of two classes shows the first one's grade name plus
		// class name.
		if(user.getUserType()==1){
			TV_class.setText(user.getGradeName()+user.getClassName());
			classID=user.getClassID();
		}
		else if(user.getUserType()==0){
			Teacher_ClassDAO teacher_ClassDAO=new Teacher_ClassDAO(getActivity().getApplicationContext());
			List<Teacher_Class> classList=teacher_ClassDAO.findClassInforByTeacherID(user.getUserID());
			if(classList!=null&&classList.size()>0){
				TV_class.setText(classList.get(0).getGradeName()+classList.get(0).getBanName());
				classID=classList.get(0).getClassID();
			}
		}
		

		//选老师和学生按钮
		Bt_select_teacher=(Button)view.findViewById(R.id.select_teacher);
		Bt_select_student=(Button)view.findViewById(R.id.select_student);
		//默认是学生
		Bt_select_student.setBackgroundColor(Color.YELLOW);
		
		//点击事件
		Bt_select_student.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				studentOrTeacher="学生";
				Bt_select_student.setBackgroundColor(Color.YELLOW);
				Bt_select_teacher.setBackgroundColor(Color.TRANSPARENT);
				getDataByCondition(classID, studentOrTeacher);
			}
		});
		
		Bt_select_teacher.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bt_select_teacher.setBackgroundColor(Color.YELLOW);
				Bt_select_student.setBackgroundColor(Color.TRANSPARENT);
				studentOrTeacher="老师";
				getDataByCondition(classID, studentOrTeacher);
			}
		});
		
		
		// First load uses the starting class and the default students tab.
		getDataByCondition(classID, studentOrTeacher);
		
	    
		// 选择班级实现
		mChangeClassDialog = new ChangeClassWheelDialog(getActivity(), true);// 得到dialog模板
		//如果对话框未弹出
		if (!mChangeClassDialog.isShowing()) {
			ll_class.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mChangeClassDialog.show();
					// 确定按键响应
					mChangeClassDialog.setClassListener(new OnClassCListener() {
						@Override
						public void onClick(String gradeName,String className) {
							TV_class.setText(gradeName+className);
							ClassDAO classDAO=new ClassDAO(getActivity());
							// Maps the picked names back to a class record so its ID can drive the
							// next query, which keeps whichever tab is currently selected.
							ClassInfor cls=classDAO.findClassInforByGradeNameAndClassName(gradeName, className);
							classID=cls.getID();
							getDataByCondition(classID, studentOrTeacher);
						}
					});
				}
			});
		}
	}
	
	//根据班级ID和类型查询数据
	private void getDataByCondition(String classID,String stuOrTeach){
		System.out.println("查询的时候CLassID"+classID);
		// Any label other than the two known ones falls to default and loads nothing.
		switch (stuOrTeach) {
		case "学生":
			// The fetch blocks until the server answers, so it runs here and the grid is touched
			// only inside view.post, which runs on the UI thread.
			new Thread(new Runnable() {// 在后台线程请求服务器，界面线程不等网络
				@Override
				public void run() {
					final List<StudentInfor> studentList=getAllStudentInfo(classID,stuOrTeach);
					view.post(new Runnable() {// 取到后回到界面线程显示学生
						@Override
						public void run() {
							if(studentList!=null){
								List<ImageAndText> list=new ArrayList<ImageAndText>();
								for(int i=0;i<studentList.size();i++){
									// Each grid cell gets the student's image value and name, in
									// the server's order, so grid positions match list indexes
									// used by the click handler.
									list.add(new ImageAndText(studentList.get(i).getImage(), studentList.get(i).getName()));
								}
								gridview.setAdapter(new ImageAndTextListAdapter(getActivity(), list,gridview));
				
								gridview.setOnItemClickListener(new OnItemClickListener() {
									@Override
									public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
										 // Type 0 users may open any student's details; type 1
										 // users may open only the entry whose StudentID equals
										 // their own user ID, anyone else gets a toast.
										 if(user.getUserType()==0){
											 Intent it=new Intent(getActivity(), StudentInforActivity.class);
											 it.putExtra("stuID",  studentList.get(position).getStudentID());
											 startActivity(it);	 
										 }
										 else if (user.getUserType()==1) {
											if(studentList.get(position).getStudentID().equals(user.getUserID())){
												 Intent it=new Intent(getActivity(), StudentInforActivity.class);
												 it.putExtra("stuID",  studentList.get(position).getStudentID());
												 startActivity(it);
											}
											else{
												Toast.makeText(getActivity(), "你无法查看你的同学信息", 3000).show();
											}
										}
									}
								});
							}
						}
					});
				}
			}).start();
			
			break;
		case "老师":
			new Thread(new Runnable() {// 在后台线程请求服务器，界面线程不等网络
				@Override
				public void run() {
					final List<TeacherInfor> teacherList=getAllTeacherInfo(classID, stuOrTeach);
					view.post(new Runnable() {// 取到后回到界面线程显示老师
						@Override
						public void run() {
							if(teacherList!=null){
								List<ImageAndText> list=new ArrayList<ImageAndText>();
								for(int i=0;i<teacherList.size();i++){
									list.add(new ImageAndText(teacherList.get(i).getImage(), teacherList.get(i).getName()));
								}
								gridview.setAdapter(new ImageAndTextListAdapter(getActivity(), list,gridview));
								gridview.setOnItemClickListener(new OnItemClickListener() {
									@Override
									public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
										System.out.println("position："+position);
										// Opens the teacher detail screen keyed by the teacher's
										// ID at the clicked position.
										Intent it=new Intent(getActivity(), TeacherInfoActivity.class);
										System.out.println("teacherID:"+teacherList.get(position).getID());
										it.putExtra("teacherID",teacherList.get(position).getID());
										startActivity(it);
						
									}
								});
							}
						}
					});
				}
			}).start();
			break;
		default:
			break;
		}
		
	}

	/**
	 * 获取班级所有学生信息
	 */
	private List<StudentInfor> getAllStudentInfo(final String classID,final String stuOrTeach){
		List<StudentInfor> stuList=new ArrayList<StudentInfor>();
		Map<String, String> mapData=new HashMap<String, String>();
		mapData.put("classID", classID);
		MyAsyncTask myAsyncTask=new MyAsyncTask(getActivity().getApplicationContext(), UrlConstant.UrlIP, UrlConstant.getAllStudentByClassID, mapData);
		// One message is taken up front and sent at most once, for whichever status branch is
		// reached.
		Message msg=handler.obtainMessage();

		try {
			String result=myAsyncTask.execute("").get();
			// A null or empty reply sends code 0, the literal Error sends 1, NoData sends 2; a
			// JSON reply is parsed and anything else is only printed, and every non-JSON path
			// returns an empty list.
			if(result!=null&&!result.equals("")){
				if("Error".equals(result)){
					msg.what=1;
					handler.sendMessage(msg);
				}
				else if("NoData".equals(result)){
					msg.what=2;
					handler.sendMessage(msg);
				}
				else{
					if(result.contains("{")){
						//解析该json数据
						System.out.println(result);
						JSONObject jsonObject=new JSONObject(result);
						// Expects an object whose GetClassAllStudent array holds one object per
						// student; a missing key throws JSONException and is caught below.
						JSONArray jsonArr=jsonObject.getJSONArray("GetClassAllStudent");
						for(int i=0;i<jsonArr.length();i++){
							StudentInfor student=new StudentInfor();
							// Each element is re-parsed from its string form; every field is read
							// with getString, so one missing field ends parsing for the whole
							// reply.
							JSONObject jsonObj=new JSONObject(jsonArr.get(i).toString());
							student.setStudentID(jsonObj.getString("StudentID"));
							student.setAddress(jsonObj.getString("Address"));
							student.setAge(jsonObj.getString("Age"));
							student.setName(jsonObj.getString("Name"));
							student.setSex(jsonObj.getString("Sex"));
							student.setTel(jsonObj.getString("Tel"));
							student.setGregorianBirth(jsonObj.getString("GregorianBirth"));
							student.setLunarBirth(jsonObj.getString("LunarBirth"));
							student.setImage(jsonObj.getString("Image"));
							student.setReward(jsonObj.getString("Reward"));
							student.setDoCode(jsonObj.getString("DoCode"));
							student.setGradeName(jsonObj.getString("GradeName"));
							student.setProName(jsonObj.getString("ProName"));
							stuList.add(student);
						}
						StudentDAO studentDAO=new StudentDAO(view.getContext());
						// The full parsed list is written to the local student table before it is
						// returned to the worker thread.
						studentDAO.addStudentInfor(stuList);
						return stuList;
					}
					else{
						System.out.println("数据异常");
					}
				}
			}
			else{
				msg.what=0;
				handler.sendMessage(msg);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reached on non-JSON replies and on caught exceptions; after a JSONException partway
		// through the loop it holds the students parsed so far, which are returned without being
		// stored.
		return stuList;
	}
	
	/**
	 * 获取班级所有老师信息
	 */
	private List<TeacherInfor> getAllTeacherInfo(final String classID,final String stuOrTeach){
		List<TeacherInfor> teachList=new ArrayList<TeacherInfor>();
		Map<String, String> mapData=new HashMap<String, String>();
		mapData.put("classID", classID);
		MyAsyncTask myAsyncTask=new MyAsyncTask(getActivity().getApplicationContext(), UrlConstant.UrlIP, UrlConstant.getAllTeacherByClassID, mapData);
		Message msg=handler.obtainMessage();

		try {
			String result=myAsyncTask.execute("").get();
			if(result!=null&&!result.equals("")){
				if("Error".equals(result)){
					msg.what=1;
					handler.sendMessage(msg);
				}
				else if("NoData".equals(result)){
					msg.what=2;
					handler.sendMessage(msg);
				}
				else{
					if(result.contains("{")){
						//解析该json数据
						JSONObject jsonObject=new JSONObject(result);
						JSONArray jsonArr=jsonObject.getJSONArray("GetClassTeacher");
						for(int i=0;i<jsonArr.length();i++){
							TeacherInfor teacher=new TeacherInfor();
							JSONObject jsonObj=new JSONObject(jsonArr.get(i).toString());
							teacher.setClassID(jsonObj.getString("ClassID"));
							teacher.setID(jsonObj.getString("ID"));
							teacher.setType(jsonObj.getString("Type"));
							teacher.setName(jsonObj.getString("Name"));
							teacher.setImage(jsonObj.getString("Image"));
							teacher.setGregorianBirth(jsonObj.getString("GregorianBirth"));
							teacher.setLunarBirth(jsonObj.getString("LunarBirth"));
							teacher.setTel(jsonObj.getString("Tel"));
							teacher.setAge(jsonObj.getString("Age"));
							teacher.setSex(jsonObj.getString("Sex"));
							teachList.add(teacher);
						}
						TeacherDAO teacherDAO=new TeacherDAO(view.getContext());
						teacherDAO.addTeacherInfor(teachList);
						return teachList;
					}
					else{
						System.out.println("数据异常");
					}
				}
			}
			else{
				msg.what=0;
				handler.sendMessage(msg);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Same fallback as the student path: empty, or partly filled if parsing stopped on a
		// JSONException.
		return teachList;
	}
	
	/**
	 * Created with the fragment, so it binds to that thread's looper and shows toasts there even
	 * when messages come from the worker thread.
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(view.getContext().getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
				break;
			case 1:
				Toast.makeText(view.getContext().getApplicationContext(), "查询失败", Toast.LENGTH_SHORT).show();
				break;
			// Code 2 comes from both fetch methods, so the same no-students text appears when a
			// class has no teachers.
			case 2:
				Toast.makeText(view.getContext().getApplicationContext(), "没有学生信息", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	private static final String SHAREDPREFERENCES_NAME = "first_upload";
	/**
	 * Filled in onCreateView and held for the fragment's lifetime.
	 */
	private LayoutInflater mInflater;
	private ViewGroup mcontainer;
	
}
