/*
 * Posts a comment written by the logged-in user about a teacher or a student, then reopens that
 * person's info screen. onCreate reads the commenter's ID from MyApplication, loads their
 * UserInfor through UserDAO, and takes the target's ID and type from the "userID" and "userType"
 * extras. Tapping send wraps the edited text in a DynamicMessage and runs AddCommentMessage on a
 * new thread. That method sends both users' details, waits for the reply string and reacts to
 * "Error", "True" or "False".
 */
package com.norvolix.heartschool.activity.schoolClass;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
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

public class AddCommentMessageActivity extends Activity{
	private Button  button_back;
	private TextView  menu;
	private Button btn_send;
	
	private EditText  edit_msg;
	String   userID;   //评论对象ID
	/**
	 * Overwritten from the intent in onCreate, and later compared with "0" and "1" to choose the
	 * screen to return to.
	 */
	String userType = "";//所评论对象类型
	
	String  commentUserID;   //发布评论用户ID
	/**
	 * Loaded once in onCreate; only its user type is sent with the comment.
	 */
	UserInfor  commentUser ;  //发布评论对象
	
	
	View.OnClickListener titleListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        	switch(v.getId()){
			case R.id.back:
				finish();
				break;
        	}
        }
	};

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
        // The title feature has to be requested before setContentView, and the titlebar layout is
        // set after it.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

		setContentView(R.layout.add_dynamic_message);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);
		
		button_back = (Button)findViewById(R.id.back);
		button_back.setOnClickListener(titleListener);
		menu = (TextView) findViewById(R.id.menu);
		menu.setVisibility(View.VISIBLE);
		menu.setText("添加评论");
		
		commentUserID = ((MyApplication)getApplication()).getUserID();
		UserDAO dao = new UserDAO(getApplicationContext());
		commentUser = dao.getUserInfoByUserID(commentUserID);
		
		
		Intent  intent  = getIntent();
		userID  = intent.getStringExtra("userID");
		userType  = intent.getStringExtra("userType");
		
		edit_msg = (EditText) findViewById(R.id.edit_msg);
		btn_send = (Button) findViewById(R.id.btn_send);
		btn_send.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The text is read when send is tapped, so edits made while the request runs are
				// not sent. Each tap starts a separate request.
				DynamicMessage msg = new DynamicMessage();
				msg.setDynamic(edit_msg.getText().toString());
				new Thread(new Runnable() {// 在后台线程发送，界面线程不等网络
					@Override
					public void run() {
						AddCommentMessage(msg);
					}
				}).start();
			}
		});
		
		
		
	}
	
	
	private void AddCommentMessage( DynamicMessage  msg ){
		final Map<String, String> mapData = new HashMap<String, String>();
		mapData.put("userid",userID);
		mapData.put("info",userType );
		mapData.put("comment",msg.getDynamic());
		mapData.put("commentuserid",commentUserID );
		// Appending "" turns the commenter's user type into its string form for the map.
		mapData.put("commentuserinfo",commentUser.getUserType()+"");
		
		
		
		MyAsyncTask task = new MyAsyncTask(getApplicationContext(),UrlConstant.UrlIP,UrlConstant.addCommentMessage,mapData);
		try {
			String result = task.execute("").get();
			// A null or empty reply, or any string other than the three checked, is ignored and
			// the form stays open.
			if (result != null && !"".equals(result)) {
				if ("Error".equals(result)) {
					System.out.println("查询失败");
				} else if ("True".equals(result)) {
					System.out.println("添加成功");
					runOnUiThread(new Runnable() {// 回到界面线程打开信息界面
						@Override
						public void run() {
							// Type "0" opens TeacherInfoActivity with the ID as "teacherID", and
							// "1" opens StudentInforActivity with it as "stuID". finish() drops
							// this form so that Back does not return to it. Any other type leaves
							// the user on the form.
							if(userType.equals("0")){
								Intent it  = new Intent(AddCommentMessageActivity.this,TeacherInfoActivity.class);		        	 
								it.putExtra("teacherID", userID);
								startActivity(it);
								AddCommentMessageActivity.this.finish();
							}else if(userType.equals("1")){
								Intent it  = new Intent(AddCommentMessageActivity.this,StudentInforActivity.class);	
								it.putExtra("stuID", userID);
								startActivity(it);
								AddCommentMessageActivity.this.finish();
							}
						}
					});
				} else if ("False".equals(result)) {
					System.out.println("添加失败");
				}

			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
	}
	

}
