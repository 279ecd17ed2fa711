package com.norvolix.heartschool.activity.teachings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvolix.heartschool.R;
import com.norvolix.heartschool.activity.schoolClass.StudentSelectActivity;
import com.norvolix.heartschool.application.MyApplication;
import com.norvolix.heartschool.dao.UserDAO;
import com.norvolix.heartschool.util.MyAsyncTask;
import com.norvolix.heartschool.util.UrlConstant;
import com.norvolix.heartschool.vo.StudentInfor;
import com.norvolix.heartschool.vo.UserInfor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

/**
 * 批量添加评论Activity
 */
public class BatchCommentsActivity extends Activity {

	/**
	 * Request code for the student picker; onActivityResult matches on this value.
	 */
	public static final int TO_SELECT_STUDENT = 10;

	/**
	 * 输入框，输入评论信息
	 */
	private EditText edit_msg;

	/**
	 * 发送按钮
	 */
	private Button btn_send;

	/**
	 * 评论人
	 */
	UserInfor commentUser;

	/**
	 * 评论人ID
	 */
	String commentUserID;

	/**
	 * 学生选择RL
	 */
	private RelativeLayout RL_student;

	/**
	 * 学生姓名传值
	 */
	private String studentNameListStr;

	/**
	 * 学生选择TV
	 */
	private TextView textView_student;

	/**
	 * 学生ID传值
	 */
	private String studentIDListStr;

	private List<StudentInfor> stuList;

	/**
	 * 返回按钮
	 */
	private Button button_back;

	/**
	 * 标题
	 */
	private TextView menu;

	/**
	 * Activity入口
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because window features can only be requested before
		// content is set. setFeatureInt then fills the custom title with the title bar layout.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE); // 加载标题栏的时候加上这个代码
		setContentView(R.layout.add_comments);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.titlebar);
		button_back = (Button) findViewById(R.id.back);
		button_back.setOnClickListener(titleListener);
		menu = (TextView) findViewById(R.id.menu);
		menu.setVisibility(View.VISIBLE);
		menu.setText("添加评论");
		commentUserID = ((MyApplication) getApplication()).getUserID();
		UserDAO dao = new UserDAO(getApplicationContext());
		commentUser = dao.getUserInfoByUserID(commentUserID);

		edit_msg = (EditText) findViewById(R.id.edit_msg);
		textView_student = (TextView) findViewById(R.id.textView_student);
		RL_student = (RelativeLayout) findViewById(R.id.RL_student);
		RL_student.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(BatchCommentsActivity.this,
						StudentSelectActivity.class);
				startActivityForResult(it, TO_SELECT_STUDENT);
			}
		});

		btn_send = (Button) findViewById(R.id.btn_send);
		btn_send.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AddBatchComments(); // 添加记录
			}
		});
	}

	OnClickListener titleListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:
				BatchCommentsActivity.this.finish();
				break;
			default:
				break;
			}
		}

	};

	private void AddBatchComments() {
		Map<String, String> mapData = new HashMap<String, String>();
		// studentIDListStr stays null until the picker returns data, and is sent exactly as the
		// picker returned it.
		mapData.put("userid", studentIDListStr);
		mapData.put("comment", edit_msg.getText().toString());
		mapData.put("commentuserid", commentUserID);

		MyAsyncTask task = new MyAsyncTask(
				getApplicationContext(),
				UrlConstant.UrlIP,
				UrlConstant.addBatchComments, mapData);
		// get() below blocks until the request finishes, so it runs off the UI thread. Results
		// reach the views only through handler.
		new Thread(new Runnable() {// 在后台线程请求服务器，界面线程不等网络
			@Override
			public void run() {
				try {
					String result = task.execute("").get();
					Message msg = handler.obtainMessage();
					// Only "Error", "True" and "False" post a message. A null, empty or any other
					// reply ends without feedback.
					if (result != null && !"".equals(result)) {
						if ("Error".equals(result)) {
							System.out.println("查询失败");
							msg.what = 1;
							handler.sendMessage(msg);
						} else if ("True".equals(result)) {
							System.out.println("添加成功");
							msg.what = 0;
							handler.sendMessage(msg);
						} else if ("False".equals(result)) {
							System.out.println("添加失败");
							msg.what = 2;
							handler.sendMessage(msg);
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

	/**
	 * Built while the activity is constructed on the main thread, so handleMessage runs there and
	 * may touch views. Codes are 0 for success, 1 for a server "Error" and 2 for a server "False".
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			System.out.println("msg.what----" + msg.what);
			switch (msg.what) {
			case 0:
				Toast.makeText(getApplicationContext(), "添加成功！",
						Toast.LENGTH_SHORT).show();
				// Only success closes the screen; on failure the typed comment stays for another
				// try.
				finish();
				break;
			case 1:
				Toast.makeText(getApplicationContext(), "添加失败！", Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(getApplicationContext(), "添加失败！", Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * 返回
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case TO_SELECT_STUDENT:
			// resultCode is not checked. Any returned Intent replaces the whole selection, names
			// and IDs together.
			if (data != null) {
				studentIDListStr = data.getStringExtra("stuListIDStr");
				studentNameListStr = data.getStringExtra("stuListNameStr");
				textView_student.setText(studentNameListStr);
				System.out.println("返回：" + studentIDListStr);
			}
			break;
		}
	}
}
