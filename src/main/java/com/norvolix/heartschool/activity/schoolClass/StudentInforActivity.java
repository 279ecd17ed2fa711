/*
 * Shows one student's profile (picture, name, sex and class) above a five-tab pager of fragments
 * for dynamics, rewards, results, comments and honors. The student ID comes from the Intent extra
 * "stuID". The logged-in user, read through MyApplication and UserDAO, decides whether the add
 * link in the title bar is shown. setDataToUI binds the StudentDAO record and rebuilds the pager;
 * it runs from onCreate with the picture and from every onResume without it. The title field
 * tracks the selected tab, so the add link opens the matching add screen and a rebuilt pager
 * returns to that tab.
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
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.norvolix.heartschool.R;
import com.norvolix.heartschool.application.MyApplication;
import com.norvolix.heartschool.dao.StudentDAO;
import com.norvolix.heartschool.dao.UserDAO;
import com.norvolix.heartschool.fragment.studentFragment.CommentFragment;
import com.norvolix.heartschool.fragment.studentFragment.DynamicFragment;
import com.norvolix.heartschool.fragment.studentFragment.HonorFragment;
import com.norvolix.heartschool.fragment.studentFragment.ResultsFragment;
import com.norvolix.heartschool.fragment.studentFragment.RewardFragment;
import com.norvolix.heartschool.mainView.CircleImageView;
import com.norvolix.heartschool.util.imageLoader.ImageLoader;
import com.norvolix.heartschool.vo.StudentInfor;
import com.norvolix.heartschool.vo.UserInfor;
import com.viewpagerindicator.TabPageIndicator;

import java.util.Arrays;

/**
 * 学生信息 界面（显示的  个人动态、奖励 、成绩、评论、荣誉）
 */
public class StudentInforActivity extends FragmentActivity {
	
	public static final int TO_SELECT_PHOTO = 1;//选择图片
	
	private Button button_back;
	private TextView menu;
	private TextView TV_userinfo;//添加信息
	private TextView TV_stuName;//姓名
	private TextView TV_stuSex;//性别
	private CircleImageView IM_stu_image;//头像
	private TextView TV_className;//所在班级
	String stuID;//该学生的 ID
	String loginUserID;//登录用户的 ID
	UserInfor loginUser;//登录用户
	StudentInfor stuInfor;//该学生信息
	
	/**
	 * The tab order here must match the positions in TabPageIndicatorAdapter.getItem and the
	 * strings that titleListener compares against, because all of them use this array's text.
	 */
	private static final String[] TITLE = new String[] { "动态", "奖励", "成绩",
		"评论", "荣誉" };
	/**
	 * Text of the selected tab; it starts at the first tab and is updated by onPageSelected.
	 */
	private String title = "动态";
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);//设置顶部标题
		setContentView(R.layout.student_infor);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.titlebar);
		
		button_back=(Button)findViewById(R.id.back);
		button_back.setOnClickListener(titleListener);
		menu=(TextView)findViewById(R.id.menu);
		menu.setVisibility(View.VISIBLE);//显示标题
		menu.setText("学生信息");
		
		//判断 当前进入人的身份
		MyApplication application = (MyApplication) getApplication();
		loginUserID = application.getUserID();
		UserDAO userDAO=new UserDAO(getApplicationContext());
		loginUser=userDAO.getUserInfoByUserID(loginUserID);
		
		TV_userinfo=(TextView)findViewById(R.id.userinfo);
		TV_userinfo.setText("添加动态");
		TV_userinfo.setOnClickListener(titleListener);
		// Type 1 is treated as a student: students see no add link, and every other type does.
		if(loginUser.getUserType()==1){//如果登录用户是学生，右上角的添加按钮就不显示
			TV_userinfo.setVisibility(View.GONE);
		}else{
			TV_userinfo.setVisibility(View.VISIBLE);
		}
		
		Intent intent=getIntent();//此处的 意图 是传值的作用
		stuID=intent.getStringExtra("stuID");
		// The record is read before the views are looked up; a null result leaves the profile
		// fields unset and only logs the ID.
		stuInfor=getStudentInfor(stuID);
		IM_stu_image=(CircleImageView)findViewById(R.id.stu_image);
		TV_stuName=(TextView)findViewById(R.id.stuName);
		TV_stuSex=(TextView)findViewById(R.id.stuSex);
		TV_className=(TextView)findViewById(R.id.className);
		
		// true loads the picture only here; onResume, which also runs right after onCreate,
		// rereads the record and rebinds the text without loading the picture again.
		setDataToUI(true);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Rereading on each resume picks up changes made to the stored record while another screen
		// was in front.
		stuInfor=getStudentInfor(stuID);
		setDataToUI(false);
	}

	//将学生信息  设置进UI 中
	private void setDataToUI(boolean updatePic){
		if(stuInfor!=null){
			//给 图片赋值进去
			if(updatePic){
				ImageLoader imageLoader = new ImageLoader(
						StudentInforActivity.this.getApplicationContext(), true);
				imageLoader.DisplayImage(stuInfor.getImage(),
						IM_stu_image,
						0);
			}
			
			//判断是 学生本人  进入学生界面  那么显示更新信息按钮
			if(loginUserID.equals(stuInfor.getStudentID())){
				TextView TV_updateInfor=(TextView)findViewById(R.id.updateInfor);
				TV_updateInfor.setVisibility(View.VISIBLE);
				TV_updateInfor.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						Intent it=new Intent(StudentInforActivity.this,UpDateUserInforActivity.class);
						it.putExtra("userID", loginUserID);
						it.putExtra("userType", "1");
						startActivity(it);
					}
				});
			}
			
			TV_stuName.setText(stuInfor.getName());
			TV_stuSex.setText(stuInfor.getSex());
			// The major and grade names are joined with no separator.
			TV_className.setText(stuInfor.getProName()+stuInfor.getGradeName());
			
		}else{
			System.out.println("stuID"+stuID);
		}
		
		@SuppressWarnings("deprecation")
		FragmentPagerAdapter adapter = new TabPageIndicatorAdapter(getSupportFragmentManager());//创建 适配器
		
		ViewPager pager = (ViewPager)findViewById(R.id.pager);//碎片容器
		pager.setAdapter(adapter); //容器设置适配器
		// For example, after the third tab is picked, title is "成绩", indexOf gives 2, and the
		// pager reopens on that page.
		pager.setCurrentItem(Arrays.asList(TITLE).indexOf(title));//新适配器会回到第一页：留在标题所指的那一页
		
		TabPageIndicator indicator = (TabPageIndicator)findViewById(R.id.indicator);//顶部标签 容器
		indicator.setViewPager(pager);
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){
			
			public void onPageSelected(int arg0) {//arg0显示的是当前的数值
				// arg0 is the page index, 0 to 4, so title and the add link's text follow the tab;
				// index 1 gives "添加奖励".
				title=TITLE[arg0];
				TV_userinfo.setText("添加"+title);
			}
			
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			
			public void onPageScrollStateChanged(int arg0) {
				
			}
			
		});
		
	}

	//返回 该位学生的信息
	private StudentInfor getStudentInfor(String stuID) {
		StudentDAO stuDAO = new StudentDAO(getApplicationContext());
		StudentInfor student = stuDAO.findStudentInforByStuID(stuID);// 通过该位学生的ID查询他的信息
		return student;
	}
	
	//返回 点击事件 注册
	View.OnClickListener titleListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.userinfo:
				// Every branch passes the student ID, the type "1" and the tab title; a title that
				// matches no branch starts nothing.
				Intent it=null;
				if("动态".equals(title)){
					it= new Intent(getApplicationContext(),AddDynamicMessageActivity.class);
					it.putExtra("userID", stuID);
					it.putExtra("userType", "1");
					it.putExtra("title", title);
					startActivity(it);
				}else if("奖励".equals(title)){
					it= new Intent(getApplicationContext(),AddRewardMessageActivity.class);
					it.putExtra("userID", stuID);
					it.putExtra("userType", "1");
					it.putExtra("title", title);
					startActivity(it);
				}else if("成绩".equals(title)){
					it= new Intent(getApplicationContext(),AddResultsMessageActivity.class);
					it.putExtra("userID", stuID);
					it.putExtra("userType", "1");
					it.putExtra("title", title);
					startActivity(it);
				}else if("评论".equals(title)){
					it= new Intent(getApplicationContext(),AddCommentMessageActivity.class);
					it.putExtra("userID", stuID);
					it.putExtra("userType", "1");
					it.putExtra("title", title);
					startActivity(it);
				}else if("荣誉".equals(title)){
					it= new Intent(getApplicationContext(),AddHonorMessageActivity.class);
					it.putExtra("userID", stuID);
					it.putExtra("userType", "1");
					it.putExtra("title", title);
					startActivity(it);
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Supplies the five tab fragments to the ViewPager; each is made at most once per adapter and
	 * kept in its own field.
	 */
	class TabPageIndicatorAdapter extends FragmentPagerAdapter {
		DynamicFragment dynamicFragment;
		RewardFragment rewardFragment;
		ResultsFragment resultsFragment;
		CommentFragment commentFragment;
		HonorFragment honorFragment;
		FragmentManager fm;
		
		public TabPageIndicatorAdapter(FragmentManager fm) {
			super(fm);
			// Falls back to the activity's support FragmentManager when given null.
			this.fm=fm==null?getSupportFragmentManager():fm;//初始化
		}

		//返回某一页(碎片)
		public Fragment getItem(int position) {
			Fragment fragment=null;
			// getCount limits position to 0–4, so one case always assigns fragment before
			// setArguments.
			switch(position){
			case 0:// 动态
				if (dynamicFragment == null) {
					dynamicFragment = new DynamicFragment();
				}
				fragment=dynamicFragment;
				break;
			case 1:// 奖励
				if (rewardFragment == null) {
					rewardFragment = new RewardFragment();
				}
				fragment=rewardFragment;
				break;
			case 2:// 成绩
				if (resultsFragment == null) {
					resultsFragment = new ResultsFragment();
				}
				fragment=resultsFragment;
				break;
			case 3:// 评论
				if (commentFragment == null) {
					commentFragment = new CommentFragment();
				}
				fragment=commentFragment;
				break;
			case 4:// 荣誉
				if (honorFragment == null) {
					honorFragment = new HonorFragment();
				}
				fragment=honorFragment;
				break;
			}
			
			// A new Bundle is set on each call, giving the fragment its tab title, the student ID
			// and "1" to mark a student rather than a teacher.
			Bundle args = new Bundle();
			args.putString("arg",TITLE[position]);
			args.putString("stuID",stuID);
			args.putString("stuOrTeacher","1");//传值给fragment到底 是老师  还是 学生    1===学生
			fragment.setArguments(args);
			return fragment;
		}

		//ViewPager  获取 标题（当前作为 某个位置碎片的 标题使用）
		public CharSequence getPageTitle(int position) {
			// The modulo keeps any index inside TITLE; for 0 to 4 it returns the same entry.
			return TITLE[position % TITLE.length];
		}

		//返回 碎片的个数
		public int getCount() {
			return TITLE.length;
		}
	}
	
}
