/*
 * Shows a homework answer passed in through intent extras: its title, text and a comma-separated
 * list of image paths. The screen first shows a loading layout, and a background thread waits 300
 * ms and then posts code 0. The handler then calls init, which switches to the answer layout and
 * fills it. Images appear in a grid with numbered captions, and tapping one opens
 * PhotoShowActivity with that image's path.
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
import android.widget.TextView;

import com.norvolix.heartschool.R;
import com.norvolix.heartschool.activity.PhotoShowActivity;
import com.norvolix.heartschool.util.adapter.ImageAndTextListAdapterForPicture;
import com.norvolix.heartschool.util.pojo.ImageAndText;
import com.norvolix.heartschool.view.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

public class AnswerShowActivity extends Activity{
	private Button button_back;
	private TextView menu,TV_theme;
	private NoScrollGridView LV_answerList;
	private TextView TV_answer_content;
	String answer;
	String homeworkTitle;
	String answerImage;
	/**
	 * Only code 0 is handled. It runs init on the main thread, which is needed because init
	 * replaces the content view.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				init();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		// The loading layout stays up until init sets the answer layout.
		setContentView(R.layout.activity_loading);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);
		button_back = (Button) findViewById(R.id.back);
		button_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		menu = (TextView) findViewById(R.id.menu);
		menu.setVisibility(View.VISIBLE);
		menu.setText("答案");
		
		Intent lastIntent = getIntent();
		answer = lastIntent.getStringExtra("answer");
		homeworkTitle = lastIntent.getStringExtra("homeworkTitle");
		answerImage = lastIntent.getStringExtra("answerImage");
		//加载线程
		Thread loadThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// A fixed 300 ms wait before switching layouts. An interruption is only
					// printed, and the message is still sent.
					Thread.sleep(300);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Message msg = handler.obtainMessage();
				msg.what = 0;
				handler.sendMessage(msg);
			}
		});
		loadThread.start();

	}
	public void init(){
		setContentView(R.layout.homework_answer);
		TV_theme = (TextView) findViewById(R.id.theme);
		TV_answer_content = (TextView) findViewById(R.id.answer_content);
		LV_answerList = (NoScrollGridView) findViewById(R.id.answerList);
		TV_theme.setText(homeworkTitle);
		// Without an answer extra only the title is filled, and no images are shown even if
		// answerImage was given.
		if(answer!=null){
			TV_answer_content.setText(answer);
			//处理图片
			String picture = answerImage;
			final List<String> picList = new ArrayList<String>();
			if (picture != null && !"".equals(picture)) {
				// "a.jpg,b.jpg" becomes [a.jpg, b.jpg], and a single path is added as it is. split
				// drops trailing empty pieces, so "a.jpg," yields only [a.jpg].
				if (picture.contains(",")) {
					String[] pictureArr = picture.split(",");
					for (int i = 0; i < pictureArr.length; i++) {
						picList.add(pictureArr[i]);
					}
				} else {
					picList.add(picture);
				}
			}
			List<ImageAndText> imageAndTexts = new ArrayList<ImageAndText>();
			for (int i = 0; i < picList.size(); i++) {
				// Captions count from 1, so grid position 0 is labelled picture 1.
				ImageAndText img = new ImageAndText(picList.get(i), "图片"+(i+1)+"(点击查看)");
				imageAndTexts.add(img);
			}
			ImageAndTextListAdapterForPicture adapter = new ImageAndTextListAdapterForPicture(this,
					imageAndTexts, true);
			LV_answerList.setAdapter(adapter);
			LV_answerList.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					Intent intent = new Intent(AnswerShowActivity.this, PhotoShowActivity.class);
					Bundle bundle = new Bundle();
					// arg2 is the tapped grid position. It matches the index in picList because
					// the adapter's items were built in the same order.
					bundle.putString("path", picList.get(arg2));
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
		}
	}
}
