package com.norvolix.heartschool;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.EditText;

import com.norvolix.heartschool.activity.LoginActivity;
import com.norvolix.heartschool.activity.MainActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.SchoolServer;

/**
 * 测试基类：每个测试前在回环地址上重新启动学校服务端替身（数据从头读入），
 * 端口写入 heartschool.server，应用的 UrlConstant.UrlIP 由此指向它。
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	private static final String SERVER_KEY = "heartschool.stub.server";

	@Before
	public void freshServer() throws Exception {
		// 服务对象存于系统属性中，Robolectric 换类加载器时也能找到上一个并在同一端口重启
		HttpServer old = (HttpServer) System.getProperties().get(SERVER_KEY);
		int port = 0;
		if (old != null) {
			port = old.getAddress().getPort();
			old.stop(0);
		}
		HttpServer server = SchoolServer.start(port, "stubs/server/school-data.txt");
		System.getProperties().put(SERVER_KEY, server);
		System.setProperty("heartschool.server", "http://127.0.0.1:" + server.getAddress().getPort());
	}

	/** 在登录界面输入手机号和密码并点击登录，等到有结果（进入下一界面、弹出选择框或提示） */
	protected LoginActivity login(String tel, String pwd) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.inputUserName)).setText(tel);
		((EditText) login.findViewById(R.id.inputPassword)).setText(pwd);
		login.findViewById(R.id.buttonLogin).performClick();
		Ui.until(() -> login.isFinishing() || ShadowToast.getTextOfLatestToast() != null
				|| ShadowDialog.getLatestDialog() != null && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
		return login;
	}

	/** 以 tel（密码 123456）登录并打开主界面，等到学校页显示 */
	protected MainActivity loginToMain(String tel) {
		Intent next = shadowOf(login(tel, "123456")).getNextStartedActivity();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		Ui.until(() -> main.findViewById(R.id.fragmentRoot) != null
				&& Ui.texts(main.findViewById(R.id.fragmentRoot)).length() > 0);
		return main;
	}

	/** 取 activity 启动的下一个界面并运行它 */
	protected <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
			throw new AssertionError("没有打开 " + type.getSimpleName() + "：" + intent);
		}
		return Robolectric.buildActivity(type, intent).setup().get();
	}
}
