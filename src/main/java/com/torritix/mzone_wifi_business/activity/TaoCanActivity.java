/*
 * A screen for composing a set-meal coupon. It has name, quantity and price fields, start and end
 * dates picked from a calendar, and a growable list of item rows, each with a name, a price and a
 * number. Row edits are kept in taocanMap, keyed by adapter position, which feeds both the running
 * total in tv_total_price and checkTaoCan. The title bar's publish button is shown only while the
 * five input flags are set and every stored row is complete. Pressing it runs fabu, which posts a
 * ReqSetMealCoupon through HttpHelper; updateSuccess then matches the returned task id and closes
 * the screen on success.
 */
package com.torritix.mzone_wifi_business.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Debug;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torritix.mzone_wifi_business.R;
import com.torritix.mzone_wifi_business.app.MzoneBusinessApp;
import com.torritix.mzone_wifi_business.model.TaoCan;
import com.torritix.mzone_wifi_business.model.request.ReqSetMealCoupon;
import com.torritix.mzone_wifi_business.model.request.ReqSetMealCoupon.Info;
import com.framework.base.title.TitleActivity;
import com.framework.base.title.TitleHelper;
import com.framework.net.BaseRequest;
import com.framework.net.HttpHelper;
import com.framework.net.JsonHelper;
import com.framework.utils.SystemUtil;
import com.framework.utils.ToastUtil;
import com.framework.utils.log.LogUtil;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import com.torritix.mzone_wifi_business.app.ConfigNet;

/**
 * Serves as the click listener for the add button and both date labels, all dispatched in onClick.
 */
public class TaoCanActivity extends TitleActivity implements OnClickListener {
	private ImageView iv_dot_one,iv_dot_two,iv_dot_three,iv_dot_four;
	private ListView listview;
	/**
	 * Mirrors the adapter's row count and starts at 1, so one empty row is shown; the delete
	 * handler only lowers it when there are at least two rows, so it stays at 1 or more.
	 */
	private int itemCount=1;
	private TextView tv_total_price;
	private TaoCanAdapter adapter;
	/**
	 * Reset to zero and rebuilt from every stored row on each calculationPrice call.
	 */
	private double totalPrice=0;
	private EditText et_taocan_name,et_taocan_num,et_taocan_price;
	/**
	 * A row only gets an entry after one of its fields is first edited, so the size can be smaller
	 * than itemCount.
	 */
	private Map<Integer, TaoCan> taocanMap;
	private TextView tv_start, tv_end;
	private MaterialCalendarView coupon_user_cv;
	/**
	 * Set by onClick before the calendar opens, and read by the date listener to choose which
	 * label receives the picked day.
	 */
	private boolean mIsStartDateSelect = true;
	private RelativeLayout rl_detail;
	private TitleHelper titleHelper;
	/**
	 * Holds the task id from requestPost, so updateSuccess can ignore responses to other requests.
	 */
	private String setMealCouponId;
	/**
	 * isName, isNum and isDiscount follow whether their fields are non-empty; isStart and isEnd
	 * become true on the first pick and nothing here resets them.
	 */
	private boolean isName=false,isNum=false,isDiscount=false,isStart=false,isEnd=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_taocan);
		// Starts Android method tracing under the name "wirelessqa"; onStop ends it, so the trace
		// covers creation until the first stop.
		Debug.startMethodTracing("wirelessqa");
		// Created before initView because the adapter's getView and the watchers read and write
		// this map.
		taocanMap = new HashMap<Integer, TaoCan>();
		initTitle();
		initView();
	}
	@Override
	protected void onStop() {
		super.onStop();
		Debug.stopMethodTracing();
	}

	private void initTitle() {
		titleHelper=new TitleHelper(this);
		titleHelper.setTitle("套餐券");
		titleHelper.setOnLeftBtnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		titleHelper.setOnRightBtnClickListener("发布",new OnClickListener() {

			@Override
			public void onClick(View v) {
				fabu();
			}
		});
		// The publish button starts hidden; the watchers show it once every input is filled.
		titleHelper.hideRightBtn();
	}
	/**
	 * Sends the coupon. Identical start and end days, and an end before the start, are rejected
	 * here. Rows are sent in the map's iteration order.
	 */
	private void fabu() {
		String title=et_taocan_name.getText().toString().trim();
		String amount=et_taocan_num.getText().toString().trim();
		String costs=et_taocan_price.getText().toString().trim();
		String posttime= tv_start.getText().toString().trim();
		String endtime= tv_end.getText().toString().trim();
		// Both labels are written by the same date listener in one format, so identical text means
		// the same day.
		if (posttime.equals(endtime)) {
			ToastUtil.showToast(TaoCanActivity.this, "开始时间和结束时间不能一致");
		}else if (Long.parseLong(getTimeStr(endtime)) < Long.parseLong(getTimeStr(posttime))) {
			ToastUtil.showToast(TaoCanActivity.this, "结束时间不能早于开始时间");
		}else {

		// The dialog is dismissed in updateSuccess or updateResponseError.
		showLoadDialog("发布中");
		List<Info> infos = new ArrayList<ReqSetMealCoupon.Info>() ;
		Set<Entry<Integer, TaoCan>> set = taocanMap.entrySet();
		Iterator<Entry<Integer, TaoCan>> it = set.iterator();
		while (it.hasNext()) {
			Entry<Integer, TaoCan> entry = it.next();
			TaoCan temTaoCan = entry.getValue();
			String Num=temTaoCan.num;
			String price=temTaoCan.price;
			String name=temTaoCan.name;
			Info info = new Info(name, Num, price);
			infos.add(info);
		}
		// The merchant id comes from the app singleton; the other top-level values are the trimmed
		// text of the three inputs and the two date labels.
		ReqSetMealCoupon param=new ReqSetMealCoupon(MzoneBusinessApp.getInstance().getMid(), "1", title, costs, amount, posttime, endtime, infos);
		BaseRequest request=new BaseRequest();
		request.setParams(param);
		request.setUrl(ConfigNet.Url.SET_SET_MEAL_COUPON);
		HttpHelper httpsUtil=HttpHelper.getInstance();
		 // requestPost returns a task id rather than the reply; the result comes back through
		 // updateSuccess with this id.
		 setMealCouponId = httpsUtil.requestPost(request, this);
		}
	}
	@Override
	public void updateSuccess(String taskid, String json) {
		super.updateSuccess(taskid, json);
		cancelLoadDialog();
		// Replies for other task ids only dismiss the dialog.
		if(taskid.equals(setMealCouponId)){
			// A code of 1 counts as success and closes the screen; any other code leaves the form
			// filled so the user can retry.
			if(1==JsonHelper.getMerchantInfoCode(json)){
				ToastUtil.showToast(TaoCanActivity.this, "发布成功");
				finish();
			}else{
				ToastUtil.showToast(TaoCanActivity.this, "发布失败");
			}
		}
		
	}
	@Override
	public void updateResponseError(String taskid, String rspdesc) {
		super.updateResponseError(taskid, rspdesc);
		cancelLoadDialog();
	}
	private void initView() {
		iv_dot_one=(ImageView) findViewById(R.id.iv_dot_one);
		iv_dot_two=(ImageView) findViewById(R.id.iv_dot_two);
		iv_dot_three=(ImageView) findViewById(R.id.iv_dot_three);
		iv_dot_four=(ImageView) findViewById(R.id.iv_dot_four);
		
		ImageButton ib_add=(ImageButton) findViewById(R.id.ib_add);
		ib_add.setOnClickListener(this);
		tv_total_price=(TextView) findViewById(R.id.tv_total_price);
		listview=(ListView) findViewById(R.id.listview);
		adapter=new TaoCanAdapter(this);
		listview.setAdapter(adapter);
		rl_detail=(RelativeLayout) findViewById(R.id.rl_detail);
		et_taocan_name=(EditText) findViewById(R.id.et_taocan_name);
		et_taocan_num=(EditText) findViewById(R.id.et_taocan_num);
		et_taocan_price=(EditText) findViewById(R.id.et_taocan_price);
		
		tv_start = (TextView) findViewById(R.id.tv_start);
		tv_start.setOnClickListener(this);
		tv_end = (TextView) findViewById(R.id.tv_end);
		tv_end.setOnClickListener(this);
		coupon_user_cv = (MaterialCalendarView) findViewById(R.id.coupon_user_cv);
		initCalendarView();
		
		// Each of the three top-field watchers updates its flag and its indicator dot, then
		// re-tests all five flags plus checkTaoCan to show or hide the publish button.
		et_taocan_name.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length()>0) {
					isName=true;
					iv_dot_one.setBackgroundResource(R.drawable.mzone_edit_c);
				}else {
					isName=false;
					iv_dot_one.setBackgroundResource(R.drawable.mzone_edit);
				}
				if(isName&&isDiscount&&isNum&&isEnd&&isStart&&checkTaoCan()){
					titleHelper.showRightTxtBtn();
				}else{
					titleHelper.hideRightBtn();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}

		});

		// Same pattern for the quantity field, driving isNum and the second dot.
		et_taocan_num.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length()>0) {
					isNum=true;
					iv_dot_two.setBackgroundResource(R.drawable.mzone_edit_c);
				}else {
					isNum=false;
					iv_dot_two.setBackgroundResource(R.drawable.mzone_edit);
				}
				if(isName&&isDiscount&&isNum&&isEnd&&isStart&&checkTaoCan()){
					titleHelper.showRightTxtBtn();
				}else{
					titleHelper.hideRightBtn();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}

		});
		// Same pattern for the price field, driving isDiscount and the third dot.
		et_taocan_price.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length()>0) {
					isDiscount=true;
					iv_dot_three.setBackgroundResource(R.drawable.mzone_edit_c);
				}else {
					isDiscount=false;
					iv_dot_three.setBackgroundResource(R.drawable.mzone_edit);
				}
				if(isName&&isDiscount&&isNum&&isEnd&&isStart&&checkTaoCan()){
					titleHelper.showRightTxtBtn();
				}else{
					titleHelper.hideRightBtn();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}

		});
	}

	/**
	 * 初始化控件
	 */
	private void initCalendarView() {
		coupon_user_cv.setSelectedDate(new Date());
		//设置日历控件的类型
		coupon_user_cv.setSelectionMode(MaterialCalendarView.SELECTION_MODE_SINGLE);
		//设置日历控件可以选择的最小日期
		final Calendar calendar = Calendar.getInstance();
		final int day = calendar.get(calendar.DAY_OF_MONTH);
		calendar.set(Calendar.DAY_OF_MONTH, day - 6);
		// The minimum date is the current moment, so days before today cannot be picked.
		coupon_user_cv.state().edit().setMinimumDate(new Date()).commit();
		//监听日历控件选择日期
		coupon_user_cv.setOnDateChangedListener(new OnDateSelectedListener() {
			@Override
			public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
				// The +1 turns the month CalendarDay reports, counted from zero like Calendar,
				// into the calendar month; for example 0 is shown as 1. Months and days are not
				// zero-padded, and the yyyy-MM-dd parser in getTimeStr still reads them.
				if (mIsStartDateSelect) {
					tv_start.setText(date.getYear() + "-" + (date.getMonth()+1) + "-" + date.getDay());
					isStart=true;
				} else {
					tv_end.setText(date.getYear() + "-" + (date.getMonth()+1) + "-" + date.getDay());
					isEnd=true;
				}
				// The fourth dot lights only once both dates are set; until then the publish
				// button is left as it was.
				if (isEnd&&isStart) {
					iv_dot_four.setBackgroundResource(R.drawable.mzone_edit_c);
					if(isName&&isDiscount&&isNum&&checkTaoCan()){
						titleHelper.showRightTxtBtn();
					}else{
						titleHelper.hideRightBtn();
					}
				}else{
					iv_dot_four.setBackgroundResource(R.drawable.mzone_edit);
				}
				// Any pick closes the calendar and brings back the detail panel, which onClick
				// hid.
				coupon_user_cv.setVisibility(View.GONE);
				rl_detail.setVisibility(View.VISIBLE);
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping the start label toggles the calendar; only when opening it does it set the mode
		// so the next pick fills the start label.
		case R.id.tv_start:
			SystemUtil.hideSoftInput(TaoCanActivity.this);
			if (coupon_user_cv.getVisibility() == View.VISIBLE) {
				coupon_user_cv.setVisibility(View.GONE);
				rl_detail.setVisibility(View.VISIBLE);
			} else {
				mIsStartDateSelect = true;
				coupon_user_cv.setVisibility(View.VISIBLE);
				rl_detail.setVisibility(View.GONE);
			}
			break;
		case R.id.tv_end:
			SystemUtil.hideSoftInput(TaoCanActivity.this);
			rl_detail.setVisibility(View.GONE);
			if (coupon_user_cv.getVisibility() == View.VISIBLE) {
				coupon_user_cv.setVisibility(View.GONE);
				rl_detail.setVisibility(View.VISIBLE);
			} else {
				coupon_user_cv.setVisibility(View.VISIBLE);
				rl_detail.setVisibility(View.GONE);
				mIsStartDateSelect = false;
			}
			break;
		case R.id.ib_add:
			// addListHeight measures itemCount rows, so the counter is raised first to include the
			// new row; the adapter learns the new count afterwards.
			itemCount++;
			addListHeight();
			adapter.setCount(itemCount);
			break;

		default:
			break;
		}
	}


	/**
	 * Runs after price or number edits and after a row deletion; the sum is shown with Java's
	 * default double text, for example 19.0.
	 */
	private void calculationPrice(){
		totalPrice=0;
		Set<Entry<Integer, TaoCan>> set = taocanMap.entrySet();
		Iterator<Entry<Integer, TaoCan>> it = set.iterator();
		String Num="0",price="0";
		while (it.hasNext()) {
			Entry<Integer, TaoCan> entry = it.next();
			TaoCan temTaoCan = entry.getValue();
			Num=temTaoCan.num;
			price=temTaoCan.price;
			// Rows with an empty price or num are skipped, and so are rows whose num or price is not a
			// number yet, such as a lone decimal point. For example, num 2 and price 9.5 add 19.0.
			if (!TextUtils.isEmpty(price)&&!TextUtils.isEmpty(Num)) {
				try {
					totalPrice=totalPrice+Integer.parseInt(Num)*Double.parseDouble(price);
				} catch (NumberFormatException e) {
				}
			}
		}
		tv_total_price.setText(totalPrice+"");
	}
	/**
	 * Returns true only when at least one row is stored and every stored row has a non-empty num,
	 * price and name. Rows never edited are absent from the map and do not count; for example, one
	 * fully filled row plus an untouched second row gives true.
	 */
	private  boolean checkTaoCan(){
		boolean isOk=false;
		if (taocanMap.size()>0) {
			isOk=true;
			Set<Entry<Integer, TaoCan>> set = taocanMap.entrySet();
			Iterator<Entry<Integer, TaoCan>> it = set.iterator();
			String Num="0",price="0",name="";
			while (it.hasNext()) {
				Entry<Integer, TaoCan> entry = it.next();
				TaoCan temTaoCan = entry.getValue();
				Num=temTaoCan.num;
				price=temTaoCan.price;
				name=temTaoCan.name;
				if (TextUtils.isEmpty(Num)||TextUtils.isEmpty(price)||TextUtils.isEmpty(name)) {
					isOk=false;
				}
			}
		}
		return isOk;
	}

	/**
	 * Parses a label as midnight in the default time zone and returns the epoch seconds as text;
	 * on a parse failure it prints the stack trace and returns an empty string.
	 */
	private String getTimeStr(String str) {
		String timestamp = "";
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
			long time = sdf.parse(str).getTime() / 1000;
			timestamp = time+"";
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return timestamp;
	}

	static class ViewHolder {
		public EditText et_name,et_price,et_num;
	}
	/**
	 * Keeps its own count, synced from itemCount through setCount; the row data lives in
	 * taocanMap, not in the adapter.
	 */
	private class TaoCanAdapter extends BaseAdapter{
		private int count=1;
		private LayoutInflater inflater;
		/**
		 * A scratch reference shared by the watchers of all rows; each afterTextChanged reassigns
		 * it before use.
		 */
		private TaoCan t;
		private Context c;
		public TaoCanAdapter(Context c){
			this.c=c;
			inflater = LayoutInflater.from(c);
		}
		
		public void setCount(int count){
			this.count=count;
			this.notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			return count;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view;
			LogUtil.d("adpter", "复用");
			// A new row view is inflated on every call, so the watchers added below never pile up
			// on a reused view. addListHeight and deleteListHeight also call this method, only to
			// measure rows.
			view=inflater.inflate(R.layout.item_taocan_list, null);
			final EditText et_name ;
			final EditText et_price ;
			final EditText et_num ;
			et_name = (EditText) view.findViewById(R.id.et_name);
			et_price = (EditText) view.findViewById(R.id.et_price);
			et_num = (EditText) view.findViewById(R.id.et_num);
			final ImageView iv_delete=(ImageView) view.findViewById(R.id.iv_delete);
			// The delete icon shows only when there are two or more rows; with a single row the
			// click handler does nothing because of the count check.
			if (count > 1) {
					iv_delete.setBackgroundResource(R.drawable.mzone_delete);
				} else {
					iv_delete.setBackgroundResource(R.drawable.mzone_edit);
				}
				iv_delete.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Order matters: the height shrinks using the row being removed, the map
						// is renumbered before setCount redraws so the rows read the shifted keys,
						// and then the total is recomputed without the removed row.
						if(count>=2){
							itemCount--;
							deleteListHeight(position);
							deleteAction(position);
							setCount(itemCount);
							calculationPrice();
						}
					}
				});
			// Stored text is restored before the watchers are attached, so these setText calls do
			// not write back into the map.
			if (taocanMap.containsKey(position)) {
				TaoCan temTaoCan=taocanMap.get(position);
				et_name.setText(temTaoCan.name);
				et_price.setText(temTaoCan.price);
				et_num.setText(temTaoCan.num);
			}
			et_name.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}
				@Override
				public void afterTextChanged(Editable s) {
					// Each row watcher fetches or creates the row's TaoCan, writes one field and
					// stores it under the row position; once created, the row counts in
					// checkTaoCan and must be completed.
					if(taocanMap.containsKey(position)){
						t=taocanMap.get(position);
					}else{
						t=new TaoCan();
					}
					t.name=s.toString();
					taocanMap.put(position, t);
					if(isName&&isDiscount&&isNum&&isEnd&&isStart&&checkTaoCan()){
						titleHelper.showRightTxtBtn();
					}else{
						titleHelper.hideRightBtn();
					}
				}
			});
			et_price.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}
				@Override
				public void afterTextChanged(Editable s) {
					if(taocanMap.containsKey(position)){
						t=taocanMap.get(position);
					}else{
						t=new TaoCan();
					}
					t.price=s.toString();
					taocanMap.put(position, t);
					// Price and number change the total, so they recompute it; the name watcher
					// does not.
					calculationPrice();
					if(isName&&isDiscount&&isNum&&isEnd&&isStart&&checkTaoCan()){
						titleHelper.showRightTxtBtn();
					}else{
						titleHelper.hideRightBtn();
					}
				}
			});
			et_num.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}
				@Override
				public void afterTextChanged(Editable s) {
					if(taocanMap.containsKey(position)){
						t=taocanMap.get(position);
					}else{
						t=new TaoCan();
					}
					t.num=s.toString();
					taocanMap.put(position, t);
					calculationPrice();
					if(isName&&isDiscount&&isNum&&isEnd&&isStart&&checkTaoCan()){
						titleHelper.showRightTxtBtn();
					}else{
						titleHelper.hideRightBtn();
					}
				}
			});
			return view;
		}
	}
	class ContentTextWatcher implements TextWatcher {
		private String flag;

		public ContentTextWatcher(String flag, ViewHolder holder) {
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		@Override
		public void afterTextChanged(Editable s) {
		}
	}
	/**
	 * After a removal, the entries below the removed row move up one key, so that the keys match
	 * the adapter positions again, rows never edited included. With an empty map there is nothing
	 * to renumber.
	 */
	private void deleteAction(int position){
		// For example, with keys 0, 1 and 2, deleting 1 keeps 0 and turns key 2 into 1.
		taocanMap.remove(position);
		if(taocanMap.size()>0){
			// Entries are copied into a separate map so taocanMap is not changed while it is being
			// iterated.
			Map<Integer, TaoCan> temMap=new HashMap<>();
			Set<Entry<Integer, TaoCan>> set = taocanMap.entrySet();
			Iterator<Entry<Integer, TaoCan>> it = set.iterator();
			String Num="0",price="0",name="";
			while (it.hasNext()) {
				Entry<Integer, TaoCan> entry = it.next();
				TaoCan temTaoCan = entry.getValue();
				Num=temTaoCan.num;
				price=temTaoCan.price;
				name=temTaoCan.name;
				TaoCan t=new TaoCan(name, Num, price);
				temMap.put(entry.getKey()>position?entry.getKey()-1:entry.getKey(), t);
			}
			taocanMap.clear();
			taocanMap.putAll(temMap);
		}
	}
	/**
	 * Gives the ListView a fixed height equal to all its rows. For example, three rows of 100 px
	 * with 2 px dividers give 3 × 2 + 300 = 306.
	 */
	private void addListHeight(){
		int totalHeight = 0;
        for (int i = 0; i < itemCount; i++) {
            View listitem = adapter.getView(i, null, listview);
            // measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height.
            listitem.measure(0, 0);
            totalHeight += listitem.getMeasuredHeight();
        }
 
        ViewGroup.LayoutParams lp = listview.getLayoutParams();
        lp.height = (listview.getDividerHeight() * (itemCount)) + totalHeight;
        listview.setLayoutParams(lp);
	}
	/**
	 * Deletion needs two or more rows, which requires an earlier add, so lp.height already holds a
	 * pixel value from addListHeight. For example, 306 − (100 + 2) leaves 204.
	 */
	private void deleteListHeight(int position){
        View deleteItem = adapter.getView(position, null, listview);
        deleteItem.measure(0, 0);
        ViewGroup.LayoutParams lp = listview.getLayoutParams();
        lp.height = lp.height-(deleteItem.getMeasuredHeight()+listview.getDividerHeight());
        listview.setLayoutParams(lp);
	}
}
