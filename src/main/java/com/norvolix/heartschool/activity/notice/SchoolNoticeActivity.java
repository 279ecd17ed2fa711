/*
 * Shows one school notice fetched from the server, using the ID string from the launching intent's
 * "ID" extra. onCreate sets up the custom title bar, then starts a worker thread that calls
 * getNotice. getNotice waits for the reply, parses it and stores the result in the notice field.
 * The same thread then posts a runnable to the UI thread, which finds the three text views and
 * fills them from that field. If notice is still null, the views are left as laid out.
 */
package com.norvolix.heartschool.activity.notice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.norvolix.heartschool.R;
import com.norvolix.heartschool.util.MyAsyncTask;
import com.norvolix.heartschool.util.UrlConstant;
import com.norvolix.heartschool.vo.Notice;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SchoolNoticeActivity extends Activity{
	private Button  button_back;
	private TextView  menu;
	
	private TextView TV_notice_title;
	private TextView TV_notice_time;
	private TextView TV_notice_content;
	
	/**
	 * Written by getNotice on the worker thread and read only afterwards, in the runnable posted
	 * to the UI thread. It stays null when the reply is empty, lacks "{", or has a missing or
	 * empty "getSchoolNotice" array.
	 */
	Notice notice;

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
        // The custom title must be requested before setContentView, and its layout can be set with
        // setFeatureInt only after that.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

		setContentView(R.layout.notice_infor);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);
		
		button_back = (Button)findViewById(R.id.back);
		button_back.setOnClickListener(titleListener);
		menu = (TextView) findViewById(R.id.menu);
		menu.setVisibility(View.VISIBLE);
		menu.setText("学校通知");
		
		Intent intent = getIntent();
		
		final String noticeID = intent.getStringExtra("ID");
		new Thread(new Runnable() {// 在后台线程请求服务器，界面线程不等网络
			@Override
			public void run() {
				getNotice(noticeID);
				runOnUiThread(new Runnable() {// 取到后回到界面线程显示通知
					@Override
					public void run() {
						TV_notice_title = (TextView)findViewById(R.id.notice_title);
						TV_notice_time = (TextView)findViewById(R.id.notice_time);
						TV_notice_content = (TextView)findViewById(R.id.notice_content);
		
						if(notice!=null){
							TV_notice_title.setText(notice.getTitle());
							TV_notice_time.setText(notice.getAddTime());
							TV_notice_content.setText(notice.getMessage());
			
						}
					}
				});
			}
		}).start();
		
	}
	
	private void getNotice(String  msgID){
		final Map<String, String> mapData = new HashMap<String, String>();
		mapData.put("id",msgID);
		
		MyAsyncTask task = new MyAsyncTask(SchoolNoticeActivity.this,UrlConstant.UrlIP,UrlConstant.getNoticeByID,mapData);
		try {
			String result = task.execute("").get();
			// Only a non-empty reply containing "{" is parsed; any other reply prints a message
			// and leaves notice unchanged.
			if (result != null && !result.equals("")&& result.contains("{")) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					// 解析复杂的json数据
					JSONArray jsonList = jsonObject.getJSONArray("getSchoolNotice");
					for (int i = 0; i < jsonList.length(); i++) {
						JSONObject jsonObj = new JSONObject(jsonList.get(i).toString());
						// Each array entry replaces notice, so with two entries the screen shows
						// the second. A missing key throws after this assignment, which leaves a
						// Notice holding only the fields set so far.
						notice = new Notice();
						notice.setID(jsonObj.getInt("ID"));
						notice.setTitle(jsonObj.getString("Title"));
						notice.setAddTime(jsonObj.getString("AddTime"));
						notice.setMessage(jsonObj.getString("Message"));
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else {
				System.out.println("服务器查询信息为空");
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
        
        
	}
	

  

}
