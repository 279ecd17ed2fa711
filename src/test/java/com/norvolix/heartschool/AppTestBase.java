package com.norvolix.heartschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.norvolix.heartschool.activity.LoginActivity;
import com.norvolix.heartschool.activity.MainActivity;
import com.norvolix.heartschool.activity.SelectPicActivity;
import com.norvolix.heartschool.activity.schoolClass.StudentInforActivity;
import com.norvolix.heartschool.activity.schoolClass.TeacherInfoActivity;
import com.norvolix.heartschool.util.MyAsyncTask;
import com.norvolix.heartschool.util.UrlConstant;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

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

	/**
	 * 服务器收下请求却不作答（连接挂起，读超时 30 秒）时执行 action：界面线程不等网络，须在 3 秒内返回。
	 * 之后换回刚启动的服务端替身，并等挂起的请求失败、其结果在本测试里回到界面线程（MyAsyncTask 依次执行）。
	 */
	protected static void whileServerSilent(Runnable action) throws Exception {
		HttpServer server = (HttpServer) System.getProperties().get(SERVER_KEY);
		int port = server.getAddress().getPort();
		server.stop(0);
		try (ServerSocket silent = new ServerSocket(port)) {
			long start = System.currentTimeMillis();
			action.run();
			assertTrue("界面线程在等服务器", System.currentTimeMillis() - start < 3000);
		} finally {
			System.getProperties().put(SERVER_KEY, SchoolServer.start(port, "stubs/server/school-data.txt"));
		}
		call("/School.asmx/getAllSchoolMsg");
		Ui.until(() -> true);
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

	/** 班级页点第 position 个学生，打开学生信息 */
	protected StudentInforActivity openStudent(MainActivity main, int position) {
		((RadioButton) main.findViewById(R.id.RB_class)).performClick();
		Ui.until(() -> main.findViewById(R.id.gridview) != null
				&& ((GridView) main.findViewById(R.id.gridview)).getChildCount() > position);
		shadowOf((GridView) main.findViewById(R.id.gridview)).performItemClick(position);
		return next(main, StudentInforActivity.class);
	}

	/** 以 tel 登录，班级页切到老师，点第一位老师（小班(一)班：王丽） */
	protected TeacherInfoActivity openWangLi(String tel) {
		MainActivity main = loginToMain(tel);
		((RadioButton) main.findViewById(R.id.RB_class)).performClick();
		Ui.until(() -> main.findViewById(R.id.select_teacher) != null);
		main.findViewById(R.id.select_teacher).performClick();
		Ui.until(() -> ((GridView) main.findViewById(R.id.gridview)).getChildCount() == 4);
		shadowOf((GridView) main.findViewById(R.id.gridview)).performItemClick(0);
		return next(main, TeacherInfoActivity.class);
	}

	/** 第 i 个标签页（FragmentPagerAdapter 的碎片）上的文字 */
	protected static String page(FragmentActivity info, int i) {
		Fragment f = info.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + i);
		return f == null || f.getView() == null ? "" : Ui.texts(f.getView());
	}

	/** 界面上 id 那个 TextView 的文字 */
	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** 点添加图片，选图界面返回一张颜色为 color 的小 PNG 的路径 */
	protected static File pickPicture(Activity add, int color) throws Exception {
		add.findViewById(R.id.storage_imagebutton).performClick();
		Intent pick = shadowOf(add).getNextStartedActivity();
		assertEquals(SelectPicActivity.class.getName(), pick.getComponent().getClassName());
		File file = png(color);
		shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("photo_path", file.getPath()));
		return file;
	}

	/**
	 * 按住图片不放再松手：只问是否移除，不打开图片。再点发送两次，图片都传不上
	 * （空文件：服务器回答 Error；文件已不在：上传得 null），都提示添加失败。
	 */
	protected static void longPressThenFailedUploads(Activity add, File png, int sendButton) throws Exception {
		View img = add.findViewById(R.id.id_index_gallery_item_image);
		img.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		img.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, 1, 1, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(add).getNextStartedActivity());
		Files.write(png.toPath(), new byte[0]);
		add.findViewById(sendButton).performClick();
		Ui.until(() -> "添加失败！".equals(ShadowToast.getTextOfLatestToast()));
		ShadowToast.reset();
		png.delete();
		add.findViewById(sendButton).performClick();
		Ui.until(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("添加失败！", ShadowToast.getTextOfLatestToast());
	}

	/** 一张真的 16×16、颜色为 color 的 PNG 临时文件 */
	protected static File png(int color) throws Exception {
		File file = File.createTempFile("pic", ".png");
		Bitmap bm = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
		bm.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bm.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		assertEquals("PNG", new String(Files.readAllBytes(file.toPath()), 1, 3, "ISO-8859-1"));
		return file;
	}

	/** 经应用的 MyAsyncTask 调用服务器 */
	protected static String call(String method, String... kv) throws Exception {
		Map<String, String> p = new HashMap<>();
		for (int i = 0; i < kv.length; i += 2)
			p.put(kv[i], kv[i + 1]);
		return new MyAsyncTask(RuntimeEnvironment.getApplication(), UrlConstant.UrlIP, method, p).execute("").get();
	}
}
