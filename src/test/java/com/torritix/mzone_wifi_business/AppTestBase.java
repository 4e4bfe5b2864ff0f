/*
 * Shared harness for the app's Robolectric tests: the first test starts one MerchantServer on a
 * port the system picks and points the app at it through mzone.host, and every later test only
 * resets its data. Helpers click or type and then idle the main looper so posted work runs, and
 * because network replies come from other threads, waitFor keeps idling and sleeping until a
 * condition holds or ten seconds pass.
 */
package com.torritix.mzone_wifi_business;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.torritix.mzone_wifi_business.activity.LoginActivity;
import com.torritix.mzone_wifi_business.activity.MainActivity;
import com.torritix.mzone_wifi_business.app.MzoneBusinessApp;

import merchantserver.MerchantServer;

/**
 * Base of the app's tests: one merchant-server replacement on a loopback port for the whole run, its state seeded
 * anew before each test, and the app pointed at it through the mzone.host setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	/**
	 * Static so that it outlives each test instance, since JUnit makes a new instance for every
	 * test method.
	 */
	protected static MerchantServer server;

	@Before
	public void seedServer() {
		if (server == null) {
			server = MerchantServer.start(0);
			// Set only on first start; the server keeps its port for the whole run, so later tests
			// keep using the same host.
			System.setProperty("mzone.host", server.host());
		} else {
			server.reset();
		}
	}

	/** Runs what is due on the main looper. */
	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper until the condition holds (network replies arrive from other threads). */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// The deadline is wall-clock time, so a condition that never holds fails after ten seconds
		// instead of hanging the run.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			// Short sleeps give other threads time to post their replies before the next idle.
			Thread.sleep(20);
		}
	}

	/** Waits for a toast with this text. */
	protected static void waitForToast(final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Only the latest toast counts, so an earlier toast with this text no longer
				// satisfies the wait once another toast has followed it.
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** Builds and shows an activity of the app, started with the given intent. */
	protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return activity;
	}

	protected static <T extends Activity> T launch(Class<T> type) {
		return launch(type, null);
	}

	/** Opens the activity that the given one started last, the way the system would. */
	protected static Activity next(Activity from) {
		// Takes the intent off the shadow's queue, so each started activity can be opened only
		// once.
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			throw new AssertionError("no activity was started");
		}
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			return launch(type, intent);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Logs in on the login screen as a user would, and opens what it opened (Home). */
	protected static Activity logIn(String phone, String password) throws Exception {
		Activity login = launch(LoginActivity.class);
		type(login, R.id.login_phone_et, phone);
		type(login, R.id.login_pwd_et, password);
		click(login, R.id.login_btn);
		waitForToast("登录成功");
		// The user info present right after login, kept so the wait below can tell when Home's own
		// fetch has replaced it.
		final Object loggedIn = MzoneBusinessApp.getInstance().getUserInfo();
		Activity home = next(login);
		// Home fetches the merchant's info anew; waiting for it keeps a late reply from replacing what a test edits.
		waitFor(() -> MzoneBusinessApp.getInstance().getUserInfo() != loggedIn);
		return home;
	}

	/** Logs the seeded merchant in and returns Home. */
	protected static MainActivity logIn() throws Exception {
		return (MainActivity) logIn("13800138000", "123456");
	}

	/** The guide's start button on the page that shows it (the pager holds several pages at once). */
	protected static View guideButton(ViewGroup pager) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			View button = pager.getChildAt(i).findViewById(R.id.start_ib);
			if (button.getVisibility() == View.VISIBLE) {
				return button;
			}
		}
		throw new AssertionError("no start button shows");
	}

	/** Sends the app's requests through a proxy on a closed port, so that they fail as with no network; false undoes it. */
	protected static void serverUnreachable(boolean unreachable) throws IOException {
		if (unreachable) {
			// Binding port 0 and then closing it yields a port with nothing listening, so proxied
			// requests are refused at once.
			ServerSocket closed = new ServerSocket(0);
			closed.close();
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
			// An empty nonProxyHosts sends loopback requests through the proxy too, since by
			// default local hosts bypass it.
			System.setProperty("http.nonProxyHosts", "");
		} else {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
			System.clearProperty("http.nonProxyHosts");
		}
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// Idling after each action runs the handlers and posts it set off before the caller checks
		// the screen.
		idle();
	}

	protected static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
		idle();
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}
}
