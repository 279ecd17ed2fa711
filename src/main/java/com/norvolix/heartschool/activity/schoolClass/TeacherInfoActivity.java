/*
 * Shows a teacher's profile, looked up in the local database by the teacherID intent extra, above
 * two tabs of fragments. The teacher is compared with the logged-in user taken from the
 * application. On the user's own profile, the corner link opens the message list and an edit link
 * appears. Otherwise the link opens a chat, and the teacher is first written into the local user
 * table. Both tabs receive the teacher's ID and the type flag 0.
 */
package com.norvolix.heartschool.activity.schoolClass;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.norvolix.heartschool.R;
import com.norvolix.heartschool.activity.chat.ChatActivity;
import com.norvolix.heartschool.activity.chat.MyChatMsgActivity;
import com.norvolix.heartschool.application.MyApplication;
import com.norvolix.heartschool.dao.TeacherDAO;
import com.norvolix.heartschool.dao.UserDAO;
import com.norvolix.heartschool.fragment.studentFragment.CommentFragment;
import com.norvolix.heartschool.fragment.studentFragment.DynamicFragment;
import com.norvolix.heartschool.mainView.CircleImageView;
import com.norvolix.heartschool.util.imageLoader.ImageLoader;
import com.norvolix.heartschool.vo.TeacherInfor;
import com.norvolix.heartschool.vo.UserInfor;
import com.viewpagerindicator.TabPageIndicator;

/**
 * 
 * 功能说明：老师信息
 */
public class TeacherInfoActivity extends FragmentActivity {

	private CircleImageView IM_stu_image;
	private TextView TV_stuName,TV_stuSex,TV_tel,TV_userinfo;

	private Button button_back;//返回键
	private TextView menu;
	String teacherID;
	TeacherInfor teacherInfor;
	/**
	 * Compared with the teacher's ID to decide whether this is the user's own profile.
	 */
	String loginUserID;
	UserInfor loginUser;
	
	/**
	 * Tab labels: the array length fixes the tab count, and each index picks a fragment in the
	 * adapter.
	 */
	private static final String[] TITLE = new String[] {"动态","评论"};
	/**
	 * Label of the tab now showing, updated on every page change.
	 */
	private String title = TITLE[0];
	
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.teacher_infor);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.titlebar);
		button_back = (Button) findViewById(R.id.back);
		button_back.setOnClickListener(titleListener);
		menu = (TextView) findViewById(R.id.menu);
		menu.setVisibility(View.VISIBLE);
		menu.setText("老师信息");
		//发送信息
		TV_userinfo = (TextView) findViewById(R.id.userinfo);
		//获取登录用户信息
		loginUserID = ((MyApplication) getApplication()).getUserID();
		UserDAO dao = new UserDAO(getApplicationContext());
		loginUser = dao.getUserInfoByUserID(loginUserID);

		teacherID = getIntent().getStringExtra("teacherID");
		teacherInfor = getTeacherInfor(teacherID);
		
		TV_userinfo.setVisibility(View.VISIBLE);
		// A teacher not found locally is treated as someone else, so the link reads 发送信息.
		if(teacherInfor!=null && loginUserID.equals(teacherInfor.getID())){//如果是本人
			TV_userinfo.setText("我的信息");
		}else{
			TV_userinfo.setText("发送信息");
		}
		
		TV_userinfo.setOnClickListener(titleListener);
		//老师个人信息界面初始化
		IM_stu_image = (CircleImageView) findViewById(R.id.stu_image);
		TV_stuName = (TextView) findViewById(R.id.stuName);
		TV_stuSex = (TextView) findViewById(R.id.stuSex);
		TV_tel = (TextView) findViewById(R.id.teacherTel);
		
		setDataToUI();
	}
/**
 * Fills the header from teacherInfor and then sets up the tabs; the tabs are built even when the
 * teacher was not found locally.
 */
private void setDataToUI(){
	
	if(teacherInfor!=null){
		ImageLoader loader = new ImageLoader(getApplicationContext(), true);
		loader.DisplayImage(teacherInfor.getImage(), IM_stu_image, 0);
		TV_stuName.setText(teacherInfor.getName());
		TV_stuSex.setText(teacherInfor.getSex());
		TV_tel.setText("电话："+ teacherInfor.getTel());
		if(loginUserID.equals(teacherInfor.getID())){//如果是本人
			TextView TV_updateInfor = (TextView) findViewById(R.id.updateInfor);
			TV_updateInfor.setVisibility(View.VISIBLE);
			TV_updateInfor.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent it = new Intent(TeacherInfoActivity.this,UpDateUserInforActivity.class);
					it.putExtra("userID", loginUserID);
					// "0" is the same type code given to teachers at setUserType below.
					it.putExtra("userType", "0");
					startActivity(it);
					
				}
			});
		}else{
			TV_userinfo.setVisibility(View.VISIBLE);
			// 聊天界面从用户表读对方的名称和类型：把这位老师存进去
			UserInfor teacher = new UserInfor();
			teacher.setUserID(teacherInfor.getID());
			teacher.setName(teacherInfor.getName());
			teacher.setUserType(0);
			UserDAO userDao = new UserDAO(getApplicationContext());
			// Any earlier row for this user ID is removed before the fresh one is added.
			userDao.deleteUserByUserID(teacher.getUserID());
			userDao.addUserInfor(teacher);
		}
	}else{
		System.out.println("teacherID"+teacherID);
	}
	
	FragmentPagerAdapter adapter = new TabPageIndicatorAdapter(getSupportFragmentManager());
	ViewPager pager = (ViewPager) findViewById(R.id.pager);
	pager.setAdapter(adapter);

	TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
	indicator.setViewPager(pager);
	indicator.setOnPageChangeListener(new OnPageChangeListener() {
		
		@Override
		public void onPageSelected(int arg0) {
			// arg0 is the new page index, 0 or 1, and picks the matching label.
			title = TITLE[arg0];
		}
		
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}
		
		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}
	});
	
	}
	// 返回及发送信息监听
	OnClickListener titleListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.userinfo:
				// Uses the same own-profile test as onCreate, so the action matches the link text.
				if(teacherInfor!=null && loginUserID.equals(teacherInfor.getID())){//如果是本人
					Intent it = new Intent(TeacherInfoActivity.this,
							MyChatMsgActivity.class);
					startActivity(it);
				}else{//否则跳转到发送聊天信息界面
					Intent it = new Intent(TeacherInfoActivity.this,
							ChatActivity.class);
					it.putExtra("loginUserID", loginUserID);
					// The chat partner is identified by the same teacherID extra this screen was
					// opened with.
					it.putExtra("interlocutorID", teacherID);
					startActivity(it);
				}
				break;
			}
		}
	};
	
	/**
	 * get teacherInfor
	 */
	private TeacherInfor getTeacherInfor(String teacherID) {

		// Reads only from the local database; callers check the result for null.
		TeacherDAO dao = new TeacherDAO(getApplicationContext());
		TeacherInfor teacher = dao.findTeacherInforByTeacherID(teacherID);
		return teacher;
	}
	/**
	 * 功能说明：动 态 评 论
	 * 
	 */
	class TabPageIndicatorAdapter extends FragmentPagerAdapter {

		public TabPageIndicatorAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Position 0 gives the dynamic fragment and position 1 the comment fragment. Both get
			// the same arguments: the tab label, the teacher's ID under the key stuID, and
			// stuOrTeacher set to 0 to mark a teacher.
			Fragment fragment= null;
			
			switch (position) {
			case 0:
				fragment = new DynamicFragment();
				break;
			case 1:
				fragment = new CommentFragment();
				break;
			}
			Bundle args = new Bundle();
			args.putString("arg", TITLE[position]);
			args.putString("stuID", teacherID);
			args.putString("stuOrTeacher", "0");
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The modulo keeps the index in range. Since getCount equals TITLE.length, the result
			// is simply TITLE[position].
			return TITLE[position % TITLE.length];
		}

		@Override
		public int getCount() {
			return TITLE.length;
		}
	}
	
	
}
