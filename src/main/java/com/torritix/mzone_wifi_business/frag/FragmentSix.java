/*
 * Fragment that only inflates fragment_six and sets up no views or behaviour.
 */
package com.torritix.mzone_wifi_business.frag;

import android.view.View;

import com.torritix.mzone_wifi_business.R;
import com.framework.base.BaseFrag;

public class FragmentSix extends BaseFrag {

	@Override
	protected int getContentView() {
		return R.layout.fragment_six;
	}

	@Override
	protected void onInitView(View view) {
	}

}
