package com.norvora.corbeil;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.foxykeep.datadroid.service.WorkerService;
import com.norvora.corbeil.data.requestmanager.ldeRequestManager;

import greendroid.widget.LoaderActionBarItem;

/**
 * Displays a PDF document through the Google Docs viewer in a web view.
 */
public class OpenPdf extends Activity implements
		ldeRequestManager.OnRequestFinishedListener {

	/**
	 * Extra key for the type.
	 */
	public static final String EXTRA_TYPE = "locale.type";

	/**
	 * Extra string, title of the page to display in the title bar.
	 */
	public static final String EXTRA_TITLE = "norvora.page_title";

	/**
	 * Extra string, URL of the PDF to be loaded in the web view.
	 */
	public static final String EXTRA_WEB_URL = "norvora.web_url";

	public static final String EXTRA_TYPE_PDF = null;

	/**
	 * Action bar item used to display a loader while content is being fetched.
	 */
	LoaderActionBarItem mLoader;

	/**
	 * ldeRequestManager instance used to push requests
	 */
	private ldeRequestManager mRequestManager;

	/**
	 * Used to identify the current request (defaults to -1 when no request is
	 * executing).
	 */
	private int mRequestId = -1;

	/**
	 * Type of PDF requested from the request manager.
	 */
	public Integer type = null;
	WebView webview;

	/**
	 * Counts a network that is still connecting as online; with no active network at all the
	 * answer is false.
	 */
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo nInfo = cm.getActiveNetworkInfo();
		if (nInfo != null) {
			return nInfo.isConnectedOrConnecting();
		} else {
			return false;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or the platform throws; the custom
		// title is applied only when the feature was granted.
		Boolean customTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.webview);
		RelativeLayout layoutBottom = (RelativeLayout) findViewById(R.id.linearLayout5);
		// The shared webview layout has a bottom bar that this screen never uses.
		layoutBottom.setVisibility(View.GONE);
		if (customTitleSupported) {
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
					R.layout.title);
		}
		TextView myTitleText = (TextView) findViewById(R.id.titre);
		if (myTitleText != null) {
			myTitleText.setText(getIntent().getStringExtra(EXTRA_TITLE));
		}
		mRequestManager = ldeRequestManager.from(this);

		Log.v("URL TITLE", getIntent().getStringExtra(EXTRA_TITLE) + "");
		webview = (WebView) findViewById(R.id.webview);
		webview.getSettings().setBuiltInZoomControls(true);
		webview.getSettings().setLoadWithOverviewMode(true);
		webview.getSettings().setSupportZoom(true);
		webview.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Hand mail links to the mail application
				if (url.contains("mailto:")) {
					Intent mail = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(mail);
					return true;
				} else {
					return super.shouldOverrideUrlLoading(view, url);
				}
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}
		});

		Log.v("OPEN PDF 3", getIntent().getStringExtra(EXTRA_WEB_URL) + "");
		String url = "https://docs.google.com/gview?embedded=true&url="
				+ Uri.encode(getIntent().getStringExtra(EXTRA_WEB_URL));
		Log.v("OPEN PDF URL", url);

		if (isOnline()) {
			webview.getSettings().setJavaScriptEnabled(true);
			webview.loadUrl(url);
		} else {
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setTitle(R.string.app_name).setMessage(R.string.no_network)
					.setNeutralButton(android.R.string.ok, null).create().show();
		}

	}

	/**
	 * The listener is registered before the request is pushed so the result cannot arrive unheard;
	 * the returned id is what onRequestFinished matches against.
	 */
	private void loadData() {
		mRequestManager.addOnRequestFinishedListener(this);
		mRequestId = mRequestManager.getUrlPdf(type);
	}

	@Override
	public void onRequestFinished(int requestId, int resultCode, Bundle payload) {

		// Results for other requests are ignored; resetting the id and removing the listener means
		// one result is handled once.
		if (requestId == mRequestId) {
			mRequestId = -1;
			mRequestManager.removeOnRequestFinishedListener(this);

			// If there's an error...
			if (resultCode == WorkerService.ERROR_CODE) {
				Log.i("ERROR", "ERROR");
			}

			// Data has been fetched successfully
			else {
				Log.i("GOOD", "GOOD");
				String url = payload.getString("com.norvora.extras.pdf");

				Log.i("GOOD", "url pdf" + url);
				// Every type takes the default branch, and the URL from the payload is loaded
				// directly, not through the document viewer.
				switch (type) {

				default:

					if (isOnline()) {
						webview.getSettings().setJavaScriptEnabled(true);
						webview.loadUrl(url);
					} else {
						AlertDialog.Builder dialog = new AlertDialog.Builder(this);
						dialog.setTitle(R.string.app_name)
								.setMessage(R.string.no_network)
								.setNeutralButton(android.R.string.ok, null)
								.create().show();
					}
					break;
				}

			}
		}
	}
}
