/*
 * Binds each ranking entry to a row: the logo through ImageLoader, the user name, and the rank as
 * the text StringUtil.getChineseFromNum returns for getRanki(), wrapped between 第 and 位.
 */
package com.torritix.mzone_wifi_business.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torritix.mzone_wifi_business.R;
import com.torritix.mzone_wifi_business.model.response.RespRankingList;
import com.torritix.mzone_wifi_business.utils.StringUtil;
import com.framework.base.BaseAdapter;
import com.framework.utils.ImageLoader;

public class TasteRankingAdapter extends BaseAdapter<RespRankingList.Data> {

	private ImageView mImageView;
	private TextView mNameTV ,mRankingFirstTV, mRankingSecTV;
	
	public TasteRankingAdapter(Context context) {
		super(context);
	}

	@Override
	public int getContentView() {
		return R.layout.item_taste_ranking;
	}

	@Override
	public void onInitView(View convertView, int position) {
		
		mImageView = get(convertView, R.id.taste_ranking_iv);
		mNameTV = get(convertView, R.id.taste_ranking_name_tv);
		mRankingFirstTV = get(convertView, R.id.taste_ranking_ranking_first_tv);
		mRankingSecTV = get(convertView, R.id.taste_ranking_ranking_sec_tv);
		
		RespRankingList.Data data = getItem(position);
		
		ImageLoader.getIntance().display(mImageView, data.getLogopic(), 10);
		mNameTV.setText(data.getUsername());
		// Both visibilities are set on every bind, so a row always shows the second rank view and
		// hides the first, whatever the layout's defaults.
		mRankingFirstTV.setVisibility(View.GONE);
		mRankingSecTV.setVisibility(View.VISIBLE);
		mRankingSecTV.setText("第"+ StringUtil.getChineseFromNum(data.getRanki())+"位");
	}

}
