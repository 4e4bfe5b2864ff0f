/*
 * Walks the app screen by screen, printing each screen's visible text and saving a PNG of it. run
 * points the app at a server, resolves the launcher activity and passes it to follow twice. follow
 * shows a screen, advances the main looper, handles the guide and an optional login, then starts
 * whatever the screen opened. start builds each next activity from its intent, and the shot
 * counter numbers screenshots across both passes so that no file overwrites another.
 */
package com.torritix.mzone_wifi_business;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import merchantserver.MerchantServer;

/**
 * The start command (see README): starts the merchant-server replacement unless -Dmzone.host names a running one,
 * launches the manifest's launcher activity under Robolectric, and prints what each screen shows, with a screenshot
 * in target/. It starts the app twice: the first start (guide) and a later one (splash, then the next screen).
 * The normal test run skips this class.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {
	/**
	 * Counts screenshots across the whole run; it is pre-incremented, so the first file is
	 * numbered 1.
	 */
	private int shot;

	@Test
	public void run() throws Exception {
		// A mzone.host given on the command line is kept; otherwise a MerchantServer is started
		// and its host is stored in the same property before any activity is launched.
		if (System.getProperty("mzone.host") == null) {
			System.setProperty("mzone.host", MerchantServer.start(0).host());
		}
		System.out.println("server: " + System.getProperty("mzone.host"));
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The first activity that answers MAIN/LAUNCHER for this package is the entry point; the
		// intent is then made explicit so that start can load the class by name.
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
		main.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
		System.out.println("== first start ==");
		follow(start(main));
		System.out.println("== later start ==");
		// The second pass starts from the same intent, but preferences left by the first pass,
		// such as a finished guide, lead it down the later-start path.
		follow(start(main));
	}

	private Activity start(Intent intent) throws Exception {
		// The class name comes from the intent's component, so only explicit intents work here; an
		// implicit one has no component and would fail with a null pointer.
		@SuppressWarnings("unchecked")
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		// setup runs the activity through create, start and resume and makes it visible; idling
		// the looper then lets posted work run before the screen is printed.
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** Shows the screen, lets its timers run, and goes on to what it opened. */
	private void follow(Activity activity) throws Exception {
		// At most five screens per pass keeps a cycle of screens from running forever; a null
		// activity ends the pass when a screen opened nothing.
		for (int i = 0; i < 5 && activity != null; i++) {
			// A screen that already finished during setup is not shown, but the intent it started
			// is still followed.
			if (!activity.isFinishing()) {
				show(activity);
			}
			// Three seconds of looper time lets delayed messages, such as a splash timer, fire
			// before the next step.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
			// Only the guide layout has this pager, so a non-null result selects the guide branch.
			ViewPager guide = (ViewPager) activity.findViewById(R.id.start_vPager);
			if (guide != null) {
				System.out.println("user: swipes to the guide's last page and presses its button");
				guide.setCurrentItem(3, false);
				shadowOf(Looper.getMainLooper()).idle();
				show(activity);
				// The pager holds several page views as children, so each one is searched for the
				// button and only the visible one is clicked.
				for (int c = 0; c < guide.getChildCount(); c++) {
					View button = guide.getChildAt(c).findViewById(R.id.start_ib);
					if (button.getVisibility() == View.VISIBLE) {
						button.performClick();
					}
				}
				shadowOf(Looper.getMainLooper()).idle();
			}
			// Login is simulated only when run.phone is set and the screen has a login button; the
			// password defaults to empty.
			String phone = System.getProperty("run.phone");
			if (phone != null && activity.findViewById(R.id.login_btn) != null) {
				System.out.println("user: logs in as " + phone);
				((TextView) activity.findViewById(R.id.login_phone_et)).setText(phone);
				((TextView) activity.findViewById(R.id.login_pwd_et)).setText(System.getProperty("run.password", ""));
				activity.findViewById(R.id.login_btn).performClick();
				// The reply is awaited in real time: up to 100 rounds of a 50 ms sleep plus a
				// looper idle, about five seconds, ending early once an activity start is
				// recorded.
				for (int t = 0; t < 100 && shadowOf(activity).peekNextStartedActivity() == null; t++) {
					Thread.sleep(50);
					shadowOf(Looper.getMainLooper()).idle();
				}
				System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
			}
			// getNextStartedActivity removes the recorded intent and returns it, and that intent
			// becomes the next screen.
			Intent next = shadowOf(activity).getNextStartedActivity();
			activity = next == null ? null : start(next);
		}
	}

	private void show(Activity activity) throws Exception {
		View root = activity.getWindow().getDecorView();
		System.out.println("screen: " + activity.getClass().getSimpleName());
		print(root);
		// The view tree is measured and laid out at a fixed 720 by 1280 before drawing, so every
		// screenshot has the same size and a fresh layout.
		root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 720, 1280);
		Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// File names join the counter and the activity name, for example
		// screen-3-LoginActivity.png, and are written under target/.
		File file = new File("target/screen-" + (++shot) + "-" + activity.getClass().getSimpleName() + ".png");
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screenshot: " + file.getPath());
	}

	private void print(View view) {
		// Views that are not visible are skipped together with their whole subtree, so only what a
		// user could see is printed; text views with empty text print nothing.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i));
			}
		}
	}
}
