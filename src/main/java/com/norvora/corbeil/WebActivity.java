/*
 * Displays a page in a WebView whose source is chosen by intent extras: an agenda page built from
 * EXTRA_DATE and EXTRA_WEB_CONTENT, inline HTML from EXTRA_WEB_CONTENT, a remote URL when online,
 * or else a bundled asset named by EXTRA_WEB_URL. A WebViewClient sends tapped links to the mail,
 * PDF, dialer or report screens and keeps other web links inside the view. The share button sends
 * the title and URL as plain text, and Back walks the WebView history first. A login dialog and
 * onRequestFinished work as on the list screens: the typed password is kept until a successful
 * login result stores it in MemoryProvider.
 */
package com.norvora.corbeil;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.foxykeep.datadroid.service.WorkerService;
import com.norvora.corbeil.config.WSConfig;
import com.norvora.corbeil.data.memprovider.MemoryProvider;
import com.norvora.corbeil.data.requestmanager.ldeRequestManager;

import greendroid.app.GDActivity;
import greendroid.widget.LoaderActionBarItem;

import java.io.File;

public class WebActivity extends GDActivity implements ldeRequestManager.OnRequestFinishedListener {

	private static final int DIALOG_CONNEXION = 1;
	
	private static final int DIALOG_DECONNEXION = 2;
	
	LoaderActionBarItem mLoader;
	
	/**
	 * Keys of the intent extras; onCreate reads the title, URL, date, chapeau and web content
	 * ones.
	 */
	public static final String EXTRA_CHAPEAU = "norvora.page_chapeau";
	public static final String EXTRA_TITLE = "norvora.page_title";
	public static final String EXTRA_WEB_URL = "norvora.web_url";
	public static final String EXTRA_DATE = "norvora.date";
	public static final String EXTRA_TYPE = "norvora.type";
	public static final String EXTRA_TYPE_CINE = "norvora.cinema";
	
	public static final String EXTRA_PLACE = "norvora.place";	
	public static final String EXTRA_IS_NEWS = "norvora.is_news";
	public static final String EXTRA_THEME = "norvora.theme";
	public static final String EXTRA_WEB_CONTENT = "norvora.html_content";
	
	private Intent mIntent;
	/**
	 * Field that each instance sets in onCreate.
	 */
	private RelativeLayout layoutBottom=null;
	WebView webview;
	private MemoryProvider mMemory;
	private String mMentionContent;
	
	private ldeRequestManager mRequestManager;
	/**
	 * -1 means no request is pending; the login button sets it and a matching result clears it.
	 */
	private int mRequestId = -1;
	
	Cursor mMentionCursor ;
	/**
	 * Password typed in the login dialog, kept until a successful login result copies it into the
	 * MemoryProvider user.
	 */
	String password;
	
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo nInfo = cm.getActiveNetworkInfo();
		if (nInfo != null && nInfo.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title is requested before any content is set, as Android requires; the title
		// layout is applied only if the request was granted.
		Boolean customTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		
		// Hides the greendroid action bar so that only the custom title bar shows.
		getGDActionBar().setVisibility(View.GONE);
		if(customTitleSupported)
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);	
		
		mIntent = getIntent();

		TextView myTitleText = (TextView) findViewById(R.id.titre);	
		if (myTitleText != null){
			myTitleText.setText(mIntent.getStringExtra(EXTRA_TITLE));
			
		}
		
		// The content layout goes inside the action bar frame, and the views below are looked up
		// only after this call.
		setActionBarContentView(R.layout.webview);

		layoutBottom = (RelativeLayout) findViewById(R.id.linearLayout5);
		
		Log.v("Title",""+ mIntent.getStringExtra(EXTRA_TITLE));
		Log.v("Title URL ",""+ mIntent.getStringExtra(EXTRA_WEB_URL));
		
		// Requires EXTRA_TITLE, since equalsIgnoreCase is called on it; on the legal notice page
		// the bottom layout is hidden.
		if(mIntent.getStringExtra(EXTRA_TITLE).equalsIgnoreCase("Mentions L\u00e9gales")){
			layoutBottom.setVisibility(View.GONE);
		}
		
		
		Button share = (Button) findViewById(R.id.button_share);

		
		// Shares plain text through a system chooser: the subject is the title, and the body is
		// the title, a newline and the page URL.
		share.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v){
			
			Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
			shareIntent.setType("text/plain");
			shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getIntent().getStringExtra(WebActivity.EXTRA_TITLE));
			shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, getIntent().getStringExtra(WebActivity.EXTRA_TITLE)+"\n"+getIntent().getStringExtra(WebActivity.EXTRA_WEB_URL));
			startActivity(Intent.createChooser(shareIntent, "Partager..."));

			}
		});
		
		 webview = (WebView) findViewById(R.id.webview);
		 webview.getSettings().setBuiltInZoomControls(true);
		 webview.getSettings().setLoadWithOverviewMode(true);
		 webview.getSettings().setSupportZoom(true);
		 webview.setWebViewClient(new WebViewClient() {
			 @Override
			 public boolean shouldOverrideUrlLoading(WebView view, String url) {
				 Log.v("URLLINK", url);
				 if(url.contains("mailto:")){
					 Intent i=new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					 startActivity(i);
					 return true;
				 }
				 else if(url.contains(".pdf"))
				 {
						// The PDF URL is passed as both the URL and the title extra.
						Intent i = new Intent(WebActivity.this, OpenPdf.class);
						i.putExtra("norvora.web_url", url);
						i.putExtra("norvora.page_title", url);
						// This screen is finished first, so Back from the PDF viewer does not
						// return here.
						finish();
						startActivity(i);
						return true;
				 }
				 else if(url.contains("gestion_relation_citoyen")){
						// Any link containing this path opens SignalerActivity with a fixed title
						// instead of the web page.
						Intent intent = new Intent(WebActivity.this, SignalerActivity.class);
						intent.putExtra(SignalerActivity.EXTRA_TITLE, "Effectuer une d\u00e9marche");
						startActivity(intent);
						return true;
					}
				 else  if(url.contains("http") || url.contains("https")){
					 webview.loadUrl(url);
					 return true;
				 }
				 else if(url.contains("tel:"))
				 {
				 
				     // Reached only for links without "http"; opens the dialer with the number
				     // filled in and does not place the call.
				     Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse(url));
				     startActivity(intent);
				     return true;
				 }
				 else{
					 // Returning false leaves any other scheme to the WebView's own handling.
					 return false;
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
		
		Intent intent = getIntent();
		String url = intent.getStringExtra(EXTRA_WEB_URL);
		  // An agenda entry is recognised by the presence of EXTRA_DATE, which takes precedence
		  // over plain web content.
		  if(intent.hasExtra(EXTRA_DATE)){
			  // The meta tag declares UTF-8 so that accented text renders correctly.
			  String dataAgenda = "<meta http-equiv='content-type' content='text/html; charset=utf-8' />";
			dataAgenda+="<div style='clear:both'></div>";		
			
			// With an empty date only the header is loaded; the date line and the body are added
			// only for a non-empty date.
			if(intent.getStringExtra(EXTRA_DATE).length()>0) {
				dataAgenda+="<b>Date : "+ intent.getStringExtra(EXTRA_DATE) +"</b><div style='clear:both'></div><br/>";
			 // Turns the double-escaped apostrophe "&amp;#39;" into a plain "'".
			 dataAgenda +=intent.getStringExtra(EXTRA_WEB_CONTENT).replaceAll("&amp;#39;", "'");
			}
	         webview.getSettings().setDefaultTextEncodingName("utf-8");
			// The HTML string is loaded directly, with about:blank recorded as its history URL.
			webview.loadDataWithBaseURL(null, dataAgenda , "text/html", "utf-8", "about:blank");
		    }
		  else if (intent.hasExtra(EXTRA_WEB_CONTENT)){
			  String stringUTF8="";
			  // On the legal notice page the installed version name is shown first, as "Version :
			  // " plus the name and a line break; if the lookup fails the prefix stays empty.
			  if(mIntent.getStringExtra(EXTRA_TITLE).equalsIgnoreCase("Mentions L\u00e9gales")){
					try {
					    PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
					    String version = pInfo.versionName;
					    stringUTF8="Version : "+version+"<br/>";
					} catch (PackageManager.NameNotFoundException e) {
					    e.printStackTrace();
					}
			  }
			  
			  // A chapeau replaces the whole prefix with the meta tag plus the chapeau text, so a
			  // version line set above does not survive it.
			  if(intent.getStringExtra(EXTRA_CHAPEAU)!= null){
				  // Every "%" becomes the word "pourcent": "50%" turns into "50pourcent".
				  String stringDetailUTF8 = intent.getStringExtra(EXTRA_CHAPEAU).replaceAll("%", "pourcent");
				  stringUTF8 = "<meta http-equiv='content-type' content='text/html; charset=utf-8' />"+
						  stringDetailUTF8;
			  }
			  
			  stringUTF8 = stringUTF8 +intent.getStringExtra(EXTRA_WEB_CONTENT).replaceAll("%", "pourcent");
	         webview.getSettings().setDefaultTextEncodingName("utf-8");
			webview.loadDataWithBaseURL(null, stringUTF8 , "text/html", "utf-8", "about:blank");
		  }
		  else if(url.contains("http"))
		  { if(isOnline()) {
			  webview.getSettings().setJavaScriptEnabled(true);
			  webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
			  webview.getSettings().setUseWideViewPort(true);
			  webview.loadUrl(url);
		  } else {
			  // When offline, an alert is shown and the WebView stays empty.
			  new AlertDialog.Builder(this)
			  .setTitle(R.string.app_name)
			  .setMessage(R.string.no_network)
			  .setNeutralButton(android.R.string.ok, null)
			  .create()
			  .show();
		  }
		  }
		  else
			  webview.loadUrl("file:///android_asset/"+url+".html");
		  // Assigned last; the login dialog and onRequestFinished use both.
		  mRequestManager = ldeRequestManager.from(this);
		  mMemory = MemoryProvider.getInstance();
		}

	public void openBook(){ 
	File file = new File("file:///android_asset/promenade.pdf"); 
	Uri path = Uri.fromFile(file); 
	Intent intent = new Intent(Intent.ACTION_VIEW); 
	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
	intent.setDataAndType(path, "application/pdf");
	
	
	}
	
	@Override
	public void onBackPressed() {
		// Back steps through pages visited inside the WebView before leaving the screen.
		if(webview.canGoBack()){
			webview.goBack();
		} else{
		 super.onBackPressed();
		}
	}
	
	@Override
	public void onRequestFinished(int requestId, int resultCode, Bundle payload) {
		// Only the login request's result is handled; any other id is ignored.
		if (requestId == mRequestId) {
			mRequestId = -1;
			mRequestManager.removeOnRequestFinishedListener(this);

			if (resultCode != WorkerService.ERROR_CODE) {
			if (payload.containsKey("com.norvora.extras.loginError")) {
					Toast.makeText(WebActivity.this, payload.getString("com.norvora.extras.loginError"), Toast.LENGTH_SHORT).show();
				} else if(payload.containsKey("com.norvora.extras.login")) {
					mMemory.user.password = password ;
					Toast.makeText(WebActivity.this, getString(R.string.toast_connexion_succes), Toast.LENGTH_SHORT).show();
				} else if(payload.containsKey("com.norvora.extras.logout")) {
					Toast.makeText(WebActivity.this, getString(R.string.toast_deconnexion_succes), Toast.LENGTH_SHORT).show();
				}
			
		}
	}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog ;

		// The connexion dialog offers three buttons: close, submit the login, or close and open
		// CompteActivity.
		if (id == DIALOG_CONNEXION) {
			dialog = new Dialog(WebActivity.this);
			dialog.setContentView(R.layout.login);
			dialog.setTitle(R.string.dialog_title_connexion);
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);
			final Dialog d = dialog;
			
			// set the dialog button listeners
			d.findViewById(R.id.button1).setOnClickListener(new View.OnClickListener
					() {
						@Override
						public void onClick(View v) {
							d.dismiss();
						}
					});
			d.findViewById(R.id.button2).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Kept so that a successful login result can store it in the MemoryProvider
					// user.
					password = ((EditText) d.findViewById(R.id.editText2)).getText().toString();
					mRequestManager.addOnRequestFinishedListener(WebActivity.this);
					mRequestId = mRequestManager.login(
							((EditText) d.findViewById(R.id.editText1)).getText().toString(), 
							((EditText) d.findViewById(R.id.editText2)).getText().toString(), 
							"1.0",WSConfig.CITY_ID);
					d.dismiss();
				}
			});
			d.findViewById(R.id.button3).setOnClickListener(new View.OnClickListener
					() {
						@Override
						public void onClick(View v) {
							d.dismiss();
							Intent intent = new Intent(WebActivity.this, CompteActivity.class);
							 startActivity(intent);
						}
					});

		} else if (id == DIALOG_DECONNEXION) {
			// The deconnexion id opens CompteActivity and leaves the dialog itself to the
			// superclass.
			Intent intent = new Intent(WebActivity.this, CompteActivity.class);
			startActivity(intent);
			dialog = super.onCreateDialog(id);
		} else {
			dialog = super.onCreateDialog(id);
		}
		
		
		
		return dialog;
	}
}
