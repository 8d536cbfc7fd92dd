package com.obtelix;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the web page whose address arrives under "urllink", keeping its links in this view.
 */
public class WebPageActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_view);

		WebView webPage = (WebView) findViewById(R.id.webview_page);
		webPage.setWebViewClient(new WebViewClient());
		webPage.loadUrl(getIntent().getStringExtra("urllink"));
	}
}
