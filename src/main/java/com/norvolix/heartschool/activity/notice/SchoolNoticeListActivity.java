/*
 * Lists every school notice the server returns and opens SchoolNoticeActivity for the tapped one.
 * onCreate builds the title bar, then a worker thread runs getAllNotice, which waits for the reply
 * and appends each parsed entry to noticeList. Back on the UI thread, the list becomes title and
 * preview rows for a SimpleAdapter, and an item-click listener is attached. When noticeList is
 * empty the ListView gets no adapter and shows nothing.
 */
package com.norvolix.heartschool.activity.notice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.norvolix.heartschool.R;
import com.norvolix.heartschool.util.MyAsyncTask;
import com.norvolix.heartschool.util.UrlConstant;
import com.norvolix.heartschool.vo.Notice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SchoolNoticeListActivity extends Activity{
	private Button  button_back;
	private TextView  menu;
	private ListView  LV_notice_list;
	
	/**
	 * Filled once by getAllNotice on the worker thread. Both the rows and the click positions
	 * index into this list, so its order must stay fixed after the adapter is set.
	 */
	private List<Notice>  noticeList = new ArrayList<Notice>();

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
        // The custom title must be requested before setContentView, and its layout is applied with
        // setFeatureInt only after it.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

		setContentView(R.layout.notice_list);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);
		
		button_back = (Button)findViewById(R.id.back);
		button_back.setOnClickListener(titleListener);
		menu = (TextView) findViewById(R.id.menu);
		menu.setVisibility(View.VISIBLE);
		menu.setText("学校通知");
		
		
		new Thread(new Runnable() {// 在后台线程请求服务器，界面线程不等网络
			@Override
			public void run() {
				getAllNotice();
				runOnUiThread(new Runnable() {// 取到后回到界面线程显示列表
					@Override
					public void run() {
						LV_notice_list = (ListView) findViewById(R.id.noticeList);
		
						if(noticeList!=null&&noticeList.size()>0){
							List<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();   
							for (int i = 0; i < noticeList.size(); i++) {     
								HashMap<String, String> map = new HashMap<String, String>();     
								map.put("title", noticeList.get(i).getTitle());   
								// The preview is at most the message's first 20 characters: a
								// 35-character message shows characters 0 to 19, while a
								// 12-character one is shown whole.
								map.put("content", noticeList.get(i).getMessage().length()>20?noticeList.get(i).getMessage().substring(0, 20):noticeList.get(i).getMessage()); 
								data.add(map); 
								} 
							// The keys {"title", "content"} pair in order with {R.id.title,
							// R.id.content} in item_notice, so each row's title and preview land
							// in those two views.
							SimpleAdapter  adapter = new SimpleAdapter(getApplicationContext(), data, R.layout.item_notice, new String[] {"title","content"},new int[] { R.id.title,R.id.content });    
					        LV_notice_list.setAdapter(adapter);
					        LV_notice_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {   
						         public void onItemClick(AdapterView<?> arg0, View v, int arg2, long arg3) {
						        	 Intent  it = new Intent(SchoolNoticeListActivity.this,SchoolNoticeActivity.class);
						        	 // arg2 is the row position, which equals the index in
						        	 // noticeList because the rows were built in list order. The
						        	 // ID is sent as a string because SchoolNoticeActivity reads
						        	 // it with getStringExtra.
						        	 it.putExtra("ID", noticeList.get(arg2).getID()+"");
						        	 startActivity(it); 
						          }   
					        });
	        
						}
					}
				});
			}
		}).start();

		
	}
	
	private void getAllNotice(){
		final Map<String, String> mapData = new HashMap<String, String>();
		
		// The parameter map is left empty, so this request sends no parameters.
		MyAsyncTask task = new MyAsyncTask(SchoolNoticeListActivity.this,UrlConstant.UrlIP,UrlConstant.getAllNotice,mapData);
		try {
			String result = task.execute("").get();
			if (result != null && !result.equals("")&& result.contains("{")) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					// 解析复杂的json数据
					JSONArray jsonList = jsonObject.getJSONArray("getAllSchoolNotice");
					// A missing key throws JSONException and ends the loop, but notices added
					// before it stay in noticeList and are still shown.
					for (int i = 0; i < jsonList.length(); i++) {
						JSONObject jsonObj = new JSONObject(jsonList.get(i).toString());
						Notice  notice = new Notice();
						notice.setID(jsonObj.getInt("ID"));
						notice.setTitle(jsonObj.getString("Title"));
						notice.setMessage(jsonObj.getString("Message"));
						notice.setAddTime(jsonObj.getString("AddTime"));
						noticeList.add(notice);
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
