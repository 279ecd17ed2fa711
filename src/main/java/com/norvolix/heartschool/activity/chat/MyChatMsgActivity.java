package com.norvolix.heartschool.activity.chat;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.norvolix.heartschool.R;
import com.norvolix.heartschool.application.MyApplication;
import com.norvolix.heartschool.dao.UserDAO;
import com.norvolix.heartschool.serverJson.UserJsonTOObject;
import com.norvolix.heartschool.util.MyAsyncTask;
import com.norvolix.heartschool.util.UrlConstant;
import com.norvolix.heartschool.vo.ChatMsgVO;
import com.norvolix.heartschool.vo.UserInfor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the logged-in user's messages, each with its sender's name looked up from the server.
 */
public class MyChatMsgActivity extends Activity {
	private Button button_back;
	private TextView menu;
	private ListView LV_mymsg_list;
	private List<ChatMsgVO> chatMsgs = new ArrayList<ChatMsgVO>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title feature must be requested before setContentView, and its layout set
		// after it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.mymsg_list);
		getWindow()
				.setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);
		button_back = (Button) findViewById(R.id.back);
		button_back.setOnClickListener(titleListener);
		menu = (TextView) findViewById(R.id.menu);
		menu.setVisibility(View.VISIBLE);
		menu.setText("我的消息");

		new Thread(new Runnable() {// 在后台线程取消息和发送人，界面线程不等网络
			@Override
			public void run() {
				// These are blocking network calls, and this thread waits for them.
				getAllMyMsg();
				LV_mymsg_list = (ListView) findViewById(R.id.mymsgList);
				// With no messages, the list is left without an adapter.
				if (chatMsgs == null || chatMsgs.size() <= 0) {
					return;
				}
				final List<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
				for (ChatMsgVO chat : chatMsgs) {
					HashMap<String, Object> item = new HashMap<String, Object>();
					item.put("title", chat.getTitle());
					item.put("message", chat.getMessage());
					item.put("addTime", chat.getAddTime());
					item.put("SendUserID", chat.getSendUserID());
					item.put("SendUserInfo", chat.getSendUserInfo());
					// This makes one blocking request per message, one after another. A failed
					// lookup gives an empty name.
					String userName = getUserNameByUserIDAndType(
							chat.getSendUserID(), chat.getSendUserInfo());
					item.put("username", userName);
					data.add(item);
				}
				runOnUiThread(new Runnable() {// 取到后回到界面线程显示列表
					@Override
					public void run() {
						SimpleAdapter adapter = new SimpleAdapter(getApplicationContext(),
								data, R.layout.chatmsgitem, new String[] { "title", "message",
										"addTime", "username" }, new int[] { R.id.title,
										R.id.msg, R.id.time, R.id.user });
						LV_mymsg_list.setAdapter(adapter);
					}
				});
			}
		}).start();
	}

	/**
	 * 根据用户编号获取用户名称
	 */
	private String getUserNameByUserIDAndType(String sendUserID,
			String sendUserInfo) {
		UserInfor _user = null;
		Map<String, String> mapData1 = new HashMap<String, String>();
		mapData1.put("userInfoID", sendUserID);
		mapData1.put("type", sendUserInfo);
		MyAsyncTask myAsyncTask1 = new MyAsyncTask(getApplicationContext(),
				UrlConstant.UrlIP, UrlConstant.getUserInforUrl,
				mapData1);
		try {
			String userInforStr = myAsyncTask1.execute("").get();
			System.out.println("userinfo result：" + userInforStr);
			// Empty, NoData and Error all mean no user. The body is parsed only when it contains
			// UserInfo.
			if (!(userInforStr == null || userInforStr.equals("")
					|| userInforStr.equals("NoData") || userInforStr
					.equals("Error"))) {
				if (userInforStr.contains("UserInfo")) {
					_user = UserJsonTOObject.getUserInforByJson(userInforStr,
							sendUserInfo);
					// 用服务器返回的信息替换本地保存的用户信息
					UserDAO userDao = new UserDAO(getApplicationContext());
					userDao.deleteUserByUserID(_user.getUserID());
					userDao.addUserInfor(_user);
				}
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
		// 返回名称
		return (_user == null ? "" : _user.getName());
	}

	/**
	 * 获取我的消息
	 */
	private void getAllMyMsg() {
		Map<String, String> mapData = new HashMap<String, String>();
		MyApplication app = (MyApplication) getApplication();
		String loginUserID = app.getUserID();
		mapData.put("UserID", loginUserID);
		// UserType is always sent as 0 here, whatever the logged-in user's type.
		mapData.put("UserType", "0");
		MyAsyncTask myAsyncTask = new MyAsyncTask(getApplicationContext(),
				UrlConstant.UrlIP, UrlConstant.getChatHistory,
				mapData);
		try {
			String result = myAsyncTask.execute("").get();
			System.out.println("result;" + result);
			// A body without a { adds nothing. A JSON error partway through the array keeps the
			// messages added before it.
			if (result != null && !result.equals("") && result.contains("{")) {
				try {
					JSONObject jsonObj = new JSONObject(result);
					JSONArray jsonList = jsonObj.getJSONArray("GetUserAllMsg");
					for (int i = 0; i < jsonList.length(); i++) {
						// Each element is parsed again from its text form.
						jsonObj = new JSONObject(jsonList.get(i).toString());
						ChatMsgVO message = new ChatMsgVO();
						message.setID(jsonObj.getString("ID"));
						message.setAddTime(jsonObj.getString("AddTime"));
						message.setTitle(jsonObj.getString("Title"));
						message.setMessage(jsonObj.getString("Message"));
						message.setStatus(jsonObj.getString("Status"));
						message.setModule(jsonObj.getString("Module"));
						message.setSendUserID(jsonObj.getString("SendUserID"));
						message.setSendUserInfo(jsonObj
								.getString("SendUserInfo"));
						chatMsgs.add(message);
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

	/**
	 * 监听事件
	 */
	View.OnClickListener titleListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Only the back button is handled. Other IDs are ignored.
			switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			default:
				break;
			}
		}
	};
}
