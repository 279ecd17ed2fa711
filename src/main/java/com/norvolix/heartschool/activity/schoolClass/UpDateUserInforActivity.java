/*
 * Shows a student's or teacher's profile from the local DAOs, lets the user edit it, and sends it
 * to the server only if something changed. The userType extra picks the branch: "1" loads a
 * StudentInfor and "0" loads a TeacherInfor. The loaded record stays in a field and is the
 * baseline that the submit handler compares the edited text and both birth-date pickers against.
 * Tapping the avatar opens SelectUserPicActivity. The chosen path comes back through
 * onActivityResult, where it is shown at once and uploaded on its own thread, separate from the
 * profile submit.
 */
package com.norvolix.heartschool.activity.schoolClass;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvolix.heartschool.R;
import com.norvolix.heartschool.activity.SelectUserPicActivity;
import com.norvolix.heartschool.dao.StudentDAO;
import com.norvolix.heartschool.dao.TeacherDAO;
import com.norvolix.heartschool.util.MyAsyncTask;
import com.norvolix.heartschool.util.PictureUploadUtil;
import com.norvolix.heartschool.util.UrlConstant;
import com.norvolix.heartschool.util.imageLoader.ImageLoader;
import com.norvolix.heartschool.vo.StudentInfor;
import com.norvolix.heartschool.vo.TeacherInfor;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;

public class UpDateUserInforActivity extends Activity {
	// 选择头像路径标志
	protected static final int TO_SELECT_PHOTO = 1;
	/**
	 * Both userID and userType come from the launching Intent; userType is compared as the string
	 * "1" (student) or "0" (teacher), and any other value leaves the fields empty and makes submit
	 * do nothing.
	 */
	String userID;
	String userType;
	private String path;
	/**
	 * Only one of teacher and student is set, matching userType; it holds the values as loaded so
	 * the submit handler can tell whether anything was edited.
	 */
	TeacherInfor teacher;
	StudentInfor student;
	private ImageView IV_userImage;
	private EditText ET_userName;
	private EditText ET_userSex;
	private EditText ET_userAge;
	private DatePicker DP_gregorianBirth;
	private DatePicker DP_lunarBirth;
	private TextView TV_userClass;
	private EditText ET_userTel;
	private EditText ET_userAddress;
	//判断资料是否改动过，true为有改动
	private boolean updateValue;
	private Button button_back;
	private TextView TV_userinfo;
	private TextView menu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, because Android rejects window
		// features requested after content is added; the custom title layout is installed right
		// after.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		this.setContentView(R.layout.user_infor);
		this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.titlebar);
		//初始化控件和监听器
		button_back = (Button) this.findViewById(R.id.back);
		button_back.setOnClickListener(titleListener);
		menu = (TextView) this.findViewById(R.id.menu);
		menu.setVisibility(View.VISIBLE);
		menu.setText("个人资料");
		TV_userinfo = (TextView) this.findViewById(R.id.userinfo);
		TV_userinfo.setText("提交");
		TV_userinfo.setOnClickListener(titleListener);
		TV_userinfo.setVisibility(View.VISIBLE);
		
		Intent it = getIntent();
		userID = it.getStringExtra("userID");
		userType = it.getStringExtra("userType");
		// 初始化组件
		IV_userImage = (ImageView) this.findViewById(R.id.userImage);
		ET_userName = (EditText) this.findViewById(R.id.userName);
		ET_userSex = (EditText) this.findViewById(R.id.userSex);
		ET_userAge = (EditText) this.findViewById(R.id.userAge);
		TV_userClass = (TextView) this.findViewById(R.id.userClass);
		ET_userTel = (EditText) this.findViewById(R.id.userTel);
		ET_userAddress = (EditText) this.findViewById(R.id.userAddress);
		DP_gregorianBirth = (DatePicker) this.findViewById(R.id.userBrith1);
		DP_lunarBirth = (DatePicker) this.findViewById(R.id.userBrith2);
		ImageLoader il = new ImageLoader(getApplicationContext(), true);
		// The yyyy-MM-dd pattern matches the strings the submit handler builds from the pickers,
		// so an untouched date compares equal to the stored one.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// 取得用户信息
		if (userType.equals("1")) {// 学生
			student = getStudentInfor(userID);
			il.DisplayImage(student.getImage(), IV_userImage, 0);
			ET_userName.setText(student.getName());
			ET_userSex.setText(student.getSex());
			ET_userAge.setText(student.getAge());
			// Only students see a class line, built by joining the program name and grade name
			// with no separator.
			TV_userClass.setText(student.getProName() + student.getGradeName());
			ET_userTel.setText(student.getTel());
			ET_userAddress.setText(student.getAddress());
			String gregorianBirth = student.getGregorianBirth();
			String lunarBirth = student.getLunarBirth();
			System.out.println("1:" + gregorianBirth + "2:" + lunarBirth);
			try {
				// Both dates are parsed before either picker is set, so if either string fails to
				// parse, neither picker is updated and both keep their default date.
				Date gregorianDate = sdf.parse(gregorianBirth);
				Date lunarDate = sdf.parse(lunarBirth);
				// Date.getYear counts from 1900, and getMonth is zero-based just as DatePicker
				// expects; for example "2005-03-07" gives 105+1900=2005, month 2, day 7.
				DP_gregorianBirth.updateDate(gregorianDate.getYear() + 1900,
						gregorianDate.getMonth(), gregorianDate.getDate());
				DP_lunarBirth.updateDate(lunarDate.getYear() + 1900,
						lunarDate.getMonth(), lunarDate.getDate());
			} catch (ParseException e) {
				e.printStackTrace();
			}
		} else if (userType.equals("0")) {// 老师
			teacher = getTeacherInfor(userID);
			((RelativeLayout) findViewById(R.id.RL_class))
					.setVisibility(View.GONE);
			il.DisplayImage(teacher.getImage(), IV_userImage, 0);
			ET_userName.setText(teacher.getName());
			ET_userSex.setText(teacher.getSex());
			ET_userAge.setText(teacher.getAge());
			ET_userTel.setText(teacher.getTel());
			ET_userAddress.setText(teacher.getAddress());
			String gregorianBirth = teacher.getGregorianBirth();
			String lunarBirth = teacher.getLunarBirth();
			System.out.println("1:" + gregorianBirth + "2:" + lunarBirth);
			try {
				Date gregorianDate = sdf.parse(gregorianBirth);
				Date lunarDate = sdf.parse(lunarBirth);
				DP_gregorianBirth.updateDate(gregorianDate.getYear() + 1900,
						gregorianDate.getMonth(), gregorianDate.getDate());
				DP_lunarBirth.updateDate(lunarDate.getYear() + 1900,
						lunarDate.getMonth(), lunarDate.getDate());
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		IV_userImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UpDateUserInforActivity.this,
						SelectUserPicActivity.class);
				// 跳转到本地图片选择窗口
				startActivityForResult(intent, TO_SELECT_PHOTO);
			}
		});
	}
	// 点击事件
	View.OnClickListener titleListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			//返回
			case R.id.back:
				UpDateUserInforActivity.this.finish();
				break;
			//提交
			case R.id.userinfo:
				// Rebuilds yyyy-MM-dd from the picker. Its month is zero-based, so getMonth()<9
				// means months 1 to 9, which get a leading zero after adding 1. For example, month
				// 2 and day 7 of 2005 give "2005-03-07", while month 10 and day 15 give
				// "2005-11-15".
				String updateGregorianBirth = DP_gregorianBirth.getYear()+"-"+((DP_gregorianBirth.getMonth()<9)?("0"+(DP_gregorianBirth.getMonth()+1)):(DP_gregorianBirth.getMonth()+1))+"-"+((DP_gregorianBirth.getDayOfMonth()<10)?("0"+DP_gregorianBirth.getDayOfMonth()):DP_gregorianBirth.getDayOfMonth());
				String updateLunarBirth = DP_lunarBirth.getYear()+"-"+((DP_lunarBirth.getMonth()<9)?("0"+(DP_lunarBirth.getMonth()+1)):(DP_lunarBirth.getMonth()+1))+"-"+((DP_lunarBirth.getDayOfMonth()<10)?("0"+DP_lunarBirth.getDayOfMonth()):DP_lunarBirth.getDayOfMonth());
					// The upload sends every field, not just the changed ones, so all five edited
					// texts and both dates go whenever any single one differs.
					if (userType.equals("1")) {// 学生
						updateValue = compareUserInfor(student.getName(), student.getSex(),
								student.getAge(), student.getTel(), student.getAddress(),
								ET_userName.getText().toString(), 
								ET_userSex.getText().toString(), 
								ET_userAge.getText().toString(), 
								ET_userTel.getText().toString(),
								ET_userAddress.getText().toString());
						// A date differs when its rebuilt string is not equal to the stored one,
						// so a stored value in any other layout counts as a change even if the day
						// is the same.
						updateValue = updateValue || !updateGregorianBirth.equals(student.getGregorianBirth()) || !updateLunarBirth.equals(student.getLunarBirth());// 生日也算改动
						if(updateValue) {
							uploadUserInfor(userType, 
									ET_userName.getText().toString(), 
									ET_userSex.getText().toString(), 
									ET_userAge.getText().toString(), 
									ET_userTel.getText().toString(),
									ET_userAddress.getText().toString(),
									updateGregorianBirth,
									updateLunarBirth);
						} else {
							Toast.makeText(getApplicationContext(), "资料没有改动", Toast.LENGTH_LONG).show();
						}
						
						
					} else if (userType.equals("0")) {// 老师
						updateValue = compareUserInfor(teacher.getName(), teacher.getSex(),
								teacher.getAge(), teacher.getTel(), teacher.getAddress(),
								ET_userName.getText().toString(), 
								ET_userSex.getText().toString(), 
								ET_userAge.getText().toString(), 
								ET_userTel.getText().toString(),
								ET_userAddress.getText().toString());
						updateValue = updateValue || !updateGregorianBirth.equals(teacher.getGregorianBirth()) || !updateLunarBirth.equals(teacher.getLunarBirth());// 生日也算改动
						if(updateValue) {
							uploadUserInfor(userType, 
									ET_userName.getText().toString(), 
									ET_userSex.getText().toString(), 
									ET_userAge.getText().toString(), 
									ET_userTel.getText().toString(),
									ET_userAddress.getText().toString(),
									updateGregorianBirth,
									updateLunarBirth);
						} else {
							Toast.makeText(getApplicationContext(), "资料没有改动", Toast.LENGTH_LONG).show();
						}
					}
				break;
			}
		}
	};
	// 比较资料是否被修改，false没有被修改
	private boolean compareUserInfor(String userName, String userSex,
			String userAge, String userTel, String userAddress, String updateName,
			String updateSex, String updateAge, String updateTel, String updateAddress) {
		// Fields are checked in order and the first difference returns true. A null on either side
		// also counts as a change, so a record with any null among these five fields is always
		// uploaded.
		if(userName==null|| updateName==null || !userName.equals(updateName)){
			return true;
		}
		if(userSex==null|| updateSex==null || !userSex.equals(updateSex)){
			return true;
		}
		if(userAge==null|| updateAge==null || !userAge.equals(updateAge)){
			return true;
		}
		if(userTel==null|| updateTel==null || !userTel.equals(updateTel)){
			return true;
		}
		if(userAddress==null|| updateAddress==null || !userAddress.equals(updateAddress)){
			return true;
		}
		return false;
	}
	// 根据stuID从DB中查找出学生整体信息
	private StudentInfor getStudentInfor(String stuID) {
		StudentDAO stuDAO = new StudentDAO(getApplicationContext());
		StudentInfor student = stuDAO.findStudentInforByStuID(stuID);
		return student;
	}

	// 用户提交资料的方法
	protected void uploadUserInfor(String userType, String userName,
			String userSex, String userAge, String userTel, String userAddress,
			String gregorianBirth, String lunarBirth) {
		// These keys are the form parameters sent with the update request; userID comes from the
		// activity field, not from a parameter.
		Map<String, String> mapData = new HashMap<String, String>();
		mapData.put("userInfoID", userID);
		mapData.put("type", userType);
		mapData.put("username", userName);
		mapData.put("sex", userSex);
		mapData.put("age", userAge);
		mapData.put("tel", userTel);
		mapData.put("address", userAddress);
		mapData.put("gregorianBirth", gregorianBirth);
		mapData.put("lunarBirth", lunarBirth);
		MyAsyncTask task = new MyAsyncTask(getApplicationContext(),
				UrlConstant.UrlIP, UrlConstant.upDateUserInfor, mapData);
		// The worker thread blocks in get() until the task finishes, and the result is then passed
		// back with runOnUiThread because finish and Toast must run on the UI thread.
		new Thread(new Runnable() {// 在后台线程提交，界面线程不等网络
			@Override
			public void run() {
				try {
					String result = task.execute("").get();
					runOnUiThread(new Runnable() {// 有了结果回到界面线程
						@Override
						public void run() {
							// "True" closes the screen. "False", "Error", an empty string and null
							// all show the same failure toast. Any other non-empty reply does
							// nothing at all.
							if (result != null && !result.equals("")) {
								if ("True".equals(result)) {
									System.out.println("修改成功");
									UpDateUserInforActivity.this.finish();
								} else if ("False".equals(result)) {
									System.out.println("修改失败");
									Toast.makeText(getApplicationContext(), "修改失败", Toast.LENGTH_SHORT).show();
								} else if ("Error".equals(result)) {
									System.out.println("错误信息");
									Toast.makeText(getApplicationContext(), "修改失败", Toast.LENGTH_SHORT).show();
								}
							} else {
								System.out.println("程序有误");
								Toast.makeText(getApplicationContext(), "修改失败", Toast.LENGTH_SHORT).show();
							}
						}
					});
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (ExecutionException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	// 根据teacherID从DB中查找出老师整体信息
	private TeacherInfor getTeacherInfor(String teacherID) {
		TeacherDAO dao = new TeacherDAO(getApplicationContext());
		TeacherInfor teacher = dao.findTeacherInforByTeacherID(teacherID);
		return teacher;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// The data Intent is null when the picker closes without returning one, and then nothing
		// changes; resultCode is not checked, so any returned Intent is used.
		case TO_SELECT_PHOTO:
			// 从选择头像界面得到图片信息
			if (data != null) {
				path = data.getStringExtra("path");
				System.out.println(path);
				// The chosen file is decoded on the UI thread and shown at once, before the upload
				// below has started or finished.
				Bitmap bitmap = BitmapFactory.decodeFile(path);
				IV_userImage.setImageBitmap(bitmap);
				// The picture upload begins as soon as a photo is picked, whether or not the
				// profile is ever submitted, and its result is only printed.
				Thread uploadThread = new Thread(new Runnable() {
					public void run() {
						PictureUploadUtil upload = new PictureUploadUtil();
						// userid,userType
						String pictureName = userID + "," + userType;
						String result = upload.uploadPicture(
								UrlConstant.UrlIP + UrlConstant.uploadUserPicture,
								path, userID, pictureName);
						System.out.println("userUpload结果：" + result);
					}
				});
				uploadThread.start();
			}
			break;
		}
	}
}
