/*
 * Hosts a WebView that shows the bundled HTML pages in the app's asset folder, starting at the
 * home index page. A progress dialog shown at creation is closed either by the chrome client when
 * loading reaches 100 or by onPause. When a page fails to load, the view clears its cache and
 * returns home. For the accommodation, operators and contact pages it then opens the matching
 * native activity, and any other failure shows a toast. The back key walks the WebView's history
 * while there is any.
 */
package com.obtelix;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

public class HomeFragment extends Fragment {

	private ProgressDialog dialog;

	private WebView webPage;
	private boolean flagBackKey = true;

	private final String HOME_URL = "file:///android_asset/data/index.html";
	/**
	 * These three constants are folder paths with no file name; they are used only as match
	 * targets in onReceivedError.
	 */
	private final String ACCOMMODATION_URL = "file:///android_asset/data/accommodation";
	private final String OPERATORS_URL = "file:///android_asset/data/operators";
	private final String CONTACT_URL = "file:///android_asset/data/contact";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.web_view, container, false);

		webPage = (WebView) view.findViewById(R.id.webview_page);
		WebSettings webSettings = webPage.getSettings();
		webSettings.setSavePassword(true);
		webSettings.setSaveFormData(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setSupportZoom(false);
		webSettings.setPluginState(WebSettings.PluginState.ON);

		dialog = new ProgressDialog(getActivity());
		dialog.setMessage("Loading...");
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
		dialog.show();

		webPage.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				// The isShowing guard matters because progress reaches 100 on each page load, and
				// onPause may already have closed the dialog.
				if (progress == 100 && dialog.isShowing())
					dialog.dismiss();
			}

		});

		webPage.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false makes the WebView load every link itself.
				return false;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				view.getSettings().setLoadsImagesAutomatically(true);
				view.getSettings().setBuiltInZoomControls(true);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				webPage.clearCache(true);
				webPage.loadUrl(HOME_URL);
				if (ACCOMMODATION_URL.contains(failingUrl)) {
					Intent intent = new Intent(getActivity(),
							AccommodationsActivity.class);
					startActivity(intent);
				} else if (OPERATORS_URL.contains(failingUrl)) {
					Intent intent = new Intent(getActivity(),
							OperatorsActivity.class);
					startActivity(intent);
				} else if (CONTACT_URL.contains(failingUrl)) {
					Intent intent = new Intent(getActivity(),
							ContactActivity.class);
					startActivity(intent);
				} else {
					Toast.makeText(getActivity().getApplicationContext(),
							"Error In Loading Page", Toast.LENGTH_LONG).show();
				}
			}

		});

		webPage.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		webPage.setScrollbarFadingEnabled(false);

		// A recreated fragment gets back the page and history that onSaveInstanceState stored.
		if (savedInstanceState == null || webPage.restoreState(savedInstanceState) == null)
			webPage.loadUrl(HOME_URL);

		webPage.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				Log.i("back key", "pressed");

				// go back in the WebView on every other back key event
				if ((keyCode == KeyEvent.KEYCODE_BACK)
						&& webPage.canGoBack()) {

					// One press sends both a down and an up event to this listener, so toggling
					// the flag makes each press go back exactly one page.
					if (flagBackKey) {
						webPage.goBack();
						flagBackKey = false;
					} else {
						flagBackKey = true;
					}

					return true;
				}

				// Other keys, and back once the WebView has no history, are left unhandled so the
				// activity receives them.
				return false;
			}
		});
		return view;
	}

	@Override
	public void onPause() {
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onPause();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Stores the WebView's history and current page in the bundle.
		webPage.saveState(outState);
	}

}
