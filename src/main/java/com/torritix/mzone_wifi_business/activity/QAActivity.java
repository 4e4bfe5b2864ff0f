/*
 * Shows the FAQ screen. It sets the layout and title, makes the title bar's left button close the
 * activity, and loads a bundled HTML page from the app's assets into a WebView.
 */
package com.torritix.mzone_wifi_business.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.torritix.mzone_wifi_business.R;
import com.framework.base.title.TitleActivity;

/** 常见问题 */
public class QAActivity extends TitleActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_q_a);
		setTitle("常见问题");
		getTitleHelper().setOnLeftBtnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		WebView webView = (WebView) findViewById(R.id.q_a_wv);
		webView.loadUrl("file:///android_asset/q_a.html");
	}
}
