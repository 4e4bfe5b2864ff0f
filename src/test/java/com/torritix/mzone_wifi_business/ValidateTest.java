/*
 * Tests the ticket validation screen against the server's seeded coupons and set meals. validate
 * logs in and opens the screen from the third home tile, search types a number and waits for the
 * result dialog, and validateIn confirms in that dialog. scan writes a QR image and feeds the
 * scanner activity's result back into the screen. Validated tickets are then read from the records
 * screen, whose tabs are pager fragments: list finds a tab's list, records reads its rows, and
 * pullUp asks for the next page. A ticket validated in a test stays used for the rest of it, and
 * the second searches rely on that.
 */
package com.torritix.mzone_wifi_business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torritix.mzone_wifi_business.activity.ValidateActivity;
import com.torritix.mzone_wifi_business.view.dialog.CouponDialog;
import com.torritix.mzone_wifi_business.view.dialog.TaoCanDialog;
import com.zbar.lib.CaptureActivity;

/** Validate a coupon or set meal by number, scan its code, the validation records. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ValidateTest extends AppTestBase {

	/** Logs the seeded merchant in and opens the 验证 tile of the home grid. */
	private static ValidateActivity validate() throws Exception {
		Activity main = logIn();
		AdapterView<?> tiles = (AdapterView<?>) main.findViewById(R.id.main_gv);
		// Position 2 is the third tile, 验证, in the grid order that LoginTest checks.
		tiles.performItemClick(tiles.getChildAt(2), 2, 0);
		return (ValidateActivity) next(main);
	}

	/** Types a number, taps 搜索 and returns the dialog that shows the ticket. */
	private static Dialog search(Activity v, String no) throws Exception {
		type(v, R.id.et_no, no);
		return search(v);
	}

	private static Dialog search(Activity v) throws Exception {
		// The dialog shown before the click is remembered, so the wait ends only on a new dialog
		// that is showing; a search that only toasts would never end it.
		final Dialog before = ShadowDialog.getLatestDialog();
		click(v, R.id.bt_search);
		waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
		// A successful search also empties the number field.
		assertEquals("", text(v.getWindow().getDecorView(), R.id.et_no));
		return ShadowDialog.getLatestDialog();
	}

	private static void validateIn(Dialog d) throws Exception {
		d.findViewById(R.id.bt_validate).performClick();
		waitForToast("验证成功");
		// After the success toast the dialog must have closed.
		assertFalse(d.isShowing());
	}

	private static String text(Dialog d, int id) {
		// Reuses the view-based text lookup, starting from the dialog window's content root.
		return text(d.findViewById(android.R.id.content), id);
	}

	@Test
	public void validatesACouponByNumberAndThenShowsItUsed() throws Exception {
		ValidateActivity v = validate();
		Dialog d = search(v, "C1001");
		assertTrue(d instanceof CouponDialog);
		assertEquals("五一特惠", text(d, R.id.tv_name));
		assertEquals("C1001", text(d, R.id.tv_no));
		assertEquals("8.5", text(d, R.id.tv_zhekou));
		assertEquals("13900000001", text(d, R.id.tv_userName));
		// While unused, the coupon shows 未使用 in its time field.
		assertEquals("未使用", text(d, R.id.tv_time));
		validateIn(d);

		// Searching the same number again opens a new dialog whose button reads 已使用 and is no
		// longer clickable, so a ticket cannot be validated twice.
		View again = search(v, "C1001").findViewById(R.id.bt_validate);
		assertEquals("已使用", ((TextView) again).getText().toString());
		assertFalse(again.isClickable());
	}

	@Test
	public void validatesASetMealByNumberShowingItsItems() throws Exception {
		ValidateActivity v = validate();
		// The set-meal toggle selects itself and deselects coupon; the selected type decides which
		// dialog a search opens and which numbers are accepted.
		click(v, R.id.ib_taocan);
		assertTrue(v.findViewById(R.id.ib_taocan).isSelected());
		assertFalse(v.findViewById(R.id.ib_coupon).isSelected());
		Dialog d = search(v, "T2001");
		assertTrue(d instanceof TaoCanDialog);
		assertEquals("T2001", text(d, R.id.tv_no));
		assertEquals("￥88", text(d, R.id.tv_price));
		assertEquals("13900000005", text(d, R.id.tv_userName));
		AdapterView<?> items = (AdapterView<?>) d.findViewById(R.id.taocan_list);
		// Rows are rendered straight from the item list's adapter, and each row's text is checked
		// as rendered.
		assertEquals("水煮鱼1", text(items.getAdapter().getView(0, null, items), R.id.tv_item_content));
		assertEquals("米饭2", text(items.getAdapter().getView(1, null, items), R.id.tv_item_content));
		validateIn(d);

		assertFalse(search(v, "T2001").findViewById(R.id.bt_validate).isClickable());
	}

	@Test
	public void emptyUnknownAndWrongTypeNumbers() throws Exception {
		ValidateActivity v = validate();
		// The search button starts unclickable and becomes clickable once something is typed;
		// spaces alone are enough, and they are refused only on search, with the empty-number
		// toast.
		assertFalse(v.findViewById(R.id.bt_search).isClickable());
		type(v, R.id.et_no, "C");
		type(v, R.id.et_no, "  ");
		assertTrue(v.findViewById(R.id.bt_search).isClickable());
		click(v, R.id.bt_search);
		waitForToast("券号不能为空");

		type(v, R.id.et_no, "C9999");
		click(v, R.id.bt_search);
		waitForToast("券号有误");

		// The toast is reset because the expected text equals the previous one, and the wait could
		// otherwise match the old toast.
		ShadowToast.reset();
		type(v, R.id.et_no, "T2001");
		click(v, R.id.bt_search);
		// A set-meal number searched under the coupon type is refused like an unknown number, and
		// a refused search keeps the number in the field.
		waitForToast("券号有误");
		assertEquals("T2001", text(v.getWindow().getDecorView(), R.id.et_no));
	}

	/** Writes the QR picture the scanner stand-in reads and scans it the way the system would hand results. */
	private static void scan(ValidateActivity v, String code) throws Exception {
		// The 200 by 200 bit matrix is copied pixel by pixel into opaque black and white, so the
		// PNG holds a plain QR code.
		BitMatrix m = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 200, 200);
		Bitmap b = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < 200; x++) {
			for (int y = 0; y < 200; y++) {
				b.setPixel(x, y, m.get(x, y) ? 0xff000000 : 0xffffffff);
			}
		}
		File png = new File(Environment.getExternalStorageDirectory(), "Mzone/scan.png");
		// Parent folders are created first, because FileOutputStream does not create missing
		// directories.
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		click(v, R.id.ib_scan);
		// The scanner is started for a result. It is built from the recorded intent and finishes
		// during setup, and its result code and data are handed back to the validate screen the
		// way the system would deliver them.
		ShadowActivity.IntentForResult started = shadowOf(v).getNextStartedActivityForResult();
		assertEquals(CaptureActivity.class.getName(), started.intent.getComponent().getClassName());
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, started.intent).setup().get();
		assertTrue(capture.isFinishing());
		shadowOf(v).receiveResult(started.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
		idle();
	}

	@Test
	public void scanPutsTheCodeIntoTheNumberField() throws Exception {
		ValidateActivity v = validate();
		scan(v, "C1002");
		assertEquals("C1002", text(v.getWindow().getDecorView(), R.id.et_no));
		assertTrue(v.findViewById(R.id.bt_search).isClickable());
		// The scanned number searches like a typed one and opens that coupon's dialog.
		assertEquals("13900000002", text(search(v), R.id.tv_userName));
	}

	/** The list of a records tab (its pager page). */
	private static PullToRefreshListView list(FragmentActivity a, int tab) {
		// Pager fragments are found by the tag FragmentPagerAdapter gives them,
		// android:switcher:<pager id>:<position>, so tab is the page position.
		return (PullToRefreshListView) a.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.viewpage + ":" + tab).getView().findViewById(R.id.listview);
	}

	/** Phones and times of a records tab, once its first page has loaded. */
	private static List<String> records(FragmentActivity a, int tab) throws Exception {
		final AdapterView<?> rows = list(a, tab).getRefreshableView();
		// The list wraps the row adapter in a HeaderViewListAdapter because it has header or
		// footer views, so counts come from the wrapped adapter; the wait ends once the first page
		// of rows has arrived.
		waitFor(() -> ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter().getCount() > 0);
		ListAdapter adapter = ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter();
		List<String> l = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, rows);
			// Each row is reduced to its phone and its time joined by a space, for example
			// 13900000001 followed by today's date for a ticket validated now.
			l.add(text(row, R.id.tv_phone) + " " + text(row, R.id.tv_time));
		}
		return l;
	}

	/** Drags a records tab's list upwards from its end, as a finger asks for the next page. */
	private static PullToRefreshListView pullUp(FragmentActivity a, int tab) {
		PullToRefreshListView list = list(a, tab);
		long t = SystemClock.uptimeMillis();
		// The drag starts 20 px above the list's bottom edge, moves up 40 px every 10 ms for ten
		// steps, 400 px in all, and then lifts.
		float x = list.getWidth() / 2f, y = list.getHeight() - 20;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 40, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x, y - 400, 0));
		idle();
		return list;
	}

	@Test
	public void recordsListTheTicketsValidatedByNumberAndByScan() throws Exception {
		ValidateActivity v = validate();
		validateIn(search(v, "C1001"));
		click(v, R.id.ib_taocan);
		validateIn(search(v, "T2001"));
		click(v, R.id.ib_coupon);
		scan(v, "C1002");
		validateIn(search(v));

		click(v, R.id.base_title_right_tv);
		FragmentActivity records = (FragmentActivity) next(v);
		// Today's MM-dd marks the tickets validated in this test; the older seeded records are
		// checked by phone only.
		String now = new SimpleDateFormat("MM-dd").format(new Date());
		List<String> coupons = records(records, 0);
		assertEquals(3, coupons.size());
		// The two coupons validated here come first in either order, and the older seeded coupon
		// record comes third.
		String latest = coupons.subList(0, 2).toString();
		assertTrue(latest, latest.contains("13900000001 " + now) && latest.contains("13900000002 " + now));
		assertTrue(coupons.get(2).startsWith("13900000004 "));
		final PullToRefreshListView list = pullUp(records, 0);
		// Pulling past the end only reports that there is no more data, and the count stays at
		// three once refreshing stops.
		waitForToast("没有更多数据");
		waitFor(() -> !list.isRefreshing());
		assertEquals(3, records(records, 0).size());
		click(records, R.id.ib_taocan);
		assertTrue(records.findViewById(R.id.ib_taocan).isSelected());
		// The set-meal tab is pager page 1: the set meal validated now comes first, then an older
		// one.
		List<String> meals = records(records, 1);
		assertEquals(2, meals.size());
		assertTrue(meals.get(0).startsWith("13900000005 " + now));
		assertTrue(meals.get(1).startsWith("13900000007 "));
	}
}
