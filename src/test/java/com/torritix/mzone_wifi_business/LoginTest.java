/*
 * Drives the merchant login screen and the screens it leads to under Robolectric, against the
 * server that the tests talk to. loginWith launches the login screen and fills both fields. logIn
 * also sets the remember-password choice, submits, and returns the Home activity that opened.
 * logOut walks the side menu to the exit dialog's confirm button, and the tests chain these
 * helpers. State passes between steps through the app's shared preferences, which stored reads
 * back, so the tests check keys such as mid, userinfo_json, username and password after each step.
 */
package com.torritix.mzone_wifi_business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.framework.utils.ShareUtils;
import com.torritix.mzone_wifi_business.activity.BaseInfoActivity;
import com.torritix.mzone_wifi_business.activity.BusinessActivity;
import com.torritix.mzone_wifi_business.activity.LoginActivity;
import com.torritix.mzone_wifi_business.activity.MainActivity;
import com.torritix.mzone_wifi_business.activity.ModifyInfoActivity;
import com.torritix.mzone_wifi_business.activity.ValidateActivity;

/** Log in, remember password, home, log out, shop base info. */
public class LoginTest extends AppTestBase {

	/**
	 * Reads a preference through ShareUtils with an empty-string default, so a key that is absent
	 * compares equal to "" in the assertions.
	 */
	private static Object stored(String key) {
		return ShareUtils.getParam(RuntimeEnvironment.getApplication(), key, "");
	}

	/**
	 * Only fills the fields and never presses login, so the caller can reuse one screen for
	 * several attempts by retyping and clicking.
	 */
	private static LoginActivity loginWith(String phone, String password) {
		LoginActivity login = launch(LoginActivity.class);
		type(login, R.id.login_phone_et, phone);
		type(login, R.id.login_pwd_et, password);
		return login;
	}

	/** Logs the seeded merchant in, ticking "remember password" first if asked, and opens Home. */
	private static MainActivity logIn(boolean keepPassword) throws Exception {
		LoginActivity login = loginWith("13800138000", "123456");
		// The remember box toggles, so it is clicked only when its image's selected state differs
		// from the wanted one; clicking every time would flip a choice left ticked by an earlier
		// login.
		if (keepPassword != login.findViewById(R.id.login_keep_pwd_iv).isSelected()) {
			click(login, R.id.login_keep_pwd_ll);
		}
		// Clears earlier toasts so that a success toast left from a previous login cannot stand in
		// for this one.
		ShadowToast.reset();
		click(login, R.id.login_btn);
		waitForToast("登录成功");
		// A successful login finishes the login screen; next then yields the activity it started,
		// cast to Home.
		assertTrue(login.isFinishing());
		return (MainActivity) next(login);
	}

	/** Side menu → 退出登录 → the exit dialog's confirm button. */
	private static void logOut(MainActivity main) {
		click(main, R.id.main_btn);
		click(main, R.id.main_loginout_rl);
		// The dialog is taken as the most recently shown one, so no other dialog may open between
		// the menu click and this line.
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.positiveButton).performClick();
		// Lets queued work from the confirm click run before the caller asserts on its outcome.
		idle();
	}

	@Test
	public void logsInAndOpensHome() throws Exception {
		logIn(false);
		// mid "1" and the shop name inside userinfo_json are what the seeded merchant's login
		// leaves in preferences.
		assertEquals("1", stored("mid"));
		assertTrue(((String) stored("userinfo_json")).contains("老王川菜馆"));
	}

	@Test
	public void loginRefusesEmptyFieldsWrongPasswordAndUnreviewedMerchant() throws Exception {
		LoginActivity login = loginWith("13800138000", "");
		click(login, R.id.login_btn);
		// Empty fields are refused before any request, so this toast can be read at once without
		// waiting.
		assertEquals("账号和密码不能为空", ShadowToast.getTextOfLatestToast());
		type(login, R.id.login_pwd_et, "654321");
		click(login, R.id.login_btn);
		// The expected wrong-password text keeps its trailing space, so it must match exactly.
		waitForToast("账号或密码有误 ");
		type(login, R.id.login_phone_et, "13800138001");
		type(login, R.id.login_pwd_et, "123456");
		click(login, R.id.login_btn);
		waitForToast("该账户未审核");
		// None of the three refusals finishes the screen or stores a merchant id.
		assertFalse(login.isFinishing());
		assertEquals("", stored("mid"));
	}

	@Test
	public void loginWithoutNetworkSaysSo() throws Exception {
		// The finally block restores the server even when an assertion fails, so later tests are
		// not left offline.
		serverUnreachable(true);
		try {
			LoginActivity login = loginWith("13800138000", "123456");
			click(login, R.id.login_btn);
			waitForToast("网络有问题，请稍后重试");
			assertFalse(login.isFinishing());
		} finally {
			serverUnreachable(false);
		}
	}

	@Test
	public void remembersThePasswordOnlyWhenTicked() throws Exception {
		// The ticked login keeps phone and password in preferences, and the next login screen is
		// refilled from them; the stored password is compared with a fixed expected value, not
		// with the typed text.
		logOut(logIn(true));
		assertEquals("MTIzNDU2", stored("password"));
		LoginActivity login = launch(LoginActivity.class);
		assertEquals("13800138000", text(login.getWindow().getDecorView(), R.id.login_phone_et));
		assertEquals("123456", text(login.getWindow().getDecorView(), R.id.login_pwd_et));
		// A later login without the tick clears both keys, so the next login screen opens empty
		// and unticked even after a remembered session.
		logOut(logIn(false));
		assertEquals("", stored("username"));
		assertEquals("", stored("password"));
		login = launch(LoginActivity.class);
		assertEquals("", text(login.getWindow().getDecorView(), R.id.login_phone_et));
		assertFalse(login.findViewById(R.id.login_keep_pwd_iv).isSelected());
	}

	@Test
	public void homeTilesMenuAndBackTwiceToLeave() throws Exception {
		MainActivity main = logIn(false);
		GridView grid = (GridView) main.findViewById(R.id.main_gv);
		// Tiles are checked in grid order; only the first three open a screen, so screens has
		// three entries and the fourth tile is checked after the loop.
		String[] names = {"业务", "信息修改", "验证", "Wollar"};
		Class<?>[] screens = {BusinessActivity.class, ModifyInfoActivity.class, ValidateActivity.class};
		for (int i = 0; i < 4; i++) {
			assertEquals(names[i], text(grid.getChildAt(i), R.id.item_main_itemname_tv));
			grid.performItemClick(grid.getChildAt(i), i, i);
			idle();
			if (i < 3) {
				// getNextStartedActivity removes the intent it returns, so each tile's check sees
				// only the start that tile caused.
				assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
			}
		}
		// Nothing is left queued after the fourth tile, because it only shows a toast.
		assertNull(shadowOf(main).getNextStartedActivity());
		assertEquals("Wollar模块后续开发，敬请期待", ShadowToast.getTextOfLatestToast());

		// Child 1 of the drawer layout is the main content, which starts at left 0 and is expected
		// to shift right once the menu button opens the drawer.
		View content = ((ViewGroup) main.findViewById(R.id.main_dl)).getChildAt(1);
		assertEquals(0, content.getLeft());
		click(main, R.id.main_btn);
		assertTrue(content.getLeft() > 0);

		// The first back press only shows a warning toast; the second one moves the task to the
		// back.
		main.onBackPressed();
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(shadowOf(main).isTaskMovedToBack());
		main.onBackPressed();
		assertTrue(shadowOf(main).isTaskMovedToBack());
	}

	@Test
	public void logOutClearsTheMerchantAndOpensLogin() throws Exception {
		MainActivity main = logIn(false);
		// The original network info is kept so that the same session can go back online after the
		// offline logout attempt.
		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		logOut(main);
		// Offline, logout shows the network toast and closes the dialog but keeps mid, so the
		// merchant stays logged in.
		assertEquals("网络有问题，请稍后重试", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("1", stored("mid"));

		shadowOf(cm).setActiveNetworkInfo(online);
		// Online, logout clears mid and userinfo_json, finishes Home and opens the login screen.
		logOut(main);
		assertEquals("", stored("mid"));
		assertEquals("", stored("userinfo_json"));
		assertTrue(main.isFinishing());
		assertTrue(next(main) instanceof LoginActivity);
	}

	@Test
	public void baseInfoShowsTheMerchant() throws Exception {
		MainActivity main = logIn(false);
		click(main, R.id.main_btn);
		click(main, R.id.main_base_info_rl);
		// The base-info screen shows the seeded merchant's name, phone, address and labels, plus a
		// status text for each upload field.
		Activity info = next(main);
		assertTrue(info instanceof BaseInfoActivity);
		View root = info.getWindow().getDecorView();
		assertEquals("老王川菜馆", text(root, R.id.tv_name));
		assertEquals("13800138000", text(root, R.id.tv_phone));
		assertEquals("人民路1号", text(root, R.id.tv_address));
		assertEquals("川菜，实惠，停车方便", text(root, R.id.tv_lable));
		assertEquals("已提交", text(root, R.id.tv_color));
		assertEquals("未提交", text(root, R.id.tv_logo));
		assertEquals("上传内容", text(root, R.id.tv_datumpic));
		assertEquals("上传内容", text(root, R.id.tv_datumpic_h));
	}
}
