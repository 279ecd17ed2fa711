/*
 * Shows one homework item. onCreate puts up a loading layout and the custom title bar, then starts
 * a worker thread that fetches the item by ID from the server, stores it in homework and posts a
 * status code to handler. On code 10 the handler, which runs on the main thread, calls init. init
 * swaps in the detail layout and binds the title, publisher, time, content, subject name, a
 * picture grid and the answer controls; the other codes only show a toast. Picture taps open
 * PhotoShowActivity, the add-answer icon opens AnswerAddActivity, and the answer text opens
 * AnswerShowActivity.
 */
package com.norvolix.heartschool.activity.homework;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norvolix.heartschool.R;
import com.norvolix.heartschool.activity.PhotoShowActivity;
import com.norvolix.heartschool.application.MyApplication;
import com.norvolix.heartschool.dao.SubjectDAO;
import com.norvolix.heartschool.dao.UserDAO;
import com.norvolix.heartschool.util.MyAsyncTask;
import com.norvolix.heartschool.util.UrlConstant;
import com.norvolix.heartschool.util.adapter.ImageAndTextListAdapterForPicture;
import com.norvolix.heartschool.util.pojo.ImageAndText;
import com.norvolix.heartschool.view.NoScrollGridView;
import com.norvolix.heartschool.vo.HomeworkVO;
import com.norvolix.heartschool.vo.SubjectVO;
import com.norvolix.heartschool.vo.UserInfor;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeworkActivity extends Activity {
	
	private Button button_back;
	private TextView menu;
	private NoScrollGridView homeworkPicList;
	
	/**
	 * Written by getHomeworkInfoFromServer on the worker thread before it posts its message, then
	 * read by init and its click listeners on the main thread.
	 */
	HomeworkVO homework;
	private TextView _TVtheme;
	private TextView _TVpromulgator;
	private TextView _TVpromulgatTime;
	private TextView _TVcontent;
	private TextView _TVanswer;
	private TextView _TVsubject;
	
	int homeworkID;
	/**
	 * promulgator is copied into the homework object as it arrives, because the server reply is
	 * never read for the publisher.
	 */
	String promulgator;
	
	View.OnClickListener titleListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:
				HomeworkActivity.this.finish();
				break;
			default:
				break;
			}
		}
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title must be requested before setContentView, and setFeatureInt after it
		// installs the titlebar layout; the back button and menu text below belong to that title
		// layout, not to the content layout that init later replaces.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_loading);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);
		
		button_back = (Button) findViewById(R.id.back);
		button_back.setOnClickListener(titleListener);
		menu = (TextView) findViewById(R.id.menu);
		menu.setVisibility(View.VISIBLE);
		menu.setText("家庭作业");		
		
		Intent it = getIntent();
		// Defaults to 1 when the extra is absent, so a missing ID still requests item 1.
		homeworkID = it.getIntExtra("homeworkID", 1);
		promulgator = it.getStringExtra("promulgator");
		
		System.out.println(homeworkID+promulgator);
		
		
		
		// The network call blocks until its result arrives, so it runs off the main thread; the
		// assignment here repeats the one made inside the method just before the handler message
		// is sent.
		Thread getData = new Thread(new Runnable() {
			
			@Override
			public void run() {
				homework = getHomeworkInfoFromServer(homeworkID);
			}
		});
		getData.start();
		
	}
	
	/**
	 * Called only from handler on message 10. It replaces the loading layout, looks up the views,
	 * and loads the current user from the local database for the user-type check. Fields are bound
	 * only when homework has a title; otherwise the detail layout shows its default content.
	 */
	public void init(){
		
		setContentView(R.layout.homework_info);
		_TVtheme = (TextView) findViewById(R.id.theme);
		_TVpromulgator = (TextView) findViewById(R.id.promulgator);
		_TVpromulgatTime = (TextView) findViewById(R.id.promulgatTime);
		_TVcontent = (TextView) findViewById(R.id.content);
		_TVanswer = (TextView) findViewById(R.id.answer);
		homeworkPicList = (NoScrollGridView) findViewById(R.id.homeworkPicList);
		_TVsubject = (TextView) findViewById(R.id.subject);
		
		String userID = ((MyApplication)getApplicationContext()).getUserID(); 
		UserDAO userDao = new UserDAO(getApplicationContext());
		UserInfor user = userDao.getUserInfoByUserID(userID);
		
		
		if(homework != null && homework.getHomeworkTitle() != null){
			
			_TVtheme.setText(homework.getHomeworkTitle());
			_TVpromulgator.setText(homework.getPromulgator());
			_TVpromulgatTime.setText(homework.getPromulgatTime());
			_TVcontent.setText(homework.getHomeworkContent());
			SubjectDAO sDao = new SubjectDAO(getApplicationContext());//查找作业科目
			// The subject field holds the subject number taken from the server's Info field, and
			// the local subject table resolves it to a display name.
			SubjectVO subject = sDao.findSubjectVOBySubjectNumber(homework.getSubject());
			_TVsubject.setText(subject.getSubjectName());
		
			String picture = homework.getHomeworkImage();
			final List<String> picList = new ArrayList<String>();
			// Comma-separated names become separate grid entries, e.g. "a.jpg,b.jpg" gives two
			// cells; a value without a comma gives one; a null or empty value gives an empty grid.
			if(picture != null && !"".equals(picture)) {
				if(picture.contains(",")){
					String[] pictureArr = picture.split(",");
					for(int i = 0; i < pictureArr.length; i++){
						picList.add(pictureArr[i]);
					}
				}else {
					picList.add(picture);
				}
			}
			List<ImageAndText> imageAndTexts = new ArrayList<ImageAndText>();
			for (int i = 0; i < picList.size(); i++) {
				// Caption numbers start at 1, so the first picture reads 图片1(点击查看).
				ImageAndText img = new ImageAndText(picList.get(i),"图片"+(i+1)+"(点击查看)");
				imageAndTexts.add(img);
			}
			ImageAndTextListAdapterForPicture adapter = new ImageAndTextListAdapterForPicture(getApplicationContext(),imageAndTexts, true);
			homeworkPicList.setAdapter(adapter);
			homeworkPicList.setOnItemClickListener(new OnItemClickListener() {//为gridview每一项设置点击实现
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
						long arg3) {
					Intent intent = new Intent(HomeworkActivity.this,
							PhotoShowActivity.class);// 图片详情
					Bundle bundle = new Bundle();
					// arg2 is the tapped position; picList and imageAndTexts are filled in the
					// same order, so it selects the matching path.
					bundle.putString("path", picList.get(arg2));// 放置所需传过去的数据//将路径存在bundle中传过去
					intent.putExtras(bundle);
					HomeworkActivity.this.startActivity(intent);
				}
			});
			
			
			ImageView addAnswer = (ImageView) findViewById(R.id.addanswer);			
			// existkey is true only when the server's AnswerStatus was "1".
			if(homework.isExistkey()){//如果已经存在答案，显示答案
				_TVanswer.setVisibility(View.VISIBLE);
				addAnswer.setVisibility(View.GONE);
			}
			else{
				_TVanswer.setVisibility(View.GONE);//如果不存在答案
				// User type 0 gets the add-answer icon and type 1 has it hidden; any other type
				// leaves the icon as the layout defines it.
				if(user.getUserType() == 0){//如果用户是学生，就可以录入答案
					addAnswer.setVisibility(View.VISIBLE);
					addAnswer.setOnClickListener(new OnClickListener(){

						@Override
						public void onClick(View v) {
							Intent it = new Intent(getApplicationContext(),AnswerAddActivity.class);
							// The ID is sent as a String, so the receiving screen must read it as
							// one; finishing here removes this screen from the back stack.
							it.putExtra("homeworkID", homework.getHomeworkID() + "");
							it.putExtra("homeworkTitle", homework.getHomeworkTitle());
							startActivity(it);
							HomeworkActivity.this.finish();							
						}});
				}
				else if(user.getUserType() == 1){//如果是家长，则不能录入答案
					addAnswer.setVisibility(View.GONE);
				}
			}
			
			// The answer text becomes clickable when no answer time is set or isTime approves it;
			// isTime parses the time with the pattern yyyy-MM-dd HH:mm:ss.
			if(homework.getAnswerTime() == null || homework.getAnswerTime().equals("") || isTime(homework.getAnswerTime())){
				_TVanswer.setOnClickListener(new OnClickListener(){//点击答案键，显示答案

					@Override
					public void onClick(View v) {
						Intent it = new Intent(getApplicationContext(),AnswerShowActivity.class);
						it.putExtra("homeworkTitle", homework.getHomeworkTitle());
						it.putExtra("answer", homework.getAnswer());
						it.putExtra("answerImage", homework.getAnswerImage());
						startActivity(it);		
					}});
			}
			else{
				Toast.makeText(getApplicationContext(), "还没到可以查看的时间", Toast.LENGTH_LONG).show();
			}
		}
	}
	
	/**
	 * Formats the current time and parses answerTime with the same pattern, then compares the two
	 * Calendars only for the log output. If the string fails to parse, the error is logged and c2
	 * keeps the current time.
	 */
	private boolean isTime(String answerTime) {
		System.out.println("答案可以看时间" + answerTime);
		//获取当前时间
		Date currentTime = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String dateString = formatter.format(currentTime);
		System.out.println("当前时间："+dateString);
		
		Calendar c1 = Calendar.getInstance();  
        Calendar c2 = Calendar.getInstance();  
        c1.setTime(currentTime);  
        try {
			c2.setTime(formatter.parse(answerTime));
			
		} catch (ParseException e) {
			e.printStackTrace();
		}  
       
		
        // compareTo is negative when now is before answerTime, zero when they are equal, and
        // positive when now is later.
        int result = c1.compareTo(c2);  
        System.out.println("当前时间与输入时间相比result:" + result);
        // 比较结果只打印，始终返回true
		return true;
	}
	
	/**
	 * Runs on the worker thread and waits for the AsyncTask result. It then maps the reply to a
	 * handler code: an empty reply gives 0, JSON gives 10, NoData gives 1 and Error gives 2.
	 */
	private HomeworkVO getHomeworkInfoFromServer(int homeworkID) {
		
		HomeworkVO homework = null;
		Map<String, String> mapData = new HashMap<String, String>();//存放键值对
		mapData.put("id", homeworkID +"");//存一个键值对
		MyAsyncTask task = new MyAsyncTask(getApplicationContext(),// new出异步方法的对象
				UrlConstant.UrlIP, UrlConstant.getHomeworkInforByID, mapData);//task.excute开启异步方法
		
		// A fresh Message has what set to 0, so an exception, or a reply that is not JSON, NoData
		// or Error, ends in the network-error toast.
		Message msg = handler.obtainMessage();//消息分发
		try {
			// 需要返回的级别vo.按id请求的数据
			String result = task.execute().get();
			System.out.println("单个作业："+result);
			if (result == null || result.equals("")) {//如果返回为空，则报网络异常
				msg.what = 0;
				
			} else if (result.contains("{")) {
				// If parsing fails after this line, a partly filled object reaches the homework
				// field, but what stays 0, so init is not called.
				homework = new HomeworkVO(); 
				// 把返回的信息以课程为基准，分开保存到vo里面
				JSONArray jsonList = new JSONObject(result)
						.getJSONArray("GetHomeWork");
				JSONObject jsonObj = new JSONObject(jsonList.get(0).toString());
				
				homework.setHomeworkID(homeworkID);//id直接从前边拿，部分信息需要从服务器查询
				homework.setHomeworkTitle(jsonObj.getString("Title"));
				homework.setPromulgatTime(jsonObj.getString("AddTime"));
				homework.setHomeworkContent(jsonObj.getString("Module"));
				homework.setSubject(jsonObj.getString("Info"));//info是科目编号
				homework.setHomeworkImage(jsonObj.getString("Image"));						
				homework.setPromulgator(promulgator);
				// The answer text, image and release time are read only when AnswerStatus is "1";
				// otherwise the reply does not set them.
				if(jsonObj.getString("AnswerStatus").equals("1")){
					homework.setExistkey(true);
					homework.setAnswer(jsonObj.getString("Answer"));
					homework.setAnswerImage(jsonObj.getString("AnswerImage"));
					homework.setAnswerTime(jsonObj.getString("AnswerTime"));
				}
				else{
					homework.setExistkey(false);
				}
				msg.what = 10;
			} else {
				if ("NoData".equals(result)) {
					msg.what = 1;
				} else if ("Error".equals(result)) {
					msg.what = 2;
				}
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		this.homework = homework;// init 由 handler 调用，发消息前先存好
		handler.sendMessage(msg);
		return homework;
	}
	
	/**
	 * Built when the activity is constructed on the main thread, so handleMessage runs there and
	 * init may touch views; the case codes match those set in getHomeworkInfoFromServer.
	 */
	Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10://完成
				init();				
				break;
			case 0:
				Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
				break;
			case 1://没有作业
				Toast.makeText(getApplicationContext(), "没有作业信息", Toast.LENGTH_SHORT).show();
				break;
			case 2://失败
				Toast.makeText(getApplicationContext(), "查询失败", Toast.LENGTH_SHORT).show();
				break;
			}
		}
		
	};
}
