package com.norvolix.heartschool;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * 启动器（不随 mvn test 运行）：在 Robolectric 中以应用自己的 Application 启动清单里的 launcher，
 * 连接 -Dheartschool.server 指定的服务器，打印界面文字；给出 -Dtel 与 -Dpwd 时输入并点击登录，再打印主界面。
 */
@RunWith(RobolectricTestRunner.class)
public class HeartSchoolLauncher {

	@Test
	public void launch() throws Exception {
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
		Activity login = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		System.out.println("== " + login.getClass().getSimpleName() + "\n" + Ui.texts(login.getWindow().getDecorView()));
		String tel = System.getProperty("tel");
		if (tel == null) {
			return;
		}
		((EditText) login.findViewById(R.id.inputUserName)).setText(tel);
		((EditText) login.findViewById(R.id.inputPassword)).setText(System.getProperty("pwd", ""));
		login.findViewById(R.id.buttonLogin).performClick();
		Ui.until(() -> login.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
		System.out.println("== 提示: " + ShadowToast.getTextOfLatestToast());
		Intent next = shadowOf(login).getNextStartedActivity();
		if (next != null) {
			Activity main = Robolectric.buildActivity(
					Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
			Ui.until(() -> main.findViewById(R.id.fragmentRoot) != null
					&& Ui.texts(main.findViewById(R.id.fragmentRoot)).length() > 0);
			System.out.println("== " + main.getClass().getSimpleName() + "\n" + Ui.texts(main.getWindow().getDecorView()));
		}
	}
}
