/*
 * Shows one of four start images, chosen by the KEY_MODE argument, so the fragment must be given
 * an arguments bundle. In the fourth mode, and for a missing or unknown mode, it also shows a
 * start button. On the first start, that button clears the stored "first_start" flag and opens
 * LoginActivity. In every case it then finishes the host activity.
 */
package com.torritix.mzone_wifi_business.frag;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.torritix.mzone_wifi_business.R;
import com.torritix.mzone_wifi_business.activity.LoginActivity;
import com.framework.base.BaseFrag;
import com.framework.utils.ShareUtils;

/**
 * 用户点击广告Frag
 */
public class StartFrag extends BaseFrag {
	public static final String KEY_MODE = "key_mode";
	public static final String KEY_FIRST = "key_first";
	public static final String KEY_SEC = "key_sec";
	public static final String KEY_THIRD = "key_third";
	public static final String KEY_FOURTH = "key_fourth";
	
	private String mMode = KEY_FIRST;
	private ImageView mImageView;
	@Override
	protected int getContentView() {
		return R.layout.frag_start;
	}

	@Override
	protected void onInitView(View view) {
		// getString returns null when the key is absent, which falls through to the fourth image
		// and the button.
		mMode = getArguments().getString(KEY_MODE);
		mImageView = (ImageView)view.findViewById(R.id.start_iv);
		
		if(KEY_FIRST.equals(mMode)){
			mImageView.setImageResource(R.drawable.mzone_ad720_defoult01);
		}else if(KEY_SEC.equals(mMode)){
			mImageView.setImageResource(R.drawable.mzone_ad720_defoult02);
		}else if(KEY_THIRD.equals(mMode)){
			mImageView.setImageResource(R.drawable.mzone_ad720_defoult03);
		}else{
			mImageView.setImageResource(R.drawable.mzone_ad720_defoult04);
			ImageButton startBtn = (ImageButton)view.findViewById(R.id.start_ib);
			startBtn.setVisibility(View.VISIBLE);
			startBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The flag defaults to true, so on a fresh install the first tap opens login,
					// and later taps only close the activity.
					boolean isFirstStart = (Boolean)ShareUtils.getParam(getActivity(), "first_start", true);
					if(isFirstStart){
						ShareUtils.setParam(getActivity(), "first_start", false);
						gotoActivty(LoginActivity.class);
					}
					getActivity().finish();
				}
			});
		}
	}

}
