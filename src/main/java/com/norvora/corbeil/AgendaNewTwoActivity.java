/*
 * Shows a list of agenda entries fetched with getAgendaListTwo from a URL passed in the launching
 * Intent, and renders each row's title and date as HTML. onCreate styles the list, installs an
 * empty AgendaAdapter and calls loadData, which registers this activity as a listener and records
 * the request id. onRequestFinished handles only the matching id and either fills the adapter with
 * AgendaTwo entries or shows a toast for login and logout results. The login dialog reuses the
 * same listener and id field, and tapping a row opens WebActivity.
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
import com.norvora.corbeil.data.model.AgendaItem;
import com.norvora.corbeil.data.requestmanager.ldeRequestManager;
import com.norvora.corbeil.model.AgendaTwo;

import java.util.ArrayList;

public class AgendaNewTwoActivity extends ListActivity implements
		ldeRequestManager.OnRequestFinishedListener {
	
	public static final String EXTRA_TYPE = "norvora.type";
	public static final String EXTRA_TITLE = "norvora.title";
	public static final String EXTRA_TYPE_CINE = "locale.type_cine";
	public static final String EXTRA_WEB_URL = "norvora.url";

	private ldeRequestManager mRequestManager;
	/**
	 * Id of the request whose result is accepted; -1 means none is pending, and it returns to -1
	 * when that result is handled.
	 */
	private int mRequestId = -1;

	private MemoryProvider mMemory;

	private AgendaAdapter mAdapter;
	private LayoutInflater mInflater;

	private Resources mResources;
	private Intent mIntent;
	Cursor mMentionCursor;

    public static final int TYPE_ACTUALITE = 0;
    public static final int TYPE_TV = 1;
    public static final int TYPE_DASHBOARD = 1;

    private static final int DIALOG_CONNEXION = 1;
    private static final int DIALOG_DECONNEXION = 2;

	private static boolean flag = false;
	
	/**
	 * Password from the login dialog, copied onto the MemoryProvider user only after a successful
	 * login result.
	 */
	String password;
	
    String currentDate;
	/**
	 * True only when an active network exists and is connected or connecting; no active network
	 * gives false.
	 */
	public boolean isOnline() {
	    ConnectivityManager cm =
	        (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo nInfo = cm.getActiveNetworkInfo();
	    return nInfo == null? false : nInfo.isConnectedOrConnecting();
	}
	
	private String mMentionContent;

	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; the returned flag decides whether the custom title
		// layout is applied.
		Boolean customTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.menu);
		
		mInflater = getLayoutInflater();
		mIntent = getIntent();
		
		if (customTitleSupported) {
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
					com.norvora.corbeil.R.layout.title);
		}

		RelativeLayout barre = (RelativeLayout) findViewById(R.id.bar);
		barre.setBackgroundResource(R.color.black);

		TextView myTitleText = (TextView) findViewById(R.id.titre);
		// The title view is looked up in the layout and set from EXTRA_TITLE only when present.
		if (myTitleText != null) {
			myTitleText.setText(mIntent.getStringExtra(EXTRA_TITLE));
		}

		
		
		mRequestManager = ldeRequestManager.from(this);
		mResources = getResources();

		// Gives the list 1-pixel light grey dividers, the background colour as background and
		// cache hint, fast scroll, no fading edges and a transparent selector.
		ListView mListView = (ListView) findViewById(android.R.id.list);
		getListView();
		mListView.setDivider(new ColorDrawable(mResources
				.getColor(R.color.light_grey)));
		mListView.setDividerHeight(1);
		mListView.setBackgroundColor(mResources
				.getColor(R.color.background));
		mListView
				.setCacheColorHint(mResources.getColor(R.color.background));
		mListView.setFastScrollEnabled(true);

		mListView.setVerticalFadingEdgeEnabled(false);
		mListView.setHorizontalFadingEdgeEnabled(false);

		mListView.setSelector(android.R.color.transparent);

		mAdapter = new AgendaAdapter(this);
		setListAdapter(mAdapter);
		loadData();

		mMemory = MemoryProvider.getInstance();
	}

	/**
	 * The listener is added before the request starts so its result is delivered here; the id
	 * returned by getAgendaListTwo is stored for matching.
	 */
	private void loadData() {
	
		

		String url = mIntent.getStringExtra(EXTRA_WEB_URL);

		mRequestManager.addOnRequestFinishedListener(this);
		mRequestId = mRequestManager.getAgendaListTwo(url);

	}

	
	


	

	/**
	 * The tapped position indexes the adapter, so the extras describe the entry added at that
	 * position.
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		Intent intent = new Intent(this, WebActivity.class);
		
		
		
		intent.putExtra("norvora.page_title", ((AgendaTwo) mAdapter.getItem(position)).title);
		intent.putExtra("norvora.is_news" , true);
		intent.putExtra("norvora.type", "agenda");
		intent.putExtra("norvora.html_content", "");
		intent.putExtra("norvora.date", ((AgendaTwo) mAdapter.getItem(position)).htmlContent);
		startActivity(intent);
		
	}


	/**
	 * Only the result carrying the stored id is processed; clearing the id and removing the
	 * listener first means later results are ignored until another request registers. On success
	 * the payload key picks the branch, checking agenda, login error, login and logout in that
	 * order.
	 */
	@Override
	public void onRequestFinished(int requestId, int resultCode, Bundle payload) {

		if (requestId == mRequestId) {
			mRequestId = -1;
			mRequestManager.removeOnRequestFinishedListener(this);

			if (resultCode != WorkerService.ERROR_CODE){
					if (payload.containsKey("com.norvora.extras.agenda")) {
					
					ArrayList<AgendaItem> results = payload
							.getParcelableArrayList("com.norvora.extras.agenda");
					
					mAdapter = (AgendaAdapter) getListAdapter();
					// Turning off auto-notify avoids a refresh per add; one notifyDataSetChanged
					// after the loop redraws the list once.
					mAdapter.setNotifyOnChange(false);
							
					Log.v("List lenght", "size = "
							+ results.size());
					for (AgendaItem result : results) {
					
						// Copies every AgendaItem field into a new AgendaTwo and appends it to the
						// adapter.
						mAdapter.add(new AgendaTwo(result.title, result.desc,
								result.thumbnail, result.url, result.date,
								result.place, result.detailPage,result.date_start,result.date_stop,result.date_hour_start,result.date_hour_stop,result.theme));
					}

					

					flag = false;
					mAdapter.notifyDataSetChanged();
					
					return;
				}
				else if (payload.containsKey("com.norvora.extras.loginError")) {
					Toast.makeText(this, payload.getString("com.norvora.extras.loginError"), Toast.LENGTH_SHORT).show();						
				}
				else if (payload.containsKey("com.norvora.extras.login")) {
					// Stores the password captured at submit time on the shared user once the
					// login succeeds.
					mMemory.user.password = password;
					Toast.makeText(this, getString(R.string.toast_connexion_succes), Toast.LENGTH_SHORT).show();			
				}
				else if (payload.containsKey("com.norvora.extras.logout")) {
					Toast.makeText(this, getString(R.string.toast_deconnexion_succes), Toast.LENGTH_SHORT).show();	
				}
			}
		}
	}

	

	
	
	/**
	 * The login dialog has three buttons: dismiss, submit credentials, and open CompteActivity.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case DIALOG_CONNEXION:
			dialog = new Dialog(this);
			dialog.setContentView(R.layout.login);
			dialog.setTitle(R.string.dialog_title_connexion);
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);

			final Dialog d = dialog;

			dialog.findViewById(R.id.button1).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							d.dismiss();
						}
					});
			dialog.findViewById(R.id.button2).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							password = ((EditText)d.findViewById(R.id.editText2)).getText().toString();	
							// The listener was removed after the last result, so it is added
							// again; the new id replaces mRequestId, dropping any earlier pending
							// request from matching.
							mRequestManager.addOnRequestFinishedListener(AgendaNewTwoActivity.this);
							// Username from editText1, password from editText2, plus the fixed
							// string "1.0" and WSConfig.CITY_ID.
							mRequestId = mRequestManager.login(((EditText)d.findViewById(R.id.editText1)).getText().toString(),
									((EditText)d.findViewById(R.id.editText2)).getText().toString(),
									"1.0",
									WSConfig.CITY_ID);
							d.dismiss();
							
						}
						
								
							
						
					});
			dialog.findViewById(R.id.button3).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						 
						d.dismiss();
					
						Intent intent = new Intent(AgendaNewTwoActivity.this, 
								CompteActivity.class);
							startActivity(intent);
						}
					});
			break;
		case DIALOG_DECONNEXION:
			// Starts CompteActivity and continues into the default branch, which returns the
			// superclass's dialog for this id.
			Intent intent = new Intent(this, CompteActivity.class);
			startActivity(intent);
		default:
			dialog = super.onCreateDialog(id);
			break;
		}

		return dialog;
	}

	

	/**
	 * Array-backed adapter of AgendaTwo entries; resource id 0 is passed because getView inflates
	 * agenda_item itself.
	 */
	class AgendaAdapter extends ArrayAdapter<AgendaTwo> {

		public AgendaAdapter(Context context) {
			super(context, 0);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			// New rows inflate agenda_item and keep a ViewHolder in their tag; recycled rows reuse
			// it, avoiding repeated view lookups.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.agenda_item, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.populateView(getItem(position));
			return convertView;
		}
	}

	class ViewHolder {
		public TextView title;
		public TextView place;
		public TextView date;

		public ViewHolder(View v) {

			title = (TextView) v.findViewById(R.id.titre);
			place = (TextView) v.findViewById(R.id.place);
			date = (TextView) v.findViewById(R.id.date);

		}

		public void populateView(
				AgendaTwo agenda) {
			// Html.fromHtml turns markup and entities in the title and date into styled text
			// instead of showing raw tags.
			title.setText(Html.fromHtml(agenda.title));
			date.setText(Html.fromHtml(agenda.date));
			

		}

	}
}
