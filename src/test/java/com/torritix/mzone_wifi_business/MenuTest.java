/*
 * Exercises the entries of Home's side menu: the Q&A page, the guide opened from "about us", and
 * the update check with its download and install hand-off. Every test goes through home, which
 * marks the guide as seen, logs in and opens the menu, so the menu rows can be clicked directly.
 * The update tests set the server's latest version to choose between the up-to-date toast and the
 * new-version dialog. They then run the download service by hand and compare the file it wrote
 * with the server's own copy.
 */
package com.torritix.mzone_wifi_business;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.framework.utils.ShareUtils;
import com.torritix.mzone_wifi_business.activity.QAActivity;
import com.torritix.mzone_wifi_business.activity.StartActivity;
import com.torritix.mzone_wifi_business.service.DownloadService;

/** The side menu: Q&A, the guide from "about us", the update check and download. */
public class MenuTest extends AppTestBase {

	/** Logs in as a merchant who has seen the guide already, and opens the side menu. */
	private Activity home() throws Exception {
		// first_start is set to false before logging in, so the guide counts as already seen.
		ShareUtils.setParam(RuntimeEnvironment.getApplication(), "first_start", false);
		Activity home = logIn();
		click(home, R.id.main_btn);
		return home;
	}

	@Test
	public void qAndAShowsTheHelpPageAndBackCloses() throws Exception {
		Activity home = home();
		click(home, R.id.main_q_and_a_rl);
		Activity qa = next(home);
		assertTrue(qa instanceof QAActivity);
		WebView page = (WebView) qa.findViewById(R.id.q_a_wv);
		// The page is loaded from the app's assets. The same asset is then read directly and must
		// contain the two quoted section titles in that order; (?s) lets .* span line breaks.
		assertEquals("file:///android_asset/q_a.html", shadowOf(page).getLastLoadedUrl());
		try (InputStream in = qa.getAssets().open("q_a.html")) {
			assertTrue(new String(in.readAllBytes(), "UTF-8").matches("(?s).*“WiFi上网用户”.*“预定订单”.*"));
		}
		click(qa, R.id.base_title_left_ib);
		assertTrue(qa.isFinishing());
	}

	@Test
	public void aboutUsShowsTheGuideWhoseLastButtonReturnsHome() throws Exception {
		Activity home = home();
		click(home, R.id.main_about_us_rl);
		Activity start = next(home);
		assertTrue(start instanceof StartActivity);
		ViewPager pager = (ViewPager) start.findViewById(R.id.start_vPager);
		// Index 3 is the fourth and last guide page, where the button appears. Pressed from "about
		// us", the button finishes the guide, starts nothing and leaves Home open.
		pager.setCurrentItem(3);
		idle();
		guideButton(pager).performClick();
		idle();
		assertTrue(start.isFinishing());
		assertNull(shadowOf(start).getNextStartedActivity());
		assertFalse(home.isFinishing());
	}

	@Test
	public void updateCheckWhenUpToDate() throws Exception {
		Activity home = home();
		click(home, R.id.main_update_rl);
		// The loading text is already set by the click, before the server answers; once the toast
		// arrives the overlay is hidden again.
		assertEquals("正在检查更新...", text(home.getWindow().getDecorView(), R.id.base_layout_loading_tv));
		waitForToast("当前版本已是最新版本");
		assertEquals(View.GONE, home.findViewById(R.id.base_layout_loading).getVisibility());
	}

	@Test
	public void newerVersionDownloadsTheFileOrCancels() throws Exception {
		// A latest version of 2 makes the check report a newer version.
		server.setLatestVersion(2);
		Activity home = home();
		click(home, R.id.main_update_rl);
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("发现新版本，是否更新", text(dialog.getWindow().getDecorView(), R.id.dialog_nomal_content_tv));
		dialog.findViewById(R.id.dialog_nomal_cancel_btn).performClick();
		assertFalse(dialog.isShowing());
		// Cancel closes the dialog without starting the download service.
		assertNull(shadowOf(home).getNextStartedService());

		click(home, R.id.main_update_rl);
		// Waits for a new dialog, distinct from the cancelled one, before pressing confirm.
		waitFor(() -> ShadowDialog.getLatestDialog() != dialog);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_nomal_confirm_btn).performClick();
		waitForToast("正在下载...");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		Intent started = shadowOf(home).getNextStartedService();
		assertEquals(DownloadService.class.getName(), started.getComponent().getClassName());
		// The recorded service intent is not run on its own, so the service is built from it and
		// given a start command. The wait then ends once an activity start is recorded on the
		// application.
		Robolectric.buildService(DownloadService.class, started).create().startCommand(0, 1);
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		// The download lands at this fixed path under external storage and must match the server's
		// merchant.apk resource byte for byte.
		File apk = new File(Environment.getExternalStorageDirectory(), "Mzone/Mzone商户版/Mzone商户版.apk");
		try (InputStream in = server.getClass().getResourceAsStream("merchant.apk")) {
			assertArrayEquals(in.readAllBytes(), Files.readAllBytes(apk.toPath()));
		}
		// The install hand-off views the downloaded file with the package-archive MIME type.
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk.getPath(), install.getData().getPath());
	}
}
