/*
 * Drives the account screens as a user would, through Robolectric against the MerchantServer that
 * AppTestBase starts and reseeds: registering through the four-step wizard, resetting a password
 * by SMS code, and changing it from the base info screen. Each flow types, clicks and then waits
 * for the toast the app shows, and checks the result both on screen and in the server's state,
 * which merchant() and smsCode() read by reflection. The seeded account 13800138000 with password
 * 123456 serves both as the login and as the phone that registration must refuse as taken.
 */
package com.torritix.mzone_wifi_business;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.framework.utils.FileUtil;
import com.google.gson.JsonObject;

import com.torritix.mzone_wifi_business.activity.BaseInfoActivity;
import com.torritix.mzone_wifi_business.activity.ForgetPwdActivity;
import com.torritix.mzone_wifi_business.activity.LoginActivity;
import com.torritix.mzone_wifi_business.activity.MainActivity;
import com.torritix.mzone_wifi_business.activity.ModifyPswActivity;
import com.torritix.mzone_wifi_business.activity.RegistActivity1;

import merchantserver.MerchantServer;

/** Register a shop, reset a forgotten password, change the password. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountTest extends AppTestBase {
	/**
	 * Field ids of the wizard's first step, in the same order as the SHOP values typed into them.
	 */
	private static final int[] STEP_ONE = {R.id.et_name, R.id.et_phone, R.id.et_address, R.id.et_psw};
	/**
	 * Name, phone, address and password of a shop whose phone the seeded server does not yet know.
	 */
	private static final String[] SHOP = {"小李面馆", "13912345678", "解放路8号", "abc123"};

	@Test
	public void newShopRegistersThroughTheWizardAndAwaitsReview() throws Exception {
		RegistActivity1 wizard = register(SHOP);
		waitForToast("注册成功");
		assertTrue(wizard.isFinishing());
		// The server row holds the two labels joined by a full-width comma in the order added, and
		// the grid's second colour as name/code.
		JsonObject row = merchant(SHOP[1]);
		assertEquals("面食，夜宵", row.get("label").getAsString());
		assertEquals("绿色/#00b050", row.get("color").getAsString());
		// The stored logo must match, byte for byte, the logo.jpg the app wrote under
		// FileUtil.UPLOAD_IMAGE after the crop.
		try (InputStream in = new URL(row.get("logopic").getAsString()).openStream()) {
			assertArrayEquals(Files.readAllBytes(new File(FileUtil.UPLOAD_IMAGE + "logo.jpg").toPath()), in.readAllBytes());
		}
		LoginActivity again = (LoginActivity) next(wizard);
		type(again, R.id.login_phone_et, SHOP[1]);
		type(again, R.id.login_pwd_et, SHOP[3]);
		click(again, R.id.login_btn);
		// A new shop cannot log in until reviewed, so this toast shows that the account now exists
		// on the server.
		waitForToast("该账户未审核");
	}

	@Test
	public void registrationRefusesAnEmptyFieldAndATakenPhone() throws Exception {
		RegistActivity1 wizard = launch(RegistActivity1.class);
		// Blanks each of the four fields in turn with the others filled, and next must stay
		// unclickable every time.
		for (int empty = 0; empty < 4; empty++) {
			for (int i = 0; i < 4; i++) {
				type(wizard, STEP_ONE[i], i == empty ? "" : SHOP[i]);
			}
			assertFalse(wizard.findViewById(R.id.bt_next).isClickable());
		}

		// This phone belongs to the seeded merchant, so registering it again fails and the wizard
		// stays open.
		wizard = register(new String[] {"小张烧烤", "13800138000", "和平街12号", "zhang888"});
		waitForToast("注册失败");
		assertFalse(wizard.isFinishing());
		// Clears the recorded toasts so each following wait sees only toasts shown after this
		// point.
		ShadowToast.reset();
		serverUnreachable(true);
		// finally restores direct connections even if the wait times out, so later tests still
		// reach the server.
		try {
			press(wizard);
			waitForToast("网络有问题，请稍后重试");
		} finally {
			serverUnreachable(false);
		}
		// With the network back, pressing again reaches the server and gets the same refusal, so
		// the wizard stays usable after a failed request.
		press(wizard);
		waitForToast("注册失败");
	}

	@Test
	public void forgottenPasswordIsResetBySmsCode() throws Exception {
		LoginActivity login = launch(LoginActivity.class);
		click(login, R.id.login_forget_pwd_tv);
		ForgetPwdActivity reset = (ForgetPwdActivity) next(login);
		type(reset, R.id.et_phone, "13800138000");
		click(reset, R.id.forget_pwd_get_validate_btn);
		waitForToast("获取成功");
		// The button's label switches to a countdown once a code has been sent.
		assertTrue(text(reset.getWindow().getDecorView(), R.id.forget_pwd_get_validate_btn).startsWith("获取验证码 ("));
		fillReset(reset, smsCode("13800138000"), "654321", "654321");
		waitForToast("修改成功");
		assertTrue(reset.isFinishing());
		assertTrue(logIn("13800138000", "654321") instanceof MainActivity);
	}

	@Test
	public void resetRefusesBadPhoneWrongCodeDifferentPasswordsAndUnknownPhone() throws Exception {
		ForgetPwdActivity reset = launch(ForgetPwdActivity.class);
		// Ten digits, one short of a phone number, so no code is requested.
		type(reset, R.id.et_phone, "1380013800");
		click(reset, R.id.forget_pwd_get_validate_btn);
		waitForToast("手机号码格式错误");
		type(reset, R.id.et_phone, "13911112222");
		click(reset, R.id.forget_pwd_get_validate_btn);
		waitForToast("获取成功");
		String code = smsCode("13911112222");
		// Picks a six-digit code that is sure to differ from the real one.
		fillReset(reset, code.equals("999999") ? "100000" : "999999", "654321", "654321");
		waitForToast("验证码错误");
		fillReset(reset, code, "654321", "654322");
		waitForToast("前后两次的密码不一致");
		fillReset(reset, code, "654321", "654321");
		// Code and passwords are right, but 13911112222 has no account, so the reset is refused at
		// the last check.
		waitForToast("此账号还未注册");
		assertFalse(reset.isFinishing());
	}

	@Test
	public void passwordIsChangedFromBaseInfo() throws Exception {
		ModifyPswActivity modify = openModifyPsw();
		fillModify(modify, "123456", "654321", "654321");
		waitForToast("设置成功");
		assertTrue(modify.isFinishing());
		assertTrue(logIn("13800138000", "654321") instanceof MainActivity);
	}

	@Test
	public void changeRefusesWrongOldSameAsOldAndDifferentNew() throws Exception {
		ModifyPswActivity modify = openModifyPsw();
		fillModify(modify, "111111", "654321", "654321");
		waitForToast("原密码错误");
		fillModify(modify, "123456", "123456", "123456");
		waitForToast("新密码与原密码相同");
		fillModify(modify, "123456", "654321", "654322");
		waitForToast("前后两次输入的密码不一致");
		assertFalse(modify.isFinishing());
	}

	/**
	 * Walks the wizard from Login's 注册 as a new user would: step one, a photo cropped into the logo, two labels and
	 * green, each step's own 确定 hidden; then presses 完成.
	 */
	private static RegistActivity1 register(String[] shop) throws Exception {
		LoginActivity login = launch(LoginActivity.class);
		click(login, R.id.regist);
		// Builds the wizard through its own controller rather than launch(), so it can be paused,
		// stopped and restarted around the crop screen as the system would do.
		ActivityController<RegistActivity1> c = Robolectric.buildActivity(RegistActivity1.class, shadowOf(login).getNextStartedActivity()).setup();
		final RegistActivity1 wizard = c.get();
		idle();
		final Button next = (Button) wizard.findViewById(R.id.bt_next);
		for (int i = 0; i < 4; i++) {
			type(wizard, STEP_ONE[i], shop[i]);
		}
		assertTrue(next.isClickable());
		press(wizard);
		// After each press next stays unclickable until the new step is filled, and the step's own
		// 确定 is hidden.
		assertFalse(next.isClickable());
		assertEquals(View.GONE, wizard.findViewById(R.id.bt_ok).getVisibility());

		wizard.findViewById(R.id.iv_photo).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_camera).performClick();
		Intent camera = shadowOf(wizard).getNextStartedActivityForResult().intent;
		Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.RED);
		// Answers the camera request with a 400x300 red bitmap in the data extra, the form in
		// which a camera returns a thumbnail.
		shadowOf(wizard).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		Activity crop = next(wizard);
		// The wizard goes to the background while the crop screen is in front and comes back once
		// the crop finishes.
		c.pause().stop();
		click(crop, R.id.iv_clip);
		assertTrue(crop.isFinishing());
		c.restart().resume();
		// The photo step only becomes passable after the cropped logo comes back, which can take
		// more than one looper turn.
		waitFor(() -> next.isClickable());
		press(wizard);
		assertFalse(next.isClickable());
		assertEquals(View.GONE, wizard.findViewById(R.id.bt_ok).getVisibility());

		for (String label : new String[] {"面食", "夜宵"}) {
			click(wizard, R.id.ib_add1);
			type(wizard, R.id.et1, label);
			wizard.findViewById(R.id.et1).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
			idle();
		}
		assertTrue(next.isClickable());
		press(wizard);
		assertEquals("完成", next.getText().toString());
		assertFalse(next.isClickable());
		assertEquals(View.GONE, wizard.findViewById(R.id.bt_ok).getVisibility());

		GridView colours = (GridView) wizard.findViewById(R.id.gridview);
		// Item 1 is the second colour, which the server row later shows as 绿色/#00b050.
		colours.performItemClick(colours.getChildAt(1), 1, 0);
		idle();
		assertTrue(next.isClickable());
		press(wizard);
		return wizard;
	}

	/** The server's row of the merchant with this phone. */
	private static JsonObject merchant(String phone) throws Exception {
		// find is private to MerchantServer, so it is called by reflection with table, column and
		// value.
		Method find = MerchantServer.class.getDeclaredMethod("find", String.class, String.class, String.class);
		find.setAccessible(true);
		return (JsonObject) find.invoke(server, "merchants", "phone", phone);
	}

	/** Presses the wizard's next button once its 500 ms debounce (wall clock) has passed. */
	private static void press(RegistActivity1 wizard) throws InterruptedException {
		// Sleeps in real time because the debounce reads the wall clock; 510 ms clears the 500 ms
		// window with 10 ms to spare.
		Thread.sleep(510);
		click(wizard, R.id.bt_next);
	}

	/** The code the server sent by SMS to this phone. */
	private static String smsCode(String phone) throws Exception {
		Field f = MerchantServer.class.getDeclaredField("smsCodes");
		f.setAccessible(true);
		// String.valueOf turns a missing code into the text null instead of throwing.
		return String.valueOf(((Map<?, ?>) f.get(server)).get(phone));
	}

	private static void fillReset(ForgetPwdActivity reset, String code, String psw, String sure) {
		type(reset, R.id.et_code, code);
		type(reset, R.id.et_psw, psw);
		type(reset, R.id.et_sure_psw, sure);
		click(reset, R.id.bt_ok);
	}

	private static ModifyPswActivity openModifyPsw() throws Exception {
		logIn("13800138000", "123456");
		BaseInfoActivity info = launch(BaseInfoActivity.class);
		click(info, R.id.ll_modify_psw);
		return (ModifyPswActivity) next(info);
	}

	private static void fillModify(ModifyPswActivity modify, String old, String psw, String sure) {
		type(modify, R.id.et_old_psw, old);
		type(modify, R.id.et_new_psw, psw);
		type(modify, R.id.et_sure_new_psw, sure);
		// OK must already be clickable once all three fields hold text, before the click is tried.
		assertTrue(modify.findViewById(R.id.bt_ok).isClickable());
		click(modify, R.id.bt_ok);
	}
}
