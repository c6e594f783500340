/*
 * Shows a scrolling list of video entries fetched through the request manager, and opens the
 * selected entry's URL in whatever app handles ACTION_VIEW. onCreate styles the list, installs an
 * ActualiteAdapter and calls loadData, which registers this activity as listener and starts a
 * request chosen by the EXTRA_TYPE intent extra. onRequestFinished matches the stored request id,
 * detaches the listener and copies web TV items into the adapter as Actualite rows; it also
 * reports login and logout outcomes with toasts. ActualiteAdapter binds each row through a
 * ViewHolder, and both the row layout and the detail truncation depend on EXTRA_TYPE. The login
 * dialog keeps the typed password so that a successful login result can copy it into the shared
 * MemoryProvider user.
 */
package com.norvora.corbeil;

import android.app.Dialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.foxykeep.datadroid.service.WorkerService;
import com.norvora.corbeil.config.WSConfig;
import com.norvora.corbeil.data.memprovider.MemoryProvider;
import com.norvora.corbeil.data.model.WebTvItem;
import com.norvora.corbeil.data.requestmanager.ldeRequestManager;
import com.norvora.corbeil.model.Actualite;

import greendroid.widget.AsyncImageView;

import java.util.ArrayList;

public class VideosActivity extends ListActivity implements ldeRequestManager.OnRequestFinishedListener {

	private static final int ACTION_BAR_INFO = 1;

	public static final String EXTRA_TITLE = null;
	
	public static final int TYPE_ACTUALITE = 0 ;
	public static final int TYPE_DASHBOARD = 1 ;
	/**
	 * Has the same value as TYPE_DASHBOARD, so an intent carrying either value takes the TYPE_TV
	 * branches in loadData, getView and populateView.
	 */
	public static final int TYPE_TV = 1 ;
	
	public static final String EXTRA_TYPE = "norvora.type";	
	
	/**
	 * Id of the pending request, or -1 when none is pending; onRequestFinished ignores results
	 * whose id differs and resets this to -1 on a match.
	 */
	private int mRequestId = -1;
	
	private static final String SAVED_STATE_REQUEST_ID = "savedStateRequestId";
	private ldeRequestManager mRequestManager;
	private Resources mResources;
	private Intent mIntent;
	private LayoutInflater mInflater;
	private ActualiteAdapter mAdapter;

	private MemoryProvider mMemory;
	private String mMentionContent;
	Cursor mMentionCursor ;
	/**
	 * Static, so every instance shares it; while true, onRequestFinished adds every item instead
	 * of only the first five, and it is cleared after each web TV result.
	 */
	private static boolean flag =false;
	/**
	 * Password typed in the login dialog, held until a successful login result copies it into the
	 * MemoryProvider user.
	 */
	String password;

	/**
	 * Returns true while the active network is connected or still connecting, and false when there
	 * is no active network at all.
	 */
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
		// The custom title must be requested before setContentView, as Android requires; the title
		// layout is applied only if the request was granted.
		Boolean customTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.menu_global);          
		if(customTitleSupported)
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);
		((RelativeLayout)findViewById(R.id.bar)).setBackgroundResource(R.color.black);
		
		mInflater = getLayoutInflater();
		mResources = getResources();
		
		mIntent = getIntent();

		mRequestManager = ldeRequestManager.from(this);

		ListView mListView = getListView();
		mListView.setDivider(new ColorDrawable(mResources.getColor(R.color.light_grey)));
		mListView.setDividerHeight(1);
		mListView.setBackgroundColor(mResources.getColor(R.color.background));
		mListView.setCacheColorHint(mResources.getColor(R.color.background));
		mListView.setFastScrollEnabled(true);
		mListView.setVerticalFadingEdgeEnabled(false);
		mListView.setHorizontalFadingEdgeEnabled(false);
		mListView.setSelector(android.R.color.transparent);

			
		// Starts empty; rows are added only when a web TV result arrives in onRequestFinished.
		mAdapter = new ActualiteAdapter(this);
		setListAdapter(mAdapter);
		TextView myTitleText = (TextView) findViewById(R.id.titre);	
		if (myTitleText != null){
			myTitleText.setText(R.string.text_btn_video);
			
		}
		
		// loadData reads mIntent and mRequestManager, so it must stay after their assignment
		// above.
		loadData();
		
		mMemory = MemoryProvider.getInstance();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Re-attaches the listener when the activity comes back while its request is still
		// running, so the result still reaches onRequestFinished.
		if (mRequestId != -1 && mRequestManager.isRequestInProgress(mRequestId)) {
			mRequestManager.addOnRequestFinishedListener(this);
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores the pending id, or -1 when nothing is pending, under SAVED_STATE_REQUEST_ID.
		outState.putInt(SAVED_STATE_REQUEST_ID, mRequestId);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Detached only at destroy, so a list that comes back while paused is still shown.
		if (mRequestId != -1) {
			mRequestManager.removeOnRequestFinishedListener(this);
		}
	}
	
	private void loadData() {
		
		// A missing EXTRA_TYPE defaults to TYPE_ACTUALITE and fetches the news list; a value of 1
		// fetches the web TV list; any other value starts no request and leaves mRequestId
		// unchanged.
		if(mIntent.getIntExtra(EXTRA_TYPE, TYPE_ACTUALITE) == TYPE_ACTUALITE){
			// The listener is attached before the request starts, so its result is received.
			mRequestManager.addOnRequestFinishedListener(this);
			mRequestId = mRequestManager.getActualiteList();
		} else if(mIntent.getIntExtra(EXTRA_TYPE, TYPE_ACTUALITE) == TYPE_TV){
			Log.i("URL 1", "URL 1");
			mRequestManager.addOnRequestFinishedListener(this);
			mRequestId = mRequestManager.getWebTvList();
		}
		
	}
	
	@Override
	public void onRequestFinished(int requestId, int resultCode, Bundle payload) {
		// Results for other requests are ignored; a match clears the id and detaches the listener
		// before the payload is read.
		if (requestId == mRequestId) {
			mRequestId = -1;
			mRequestManager.removeOnRequestFinishedListener(this);

			if (resultCode != WorkerService.ERROR_CODE) {
				
				// The payload's keys decide the kind of result: web TV items, login error, login
				// success or logout.
				if (payload.containsKey("com.norvora.extras.webtv")) {
					ArrayList<WebTvItem> list = payload.getParcelableArrayList("com.norvora.extras.webtv");
					mAdapter = (ActualiteAdapter) getListAdapter();
					// Change notifications are paused during the bulk add and sent once by
					// notifyDataSetChanged at the end.
					mAdapter.setNotifyOnChange(false);
					int i = 0;
					Log.i(" list length", ""+list.size());
					
					for(WebTvItem item : list ){
						Log.i("item.title", "" + item.title);
						Log.i("item.desc" , "" + item.desc);
						Log.i("item.thumbnail", "" + item.thumbnail);
						Log.i("item.url", "" + item.url);
						// A list of fewer than five items is added whole; otherwise every item is
						// added only while flag is true, else only indices 0 to 4, so eight items
						// give five rows.
						if(list.size()<5){
							mAdapter.add(new Actualite(item.title, item.desc, item.thumbnail,item.url));
						} else if(flag){
							mAdapter.add(new Actualite(item.title, item.desc, item.thumbnail,item.url));
						} else if(i < 5){
							mAdapter.add(new Actualite(item.title, item.desc, item.thumbnail,item.url));
						}
						
						i++;
					}
					// Reset so the next result is again capped at five items unless flag is set
					// anew.
					flag=false;

					mAdapter.notifyDataSetChanged();
				} else 
				
				
				if (payload.containsKey("com.norvora.extras.loginError")) {
					Toast.makeText(VideosActivity.this, payload.getString("com.norvora.extras.loginError"), Toast.LENGTH_SHORT).show();
				} else if(payload.containsKey("com.norvora.extras.login")) {
					// The login payload is not read for the password, so the value kept from the
					// dialog is what gets stored.
					mMemory.user.password = password ;
					Toast.makeText(VideosActivity.this, getString(R.string.toast_connexion_succes), Toast.LENGTH_SHORT).show();
				} else if(payload.containsKey("com.norvora.extras.logout")) {
					Toast.makeText(VideosActivity.this, getString(R.string.toast_deconnexion_succes), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		
		// The row's url string becomes the intent data, and the system picks the app that views
		// it.
		Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse((((Actualite) mAdapter.getItem(position)).url)));
		startActivity(intent);
	}
	
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog ;

		// The connexion dialog offers three buttons: close, submit the login, or close and open
		// CompteActivity.
		if (id == DIALOG_CONNEXION) {
			dialog = new Dialog(VideosActivity.this);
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
					mRequestManager.addOnRequestFinishedListener(VideosActivity.this);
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
							Intent intent = new Intent(VideosActivity.this, CompteActivity.class);
							 startActivity(intent);
						}
					});

		} else if (id == DIALOG_DECONNEXION) {
			// The deconnexion id opens CompteActivity and leaves the dialog itself to the
			// superclass.
			Intent intent = new Intent(VideosActivity.this, CompteActivity.class);
			startActivity(intent);
			dialog = super.onCreateDialog(id);
		} else {
			dialog = super.onCreateDialog(id);
		}
		
		
		
		return dialog;
	}
	

	/**
	 * Array adapter of Actualite rows; the layout argument is 0 because getView inflates its own
	 * layouts.
	 */
	class ActualiteAdapter extends ArrayAdapter<Actualite> {
		
		public ActualiteAdapter(Context context) {
			super(context, 0);	
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
		
			// Inflation happens only for new rows; a recycled view reuses the ViewHolder in its
			// tag and keeps the layout chosen when it was first inflated.
			if (convertView == null) {
				if(mIntent.getIntExtra(EXTRA_TYPE, TYPE_ACTUALITE) == TYPE_TV){
					convertView = mInflater.inflate(R.layout.web_tv_item, null);
				}else {
					convertView = mInflater.inflate(R.layout.actualite_item, null);
				}
				holder = new ViewHolder(convertView);				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();	
			}
			
			holder.populateView(getItem(position));
			return convertView;
		}
	}
	
	/**
	 * Caches the title, detail and image views of one row, so findViewById runs only once per
	 * inflated view.
	 */
	class ViewHolder {
		public TextView title;
		public TextView detail;
		public AsyncImageView image;
		
		public ViewHolder(View v) {
			title = (TextView) v.findViewById(R.id.titre);			
			detail = (TextView) v.findViewById(R.id.detail);
			image = (AsyncImageView) v.findViewById(R.id.image);
		}
		
		public void populateView(Actualite actualite) {
			
			title.setText(actualite.title);
			// Strips one leading newline and two tabs from the item's own detail, changing the
			// item in place: "\n\t\tText" becomes "Text".
			if(actualite.detail.startsWith("\n\t\t"))
				actualite.detail = actualite.detail.replaceFirst("\n\t\t", "");
			// truncated copy for display only, so rebinding the same item does not shorten it again
			String detailText = actualite.detail;
			// Web TV rows keep at most 140 characters and always gain "...": a 200-character
			// detail shows its first 140 plus the dots, and a 50-character one shows all 50 plus
			// the dots.
			if(mIntent.getIntExtra(EXTRA_TYPE, TYPE_ACTUALITE) == TYPE_TV)
			detailText = actualite.detail.substring(0, Math.min(actualite.detail.length(), 140)) +"...";
			// The detail is parsed as HTML, so markup in it is rendered instead of shown as text.
			detail.setText(Html.fromHtml(detailText));
			// The image loads asynchronously from the item's image URL.
			image.setUrl(actualite.image);
		}	
	}
	
	/**
	 * Dialog ids handled by onCreateDialog.
	 */
	private static final int DIALOG_CONNEXION = 1;
	private static final int DIALOG_DECONNEXION = 2;
}
