/*
 * Shows the merchant's own place in a ranking, then the three leading entries, then the rest of
 * the list. onCreate shows a load dialog and posts one ranking request keyed by the app's mid.
 * When the framework reports success for that task id, the header is filled from the stored user
 * info plus the response's own ranking and four scores. The first three entries of the response
 * list fill fixed podium slots, and the remaining entries go to the adapter. Both the success and
 * the error callback close the load dialog one second later through a Handler message rather than
 * at once.
 */
package com.torritix.mzone_wifi_business.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torritix.mzone_wifi_business.R;
import com.torritix.mzone_wifi_business.adapter.TasteRankingAdapter;
import com.torritix.mzone_wifi_business.app.MzoneBusinessApp;
import com.torritix.mzone_wifi_business.model.request.ReqMid;
import com.torritix.mzone_wifi_business.model.response.RespRankingList;
import com.torritix.mzone_wifi_business.utils.StringUtil;
import com.framework.base.title.TitleActivity;
import com.framework.net.BaseRequest;
import com.framework.net.HttpHelper;
import com.framework.net.JsonHelper;
import com.framework.utils.ImageLoader;
import com.framework.view.NoScrollListView;

import java.util.List;
import com.torritix.mzone_wifi_business.app.ConfigNet;

/**
 * 
 * 
 * <p>
 * Title: TasteRankingActivity.java
 * </p>
 *
 * <p>
 * Description: 对味排行榜
 * </p>
 */
public class TasteRankingActivity extends TitleActivity {

	private ScrollView mScrollView;
	
	private ImageView mBusinessIV;
	
	private TextView mNameTV;
	
	private TextView mRankingTV;
	
	private TextView mTastyTV;
	
	private TextView mServeTV;
	
	private TextView mEfficiencyTV;
	
	private TextView mEnvironmentTV;
	
	private NoScrollListView mListView;
	
	/**
	 * Receives only the entries left after the first three have been cut off in updateSuccess.
	 */
	private TasteRankingAdapter mAdapter;
	
	/**
	 * Task id returned by requestPost; updateSuccess compares the incoming taskid with it so that
	 * replies to other tasks are not parsed as ranking data.
	 */
	private String idRankingList;
	
	/**
	 * what value of the delayed message that closes the load dialog.
	 */
	private final int MSG_CANCEL_DIALOG = 0x99;
	
	/**
	 * Created without a Looper argument, so it is bound to the thread that builds the activity;
	 * the delayed dismissal therefore runs there and not inside the network callback.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case MSG_CANCEL_DIALOG:
				
				cancelLoadDialog();
				
				break;

			default:
				break;
			}
			
		}
		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_taste_ranking);
		
		initTitle();
		
		initView();
	}

	private void initTitle() {

		setTitle("对味排行榜");
		
		getTitleHelper().setOnLeftBtnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {

				finish();
			}
		});
	}

	private void initView() {
		
		mScrollView = (ScrollView) findViewById(R.id.taste_ranking_sv);
		
		mBusinessIV = (ImageView) findViewById(R.id.taste_ranking_business_iv);
		
		mNameTV = (TextView) findViewById(R.id.taste_ranking_name_tv);
		
		mRankingTV = (TextView) findViewById(R.id.taste_ranking_ranking_tv);
		
		mTastyTV = (TextView) findViewById(R.id.taste_ranking_tasty_tv);
		
		mServeTV = (TextView) findViewById(R.id.taste_ranking_serve_tv);
		
		mEfficiencyTV = (TextView) findViewById(R.id.taste_ranking_efficiency_tv);
		
		mEnvironmentTV = (TextView) findViewById(R.id.taste_ranking_environment_tv);
		
		mListView = (NoScrollListView) findViewById(R.id.taste_ranking_lv);
		
		mAdapter = new TasteRankingAdapter(this);
		
		mListView.setAdapter(mAdapter);
		
		// The dialog stays up until MSG_CANCEL_DIALOG arrives from either response callback.
		showLoadDialog();
		
		reqRankingList(MzoneBusinessApp.getInstance().getMid());
		
		// Resets the outer scroll position to the top after the list has been attached.
		mScrollView.smoothScrollTo(0, 0);
	}
	
	private void reqRankingList(String mid) {

		BaseRequest request = new BaseRequest();
		
		request.setUrl(ConfigNet.Url.RANKING_LIST);
		
		request.setParams(new ReqMid(mid));
		
		idRankingList = HttpHelper.getInstance().requestPost(request, this);
	}
	
	@Override
	public void updateSuccess(String taskid, String json) {

		super.updateSuccess(taskid, json);
		
		// Sent before the task id and code checks, so any successful callback schedules the
		// dismissal, including replies whose code is not 1.
		mHandler.sendEmptyMessageDelayed(MSG_CANCEL_DIALOG, 1000);
		
		if (taskid.equals(idRankingList)) {
			
			// Only code 1 fills the views; any other code leaves the layout defaults and shows
			// nothing to the user.
			if (1 == JsonHelper.getCommonCode(json)) {
				
				//解析对味排行榜数据
				RespRankingList data = (RespRankingList) JsonHelper.getObjectFromJson(json, RespRankingList.class);
				
				ImageLoader.getIntance().display(mBusinessIV, MzoneBusinessApp.getInstance().getUserInfo().getLogopic(), 20);
				
				mNameTV.setText(MzoneBusinessApp.getInstance().getUserInfo().getUsername());
				
				// The numeric ranking is turned into Chinese numeral text and wrapped in "第…位";
				// for ranking 3 the text is "第" + getChineseFromNum(3) + "位".
				mRankingTV.setText("第" + StringUtil.getChineseFromNum(data.getCommon().getList().getRanking()) + "位");
				
				// Concatenating a space makes the argument a String whatever the getter returns,
				// so setText always receives text.
				mTastyTV.setText(data.getCommon().getList().getIs_dw() + " ");
				
				mServeTV.setText(data.getCommon().getList().getIs_fw() + " ");
				
				mEfficiencyTV.setText(data.getCommon().getList().getIs_xl() + " ");
				
				mEnvironmentTV.setText(data.getCommon().getList().getIs_hj() + " ");
				
				// The podium views are looked up again on every successful reply instead of being
				// held in fields.
				ImageView mFirstIV = (ImageView) findViewById(R.id.taste_ranking_first_iv);
				
				TextView mFirstName = (TextView) findViewById(R.id.taste_ranking_first_name_tv);
				
				TextView mFirstRanking = (TextView) findViewById(R.id.taste_ranking_first_ranking_tv);
				
				ImageView mSecIV = (ImageView) findViewById(R.id.taste_ranking_sec_iv);
				
				TextView mSecName = (TextView) findViewById(R.id.taste_ranking_sec_name_tv);
				
				TextView mSecRanking = (TextView) findViewById(R.id.taste_ranking_sec_ranking_tv);
				
				ImageView mThirdIV = (ImageView) findViewById(R.id.taste_ranking_thrid_iv);
				
				TextView mThirdName = (TextView) findViewById(R.id.taste_ranking_third_name_tv);
				
				TextView mThirdRanking = (TextView) findViewById(R.id.taste_ranking_third_ranking_tv);

				List<RespRankingList.Data> list = data.getCommon().getMlist();
				
				// Each slot is guarded by the list size; with two entries, only the first and
				// second slots change and the third keeps its layout content.
				if (list.size() > 0) {
					ImageLoader.getIntance().display(mFirstIV, list.get(0).getLogopic(), 20);
				
					mFirstName.setText(list.get(0).getUsername());
				
					mFirstRanking.setText("第" + StringUtil.getChineseFromNum(list.get(0).getRanki()) + "位");
				}
				
				if (list.size() > 1) {
					ImageLoader.getIntance().display(mSecIV, list.get(1).getLogopic(), 20);
				
					mSecName.setText(list.get(1).getUsername());
				
					mSecRanking.setText("第" + StringUtil.getChineseFromNum(list.get(1).getRanki()) + "位");
				}
				
				if (list.size() > 2) {
					ImageLoader.getIntance().display(mThirdIV, list.get(2).getLogopic(), 20);
				
					mThirdName.setText(list.get(2).getUsername());
				
					mThirdRanking.setText("第" + StringUtil.getChineseFromNum(list.get(2).getRanki()) + "位");
				}
				
				// Removes the first min(3, size) entries from the parsed list itself, so the
				// adapter never repeats the podium. With 10 entries, 7 remain; with 2, subList(0,
				// 2) is cleared and an empty list is passed on.
				list.subList(0, Math.min(3, list.size())).clear();
				
				mAdapter.addWithClear(list);
			}
		}
	}
	
	@Override
	public void updateResponseError(String taskid, String rspdesc) {

		super.updateResponseError(taskid, rspdesc);
		
		// The error path also closes the dialog after the same one-second delay.
		mHandler.sendEmptyMessageDelayed(MSG_CANCEL_DIALOG, 1000);
	}
}
