/*
 * Shows one hot-news item. onCreate reads the item ID and image URL from the intent, a worker
 * thread fetches the item from the server into message, and runOnUiThread then binds the title,
 * time, content and image. The image URL comes from the intent rather than from the server reply.
 * If the request or the parsing fails before any element is read, message stays null and the
 * layout keeps its default content.
 */
package com.norvolix.heartschool.activity.news;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvolix.heartschool.R;
import com.norvolix.heartschool.util.MyAsyncTask;
import com.norvolix.heartschool.util.UrlConstant;
import com.norvolix.heartschool.util.imageLoader.ImageLoader;
import com.norvolix.heartschool.vo.MessageVO;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotNewsActivity extends Activity {
	private TextView TV_news_title;
	private ImageView IM_news_image;
	private TextView TV_news_time;
	private TextView TV_news_content;
	private Button button_back;
	private TextView menu;
	
	/**
	 * Written on the worker thread and read on the main thread only after getHotNews has returned.
	 */
	MessageVO message;//获取热点新闻信息
	
	View.OnClickListener titleListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:
				HotNewsActivity.this.finish();
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.hotnews_infor);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);
		
		button_back = (Button) findViewById(R.id.back);//设置标题栏
		button_back.setOnClickListener(titleListener);
		menu = (TextView) findViewById(R.id.menu);		
		menu.setVisibility(View.VISIBLE);
		menu.setText("热点新闻");
		
		Intent it = getIntent();
		// These keys match the ones set by HotNewsListActivity, which sends the ID as a String.
		final String hotNewsID = it.getStringExtra("ID");
		final String hotNewsImageUrl = it.getStringExtra("imageUrl");
		new Thread(new Runnable() {// 在后台线程请求服务器，界面线程不等网络
			@Override
			public void run() {
				getHotNews(hotNewsID,hotNewsImageUrl);
				// Posted only after getHotNews returns, so message no longer changes by the time
				// the views are bound.
				runOnUiThread(new Runnable() {// 取到后回到界面线程显示新闻
					@Override
					public void run() {
						TV_news_title = (TextView) findViewById(R.id.news_title);//设置内容
						IM_news_image = (ImageView) findViewById(R.id.news_image);
						TV_news_time = (TextView) findViewById(R.id.news_time);
						TV_news_content = (TextView) findViewById(R.id.news_content);
		
						if(message != null){
							TV_news_title.setText(message.getMessageTitle());
							TV_news_time.setText(message.getMessageTime());		
							TV_news_content.setText(message.getMessageContent());
							ImageLoader loader = new ImageLoader(getApplicationContext(), true);
							loader.DisplayImage(message.getMessagePicUrl(), IM_news_image, R.drawable.ic_launcher);
						}
					}
				});
			}
		}).start();
	}
	
	/**
	 * Sends the ID as the id parameter and waits for the task result. Each element of the
	 * getSchoolMsg array overwrites message, so with two elements the second one is shown. A
	 * JSONException midway keeps the object assigned last, which may be only partly filled.
	 */
	private void getHotNews(String msgID, String imageUrl) {
		Map<String,String> mapData = new HashMap<String, String>();//存放键值对
		mapData.put("id", msgID);//存一个键值对
		MyAsyncTask task = new MyAsyncTask(HotNewsActivity.this,//new出异步方法的对象
				UrlConstant.UrlIP, UrlConstant.getHotNewsByID, mapData);//task.excute开启异步方法
		
		try {
			String result = task.execute("").get();
			if (result != null && !result.equals("") && result.contains("{")) {// 表明收到的是J S O N格式					
				try {
					JSONArray jsonList = new JSONObject(result).getJSONArray("getSchoolMsg");
					for (int i = 0; i < jsonList.length(); i++) {
						JSONObject jsonObj = new JSONObject(jsonList.get(i).toString());
						message = new MessageVO();
						message.setMessageID(jsonObj.getInt("ID"));
						message.setMessageTitle(jsonObj.getString("Title"));
						message.setMessageTime(jsonObj.getString("AddTime"));
						message.setMessagePicUrl(imageUrl);
						message.setMessageContent(jsonObj.getString("Content"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				System.out.println("服务器查询信息为空");
			}
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		} catch (ExecutionException e1) {
			e1.printStackTrace();
		}
	}
}
