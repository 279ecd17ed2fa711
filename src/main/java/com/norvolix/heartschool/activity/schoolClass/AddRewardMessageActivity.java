/*
 * Lets the logged-in user give a reward, with a text and a star rating, to a teacher or student
 * whose ID and type come from the launching Intent. onCreate reads the giver from MyApplication
 * and UserDAO and the receiver from the Intent extras. The send button wraps the text in a
 * DynamicMessage and passes it to AddRewardMessage, which posts the fields through MyAsyncTask on
 * a worker thread. Only a "True" reply moves on: back on the UI thread, it opens the receiver's
 * info screen and closes this one.
 */
package com.norvolix.heartschool.activity.schoolClass;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.norvolix.heartschool.R;
import com.norvolix.heartschool.application.MyApplication;
import com.norvolix.heartschool.dao.UserDAO;
import com.norvolix.heartschool.util.MyAsyncTask;
import com.norvolix.heartschool.util.UrlConstant;
import com.norvolix.heartschool.vo.DynamicMessage;
import com.norvolix.heartschool.vo.UserInfor;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;

/**
 * 添加奖励信息 界面
 */
public class AddRewardMessageActivity extends Activity {
	
	
	/**
	 * ID of the logged-in user, who gives the reward; it is sent as "rewarduserid".
	 */
	String rewardUserID;
	UserInfor rewardUser;//奖励人的信息
	/**
	 * The receiver's ID and type come from the Intent extras "userID" and "userType"; after a
	 * successful send, "0" leads to the teacher screen and "1" to the student screen.
	 */
	String userID;
	String userType="";//被添加奖励人的信息
	
	private Button button_back;
	private TextView menu;
	private EditText edit_msg;
	private Button btn_send;
	private RatingBar ratingBar;
	float rate;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom-title feature must be requested before setContentView, and the title layout
		// is set with setFeatureInt only after it; the back and menu views found below live in
		// that title layout.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);//设置顶部标题
		setContentView(R.layout.add_reward_message);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.titlebar);
		
		//调用侦听方法 设置按钮的监听
		//返回 按钮
		button_back=(Button)findViewById(R.id.back);
		button_back.setOnClickListener(titleListener);
		//标题
		menu=(TextView)findViewById(R.id.menu);
		menu.setVisibility(View.VISIBLE);//显示标题
		menu.setText("添加奖励");
		
		
		//获取 全局变量中的 登录用户 ID
		MyApplication application=(MyApplication)getApplication();
		rewardUserID=application.getUserID();
		UserDAO userDAO=new UserDAO(getApplicationContext());
		// The giver is looked up locally by ID, and the giver's user type is sent as
		// "rewarduserinfo".
		rewardUser=userDAO.getUserInfoByUserID(rewardUserID);//奖励人信息  通过 ID查询出来
		
		Intent intent=getIntent();//此处的 意图 是传值的作用
		userID=intent.getStringExtra("userID");
		userType=intent.getStringExtra("userType");
		
		System.out.println(""+rewardUserID+rewardUser.getUserType());
		System.out.println(""+userID+userType);
		
		edit_msg=(EditText)findViewById(R.id.edit_msg);//编辑  奖励
		btn_send=(Button)findViewById(R.id.btn_send);//提交 按钮
		ratingBar=(RatingBar) findViewById(R.id.ratingBar);//五星 评星
		
		//按钮 监听
		btn_send.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				DynamicMessage dynamicMessage=new DynamicMessage();
				dynamicMessage.setDynamic(edit_msg.getText().toString());
				AddRewardMessage(dynamicMessage);
			}
		});
		
		ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener(){// 设置点击级别
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				rate = rating;
				ratingBar.setRating(rating);
			}
		});
	}
	
	//添加 新的奖励 进数据库
	private void AddRewardMessage(DynamicMessage msg) {
		Map<String, String> mapData=new HashMap<String, String>();
		mapData.put("userid", userID);
		mapData.put("info", userType);
		mapData.put("reward", msg.getDynamic());
		mapData.put("rewarduserid", rewardUserID);//登录用户的 ID
		// The giver's numeric type becomes a string by concatenation, so 0 becomes "0".
		mapData.put("rewarduserinfo", rewardUser.getUserType()+"");
		// The cast drops any half star: a rating of 3.5 is sent as "3", and no stars as "0".
		mapData.put("wuxing", (int)ratingBar.getRating()+"");//五星个数
		MyAsyncTask task=new MyAsyncTask(AddRewardMessageActivity.this.getApplicationContext(),UrlConstant.UrlIP, UrlConstant.addRewardMessage,mapData);
		new Thread(new Runnable() {// 在后台线程发送，界面线程不等网络
			@Override
			public void run() {
				try {
					// get() blocks this worker thread until the reply string is ready; a null or
					// empty reply falls through every branch, and nothing happens.
					String result=task.execute("").get();
					if(result != null && !"".equals(result)){
						// The replies "Error" and "False" are only logged, and the form stays open
						// with its text.
						if("Error".equals(result)){
							System.out.println("查询失败");
						}else if("True".equals(result)){
							System.out.println("添加成功");
							runOnUiThread(new Runnable() {// 回到界面线程打开信息界面
								@Override
								public void run() {
									// finish() after startActivity takes the form off the back
									// stack, so Back from the info screen skips it; a type other
									// than "0" or "1" starts nothing and leaves the form open.
									if(userType.equals("0")){//老师 进入老师信息 界面 进行显示
										Intent it = new Intent(AddRewardMessageActivity.this, TeacherInfoActivity.class);
										it.putExtra("teacherID", userID);
										startActivity(it);
										finish();
									}else if(userType.equals("1")){//学生 进入学生信息界面
										Intent it = new Intent(AddRewardMessageActivity.this, StudentInforActivity.class);
										it.putExtra("stuID", userID);
										startActivity(it);
										finish();
									}
								}
							});
						}else if("False".equals(result)){
							System.out.println("添加失败");
						}
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (ExecutionException e) {
					e.printStackTrace();
				}
			}
		}).start();
		
	}
	
	//返回
	View.OnClickListener titleListener=new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			// Only the back button is given this listener, so any other ID is ignored.
			switch(v.getId()){
			case R.id.back:
				finish();
				break;
			default:
				break;
			}
		}
	};

}
