/*
 * Lists the personal dynamic messages of one student, whose ID comes from the Intent extra
 * "stuID". onCreate sets up the title bar, then starts a worker thread that calls
 * getDynamicMessage. That method queries the server through MyAsyncTask and parses the JSON reply
 * into DynamicMessage objects. Back on the UI thread, the list is bound to the ListView, or the
 * content becomes the no-data layout when the list is empty. The add link in the title bar opens
 * AddDynamicMessageActivity for the same student.
 */
package com.norvolix.heartschool.activity.schoolClass;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.norvolix.heartschool.R;
import com.norvolix.heartschool.util.MyAsyncTask;
import com.norvolix.heartschool.util.UrlConstant;
import com.norvolix.heartschool.vo.DynamicMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DynamicMessageListActivity extends Activity {
	
	private Button button_back;
	private TextView menu;
	private TextView TV_userinfo;
	private ListView LV_dynamicList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, and setFeatureInt with the title
		// layout after it, for the back, menu and userinfo views to be found.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);//设置顶部标题
		setContentView(R.layout.dynamic_message);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.titlebar);
		
		button_back=(Button)findViewById(R.id.back);
		button_back.setOnClickListener(titleListener);
		menu=(TextView)findViewById(R.id.menu);
		menu.setVisibility(View.VISIBLE);//显示标题
		menu.setText("个人动态");
		
		TV_userinfo=(TextView)findViewById(R.id.userinfo);
		TV_userinfo.setVisibility(View.VISIBLE);
		TV_userinfo.setText("添加动态");
		TV_userinfo.setOnClickListener(titleListener);
		
		LV_dynamicList=(ListView)findViewById(R.id.dynamicList);
		
		Intent intent=getIntent();//此处的 意图 是传值的作用
		// titleListener reads this same extra again, so the add screen is given this student.
		String stuID=intent.getStringExtra("stuID");
		new Thread(new Runnable() {// 在后台线程请求服务器，界面线程不等网络
			@Override
			public void run() {
				List<DynamicMessage> messageList=getDynamicMessage(stuID);//获取该位学生的个人动态信息
				runOnUiThread(new Runnable() {// 取到后回到界面线程显示列表
					@Override
					public void run() {
						// getDynamicMessage returns an empty list for "Error", "NoData", an empty
						// reply or a failed wait, so all of those end up here; setContentView then
						// replaces the whole content with the no-data layout.
						if(messageList==null||messageList.size()<=0){//防止 为空
							setContentView(R.layout.nodata);
						}else{
							List<HashMap<String, String>> data=new ArrayList<HashMap<String,String>>();
						    // from and to pair up by index: "messageContent" fills
						    // R.id.dynamic_message and "messageTime" fills R.id.time in each
						    // item_dynamic_list row.
						    String[] from = new String[] {"messageContent","messageTime"};  
						    int[] to = new int[]{R.id.dynamic_message,R.id.time};
						    for(int i=0;i<messageList.size();i++){//把 动态信息 遍历 出来
						    	HashMap<String, String> map=new HashMap<String, String>();
						    	map.put("messageContent", messageList.get(i).getDynamic());//内容 单独放进去
						    	map.put("messageTime", messageList.get(i).getAddTime());//时间 单独放进去
						    	data.add(map);
						    }
						    SimpleAdapter adapter=new  SimpleAdapter(getApplicationContext(),data,R.layout.item_dynamic_list,from,to); //建立适配器
						    LV_dynamicList.setAdapter(adapter);//进行显示
						}
					}
				});
			}
		}).start();
	}

	//查询动态信息
	private List<DynamicMessage> getDynamicMessage(String stuID) {
		// The method never returns null: the list starts empty and grows only with parsed entries.
		List<DynamicMessage> msgList=new ArrayList<DynamicMessage>();
		Map<String, String> mapData=new HashMap<String, String>();
		mapData.put("userid", stuID);
		mapData.put("info", "1");//1->学生
		MyAsyncTask task=new MyAsyncTask(DynamicMessageListActivity.this.getApplicationContext(),UrlConstant.UrlIP, UrlConstant.getDynamicMessageByUserID,mapData);
		try {
			String result=task.execute("").get();
			if(result != null && !"".equals(result)){
				if("Error".equals(result)){
					System.out.println("查询失败");
				}else if("NoData".equals(result)){
					System.out.println("没有数据");
				}else{
					try {
						JSONObject json=new JSONObject(result);
						// The reply is an object whose "GetUserDynamic" array holds one entry per
						// message, with the string fields ID, AddDay, AddTime and Dynamic.
						JSONArray jsonArr=json.getJSONArray("GetUserDynamic");
						for(int i=0;i<jsonArr.length();i++){
							DynamicMessage dynamicMessage=new DynamicMessage();
							// Each element is turned back into a string and parsed again as its
							// own JSONObject.
							JSONObject jsonTemp=new JSONObject(jsonArr.get(i).toString());
							dynamicMessage.setID(jsonTemp.getString("ID"));
							dynamicMessage.setAddDay(jsonTemp.getString("AddDay"));
							dynamicMessage.setAddTime(jsonTemp.getString("AddTime"));
							dynamicMessage.setDynamic(jsonTemp.getString("Dynamic"));
							msgList.add(dynamicMessage);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
		return msgList;
	}
	
	View.OnClickListener titleListener=new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.back:
				finish();
				break;
			case R.id.userinfo:
				Intent it= new Intent(getApplicationContext(),AddDynamicMessageActivity.class);
				it.putExtra("userID", getIntent().getStringExtra("stuID"));//添加界面要知道给哪位学生添加
				// The type "1" tells the add screen that the receiver is a student.
				it.putExtra("userType", "1");
				startActivity(it);
				break;
			default:
				break;
			}
		}
	};
	
}
