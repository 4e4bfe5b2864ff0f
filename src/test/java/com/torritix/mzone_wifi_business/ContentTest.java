/*
 * Robolectric tests of the screens under 信息修改: weekly products with pictures, coupons and set
 * meals with their date and value checks, the 我的发布 tabs, and the HandleImageActivity1 crop screen.
 * modifyInfo() logs in and opens home tile 1, and open() follows one tap to the activity it
 * starts. pickDay() drives the shared calendar with id coupon_user_cv, and resume() pauses and
 * resumes a screen so that it reloads. Rows are built fresh from the adapters with row() and
 * page(), so the checks do not depend on scrolling.
 */
package com.torritix.mzone_wifi_business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import com.framework.utils.BitmapUtil;
import com.framework.utils.FileUtil;
import com.framework.utils.ShareUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.torritix.mzone_wifi_business.activity.FaBuActivity;
import com.torritix.mzone_wifi_business.activity.HandleImageActivity1;
import com.torritix.mzone_wifi_business.activity.LoginActivity;

/** Weekly products, coupons, set meals, my publications, and the crop screen. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ContentTest extends AppTestBase {

	/** Logs the seeded merchant in and opens the 信息修改 tile of the home grid. */
	private static Activity modifyInfo() throws Exception {
		Activity main = logIn();
		AdapterView<?> tiles = (AdapterView<?>) main.findViewById(R.id.main_gv);
		// Tile 1 of the home grid is 信息修改.
		tiles.performItemClick(tiles.getChildAt(1), 1, 0);
		return next(main);
	}

	private static Activity open(Activity from, int id) {
		click(from, id);
		return next(from);
	}

	/** Opens the calendar from a date label and taps the day that many days from today. */
	private static void pickDay(Activity a, int label, int days) throws Exception {
		click(a, label);
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, days);
		CalendarDay day = CalendarDay.from(c);
		MaterialCalendarView cv = (MaterialCalendarView) a.findViewById(R.id.coupon_user_cv);
		// When the target day is in the next month, the calendar moves forward once, so days must
		// stay within about a month of today.
		if (cv.getCurrentDate().getMonth() != day.getMonth()) {
			cv.goToNext();
			idle();
		}
		dayView(cv, day).performClick();
		idle();
		// Picking a day has to close the calendar again.
		assertEquals(View.GONE, cv.getVisibility());
	}

	private static View dayView(View v, CalendarDay day) throws Exception {
		// Unlike the day search in the 业务 tests, this one matches on the DayView's date through
		// reflection and only looks at visible views.
		if (v.getClass().getSimpleName().equals("DayView") && v.getVisibility() == View.VISIBLE) {
			Method date = v.getClass().getMethod("getDate");
			date.setAccessible(true);
			if (day.equals(date.invoke(v))) {
				return v;
			}
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = dayView(((ViewGroup) v).getChildAt(i), day);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static void resume(Activity a) {
		// The pause and resume go through the instrumentation, so the activity's own onPause and
		// onResume run, for example to reload its data.
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(a);
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(a);
		idle();
	}

	/** The title's text button (编辑 / 发布), or null while hidden. */
	private static View titleButton(Activity a) {
		View b = a.findViewById(R.id.base_title_right_tv);
		// Returning null lets the tests use assertNull to check that the button is hidden.
		return b.getVisibility() == View.VISIBLE ? b : null;
	}

	/** Row i of a pulled list, as the list shows it. */
	private static View row(View page, int i) {
		ListView list = ((PullToRefreshListView) page.findViewById(R.id.listview)).getRefreshableView();
		// getView with a null convertView builds a fresh row. The header count is added so that i
		// counts data rows only.
		return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
	}

	/** A picture whose left half is red and right half blue. */
	private static Bitmap photo() {
		Bitmap b = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.RED);
		Paint p = new Paint();
		p.setColor(Color.BLUE);
		// The rectangle from x = 200 to 400 paints the right half blue.
		new Canvas(b).drawRect(200, 0, 400, 300, p);
		return b;
	}

	@Test
	public void productWithAPictureIsAddedShownAndDeleted() throws Exception {
		Activity week = open(modifyInfo(), R.id.ll_week);
		waitForToast("暂无数据");
		AdapterView<?> grid = (AdapterView<?>) week.findViewById(R.id.gridview);
		// With no products the grid still holds 9 cells and the title's edit button is hidden;
		// cell 0 is the add cell.
		assertEquals(9, grid.getCount());
		assertNull(titleButton(week));
		View cell = grid.getAdapter().getView(0, null, grid);
		assertEquals("添加产品", text(cell, R.id.tv_name));
		cell.findViewById(R.id.img).performClick();
		Activity add = next(week);
		View ok = add.findViewById(R.id.bt_ok);
		click(add, R.id.iv_add);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_photo).performClick();
		Intent gallery = shadowOf(add).getNextStartedActivityForResult().intent;
		// a picked picture whose provider gives no path to read
		shadowOf(add).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		waitForToast("图片读取失败");
		assertEquals(Intent.ACTION_PICK, shadowOf(add).getNextStartedActivity().getAction());// no crop screen after it
		click(add, R.id.iv_add);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_camera).performClick();
		Intent camera = shadowOf(add).getNextStartedActivityForResult().intent;
		shadowOf(add).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo()));
		Activity crop = next(add);
		click(crop, R.id.tv_cc_2);
		click(crop, R.id.iv_clip);
		assertTrue(crop.isFinishing());
		resume(add);
		assertTrue(((ImageView) add.findViewById(R.id.iv_add)).getDrawable() instanceof BitmapDrawable);
		type(add, R.id.et_name, "水煮鱼");
		type(add, R.id.et_content, "招牌菜");
		pickDay(add, R.id.tv_start, 0);
		// OK stays unclickable until the end date is set as well, here one day after the start.
		assertFalse(ok.isClickable());
		pickDay(add, R.id.tv_end, 1);
		assertTrue(ok.isClickable());
		click(add, R.id.bt_ok);
		waitForToast("上传成功");
		assertTrue(add.isFinishing());

		resume(week);
		final AdapterView<?> shown = grid;
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "水煮鱼".equals(text(shown.getAdapter().getView(0, null, shown), R.id.tv_name));
			}
		});
		View recycled = grid.getAdapter().getView(0, null, grid);
		// The cell view made for the product is reused for position 1 while the product's picture
		// is still loading.
		grid.getAdapter().getView(1, recycled, grid);// the product cell's view reused as an add cell while its picture loads
		final ImageView img = (ImageView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.img);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return img.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) img.getDrawable()).getBitmap().getWidth() == 720;
			}
		});
		// After the 720-wide picture has reached a fresh cell for position 0, the reused cell must
		// still show the placeholder, so a late load does not land on a view that was reused.
		assertEquals(R.drawable.mzone_productphoto, shadowOf(((ImageView) recycled.findViewById(R.id.img)).getDrawable()).getCreatedFromResId());
		titleButton(week).performClick();
		idle();
		// In edit mode the grid holds only the one product, and its delete icon is shown.
		assertEquals(1, grid.getCount());
		View delete = grid.getAdapter().getView(0, null, grid).findViewById(R.id.iv_delete);
		assertEquals(View.VISIBLE, delete.getVisibility());
		delete.performClick();
		waitForToast("删除成功");
		assertEquals(0, grid.getCount());
		resume(week);
		waitForToast("暂无数据");
	}

	@Test
	public void cropTurnsResizesSavesUnderTheFlagOrLeaves() throws Exception {
		BitmapUtil.saveImage(photo(), "temImage");
		// The old file is deleted first, so the existence check only reflects this run.
		new File(FileUtil.UPLOAD_IMAGE + "logo.jpg").delete();
		Activity crop = launch(HandleImageActivity1.class, new Intent().putExtra("flag", "logo"));
		click(crop, R.id.bt_cannel);
		assertTrue(crop.isFinishing());
		// Cancelling must not write the file that the flag names.
		assertFalse(new File(FileUtil.UPLOAD_IMAGE + "logo.jpg").exists());

		crop = launch(HandleImageActivity1.class, new Intent().putExtra("flag", "logo"));
		click(crop, R.id.tv_cc_1);
		click(crop, R.id.tv_left);
		click(crop, R.id.tv_nomal);
		click(crop, R.id.tv_right);
		click(crop, R.id.iv_clip);
		// With the tv_cc_1 option chosen, the output is 1000×1000 and is saved under the flag's
		// name.
		Bitmap saved = BitmapFactory.decodeFile(FileUtil.UPLOAD_IMAGE + "logo.jpg");
		assertEquals(1000, saved.getWidth());
		assertEquals(1000, saved.getHeight());
		// turned right: the red left half is now on top
		assertTrue(Color.red(saved.getPixel(500, 100)) > 200 && Color.blue(saved.getPixel(500, 100)) < 60);
		assertTrue(Color.blue(saved.getPixel(500, 900)) > 200);
	}

	@Test
	public void couponIsCheckedThenPublishedAndListed() throws Exception {
		Activity modify = modifyInfo();
		Activity youhui = open(modify, R.id.ll_youhui);
		type(youhui, R.id.et_name, "新店九折");
		type(youhui, R.id.et_num, "20");
		type(youhui, R.id.et_discount, "10");
		pickDay(youhui, R.id.tv_start, 0);
		// The publish button stays hidden until both dates are set.
		assertNull(titleButton(youhui));
		pickDay(youhui, R.id.tv_end, 0);
		titleButton(youhui).performClick();
		// The checks run in this order: equal dates, then end before start (the start was moved to
		// +10 while the end is still today), then a discount of 10 or more, then a discount that
		// cannot be read, such as ".". A discount of 9 passes.
		waitForToast("开始时间和结束时间不能一致");
		pickDay(youhui, R.id.tv_start, 10);
		titleButton(youhui).performClick();
		waitForToast("结束时间不能早于开始时间");
		pickDay(youhui, R.id.tv_end, 20);
		titleButton(youhui).performClick();
		waitForToast("优惠券折扣应该低于10");
		type(youhui, R.id.et_discount, ".");
		titleButton(youhui).performClick();
		waitForToast("优惠券折扣有误");
		type(youhui, R.id.et_discount, "9");
		titleButton(youhui).performClick();
		waitForToast("发布成功");
		assertTrue(youhui.isFinishing());

		Activity fabu = open(modify, R.id.ll_release);
		View card = row(page(fabu, 0), 0);
		assertEquals("新店九折", text(card, R.id.tv_title));
		// A discount of 9 is listed as "9折", and a valid coupon has its stale mark hidden.
		assertEquals("9折", text(card, R.id.tv_price));
		assertEquals(View.GONE, card.findViewById(R.id.iv_stale).getVisibility());
	}

	@Test
	public void setMealWithItemRowsIsPublishedAndListed() throws Exception {
		Activity modify = modifyInfo();
		Activity taocan = open(modify, R.id.ll_taocan);
		type(taocan, R.id.et_taocan_name, "三人餐");
		type(taocan, R.id.et_taocan_num, "10");
		type(taocan, R.id.et_taocan_price, "120");
		pickDay(taocan, R.id.tv_start, 0);
		pickDay(taocan, R.id.tv_end, 0);
		ListView items = (ListView) taocan.findViewById(R.id.listview);
		click(taocan, R.id.ib_add);
		click(taocan, R.id.ib_add);
		// The list starts with one item row, so two taps make three.
		assertEquals(3, items.getCount());
		fill(items.getChildAt(0), "汤", "1", "20");
		fill(items.getChildAt(2), "饭", "3", ".");// the price begun with its point
		// The total only counts rows whose price can be read: 汤 1 × 20 = 20.0, and 饭 with price
		// "." adds nothing.
		assertEquals("20.0", text(taocan.getWindow().getDecorView(), R.id.tv_total_price));
		fill(items.getChildAt(2), "饭", "3", "2");
		// 饭 3 × 2 adds 6, so 20 + 6 = 26.0.
		assertEquals("26.0", text(taocan.getWindow().getDecorView(), R.id.tv_total_price));
		items.getChildAt(0).findViewById(R.id.iv_delete).performClick();
		idle();
		assertEquals(2, items.getCount());
		// Deleting row 0 removes 汤, leaving 6.0, and the empty middle row moves to index 0 with 饭
		// below it. Filling it with 鱼 1 × 50 gives 56.0.
		assertEquals("饭", text(items.getChildAt(1), R.id.et_name));// the untouched row moved up above it
		fill(items.getChildAt(0), "鱼", "1", "50");
		assertEquals("56.0", text(taocan.getWindow().getDecorView(), R.id.tv_total_price));
		titleButton(taocan).performClick();
		waitForToast("开始时间和结束时间不能一致");
		pickDay(taocan, R.id.tv_start, 10);
		titleButton(taocan).performClick();
		waitForToast("结束时间不能早于开始时间");
		pickDay(taocan, R.id.tv_end, 20);
		titleButton(taocan).performClick();
		waitForToast("发布成功");
		assertTrue(taocan.isFinishing());

		Activity fabu = open(modify, R.id.ll_release);
		// tv_right switches 我的发布 to tab 1, the set meals.
		click(fabu, R.id.tv_right);
		View card = row(page(fabu, 1), 0);
		assertEquals("三人餐", text(card, R.id.tv_name));
		assertEquals("120", text(card, R.id.tv_price));
		card.findViewById(R.id.iv_arrow).performClick();
		card = row(page(fabu, 1), 0);
		assertEquals(View.VISIBLE, card.findViewById(R.id.tv_content).getVisibility());
		// The expanded content lists each item as its name, its count and 份, one item per line.
		assertEquals("鱼1份\n饭3份", text(card, R.id.tv_content));
	}

	private static void fill(View row, String name, String num, String price) {
		((TextView) row.findViewById(R.id.et_name)).setText(name);
		((TextView) row.findViewById(R.id.et_num)).setText(num);
		((TextView) row.findViewById(R.id.et_price)).setText(price);
	}

	@SuppressWarnings("unchecked")
	@Test
	public void publicationsAreColouredByValidityAndPaged() throws Exception {
		Activity fabu = open(modifyInfo(), R.id.ll_release);
		int[] colours = { R.color.font_gray, R.color.font_red, R.color.font_green };
		for (int i = 0; i < 3; i++) {
			TextView price = (TextView) row(page(fabu, 0), i).findViewById(R.id.tv_price);
			// The seeded coupons on tab 0 are coloured gray, red and green in row order, and row 1
			// carries the stale mark.
			assertEquals(fabu.getColor(colours[i]), price.getCurrentTextColor());
		}
		assertEquals("开业八折", text(row(page(fabu, 0), 0), R.id.tv_title));
		assertEquals(View.VISIBLE, row(page(fabu, 0), 1).findViewById(R.id.iv_stale).getVisibility());
		PullToRefreshListView list = (PullToRefreshListView) page(fabu, 0).findViewById(R.id.listview);
		((PullToRefreshBase.OnRefreshListener2<ListView>) fragment(fabu, 0)).onPullUpToRefresh(list);
		waitForToast("没有更多数据");
		assertEquals(3, ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter().getCount());
	}

	@Test
	public void emptyPublicationsSayNoData() throws Exception {
		// no merchant saved: the screen sends the user to log in and still opens
		Activity unknown = launch(FaBuActivity.class);
		assertTrue(ShadowToast.showedToast("您还没登录，请先登录"));
		assertEquals(LoginActivity.class.getName(), shadowOf(unknown).getNextStartedActivity().getComponent().getClassName());
		waitForToast("暂无数据");
		ShadowToast.reset();
		// Merchant 2 is stored through ShareUtils and has no publications, so it also gets 暂无数据.
		ShareUtils.setParam(RuntimeEnvironment.getApplication(), "mid", "2");
		ShareUtils.setParam(RuntimeEnvironment.getApplication(), "userinfo_json", "{\"id\":\"2\"}");
		launch(FaBuActivity.class);
		waitForToast("暂无数据");
	}

	private static Fragment fragment(Activity fabu, int i) {
		// A FragmentPagerAdapter tags its fragments as "android:switcher:" followed by the
		// ViewPager's id and the position.
		return ((FragmentActivity) fabu).getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_collect + ":" + i);
	}

	/** The view of tab i of 我的发布 once its list has loaded. */
	private static View page(Activity fabu, int i) throws Exception {
		final Fragment f = fragment(fabu, i);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The wait ends once the list adapter, whose count includes the wrapper's extra
				// views, reports more than two items. A tab that loads no rows never passes it.
				return ((PullToRefreshListView) f.getView().findViewById(R.id.listview)).getRefreshableView().getAdapter().getCount() > 2;
			}
		});
		return f.getView();
	}
}
