/*
 * Builds styled TextView content and resolves list items that sit behind header rows. getItem maps
 * a click position to the data of the wrapped adapter when ListView headers are present. The text
 * helpers clear or append to a TextView, then lay colored, image or clickable spans over character
 * ranges. Each range is summed from the lengths of the concatenated pieces, so the spans line up
 * only while the offset sums follow the same order as the concatenation. Colors and drawables are
 * read through the static BaseApp.context.
 */
package com.framework.utils;

import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.framework.base.BaseApp;
import com.lidroid.xutils.R;

public class ViewUtil {

	/**
	 * 获取给定position处的选项. 该方法会根据 AdapterView 的 adapter 是否为
	 * HeaderViewListAdapter 来进行相应的处理.
	 * 
	 * <p>
	 * 可以在  {@link android.widget.AdapterView.OnItemClickListener#onItemClick(AdapterView, View, int, long)}
	 * 中使用该方法以获得被点击的有实际意义的 item (不是 header row).
	 * </p>
	 * 
	 * @param parent   被点击的 AdapterView
	 * @param view     被点击的view
	 * @param position onItemClick 方法中的 position
	 * @param id       onItemClick 方法中的 id.
	 * @return 返回给定 position 处的数据项.
	 */
	@SuppressWarnings("unchecked")
	public static <O> O getItem(AdapterView<?> parent, View view, int position, long id) {
		// O is inferred from the caller's assignment and the cast is unchecked, so a wrong target
		// type fails with ClassCastException at the caller, not here.
		final O result;
		//判断是否有listView添加header
		if (parent.getAdapter() instanceof HeaderViewListAdapter) {

			int offset = 0;

			// Headers are subtracted only when the clicked view sits directly in a ListView;
			// otherwise the offset stays 0. Example: with 2 headers, click position 5 maps to item
			// 3 of the wrapped adapter.
			if (view.getParent() instanceof ListView) {
				ListView listView = (ListView) view.getParent();
				offset = listView.getHeaderViewsCount();
			}

			HeaderViewListAdapter headerAdapter = (HeaderViewListAdapter) parent.getAdapter();
			ListAdapter wrappedAdapter = headerAdapter.getWrappedAdapter();
			result = (O) wrappedAdapter.getItem(position - offset);

		} else {
			// Without a header wrapper the position indexes the adapter directly.
			result = (O) parent.getAdapter().getItem(position);
		}

		return result;
	}

	// 在TextView文字前面加图片
	public static void setStartImag(TextView tv, int res, String value) {
		// The result is appended, so existing text is kept; of the two leading spaces, the first
		// is covered by the image and the second stays as a gap before value.
		SpannableString spanString = new SpannableString("  " + value);// 留空两格空间给图片
		Drawable d = BaseApp.context.getResources().getDrawable(res);
		// Bounds are set to the intrinsic size because ImageSpan draws the drawable within its
		// bounds.
		d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		ImageSpan span = new ImageSpan(d, DynamicDrawableSpan.ALIGN_BASELINE);
		spanString.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);// 用图片替换第一个空格
		tv.append(spanString);
	}

	/**
	 * The text is first+commented+splitStr+"："+second, with first and splitStr gray, commented
	 * green, and the colon and second black. Example with lengths 4, 3, 5, 2: gray 0–4, green 4–7,
	 * gray 7–12, black 12–15, where the +1 covers the colon. None of the four arguments may be
	 * null, since each length is taken.
	 */
	public static void setShareStyle(TextView tv, String first,
			String commented, String splitStr, String second) {
		// Clearing first makes the later append replace the old content.
		tv.setText("");
		SpannableString spannable = new SpannableString(first + commented
				+ splitStr + "：" + second);
		spannable.setSpan(
				new ForegroundColorSpan(BaseApp.context.getResources()
						.getColor(R.color.gray_5a5a5a)), 0, first.length(),
				Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		spannable.setSpan(new CommentClickableSpan(), first.length(),
				first.length() + commented.length(),
				Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		spannable.setSpan(
				new ForegroundColorSpan(BaseApp.context.getResources()
						.getColor(R.color.gray_5a5a5a)), first.length()
						+ commented.length(), first.length()
						+ commented.length() + splitStr.length(),
				Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		spannable.setSpan(
				new ForegroundColorSpan(BaseApp.context.getResources()
						.getColor(R.color.black)), first.length()
						+ commented.length() + splitStr.length(),
				first.length() + commented.length() + splitStr.length()
						+ second.length() + 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

		tv.append(spannable);
	}

	/**
	 * 设置回复样式: "评论者 回复 被回复者：内容", 评论者和被回复者可点击
	 * 
	 * @param tv
	 *            显示文字的TextView
	 * @param first
	 *            评论者
	 * @param splitStr
	 *            被回复者
	 * @param second
	 *            回复内容
	 */
	public static void setCommentStyle(TextView tv, String first,
			String splitStr, String second) {
		tv.setText("");
		// The separator is 4 characters with its spaces; with first "Li" and splitStr "Wang", the
		// clickable spans cover 0–2 and 6–10.
		String split = " 回复 ";
		// Null names become empty and give zero-length spans; second is only concatenated, never
		// measured.
		first = first == null ? "" : first;
		splitStr = splitStr == null ? "" : splitStr;
		SpannableString spannable = new SpannableString(first + split
				+ splitStr + "：" + second);
		setCommentClickableSpan(spannable, 0, first.length());
		setCommentClickableSpan(spannable, first.length() + split.length(),
				first.length() + split.length() + splitStr.length());
		tv.append(spannable);
	}

	public static void setCommentStyle(TextView tv, String first, String second) {
		tv.setText("");
		first = first == null ? "" : first;
		SpannableString spannable = new SpannableString(first + "：" + second);
		setCommentClickableSpan(spannable, 0, first.length());
		tv.append(spannable);
	}

	private static void setCommentClickableSpan(SpannableString spannable,
			int start, int end) {
		spannable.setSpan(new CommentClickableSpan(), start, end,
				Spanned.SPAN_INCLUSIVE_INCLUSIVE);
	}

	/**
	 * updateDrawState does not call super, so only the text color changes and the default
	 * ClickableSpan underline is not applied.
	 */
	public static final class CommentClickableSpan extends ClickableSpan {
		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setColor(BaseApp.context.getResources().getColor(
					R.color.green_2ddb75));
		}

		@Override
		public void onClick(View widget) {
		}
	}

}
