/*
 * Signs a user in by phone number and hashed password, then fetches that account's profile and
 * saves it locally before opening MainActivity. A click on the login button shows a progress
 * dialog, stores the typed name and starts LoginThread, which blocks its own thread on two server
 * calls in turn. Each outcome becomes a numeric message code posted to handler. The handler runs
 * on the main thread, closes the progress dialog and shows a toast, moves on, or opens an account
 * picker when several accounts match. userList and loginUser are shared between the worker thread,
 * the handler and the picker.
 */
package com.norvolix.heartschool.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.norvolix.heartschool.R;
import com.norvolix.heartschool.application.MyApplication;
import com.norvolix.heartschool.dao.UserDAO;
import com.norvolix.heartschool.serverJson.UserJsonTOObject;
import com.norvolix.heartschool.util.IntentUtil;
import com.norvolix.heartschool.util.MD5Util;
import com.norvolix.heartschool.util.MyAsyncTask;
import com.norvolix.heartschool.util.UrlConstant;
import com.norvolix.heartschool.util.adapter.ImageAndTextListAdapterForUser;
import com.norvolix.heartschool.util.pojo.ImageAndText;
import com.norvolix.heartschool.vo.LoginUser;
import com.norvolix.heartschool.vo.UserInfor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

public class LoginActivity extends Activity {

	Context context = null;
	private EditText inputUserName = null;
	private EditText inputPassword = null;
	private Button buttonLogin = null;
	/**
	 * Accounts parsed from the login reply; written on the login thread and read by the handler's
	 * code 10 branch and by the account picker.
	 */
	List<LoginUser> userList = new ArrayList<LoginUser>();
	LoginUser loginUser = null;
	UserInfor user = null;
	private TextView forgetpassword;
	private ProgressDialog mDialog;// 进度条
	/**
	 * Account picker dialog; created anew for each code 10 and dismissed when an account is
	 * picked.
	 */
	AlertDialog dlg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login);

		context = this;

		buttonLogin = (Button) findViewById(R.id.buttonLogin);
		forgetpassword = (TextView) findViewById(R.id.forgetpassword);
		inputUserName = (EditText) findViewById(R.id.inputUserName);
		inputPassword = (EditText) findViewById(R.id.inputPassword);

		// Without a connection only IntentUtil.CheckNetworkState runs; setup continues either way.
		if (!IntentUtil.isConnect(context)) {
			IntentUtil.CheckNetworkState(context);
		}

		buttonLogin.setOnClickListener(listener);
		forgetpassword.setOnClickListener(listener);
		// Activity-private preferences: the name saved under "name" on the last login click
		// pre-fills the user name field, which is empty on first run.
		spRemberUserName = getPreferences(Activity.MODE_PRIVATE);
		String name_str = spRemberUserName.getString("name", "");
		inputUserName.setText(name_str);
	}

	// 登陆按钮点击事件处理
	private class LoginThread implements Runnable {
		@Override
		public void run() {
			// Runs on the thread started by the login click, so the blocking get() calls below
			// hold up only that thread.
			String username = inputUserName.getText().toString();
			String password = inputPassword.getText().toString();
			// Only the MD5 of the password is sent, under "pwd", with the user name sent as "tel".
			password = MD5Util.md5(password);
			Map<String, String> mapData = new HashMap<String, String>();
			mapData.put("tel", username);
			mapData.put("pwd", password);
			// 初始化异步任务对象，并传递方法名等参数
			MyAsyncTask loginTask = new MyAsyncTask(getApplicationContext(),
					UrlConstant.UrlIP, UrlConstant.LoginByTel, mapData);
			Message msg = handler.obtainMessage();
			// 执行异步任务，并接受返回数据
			try {
				// The reply is matched against literal status words first; anything else that
				// lacks "UserInfo" falls to code 4.
				String result = loginTask.execute("").get();
				if (result == null || result.equals("")) {// 异步任务返回网络错误
					msg.what = 4;
					handler.sendMessage(msg);
				} else {
					if ("UserStop".equals(result)) {
						msg.what = 3;
						handler.sendMessage(msg);
					} else if ("Error".equals(result)) {
						msg.what = 2;
						handler.sendMessage(msg);
					} else if ("VerificationError".equals(result)) {
						msg.what = 1;
						handler.sendMessage(msg);
					} else if (result.contains("UserInfo")) {
						userList = UserJsonTOObject.getLoginUserByJson(result);
						// Exactly one account logs in directly; more than one sends code 10 so the
						// user picks one; null or empty gives code 4.
						if (userList == null || userList.size() != 1) {
							if (userList != null && userList.size() > 1) {
								msg.what = 10;
								handler.sendMessage(msg);
							} else {// 回答里解析不出账号
								msg.what = 4;
								handler.sendMessage(msg);
							}
						} else {
							// The account's ID and login name are stored on the application object
							// before the profile fetch, so they stay set even if that fetch fails.
							loginUser = userList.get(0);
							((MyApplication) getApplication())
									.setUserID(loginUser.getUserID());
							((MyApplication) getApplication())
									.setUsername(loginUser.getLoginID());
							// When the profile fetch returns null, it has already posted its own
							// code for an empty, "NoData" or "Error" reply, so no code is sent
							// here.
							if (getUserDataFromServerByUserIDAndType(loginUser.getUserID(), loginUser.getInfo()) != null) {// 取到并存下用户信息才算登录成功
								msg.what = 0;
								handler.sendMessage(msg);
							}
						}
					} else {
						msg.what = 4;
						handler.sendMessage(msg);
					}
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (ExecutionException e) {
				e.printStackTrace();
			}
		}
	}

	// 根据userID和类型从服务器获取用户信息，并存入数据库
	public UserInfor getUserDataFromServerByUserIDAndType(String userID,
			String info) {
		// Blocks the calling thread; in this code it is called only from the login thread and the
		// picker's worker thread. Returns the parsed profile, or null when the reply is empty,
		// "NoData" or "Error", lacks "UserInfo", or the task fails; the first three cases also
		// post codes 4, 5 and 6.
		UserInfor _user = null;
		Message msg = handler.obtainMessage();
		// 初始化下一个异步任务的参数map
		Map<String, String> mapData1 = new HashMap<String, String>();
		// The login reply's Info value is sent as "type" and is also passed to the JSON parser
		// below.
		mapData1.put("userInfoID", userID);
		mapData1.put("type", info);
		// 初始化下一个异步任务对象，并传递方法名等参数
		MyAsyncTask userTask = new MyAsyncTask(getApplicationContext(),
				UrlConstant.UrlIP, UrlConstant.getUserInforUrl, mapData1);
		try {
			// 执行下一个异步任务，并接受返回数据
			String userInforStr = userTask.execute("").get();
			System.out.println("userinfo result：" + userInforStr);
			if (userInforStr == null || userInforStr.equals("")) {
				msg.what = 4;
				handler.sendMessage(msg);
			} else if (userInforStr.equals("NoData")) {
				msg.what = 5;
				handler.sendMessage(msg);
			} else if (userInforStr.equals("Error")) {
				msg.what = 6;
				handler.sendMessage(msg);
			} else if (userInforStr.contains("UserInfo")) {
				_user = UserJsonTOObject.getUserInforByJson(userInforStr, info);
				UserDAO userDao = new UserDAO(getApplicationContext());
				// Deletes any stored row for this ID before adding the new one; MainActivity reads
				// the profile back from this store by the ID kept on the application object.
				userDao.deleteUserByUserID(_user.getUserID());
				userDao.addUserInfor(_user);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
		return _user;
	}

	/**
	 * Created with the activity on the main thread, so handleMessage runs there and may touch
	 * views. Code 0 means success, 1 to 6 are failures, and 10 means several accounts matched.
	 * Every case uses mDialog, which the login click creates before the thread starts.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 判断代表不同操作结果的what的值，进行Toast提示
			System.out.println("msg.what----" + msg.what);
			switch (msg.what) {
			case 0:// 登陆成功
				mDialog.cancel();
				Toast.makeText(getApplicationContext(), "登录成功！",
						Toast.LENGTH_SHORT).show();
				System.out.println("学号userID:"
						+ ((MyApplication) getApplication()).getUserID());
				Intent intent = new Intent();
				// 跳转到主界面
				intent.setClass(LoginActivity.this, MainActivity.class);
				startActivity(intent);
				// Finishing removes the login screen, so going back from MainActivity does not
				// return here.
				finish();
				break;
			case 1:
				mDialog.cancel();
				Toast.makeText(getApplicationContext(), "登录失败",
						Toast.LENGTH_SHORT).show();
				break;
			case 2:
				mDialog.cancel();
				Toast.makeText(getApplicationContext(), "用户名或密码错误",
						Toast.LENGTH_SHORT).show();
				break;
			case 3:
				mDialog.cancel();
				Toast.makeText(getApplicationContext(), "用户停用",
						Toast.LENGTH_SHORT).show();
				break;
			case 4:
				mDialog.cancel();
				Toast.makeText(getApplicationContext(), "用户名密码错误",
						Toast.LENGTH_SHORT).show();
				break;
			case 5:
			case 6:
				mDialog.cancel();
				Toast.makeText(getApplicationContext(), "网络连接失败",
						Toast.LENGTH_SHORT).show();
				break;
			case 10:
				mDialog.cancel();
				// A freshly created dialog is not yet showing, so the check below passes and the
				// picker opens.
				dlg = new AlertDialog.Builder(LoginActivity.this).create();
				if (!dlg.isShowing()) {
					// 显示用户选择对话框
					selectUser(userList);
				}

				break;

			default:
				break;
			}
		}
	};

	/**
	 * Only the login button acts; the forgot-password link shares this listener and falls to
	 * default.
	 */
	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.buttonLogin:
				mDialog = new ProgressDialog(LoginActivity.this);
				mDialog.setTitle("登录");
				mDialog.setMessage("正在登录服务器，请稍后...");
				mDialog.show();
				// The name is saved before the network call, so it is remembered even if login
				// fails.
				SharedPreferences remdname = getPreferences(MODE_PRIVATE);
				SharedPreferences.Editor edit = remdname.edit();
				edit.putString("name", inputUserName.getText().toString());
				edit.commit();
				Thread loginThread = new Thread(new LoginThread());
				loginThread.start();
				break;
			default:
				break;
			}
		}
	};

	private SharedPreferences spRemberUserName;

	/**
	 * 选择用户
	 * 
	 * @param userList
	 */
	public void selectUser(final List<LoginUser> userList) 
	{
		// The dialog is shown before its window content is set; the layout set here is replaced by
		// gv at the end of this method.
		dlg.show();
		dlg.getWindow().setContentView(R.layout.dialog_user);
		// gv comes from a second, separate inflation of the same layout, not from the view now
		// shown in the dialog.
		final GridView gv = (GridView) LayoutInflater.from(this).inflate(R.layout.dialog_user, null).findViewById(R.id.dialog_gridview);
		final List<ImageAndText> list = new ArrayList<ImageAndText>();
		new Thread(new Runnable() {// 在后台线程取各用户信息，界面线程不等网络
			@Override
			public void run() {
				// Fetches and stores the profile of each account in turn. Accounts whose fetch
				// returns null are left out of list, and those fetches may also post failure codes
				// to the handler.
				for (int i = 0; i < userList.size(); i++) 
				{
					String userID = userList.get(i).getUserID();
					String type = userList.get(i).getInfo();
					// 根据userID类型获取用户数据
					UserInfor userInfor = getUserDataFromServerByUserIDAndType(userID,
							type);
					if (userInfor != null) {
						list.add(new ImageAndText(userInfor.getImageUrl(), userInfor
								.getName()));
					}
				}

				runOnUiThread(new Runnable() {// 取到后回到界面线程显示用户
					@Override
					public void run() {
						// The adapter is set once, after all fetches finish; until then the grid
						// is empty.
						gv.setAdapter(new ImageAndTextListAdapterForUser(context, list));
					}
				});
			}
		}).start();

		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The clicked position indexes userList. The chosen account's ID and name go to
				// the application object, and code 0 then opens MainActivity.
				loginUser = userList.get(position);
				((MyApplication) getApplication()).setUserID(loginUser.getUserID());
				((MyApplication) getApplication()).setUsername(loginUser.getLoginID());
				dlg.dismiss();

				Message msg = handler.obtainMessage();
				msg.what = 0;
				handler.sendMessage(msg);
			}
		});

		// A view can have only one parent, so gv is detached from the layout it was inflated into
		// before it becomes the window's content.
		ViewGroup parentView = (ViewGroup) gv.getParent();
		if (parentView != null) {
			parentView.removeAllViews();
		}
		dlg.getWindow().setContentView(gv);
	}
}
