package com.norvolix.heartschool.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.GridView;

import com.norvolix.heartschool.AppTestBase;
import com.norvolix.heartschool.R;
import com.norvolix.heartschool.Ui;
import com.norvolix.heartschool.application.MyApplication;
import com.norvolix.heartschool.dao.UserDAO;
import com.norvolix.heartschool.vo.UserInfor;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AppTestBase {

	@Test
	public void oneAccountStoresTheUserAndOpensMain() {
		// 清单里的 launcher 就是登录界面
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		assertEquals(LoginActivity.class.getName(), app.getPackageManager()
				.getLaunchIntentForPackage(app.getPackageName()).getComponent().getClassName());
		LoginActivity login = login("13800000011", "123456");
		assertTrue(Ui.texts(login.getWindow().getDecorView()).contains("登录"));
		assertEquals(MainActivity.class.getName(),
				shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertEquals("2001", app.getUserID());
		UserInfor user = new UserDAO(app).getUserInfoByUserID("2001");
		assertEquals("张小明", user.getName());
		assertEquals(1, user.getUserType());
	}

	@Test
	public void severalAccountsOnOnePhoneShowAChooser() {
		LoginActivity login = login("13800000012", "123456");
		Dialog chooser = ShadowDialog.getLatestDialog();
		GridView grid = (GridView) chooser.findViewById(R.id.dialog_gridview);
		Ui.until(() -> grid.getChildCount() == 2);
		String names = Ui.texts(grid);
		assertTrue(names, names.contains("刘小红") && names.contains("刘小刚"));
		shadowOf(grid).performItemClick(1);
		Ui.until(login::isFinishing);
		assertEquals("2006", ((MyApplication) login.getApplication()).getUserID());
		assertEquals(MainActivity.class.getName(),
				shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void refusedLoginsToastAndStay() {
		String[][] cases = { { "13800000011", "wrong", "用户名或密码错误" }, { "13800000013", "123456", "用户停用" }, { "", "123456", "登录失败" } };
		for (String[] c : cases) {
			ShadowToast.reset();
			LoginActivity login = login(c[0], c[1]);
			assertEquals(c[0], c[2], ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(login).getNextStartedActivity());
		}
	}

	@Test
	public void chooserOpensWhileTheServerIsSilent() throws Exception {
		LoginActivity login = login("13800000012", "123456");
		whileServerSilent(() -> login.selectUser(login.userList));
	}
}
