/*
 * List screen whose rows come from three string resources, titles, subtitles and URLs, paired by
 * index into MaVille items and shown through MaVilleAdapter and ViewHolder. A row click acts on
 * its position: 0 opens SignalerActivity with the row title, 1 opens a web portal in the browser,
 * and 2, when online, shows the login dialog if no user is in memory or the logout path, which
 * opens the account screen. The login dialog starts a request through ldeRequestManager, keeps its
 * id in mRequestId and the typed password in a field, and onRequestFinished handles only that id,
 * showing a toast and copying the password onto the in-memory user on success.
 */
package com.norvora.corbeil;

import android.app.AlertDialog;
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
import com.norvora.corbeil.data.requestmanager.ldeRequestManager;
import com.norvora.corbeil.model.MaVille;

public class DemarcheActivity extends ListActivity implements ldeRequestManager.OnRequestFinishedListener {

	private static final int DIALOG_CONNEXION = 1;
	private static final int DIALOG_DECONNEXION = 2;

	/**
	 * Titles and subtitles from resource arrays, matched to mUrls by index.
	 */
	private String[] mPages;
	private String[] mPagesSub;

	private Resources mResources;
	private LayoutInflater mInflater;

	private ldeRequestManager mRequestManager;
	private int mRequestId = -1;

	String password;

	private String[] mUrls;

	private MemoryProvider mMemory;

	private MaVilleAdapter mAdapter;

	public int height;

	public int width;

	public String[] mImageIds2;

	private String mMentionContent;
	Cursor mMentionCursor;

	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo nInfo = cm.getActiveNetworkInfo();
		return nInfo == null ? false : nInfo.isConnectedOrConnecting();
	}

	public boolean first = true;
	public Integer orientationType = null;

	private int getScreenOrientation()
	{
		return getResources().getConfiguration().orientation;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestWindowFeature has to run before setContentView, and the custom title layout is
		// set after it, and only if the feature was granted.
		Boolean customTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		orientationType = getScreenOrientation();
		setContentView(R.layout.mavile);
		mInflater = getLayoutInflater();

		if (customTitleSupported) {
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);
		}

		RelativeLayout bar = (RelativeLayout) findViewById(R.id.bar);
		bar.setBackgroundResource(R.color.bar_6);

		TextView myTitleText = (TextView) findViewById(R.id.titre);
		if (myTitleText != null) {
			myTitleText.setText(R.string.text_btn_demarche);

		}

		mRequestManager = ldeRequestManager.from(this);

		mResources = getResources();

		ListView mListView = (ListView) findViewById(android.R.id.list);
		getListView();

		mListView.setDivider(new ColorDrawable(mResources.getColor(R.color.light_grey)));
		mListView.setDividerHeight(1);
		mListView.setBackgroundColor(mResources.getColor(R.color.background));
		mListView.setCacheColorHint(mResources.getColor(R.color.background));
		mListView.setFastScrollEnabled(true);
		mListView.setVerticalFadingEdgeEnabled(false);
		mListView.setHorizontalFadingEdgeEnabled(false);
		mListView.setSelector(android.R.color.transparent);

		mAdapter = new MaVilleAdapter(this);

		// loadData gets the adapter back through getListAdapter, so setListAdapter must run first.
		setListAdapter(mAdapter);

		loadData();

		// Set after loadData; it is first read in onListItemClick and onRequestFinished.
		mMemory = MemoryProvider.getInstance();
	}

	private void loadData() {

		mAdapter = (MaVilleAdapter) getListAdapter();
		// Stops a refresh on each add so the list updates once at notifyDataSetChanged, which also
		// turns automatic notification back on.
		mAdapter.setNotifyOnChange(false);

		mPages = mResources.getStringArray(R.array.demarche);

		mPagesSub = mResources.getStringArray(R.array.demarche_sub);

		mUrls = mResources.getStringArray(R.array.grc_urls);

		Integer[] integers = new Integer[] {R.drawable.icon1_grc, R.drawable.icon2_grc};


		// The loop runs over the titles, so the subtitle and URL arrays need at least as many
		// entries; three titles read indexes 0 to 2 of each.
		for (int i = 0; i < mPages.length; i++) {
			mAdapter.add(new MaVille(mPages[i], mUrls[i], null, mPagesSub[i]));
		}

		mAdapter.notifyDataSetChanged();

	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// Positions follow the order of the demarche array, so reordering that array changes what
		// each row does.
		switch (position) {
		case 2:
			if (isOnline()) {
				// No user in memory opens the login dialog; otherwise the logout id, whose
				// onCreateDialog branch opens the account screen.
				showDialog( mMemory.user == null ? DIALOG_CONNEXION : DIALOG_DECONNEXION);
			} else {
				new AlertDialog.Builder(DemarcheActivity.this).setTitle(R.string.app_name).setMessage(R.string.no_network)
				.setNeutralButton(android.R.string.ok, null).create().show();
			}
			break;
		case 1:
			Intent browserIntent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("https://portal.example/"));
			startActivity(browserIntent);
			break;
		case 0:
			Intent intent = new Intent(this,SignalerActivity.class);
			intent.putExtra(SignalerActivity.EXTRA_TITLE, ((MaVille) mAdapter.getItem(position)).title);
			startActivity(intent);
			break;
		}

	}

	@Override
	public void onRequestFinished(int requestId, int resultCode, Bundle payload) {
		// Only the tracked request is handled: its id is cleared and the listener removed before
		// the payload is read, error results show nothing, and loginError is tested before login
		// and logout.
		if(requestId == mRequestId) {
			mRequestId = -1;
			mRequestManager.removeOnRequestFinishedListener(this);
			if(resultCode != WorkerService.ERROR_CODE) {
				if(payload.containsKey("com.norvora.extras.loginError")) {
					Toast.makeText(this, payload.getString("com.norvora.extras.loginError"), Toast.LENGTH_SHORT).show();
				} else if(payload.containsKey("com.norvora.extras.login")) {
					// Assigns into mMemory.user, so that object must already exist when a login
					// payload arrives.
					mMemory.user.password = password;
					Toast.makeText(this, getString(R.string.toast_connexion_succes), Toast.LENGTH_SHORT).show();
				} else if(payload.containsKey("com.norvora.extras.logout")) {
					Toast.makeText(this, getString(R.string.toast_deconnexion_succes), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		// Managed dialogs are created once and reused, so the listeners below act on d, the same
		// instance each time.
		if(id == DIALOG_CONNEXION) {
			dialog = new Dialog(this);
			dialog.setContentView(R.layout.login);
			dialog.setTitle(R.string.dialog_title_connexion);
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);
			final Dialog d = dialog;

			View v = dialog.findViewById(R.id.button1);
			// if button is clicked, close the custom dialog
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					d.dismiss();
				}
			});

			v = dialog.findViewById(R.id.button2);
			// log in with the entered credentials, then close the dialog
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					EditText v1 = (EditText) d.findViewById(R.id.editText2);
					password = v1.getText().toString();
					// Registers as listener, then starts the login; the returned id is what
					// onRequestFinished compares against.
					mRequestManager.addOnRequestFinishedListener(DemarcheActivity.this);
					mRequestId = mRequestManager.login( ((EditText) d.findViewById(R.id.editText1)).getText().toString(), ((EditText) d.findViewById(R.id.editText2)).getText().toString(),
							"1.0", WSConfig.CITY_ID);
					d.dismiss();
				}
			});

			v = dialog.findViewById(R.id.button3);
			// close the dialog and open the account screen
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					d.dismiss();

					Intent nintent = new Intent(DemarcheActivity.this, CompteActivity.class);
					startActivity(nintent);

				}
			});



		} else {
			// The logout id opens the account screen, and the dialog returned comes from the base
			// class.
			if(id == DIALOG_DECONNEXION) {
				Intent nintent = new Intent(DemarcheActivity.this, CompteActivity.class);
				startActivity(nintent);
			}
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}
	class MaVilleAdapter extends ArrayAdapter<MaVille> {
		public MaVilleAdapter(Context context) {

			// Resource id 0 is passed because getView inflates its own row layout.
			super(context, 0);

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			ViewHolder holder;

			// New rows inflate R.layout.demarche and store a ViewHolder in the tag; recycled rows
			// reuse that holder, so the two TextViews are looked up only once per row view.
			if (convertView == null) {
				view = mInflater.inflate(R.layout.demarche, null);
				holder = new ViewHolder(view);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) convertView.getTag();
			}

			holder.populateView(getItem(position));

			return view;
		}
	}

	/**
	 * Holds a row's title and detail views; populateView shows the item's title and subtitle in
	 * them.
	 */
	class ViewHolder {
		public TextView title;
		public TextView detail;

		public ViewHolder(View v) {
			title = (TextView) v.findViewById(R.id.titre);
			detail = (TextView) v.findViewById(R.id.detail);
		}

		public void populateView(MaVille item) {
			title.setText(item.title);
			detail.setText(item.subtitle);
		}
	}
}
