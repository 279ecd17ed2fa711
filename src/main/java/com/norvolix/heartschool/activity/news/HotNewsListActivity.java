/*
 * Lists hot-news items. A worker thread fetches all items from the server into hotNews, then
 * runOnUiThread binds them to the ListView through MyBaseAdapter, which shows each item's title
 * and image. Tapping a row opens HotNewsActivity with that item's ID and image URL. hotNews is
 * filled only on the worker thread and read only inside the runnable posted after the fill
 * finishes.
 */
package com.norvolix.heartschool.activity.news;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norvolix.heartschool.R;
import com.norvolix.heartschool.util.MyAsyncTask;
import com.norvolix.heartschool.util.UrlConstant;
import com.norvolix.heartschool.util.imageLoader.ImageLoader;
import com.norvolix.heartschool.vo.MessageVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotNewsListActivity extends Activity {
	private Button button_back;
	private TextView menu;
	
	/**
	 * getHotNews appends to this list, and the adapter holds this same list, so row positions
	 * index into it directly.
	 */
	private List<MessageVO> hotNews = new ArrayList<MessageVO>();//服务器返回的热点新闻信息
	private ListView LV_hotnews_list;
	
	View.OnClickListener titleListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:
				HotNewsListActivity.this.finish();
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
		setContentView(R.layout.hotnews_list);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);
		
		button_back = (Button) findViewById(R.id.back);//设置标题栏
		button_back.setOnClickListener(titleListener);
		menu = (TextView) findViewById(R.id.menu);		
		menu.setVisibility(View.VISIBLE);
		menu.setText("热点新闻");
		
		new Thread(new Runnable() {// 在后台线程请求服务器，界面线程不等网络
			@Override
			public void run() {
				getHotNews();
				runOnUiThread(new Runnable() {// 取到后回到界面线程显示列表
					@Override
					public void run() {
						LV_hotnews_list = (ListView) findViewById(R.id.hotnewsList);//得到列表内容
		
						// With no items, the adapter and click listener are never set and the list
						// stays empty.
						if(hotNews != null && hotNews.size() > 0){
							MyBaseAdapter adapter = new MyBaseAdapter(HotNewsListActivity.this, hotNews);//adapter适配列表			
							LV_hotnews_list.setAdapter(adapter);//加载列表项目
							LV_hotnews_list.setOnItemClickListener(new OnItemClickListener(){//为列表的每一项添加监听器，点击转到详细信息

								@Override
								public void onItemClick(AdapterView<?> arg0, View arg1,	int arg2, long arg3) {
					
								    Intent it = new Intent(HotNewsListActivity.this,HotNewsActivity.class);
								    // The ID is turned into a String because HotNewsActivity reads
								    // it with getStringExtra.
								    it.putExtra("ID", hotNews.get(arg2).getMessageID()+"");
									it.putExtra("imageUrl", hotNews.get(arg2).getMessagePicUrl());
									startActivity(it);
					
								}}
							);
						}
					}
				});
			}
		}).start();
	}
	
					
	/**
	 * Sends no parameters and waits for the task result. Each element of getAllSchoolMsg becomes a
	 * MessageVO with an ID, title, time and image URL but no content, which HotNewsActivity
	 * fetches on its own. A JSONException on, say, the third element keeps the first two already
	 * added.
	 */
	private void getHotNews() {
		Map<String,String> mapData = new HashMap<String, String>();//存放键值对
		MyAsyncTask task =  new MyAsyncTask(getApplicationContext(),
				UrlConstant.UrlIP, UrlConstant.getAllHotNewsUrl, mapData);//task.excute开启异步方法
		try {
			String result = task.execute("").get();
			if (result != null && !result.equals("") && result.contains("{")) {// 表明收到的是J S O N格式					
				try {
					JSONArray jsonList = new JSONObject(result).getJSONArray("getAllSchoolMsg");
					for (int i = 0; i < jsonList.length(); i++) {
						JSONObject jsonObj = new JSONObject(jsonList.get(i).toString());
						MessageVO message = new MessageVO();
						message.setMessageID(jsonObj.getInt("ID"));
						message.setMessageTitle(jsonObj.getString("Title"));
						message.setMessageTime(jsonObj.getString("AddTime"));
						message.setMessagePicUrl(jsonObj.getString("Image"));
						hotNews.add(message);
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
	
	/**
	 * Static, so it holds no reference to the activity beyond the context passed in; the
	 * constructor replaces the initial empty list with the caller's list by reference, without
	 * copying it.
	 */
	private static class MyBaseAdapter extends BaseAdapter{//内部类

		private Context context;
		private List<MessageVO> list = new ArrayList<MessageVO>();
		
		public MyBaseAdapter(Context context,List<MessageVO> list) {
			this.context = context;
			this.list = list;
		}
		@Override
		public int getCount() {
			return list.size();
		}
		@Override
		public Object getItem(int arg0) {
			return list.get(arg0);
		}
		@Override
		public long getItemId(int arg0) {
			// The row position also serves as the item ID.
			return arg0;
		}
		
		class Holder {// 将界面上的View缓存起来,提高效率.
			private TextView titel;
			private ImageView image;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// This fresh Holder is used only when a row is inflated; a recycled row replaces it
			// with the holder stored in its tag, so findViewById runs once per row view.
			Holder holder = new Holder(); // 实例化Holder类

			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_hotnews_list, null);// 加载布局文件
				// 注意把布局文件中的组件赋予holder,才能把数据赋予holder
				holder.titel = (TextView) convertView.findViewById(R.id.newstitle);
				holder.image = (ImageView) convertView.findViewById(R.id.image_news);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();// 通过视图直接获取到holder
			}
			// A new ImageLoader is created for every bound row, and each recycled row has its
			// image and title overwritten for the new position.
			ImageLoader loader = new ImageLoader(context, true);
			loader.DisplayImage(list.get(position).getMessagePicUrl(), holder.image, R.drawable.ic_launcher);
			holder.titel.setText(list.get(position).getMessageTitle());
			
			return convertView;
		}
	}	
}
