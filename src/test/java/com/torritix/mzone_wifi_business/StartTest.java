/*
 * Checks the launch path. WelcomeActivity sends a first start straight to the guide, and a later
 * start, after a delay, to login or to Home depending on a stored merchant id. The tests steer
 * that path only through the first_start and mid preferences, and they advance the main looper's
 * clock to get past the splash delay. The guide test checks that the last page's button records
 * the guide as seen and opens login.
 */
package com.torritix.mzone_wifi_business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import com.framework.utils.ShareUtils;
import com.torritix.mzone_wifi_business.activity.LoginActivity;
import com.torritix.mzone_wifi_business.activity.StartActivity;
import com.torritix.mzone_wifi_business.activity.WelcomeActivity;

/** Launch and the intro guide. */
public class StartTest extends AppTestBase {

	@Test
	public void firstStartShowsTheGuide() {
		Activity welcome = launch(WelcomeActivity.class);
		// On a first start the welcome screen finishes at once and starts the guide, with no
		// delay.
		assertTrue(welcome.isFinishing());
		Activity start = next(welcome);
		assertTrue(start instanceof StartActivity);
	}

	@Test
	public void laterStartShowsTheSplashThenLoginUnlessBackClosedIt() {
		ShareUtils.setParam(org.robolectric.RuntimeEnvironment.getApplication(), "first_start", false);
		// A splash closed with back before its delay must leave nothing behind: after destroy and
		// 2.1 s of looper time, no activity has been started.
		ActivityController<WelcomeActivity> closed = Robolectric.buildActivity(WelcomeActivity.class).setup();
		closed.get().onBackPressed();
		assertTrue(closed.get().isFinishing());
		closed.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		assertNull(shadowOf(closed.get()).getNextStartedActivity());

		Activity welcome = launch(WelcomeActivity.class);
		assertFalse(welcome.isFinishing());
		// The delay lies between 1.9 and 2.1 seconds: the screen is still open after 1900 ms and
		// finished after another 200 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
		assertFalse(welcome.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertTrue(welcome.isFinishing());
		assertTrue(next(welcome) instanceof LoginActivity);
	}

	@Test
	public void guideLastPageButtonOpensLogin() {
		StartActivity start = launch(StartActivity.class);
		ViewPager pager = (ViewPager) start.findViewById(R.id.start_vPager);
		View dots = start.findViewById(R.id.start_dot_ll);
		// The dots stay visible while pages 0 to 2 show and are hidden once page 3, the last, is
		// reached.
		for (int page = 1; page < 4; page++) {
			assertEquals(View.VISIBLE, dots.getVisibility());
			pager.setCurrentItem(page);
			idle();
		}
		assertEquals(View.GONE, dots.getVisibility());
		guideButton(pager).performClick();
		idle();
		// The button writes first_start as false, so the default of true passed here is only
		// returned if nothing was written.
		assertEquals(false, ShareUtils.getParam(start, "first_start", true));
		assertTrue(next(start) instanceof LoginActivity);
		assertTrue(start.isFinishing());
	}

	@Test
	public void laterStartWithAStoredMerchantOpensHomeWhichRefreshesIt() throws Exception {
		ShareUtils.setParam(org.robolectric.RuntimeEnvironment.getApplication(), "first_start", false);
		// With mid stored, the splash opens Home instead of login, and Home then fetches the
		// merchant again and fills userinfo_json.
		ShareUtils.setParam(org.robolectric.RuntimeEnvironment.getApplication(), "mid", "1");
		Activity welcome = launch(WelcomeActivity.class);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		final Activity main = next(welcome);
		assertTrue(main instanceof com.torritix.mzone_wifi_business.activity.MainActivity);
		waitFor(() -> ((String) ShareUtils.getParam(main, "userinfo_json", "")).contains("老王川菜馆"));
	}
}
