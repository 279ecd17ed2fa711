/*
 * Shows a one-to-one chat between the logged-in user and the user whose ID arrives in the intent
 * extra "interlocutorID", with both profiles loaded from UserDAO. A message typed or picked as a
 * face in the MessageInputToolBox is added to the adapter at once and posted to the server on a
 * new thread. sendMessage turns the server's reply into a code, and the handler uses that code on
 * the UI thread to mark the last list item as sent or failed. History is fetched on another thread
 * and swapped in on the UI thread, with any messages sent meanwhile kept after it.
 */
package com.norvolix.heartschool.activity.chat;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norvolix.heartschool.R;
import com.norvolix.heartschool.application.MyApplication;
import com.norvolix.heartschool.dao.UserDAO;
import com.norvolix.heartschool.util.MyAsyncTask;
import com.norvolix.heartschool.util.UrlConstant;
import com.norvolix.heartschool.vo.UserInfor;
import com.jialin.chat.Message;
import com.jialin.chat.MessageAdapter;
import com.jialin.chat.MessageInputToolBox;
import com.jialin.chat.OnOperationListener;
import com.jialin.chat.Option;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatActivity extends ActionBarActivity {

	private MessageInputToolBox box;
	/**
	 * Replaced by a new adapter once history arrives, so code must read this field each time
	 * rather than keep an earlier reference.
	 */
	private MessageAdapter adapter;
	private ListView listView;
	UserInfor interlocutor;
	UserInfor loginUser;
	String interlocutorID;
	String loginUserID;

	@SuppressLint("UseSparseArrays")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		interlocutorID = this.getIntent().getStringExtra("interlocutorID");
		// The login user's ID comes from the application object, while the interlocutor's comes
		// from the launching intent.
		loginUserID = ((MyApplication) this.getApplication()).getUserID();
		loginUser = new UserDAO(getApplicationContext())
				.getUserInfoByUserID(loginUserID);
		interlocutor = new UserDAO(getApplicationContext())
				.getUserInfoByUserID(interlocutorID);

		TextView TV_back = (TextView) findViewById(R.id.back);
		TV_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ChatActivity.this.finish();
			}
		});
		TextView TV_menu = (TextView) findViewById(R.id.menu);
		// The header's menu text is reused to show the interlocutor's name.
		TV_menu.setText(interlocutor.getName());
		TV_menu.setVisibility(View.VISIBLE);

		// The toolbox callbacks use adapter and listView, which initListView sets right after this
		// call; callbacks only fire on user input, and by then both exist.
		initMessageInputToolBox();
		initListView();
	}

	@SuppressLint("ShowToast")
	private void initMessageInputToolBox() {
		box = (MessageInputToolBox) findViewById(R.id.messageInputToolBox);
		box.setOnOperationListener(new OnOperationListener() {

			@Override
			public void send(String content) {
				System.out.println("===============" + content);
				// Built as sent by the login user, with isSend true; the handler later changes its
				// state once the server replies.
				final Message message = new Message(0, 0,
						loginUser.getName(), "avatar",
						interlocutor.getName(), "avatar", content, true, true,
						new Date());
				adapter.getData().add(message);
				// Scrolls to the row just added, which is now the last one.
				listView.setSelection(adapter.getCount() - 1);
				new Thread(new Runnable() {// 在后台线程发送，界面线程不等网络
					@Override
					public void run() {
						sendMessage(message);
					}
				}).start();
			}

			@Override
			public void selectedFace(String content) {
				System.out.println("===============" + content);
				final Message message = new Message(0, 0,
						loginUser.getName(), "avatar",
						interlocutor.getName(), "avatar", content, true, true,
						new Date());
				adapter.getData().add(message);
				listView.setSelection(adapter.getCount() - 1);
				new Thread(new Runnable() {// 在后台线程发送，界面线程不等网络
					@Override
					public void run() {
						sendMessage(message);
					}
				}).start();
			}

			@Override
			public void selectedFuncation(int index) {
				System.out.println("===============" + index);
				switch (index) {
				case 0:
					System.out.println("0");
					break;
				case 1:
					System.out.println("1");
					break;
				default:
					break;
				}
				Toast.makeText(ChatActivity.this,
						"Do some thing here, index :" + index,
						1000).show();
			}
		});

		// The duck category gets big1 to big10 twice, giving 20 names; rib gets cig1 to cig7 and
		// magic gets dig1 to dig24. A HashMap does not keep the order in which categories are
		// inserted.
		ArrayList<String> faceNameList = new ArrayList<String>();
		for (int i = 1; i <= 10; i++) {
			faceNameList.add("big" + i);
		}
		for (int i = 1; i <= 10; i++) {
			faceNameList.add("big" + i);
		}
		ArrayList<String> faceNameList1 = new ArrayList<String>();
		for (int i = 1; i <= 7; i++) {
			faceNameList1.add("cig" + i);
		}
		ArrayList<String> faceNameList2 = new ArrayList<String>();
		for (int i = 1; i <= 24; i++) {
			faceNameList2.add("dig" + i);
		}
		Map<Integer, ArrayList<String>> faceData = new HashMap<Integer, ArrayList<String>>();
		faceData.put(R.drawable.em_cate_magic, faceNameList2);
		faceData.put(R.drawable.em_cate_rib, faceNameList1);
		faceData.put(R.drawable.em_cate_duck, faceNameList);

		box.setFaceData(faceData);
		List<Option> functionData = new ArrayList<Option>();

		// Five rounds, each adding Gallery then Take, give ten options in that alternating order.
		for (int i = 0; i < 5; i++) {
			Option takePhotoOption = new Option(this, "Take",
					R.drawable.take_photo);
			Option galleryOption = new Option(this, "Gallery",
					R.drawable.gallery);
			functionData.add(galleryOption);
			functionData.add(takePhotoOption);
		}
		box.setFunctionData(functionData);
	}

	/**
	 * 根据发送结果更新最后一条消息的状态
	 */
	Handler handler = new Handler() {
		// The handler is created while the activity is constructed on the main thread, so this
		// runs there and may touch the list views.
		@Override
		public void handleMessage(android.os.Message msg) {
			System.out.println("msg.what----" + msg.what);
			// Updates whichever message is last in the list when the code arrives. Code 0 sets
			// state 1 and success; codes 1, 2 and 3 all set state 2 and failure; any other code
			// changes nothing.
			Message lastMessage = adapter.getData().get(
					adapter.getData().size() - 1);
			switch (msg.what) {
			case 0:
				lastMessage.setState(1);
				lastMessage.setSendSucces(true);
				listView.setSelection(adapter.getCount() - 1);
				break;
			case 1:
				lastMessage.setState(2);
				lastMessage.setSendSucces(false);
				listView.setSelection(adapter.getCount() - 1);
				break;
			case 2:
				lastMessage.setState(2);
				lastMessage.setSendSucces(false);
				listView.setSelection(adapter.getCount() - 1);
				break;
			case 3:
				lastMessage.setState(2);
				lastMessage.setSendSucces(false);
				listView.setSelection(adapter.getCount() - 1);
				break;
			default:
				break;
			}

		};
	};

	/**
	 * 发送消息
	 */
	protected boolean sendMessage(Message message) {
		// sendname carries the message text, sendinfo and acceptinfo carry the two user types as
		// strings, and message is always the fixed value "1".
		Map<String, String> mapData = new HashMap<String, String>();
		mapData.put("senduserid", loginUserID);
		mapData.put("sendinfo", loginUser.getUserType() + "");
		mapData.put("sendname", message.getContent());
		mapData.put("acceptuserid", interlocutorID);
		mapData.put("acceptinfo", interlocutor.getUserType() + "");
		mapData.put("message", "1");
		MyAsyncTask myAsyncTask = new MyAsyncTask(getApplicationContext(),UrlConstant.UrlIP,UrlConstant.addChatMessage,mapData);
		try {
			// get() blocks the calling worker thread until the task returns, which is why send
			// starts this method off the UI thread.
			String result = myAsyncTask.execute("").get();
			System.out.println("发送消息：" + result);
			android.os.Message msg = handler.obtainMessage();
			// "True" maps to 0, "Error" to 1, "False" to 2, and a null or empty reply to 3. Any
			// other non-empty reply, and any caught exception, sends no code, so the last message
			// keeps its state.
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
			} else {
				// 如果出错
				System.out.println("网络异常");
				msg.what = 3;
				handler.sendMessage(msg);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
		// Returns false on every path; the callers here ignore the result.
		return false;
	}

	/**
	 * 获取聊天记录
	 */
	private void initListView() {
		listView = (ListView) findViewById(R.id.messageListview);
		// Holds only the parsed history; the adapter starts with its own separate empty list.
		final List<Message> messages = new ArrayList<Message>();
		adapter = new MessageAdapter(this, new ArrayList<Message>());// 历史取到之前也可以发送
		listView.setAdapter(adapter);

		Map<String, String> mapData = new HashMap<String, String>();
		mapData.put("loginUserID", loginUserID);
		mapData.put("interlocutorID", interlocutorID);
		final MyAsyncTask myAsyncTask = new MyAsyncTask(getApplicationContext(),
				UrlConstant.UrlIP, UrlConstant.getChatHistory,
				mapData);
		new Thread(new Runnable() {// 在后台线程取聊天记录，界面线程不等网络
			@Override
			public void run() {
				try {
					// If the fetch, the JSON parsing or a date parse fails, the catch blocks leave
					// messages with whatever was parsed so far, and the swap below still runs.
					String result = myAsyncTask.execute("").get();
					if(result!=null&&!"".equals(result))
					{
						// 历史消息：我发出的在右，对方发来的在左
						JSONArray jsonList = new JSONObject(result).getJSONArray("GetUserAllMsg");
						for (int i = 0; i < jsonList.length(); i++) {
							JSONObject jsonObj = jsonList.getJSONObject(i);
							// A record whose SendUserID equals the login user is shown as sent by
							// them to the interlocutor; any other record is shown as sent by the
							// interlocutor.
							boolean isSend = loginUserID.equals(jsonObj.getString("SendUserID"));
							UserInfor from = isSend ? loginUser : interlocutor;
							UserInfor to = isSend ? interlocutor : loginUser;
							messages.add(new Message(0, 1, from.getName(), "avatar",
									to.getName(), "avatar", jsonObj.getString("Message"), isSend, true,
									new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(jsonObj.getString("AddTime"))));
						}
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (ExecutionException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (ParseException e) {
					e.printStackTrace();
				}

				runOnUiThread(new Runnable() {// 取到后回到界面线程显示
					@Override
					public void run() {
						// This also runs when history failed, so the list then shows only the
						// messages sent on this screen.
						messages.addAll(adapter.getData());// 取历史期间发出的消息排在历史之后
						adapter = new MessageAdapter(ChatActivity.this, messages);
						listView.setAdapter(adapter);
						adapter.notifyDataSetChanged();
					}
				});
			}
		}).start();

		// Returning false hides the toolbox on any touch while still letting the ListView scroll
		// and handle taps.
		listView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				box.hide();
				return false;
			}
		});

	}

}
