/*
 * Robolectric tests of the 业务 section: the WiFi user list with calendar date picks, orders with
 * paging, filters, accepting and refusing, feedback and messages, the taste ranking, and the push
 * message dots. Every screen is reached from home tile 0 through business() and open(). Lists are
 * pull-to-refresh views driven by synthetic touch drags in pull(). frames() moves the main looper
 * on by 100 ms so that layout, drawing and posted work can run. Rows are read by scrolling them
 * into sight with row(), and their texts are joined with column() and texts() for comparison.
 */
package com.torritix.mzone_wifi_business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import cn.jpush.android.api.JPushInterface;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.torritix.mzone_wifi_business.activity.CustomerFeedbackActivity;
import com.torritix.mzone_wifi_business.activity.MainActivity;
import com.torritix.mzone_wifi_business.activity.OrderDetailActivity;

/** 业务: WiFi users, orders, feedback and messages, ranking, the push and its dots. */
public class BusinessTest extends AppTestBase {

	/** Home's 业务 tile. */
	private static Activity business(MainActivity main) {
		// Tile 0 of the home grid is 业务; next() returns the activity that the tap started.
		GridView grid = (GridView) main.findViewById(R.id.main_gv);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		return next(main);
	}

	/** Logs in, opens 业务 and the given row of it. */
	private static Activity open(int row) throws Exception {
		Activity business = business(logIn());
		click(business, row);
		return next(business);
	}

	/** The texts of the views, joined. */
	private static String texts(Object root, int... ids) {
		String s = "";
		for (int id : ids) {
			// The root can be an Activity, in which case its decor view is searched, or a View;
			// any other type throws ClassCastException.
			s += text(root instanceof Activity ? ((Activity) root).getWindow().getDecorView() : (View) root, id);
		}
		return s;
	}

	private static ListView list(Activity activity, int id) {
		return ((PullToRefreshListView) activity.findViewById(id)).getRefreshableView();
	}

	/** Rows of the app's own adapter behind a pull-to-refresh list. */
	private static int rows(ListView list) {
		// The pull-to-refresh list wraps the app's adapter in a HeaderViewListAdapter, whose count
		// includes header and footer views. The wrapped adapter counts data rows only.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	/** The view of row i, scrolled into sight. */
	private static View row(ListView list, int i) {
		// Data row i sits at list position i + 1 because of the header. Its child index is that
		// position minus the first visible one; for example, i = 9 with first visible position 5
		// gives child 5.
		list.setSelection(i + 1);
		frames();
		return list.getChildAt(i + 1 - list.getFirstVisiblePosition());
	}

	/** One view's text in every row, joined by spaces. */
	private static String column(ListView list, int id) {
		String s = "";
		for (int i = 0; i < rows(list); i++) {
			s += (i > 0 ? " " : "") + text(row(list, i), id);
		}
		return s;
	}

	/** Scrolls to the end (up) or the top of the list, drags it on as a finger would and waits until it is done. */
	private static void pull(ListView list, boolean up) throws Exception {
		// The code takes the ListView's grandparent to be the PullToRefreshListView that receives
		// the touches.
		final PullToRefreshListView ptr = (PullToRefreshListView) list.getParent().getParent();
		// Pulling up first scrolls to the last data row, at position rows(list). Pulling down
		// scrolls to position 1, the first data row.
		list.setSelection(up ? rows(list) : 1);
		frames();
		long t = SystemClock.uptimeMillis();
		float x = ptr.getWidth() / 2f, y = up ? ptr.getHeight() - 20 : 20, dy = up ? -40 : 40;
		// Twelve events are sent 10 ms apart: DOWN at i = 0, MOVE for 1 to 10, and UP at 11.
		// Math.min keeps the UP on the last MOVE's spot, so the drag covers 10 × 40 = 400 px.
		for (int i = 0; i <= 11; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, x, y + Math.min(i, 10) * dy, 0));
		}
		// The drag must have started a refresh; if it did not, the test fails here instead of
		// waiting.
		assertTrue(ptr.isRefreshing());
		waitFor(() -> {
			frames();
			return !ptr.isRefreshing();
		});
	}

	/** Pulls up once with no network, so the load-more fails. */
	private static void pullOffline(ListView list) throws Exception {
		// The finally block brings the network back even when the wait for the toast fails, so
		// later pulls in the same test are not affected.
		serverUnreachable(true);
		try {
			pull(list, true);
			waitForToast("网络有问题，请稍后重试");
		} finally {
			serverUnreachable(false);
		}
	}

	/** Lets the screen lay out and draw. */
	private static void frames() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	private static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** The open calendar's view of a day that can be picked. */
	private static View day(View view, String day) {
		// The search is depth first and returns the first enabled DayView whose text is the day
		// number. Disabled days, such as those outside the range that can be picked, are skipped.
		if (view.getClass().getSimpleName().equals("DayView") && view.isEnabled() && day.equals(((TextView) view).getText().toString())) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View v = day(((ViewGroup) view).getChildAt(i), day);
			if (v != null) {
				return v;
			}
		}
		return null;
	}

	/** Taps the calendar's day that was the given number of days ago, turning back a month when it lies in the previous one. */
	private static Calendar pickDayAgo(View calendar, double days) throws Exception {
		Calendar picked = Calendar.getInstance();
		// Fractional days are turned into seconds; for example, 2.4 days is 207360 seconds back
		// from now.
		picked.add(Calendar.SECOND, -(int) (days * 86400));
		// When the picked day falls in another month than the one shown, the calendar goes back
		// exactly one month, so days must be fewer than a month ago.
		if (((MaterialCalendarView) calendar).getCurrentDate().getMonth() != picked.get(Calendar.MONTH)) {
			((MaterialCalendarView) calendar).goToPrevious();
			idle();
		}
		day(calendar, "" + picked.get(Calendar.DATE)).performClick();
		return picked;
	}

	@Test
	public void wifiUsersOfTheWeekAndOfAPickedDay() throws Exception {
		final Activity wifi = open(R.id.business_wifi_rl);
		// Before any date is picked, the header counts the five users of the week.
		waitFor(() -> "5人".equals(texts(wifi, R.id.wifi_user_people_num_tv)));
		assertEquals(5, rows(list(wifi, R.id.wifi_user_lv)));
		click(wifi, R.id.wifi_user_date_start_tv);
		View calendar = wifi.findViewById(R.id.wifi_user_cv);
		assertEquals(View.VISIBLE, calendar.getVisibility());
		Calendar picked = pickDayAgo(calendar, 2.4);// the day 13900000032 connected, the second newest
		waitFor(() -> "2人".equals(texts(wifi, R.id.wifi_user_people_num_tv)));
		assertEquals(View.GONE, calendar.getVisibility());
		// The start label is year-month-day with no zero padding; one is added to the month
		// because Calendar.MONTH starts at 0. The count follows the label directly.
		assertEquals(picked.get(Calendar.YEAR) + "-" + (picked.get(Calendar.MONTH) + 1) + "-" + picked.get(Calendar.DATE) + "2人",
				texts(wifi, R.id.wifi_user_date_start_tv, R.id.wifi_user_people_num_tv));
		assertEquals(2, rows(list(wifi, R.id.wifi_user_lv)));

		click(wifi, R.id.wifi_user_date_end_tv);
		Calendar end = pickDayAgo(calendar, 4.5);// the day 13900000034 connected, before the start
		waitFor(() -> "3人".equals(texts(wifi, R.id.wifi_user_people_num_tv)));
		assertEquals(end.get(Calendar.YEAR) + "-" + (end.get(Calendar.MONTH) + 1) + "-" + end.get(Calendar.DATE),
				texts(wifi, R.id.wifi_user_date_end_tv));
		assertEquals(3, rows(list(wifi, R.id.wifi_user_lv)));
	}

	@Test
	public void ordersPageAndFilter() throws Exception {
		final Activity orders = open(R.id.business_order_rl);
		final ListView list = list(orders, R.id.order_lv);
		// The first page holds 10 orders. The offline pull fails and keeps them, the next pull
		// adds 2 to make 12, and a third pull only shows the "no more" toast.
		waitFor(() -> rows(list) == 10);
		pullOffline(list);
		pull(list, true);
		assertEquals(12, rows(list));
		pull(list, true);
		waitForToast("没有更多数据啦");
		assertEquals(12, rows(list));

		int[] filters = {R.id.order_filter_refuse_ll, R.id.order_filter_pass_ll, R.id.order_filter_undeal_ll};
		int[] columns = {R.id.order_deal_btn, R.id.order_deal_btn, R.id.order_phone_tv};
		String[] shown = {"位置已满 今日休息", "已通过 已通过 已通过", "13900000011 13900000012 13900000013 13900000016 13900000018 13900000020 13900000022"};
		for (int f = 0; f < 3; f++) {
			click(orders, R.id.base_title_right_ib);
			dialog().findViewById(filters[f]).performClick();
			dialog().findViewById(R.id.order_filter_confirm_btn).performClick();
			// The number of rows expected is the number of space-separated entries in the expected
			// column; for example, the undealt filter lists 7 phone numbers.
			final int count = shown[f].split(" ").length;
			waitFor(() -> rows(list) == count);
			assertEquals(shown[f], column(list, columns[f]));
		}
	}

	@Test
	public void acceptOneOrderAndRefuseTwo() throws Exception {
		final ListView list = list(open(R.id.business_order_rl), R.id.order_lv);
		waitFor(() -> rows(list) == 10);
		row(list, 0).findViewById(R.id.order_confirm_btn).performClick();
		waitFor(() -> "已通过".equals(texts(row(list, 0), R.id.order_deal_btn)));
		// Scrolling to row 9 moves row 0 out of sight. Coming back binds it again, so the hidden
		// undealt buttons show that the accepted state is kept in the row's data.
		row(list, 9);// scrolled away and back, the row is bound anew
		assertEquals(View.GONE, row(list, 0).findViewById(R.id.order_undeal_ll).getVisibility());

		row(list, 1).findViewById(R.id.order_refuse_btn).performClick();
		Dialog refuse = dialog();
		refuse.findViewById(R.id.order_refuse_commit_btn).performClick();
		// Committing without a reason is refused with a toast, and the dialog stays open.
		waitForToast("请选择或填写拒绝的理由");
		assertTrue(refuse.isShowing());
		AdapterView<?> reasons = (AdapterView<?>) refuse.findViewById(R.id.order_refuse_lv);
		reasons.performItemClick(reasons.getChildAt(3), 3, 3);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		((TextView) refuse.findViewById(R.id.order_refuse_et)).setText("今晚包场");
		refuse.findViewById(R.id.order_refuse_commit_btn).performClick();
		// Both a listed reason and typed text are given, and the row shows the typed text.
		waitFor(() -> "今晚包场".equals(texts(row(list, 1), R.id.order_deal_btn)));

		row(list, 2).findViewById(R.id.order_refuse_btn).performClick();
		reasons = (AdapterView<?>) dialog().findViewById(R.id.order_refuse_lv);
		reasons.performItemClick(reasons.getChildAt(0), 0, 0);
		dialog().findViewById(R.id.order_refuse_commit_btn).performClick();
		waitFor(() -> "位置已满".equals(texts(row(list, 2), R.id.order_deal_btn)));

		// Pulling down reloads the first page from the server, and the three decisions must still
		// be there.
		pull(list, false);
		assertEquals("已通过今晚包场位置已满", texts(row(list, 0), R.id.order_deal_btn) + texts(row(list, 1), R.id.order_deal_btn)
				+ texts(row(list, 2), R.id.order_deal_btn));
	}

	@Test
	public void orderDetailOpensWithItsTitle() {
		assertEquals("订单详情", texts(launch(OrderDetailActivity.class), R.id.base_title_tv));
	}

	/** Native graphics, so that the adapter measures the comment's real width. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void feedbackPagesAndALongCommentExpands() throws Exception {
		final ListView list = list(open(R.id.business_feekback_rl), R.id.feedback_lv);
		waitFor(() -> rows(list) == 10);
		// A short comment gets an invisible arrow. Row 2's comment is too wide for one line, so it
		// gets a visible arrow and is cut to one line until its row is tapped.
		assertEquals(View.INVISIBLE, row(list, 0).findViewById(R.id.feedback_arrow_iv).getVisibility());
		View longOne = row(list, 2);
		View arrow = longOne.findViewById(R.id.feedback_arrow_iv);
		TextView comment = (TextView) longOne.findViewById(R.id.feedback_content_tv);
		assertEquals(View.VISIBLE, arrow.getVisibility());
		assertEquals(1, comment.getMaxLines());
		longOne.findViewById(R.id.feedback_ll).performClick();
		assertTrue(arrow.isSelected());
		assertTrue(comment.getMaxLines() > 1);
		pullOffline(list);
		pull(list, true);
		assertEquals(12, rows(list));
		pull(list, true);
		waitForToast("没有更多数据啦");
	}

	@Test
	public void messagesAreMarkedReadAndFiltered() throws Exception {
		Activity feedback = open(R.id.business_feekback_rl);
		click(feedback, R.id.customer_feedback_new_msg_fl);
		final ListView list = list(feedback, R.id.new_msg_lv);
		waitFor(() -> rows(list) == 5);
		assertEquals("未阅读 未阅读 已阅读 未阅读 已阅读", column(list, R.id.new_msg_state_tv));
		row(list, 0).findViewById(R.id.feedback_ll).performClick();
		View read = dialog().getWindow().getDecorView();
		assertEquals("顾客：13900000061已来到店铺我的标识：老顾客上次反馈：上次说菜咸了",
				texts(read, R.id.new_msg_read_customer_tv, R.id.new_msg_read_marking_tv, R.id.new_msg_read_feedback_tv));
		// Opening a message marks its row 已阅读 while the dialog is still showing.
		waitFor(() -> "已阅读".equals(texts(row(list, 0), R.id.new_msg_state_tv)));
		read.findViewById(R.id.new_msg_read_confirm_btn).performClick();

		int[] filters = {R.id.order_filter_unread_ll, R.id.order_filter_read_ll};
		String[] phones = {"13900000062 13900000064", "13900000061 13900000063 13900000065"};
		String[] states = {"未阅读 未阅读", "已阅读 已阅读 已阅读"};
		for (int f = 0; f < 2; f++) {
			click(feedback, R.id.base_title_right_ib);
			dialog().findViewById(filters[f]).performClick();
			dialog().findViewById(R.id.new_msg_filter_confirm_btn).performClick();
			// The unread filter leaves 2 rows and the read filter 3, which includes 13900000061,
			// the message opened above.
			final int count = f + 2;
			waitFor(() -> rows(list) == count);
			assertEquals(phones[f], column(list, R.id.new_msg_phone_tv));
			assertEquals(states[f], column(list, R.id.new_msg_state_tv));
		}
	}

	@Test
	public void tasteRankingShowsOwnPlaceScoresAndTheRest() throws Exception {
		Activity business = business(logIn());
		click(business, R.id.business_ranklist_rl);
		final Activity ranking = next(business);
		waitFor(() -> "第三位".equals(texts(ranking, R.id.taste_ranking_ranking_tv)));
		assertEquals("老王川菜馆4.3 4.3 3.8 4.3 ", texts(ranking, R.id.taste_ranking_name_tv, R.id.taste_ranking_tasty_tv,
				R.id.taste_ranking_serve_tv, R.id.taste_ranking_efficiency_tv, R.id.taste_ranking_environment_tv));
		assertEquals("湘味馆第一位串串香第二位老王川菜馆第三位", texts(ranking, R.id.taste_ranking_first_name_tv, R.id.taste_ranking_first_ranking_tv,
				R.id.taste_ranking_sec_name_tv, R.id.taste_ranking_sec_ranking_tv, R.id.taste_ranking_third_name_tv, R.id.taste_ranking_third_ranking_tv));
		frames();
		ViewGroup rest = (ViewGroup) ranking.findViewById(R.id.taste_ranking_lv);
		// The top three fill the podium, so only the fourth and fifth places go in the list below
		// it.
		assertEquals(2, rest.getChildCount());
		assertEquals("粤香楼第四位", texts(rest.getChildAt(0), R.id.taste_ranking_name_tv, R.id.taste_ranking_ranking_sec_tv));
		assertEquals("面面俱到第五位", texts(rest.getChildAt(1), R.id.taste_ranking_name_tv, R.id.taste_ranking_ranking_sec_tv));

		server.dropRatings("4", "5", "6");// only two shops rated: a podium of two and no rest
		click(business, R.id.business_ranklist_rl);
		final Activity two = next(business);
		waitFor(() -> "第二位".equals(texts(two, R.id.taste_ranking_ranking_tv)));
		// With two rated shops the third name is empty, so the joined text has only two names.
		assertEquals("湘味馆老王川菜馆", texts(two, R.id.taste_ranking_first_name_tv, R.id.taste_ranking_sec_name_tv, R.id.taste_ranking_third_name_tv));
		frames();
		assertEquals(0, ((ViewGroup) two.findViewById(R.id.taste_ranking_lv)).getChildCount());
	}

	private static int homeDot(MainActivity main) {
		frames();
		// The dot on home tile 0 shows whether new messages are waiting.
		return ((ViewGroup) main.findViewById(R.id.main_gv)).getChildAt(0).findViewById(R.id.item_main_new_msg_point).getVisibility();
	}

	/** What the push service broadcasts in the app. */
	private static void push(String action) {
		// The broadcast carries the message in JPushInterface.EXTRA_MESSAGE. frames() then lets
		// the receivers run.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action).putExtra(JPushInterface.EXTRA_MESSAGE, "顾客到店"));
		frames();
	}

	@Test
	public void pushLightsTheDotsUntilTheMessagesAreOpened() throws Exception {
		MainActivity main = logIn();
		assertEquals(View.GONE, homeDot(main));
		push(JPushInterface.ACTION_MESSAGE_RECEIVED);
		assertEquals(View.VISIBLE, homeDot(main));
		Activity business = business(main);
		View badge = business.findViewById(R.id.business_feekback_new_msg_tv);
		assertEquals(View.VISIBLE, badge.getVisibility());
		click(business, R.id.business_feekback_rl);
		Activity feedback = next(business);
		View point = feedback.findViewById(R.id.customer_feedback_new_msg_point);
		assertEquals(View.VISIBLE, point.getVisibility());
		click(feedback, R.id.customer_feedback_new_msg_fl);
		frames();
		// Opening the message list clears all three marks: the point, the 业务 badge (set INVISIBLE)
		// and the home dot.
		assertEquals(View.GONE, point.getVisibility());
		assertEquals(View.INVISIBLE, badge.getVisibility());
		assertEquals(View.GONE, homeDot(main));

		// A new push lights all three marks again on the screens that are already open.
		push(JPushInterface.ACTION_MESSAGE_RECEIVED);
		assertEquals(View.VISIBLE, point.getVisibility());
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals(View.VISIBLE, homeDot(main));

		push(JPushInterface.ACTION_NOTIFICATION_OPENED);
		// Opening the notification starts CustomerFeedbackActivity, and that screen, launched from
		// the intent, shows the new-message point.
		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(CustomerFeedbackActivity.class.getName(), opened.getComponent().getClassName());
		Activity fromNotice = launch(CustomerFeedbackActivity.class, opened);
		assertEquals(View.VISIBLE, fromNotice.findViewById(R.id.customer_feedback_new_msg_point).getVisibility());
	}
}
