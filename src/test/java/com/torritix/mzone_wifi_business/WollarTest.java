/*
 * Drives the Wollar screens through their views and checks what they show. Each test launches an
 * activity, then clicks list rows and title buttons, types into fields or turns pager pages, and
 * reads back texts, hints, visibility, clickability, text colour and row counts. Two private
 * helpers serve several tests. key edits a field through its input connection and ends with
 * idle(), and the asserts after it rely on the screen having reacted by then. rows counts a
 * pull-to-refresh list's data rows without its header and footer views.
 */
package com.torritix.mzone_wifi_business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torritix.mzone_wifi_business.activity.BuyWollarActivity;
import com.torritix.mzone_wifi_business.activity.CashFlowActivity;
import com.torritix.mzone_wifi_business.activity.CashRecordActivity;
import com.torritix.mzone_wifi_business.activity.DeductActivity;
import com.torritix.mzone_wifi_business.activity.GiveWollarActivity;
import com.torritix.mzone_wifi_business.activity.WollarActivity;
import com.torritix.mzone_wifi_business.activity.WollarBillActivity;

/** The Wollar screens, opened by intent. */
public class WollarTest extends AppTestBase {

	@Test
	public void menuRowsAndBillButtonOpenTheirScreens() {
		Activity menu = launch(WollarActivity.class);
		AdapterView<?> list = (AdapterView<?>) menu.findViewById(R.id.wollar_lv);
		// The menu must show exactly four rows, because the loop below clicks indexes 0 to 3.
		assertEquals(4, list.getCount());
		assertEquals("购买wollar", text(list.getChildAt(0), R.id.wollar_icon_tv));
		// Index i of this array is the screen that row i must open, so reordering the menu's rows
		// breaks this test.
		Class<?>[] screens = { BuyWollarActivity.class, GiveWollarActivity.class, DeductActivity.class,
				CashFlowActivity.class };
		for (int i = 0; i < 4; i++) {
			// Goes through the list's item-click listener with both position and id set to i, so a
			// listener that reads either one gets the row index.
			list.performItemClick(list.getChildAt(i), i, i);
			assertTrue(screens[i].isInstance(next(menu)));
		}
		// The title's right-hand text view is the bill button, checked after the rows so that each
		// check has its own click.
		click(menu, R.id.base_title_right_tv);
		assertTrue(next(menu) instanceof WollarBillActivity);
	}

	/** Types into a field through its input connection, as the keyboard does; "" deletes what it holds. */
	private static void key(Activity activity, int id, String text) {
		EditText field = (EditText) activity.findViewById(id);
		// The connection writes into the field's own Editable, so listeners on the text fire as
		// they would for keyboard input.
		InputConnection input = field.onCreateInputConnection(new EditorInfo());
		if (text.isEmpty()) {
			// Deletes field.length() characters before the cursor, which clears the field only
			// while the cursor sits at its end, as it does after commitText.
			input.deleteSurroundingText(field.length(), 0);
		} else {
			// Inserts at the cursor without replacing what the field holds; a newCursorPosition of
			// 1 leaves the cursor just after the inserted text.
			input.commitText(text, 1);
		}
		idle();
	}

	@Test
	public void buyShowsThePriceAndTogglesTheButton() {
		Activity buy = launch(BuyWollarActivity.class);
		key(buy, R.id.buy_wollar_wollar_et, "50");
		// With 50 typed, the money view must read exactly "50 元", space included.
		assertEquals("50 元", text(buy.getWindow().getDecorView(), R.id.buy_wollar_money_tv));
		assertEquals(View.VISIBLE, buy.findViewById(R.id.buy_wollar_wollar_tv).getVisibility());
		assertTrue(buy.findViewById(R.id.buy_wollar_btn).isClickable());
		// Clearing must blank the price and make the buy button unclickable again.
		key(buy, R.id.buy_wollar_wollar_et, "");
		assertEquals("", text(buy.getWindow().getDecorView(), R.id.buy_wollar_money_tv));
		assertFalse(buy.findViewById(R.id.buy_wollar_btn).isClickable());
	}

	@Test
	public void giveAndDeductToggleTheirButtons() {
		// Each row pairs a screen's input field with its button, in the same order as activities
		// and hints.
		int[][] screens = { { R.id.give_wollar_wollar_et, R.id.give_wollar_btn },
				{ R.id.deduct_wollar_et, R.id.deduct_btn } };
		Activity[] activities = { launch(GiveWollarActivity.class), launch(DeductActivity.class) };
		String[] hints = { "输入赠送的wollar值", "输入扣除的wollar值" };
		for (int i = 0; i < 2; i++) {
			Activity a = activities[i];
			// One digit is enough to make each button clickable.
			key(a, screens[i][0], "8");
			assertTrue(a.findViewById(screens[i][1]).isClickable());
			key(a, screens[i][0], "");
			assertFalse(a.findViewById(screens[i][1]).isClickable());
			// The hints are compared in full, so rewording them breaks this test.
			assertEquals(hints[i], ((TextView) a.findViewById(screens[i][0])).getHint().toString());
		}
	}

	/** The data rows of a pull-to-refresh list, without its loading header and footer. */
	private static int rows(View list) {
		ListView rows = ((PullToRefreshListView) list).getRefreshableView();
		// For example, a count of 12 with one header and one footer gives 10 data rows.
		return rows.getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount();
	}

	@Test
	public void billHasTwoPagesOfRows() {
		Activity bill = launch(WollarBillActivity.class);
		ViewPager pager = (ViewPager) bill.findViewById(R.id.wollar_bill_vPager);
		// The colour is read only after idle(), by which time the switch to page 1 must have
		// highlighted the expend tab.
		pager.setCurrentItem(1);
		idle();
		// parseColor gives an opaque ARGB int, so the tab's text colour must match it with full
		// alpha.
		assertEquals(Color.parseColor("#25A8DB"), ((TextView) bill.findViewById(R.id.wollar_bill_expend_btn)).getCurrentTextColor());
		// getChildCount counts the page views the pager has created; with two pages and
		// ViewPager's default offscreen limit of one, both exist.
		assertEquals(2, pager.getChildCount());
		for (int i = 0; i < 2; i++) {
			// Each page's list must hold exactly ten data rows.
			assertEquals(10, rows(pager.getChildAt(i).findViewById(R.id.wollar_bill_lv)));
		}
	}

	@Test
	public void exchangeShowsFourPacksAndItsRecords() {
		Activity exchange = launch(CashFlowActivity.class);
		assertEquals(4, ((AdapterView<?>) exchange.findViewById(R.id.cash_flow_gv)).getCount());
		// The title's right-hand button must open the cash record screen.
		click(exchange, R.id.base_title_right_tv);
		Activity records = next(exchange);
		assertTrue(records instanceof CashRecordActivity);
		// The records list must hold eight data rows.
		assertEquals(8, rows(records.findViewById(R.id.cash_record_lv)));
	}
}
