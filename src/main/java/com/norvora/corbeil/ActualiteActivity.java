/*
 * Shows a list of entries fetched from a web service, with the kind of list chosen by the integer
 * EXTRA_TYPE in the launching intent. onCreate styles the title bar and list for that type, then
 * loadData shows a progress dialog and sendRequest starts the matching request through
 * ldeRequestManager, keeping its id in mRequestId. onRequestFinished accepts only the reply
 * carrying that id, fills the ActualiteAdapter from the parcelled WebTvItem list, and dismisses
 * the dialog. A row tap opens a video player, WebActivity or NewGalleryActivity depending on the
 * same type. The login dialog sends its own request through the same id and listener.
 */
package com.norvora.corbeil;

import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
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
import android.widget.ImageView;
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

import java.util.ArrayList;

public class ActualiteActivity extends ListActivity implements ldeRequestManager.OnRequestFinishedListener {

	public static final String EXTRA_URL = "norvora.url";
	public static final String EXTRA_TITLE = null;
	public static final String EXTRA_TYPE = "norvora.type";
	public static final String EXTRA_WEB_URL = "norvora.web_url";

	public static final int TYPE_ACTUALITE = 0;
	public static final int TYPE_TV = 1;
	public static final int TYPE_PRATIQUE = 2;
	public static final int TYPE_CITY_RSS = 3;
	public static final int TYPE_ITEM3 = 4;
	public static final int TYPE_OBJET = 5;
	public static final int TYPE_ITEM_5 = 6;
	public static final int TYPE_ITEM_4 = 7;
	/**
	 * Has the same value as TYPE_TV, so an intent of type 1 gets the bar_7 bar in onCreate and
	 * takes the TV branches in sendRequest, onListItemClick and getView.
	 */
	public static final int TYPE_DASHBOARD = 1;

	/**
	 * The progress dialog of this instance, shown while its list loads.
	 */
	public ProgressDialog dialog = null;

	private static final String SAVED_STATE_REQUEST_ID = "savedStateRequestId";

	private ldeRequestManager mRequestManager;

	/**
	 * -1 means no request of this activity is pending; it holds the id returned by the request
	 * manager until the matching reply resets it.
	 */
	private int mRequestId = -1;

	private LayoutInflater mInflater;
	private ActualiteAdapter mAdapter;

	private Resources mResources;

	private Intent mIntent;

	private static boolean flag = false;

	/**
	 * Password typed in the login dialog, kept until the login reply arrives so it can be copied
	 * into the shared user held by mMemory.
	 */
	String password;

	private static final int DIALOG_CONNEXION = 1;
	private static final int DIALOG_DECONNEXION = 2;

	private MemoryProvider mMemory;
	private String mMentionContent;

	Cursor mMentionCursor;

	/**
	 * Returns false when there is no active network at all, otherwise whether that network is
	 * connected or still connecting.
	 */
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo nInfo = cm.getActiveNetworkInfo();

		if (nInfo == null) {
			return false;
		} else {
			return nInfo.isConnectedOrConnecting();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView; the result says
		// whether the custom title layout can be installed below.
		final Boolean customTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

		setContentView(R.layout.menu_global);

		mInflater = getLayoutInflater();
		mResources = getResources();
		mIntent = getIntent();

		mRequestManager = ldeRequestManager.from(this);
		mMemory = MemoryProvider.getInstance();

		if (customTitleSupported) {
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);
		}

		RelativeLayout bar = (RelativeLayout) findViewById(R.id.bar);

		// Bar colour by type: 0 and 3 black, 1 bar_7, 2 keeps the layout default, 4 and 7 bar_4, 5
		// bar_3, 6 bar_5; any other value also keeps the default.
		if (mIntent.getIntExtra(EXTRA_TYPE, TYPE_ACTUALITE) == TYPE_ACTUALITE) {
			bar.setBackgroundResource(R.color.black);

		} else if (mIntent.getIntExtra(EXTRA_TYPE, TYPE_ACTUALITE) == TYPE_DASHBOARD) {
			bar.setBackgroundResource(R.color.bar_7);

		} else if (mIntent.getIntExtra(EXTRA_TYPE, TYPE_ACTUALITE) == TYPE_PRATIQUE) {
			// Pratique keeps the default bar background
		} else if (mIntent.getIntExtra(EXTRA_TYPE, TYPE_ACTUALITE) == TYPE_CITY_RSS) {
			bar.setBackgroundResource(R.color.black);
		} else if (mIntent.getIntExtra(EXTRA_TYPE, TYPE_ACTUALITE) == TYPE_ITEM3) {
			bar.setBackgroundResource(R.color.bar_4);
		} else if (mIntent.getIntExtra(EXTRA_TYPE, TYPE_ACTUALITE) == TYPE_OBJET) {
			bar.setBackgroundResource(R.color.bar_3);
		} else if (mIntent.getIntExtra(EXTRA_TYPE, TYPE_ACTUALITE) == TYPE_ITEM_5) {
			bar.setBackgroundResource(R.color.bar_5);
		} else if (mIntent.getIntExtra(EXTRA_TYPE, TYPE_ACTUALITE) == TYPE_ITEM_4) {
			bar.setBackgroundResource(R.color.bar_4);
		}

		TextView myTitleText = (TextView) findViewById(R.id.titre);

		// If the custom title layout supplies a titre view, the caller's EXTRA_TITLE text goes
		// there; otherwise the window title gets the news label, which sendRequest may replace.
		if (myTitleText != null) {
			myTitleText.setText(mIntent.getStringExtra(EXTRA_TITLE));
		}

		else {
			setTitle(R.string.text_btn_actualite);
		}
		// Setup the list view
		final ListView list = getListView();
		list.setDivider(new ColorDrawable(mResources.getColor(R.color.light_grey)));
		list.setDividerHeight(1);
		list.setBackgroundColor(mResources.getColor(R.color.background));
		list.setDrawSelectorOnTop(true);
		// Matching the cache hint to the background keeps rows from flashing a different colour
		// while the list scrolls.
		list.setCacheColorHint(mResources.getColor(R.color.background));
		list.setFastScrollEnabled(true);
		list.setVerticalFadingEdgeEnabled(false);
		list.setHorizontalFadingEdgeEnabled(false);
		// A transparent selector means tapped rows show no highlight.
		list.setSelector(android.R.color.transparent);
		mAdapter = new ActualiteAdapter(this);
		setListAdapter(mAdapter);

		// Load the list content
		loadData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The listener stays attached until onDestroy, so a reply that comes back while paused is
		// still delivered; this only reattaches a request still running.
		if (mRequestId != -1 && mRequestManager.isRequestInProgress(mRequestId)) {
			mRequestManager.addOnRequestFinishedListener(this);
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(SAVED_STATE_REQUEST_ID, mRequestId);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// After a reply, onRequestFinished has already removed the listener and reset the id to
		// -1, so removal here only happens while a request is still pending.
		if (mRequestId != -1) {
			mRequestManager.removeOnRequestFinishedListener(this);
		}
	}

	private void loadData() {
		// The dialog is dismissed in onRequestFinished, when the list arrives or the request fails,
		// or at once by a type that sends no request.
		dialog = ProgressDialog.show(this, "", "Chargement en cours...", true);

		sendRequest();
	}

	private void sendRequest() {
		// An intent without EXTRA_TYPE reads as TYPE_ACTUALITE and matches this first branch, so
		// the different defaults passed in the later tests never change which branch runs.
		if (mIntent.getIntExtra(EXTRA_TYPE, TYPE_ACTUALITE) == TYPE_ACTUALITE) {

			setTitle(mIntent.getStringExtra(EXTRA_TITLE));

			// Each branch registers the listener before starting its request and stores the
			// returned id, which onRequestFinished uses to recognise the reply.
			mRequestManager.addOnRequestFinishedListener(this);
			// Types 0, 3, 5, 6 and 7 all load through getMoveList with the EXTRA_WEB_URL address;
			// only their row layouts and tap handling differ.
			mRequestId = mRequestManager.getMoveList(mIntent.getStringExtra(EXTRA_WEB_URL));

		} else if (mIntent.getIntExtra(EXTRA_TYPE, TYPE_ACTUALITE) == TYPE_TV) {

			setTitle(R.string.text_btn_tv);

			Log.v("WEB TV", "WEB TV");

			mRequestManager.addOnRequestFinishedListener(this);
			mRequestId = mRequestManager.getWebTvList();

		} else if (mIntent.getIntExtra(EXTRA_TYPE, TYPE_PRATIQUE) == TYPE_PRATIQUE) {

			Log.i("Pratique", "Pratique");

			setTitle(mIntent.getStringExtra(EXTRA_TITLE));

			mRequestManager.addOnRequestFinishedListener(this);
			// This type sends no request, so mRequestId stays -1, the dialog closes at once and
			// the adapter keeps no rows.
			dialog.dismiss();

		} else if (mIntent.getIntExtra(EXTRA_TYPE, TYPE_ACTUALITE) == TYPE_CITY_RSS) {

			setTitle(mIntent.getStringExtra(EXTRA_TITLE));

			mRequestManager.addOnRequestFinishedListener(this);

			mRequestId = mRequestManager.getMoveList(mIntent.getStringExtra(EXTRA_WEB_URL));

		} else if (mIntent.getIntExtra(EXTRA_TYPE, TYPE_ITEM3) == TYPE_ITEM3) {

			setTitle(mIntent.getStringExtra(EXTRA_TITLE));

			mRequestManager.addOnRequestFinishedListener(this);

			// This type reads EXTRA_URL rather than EXTRA_WEB_URL and uses getItem2List.
			mRequestId = mRequestManager.getItem2List(mIntent.getStringExtra(EXTRA_URL));

		} else if (mIntent.getIntExtra(EXTRA_TYPE, TYPE_OBJET) == TYPE_OBJET) {

			Log.i("URL 1", mIntent.getStringExtra(EXTRA_WEB_URL));

			setTitle(mIntent.getStringExtra(EXTRA_TITLE));

			mRequestManager.addOnRequestFinishedListener(this);

			mRequestId = mRequestManager.getMoveList(mIntent.getStringExtra(EXTRA_WEB_URL));

		} else if (mIntent.getIntExtra(EXTRA_TYPE, TYPE_ITEM_5) == TYPE_ITEM_5) {

			setTitle(mIntent.getStringExtra(EXTRA_TITLE));

			mRequestManager.addOnRequestFinishedListener(this);

			mRequestId = mRequestManager.getMoveList(mIntent.getStringExtra(EXTRA_WEB_URL));

		} else if (mIntent.getIntExtra(EXTRA_TYPE, TYPE_ITEM_4) == TYPE_ITEM_4) {

			setTitle(mIntent.getStringExtra(EXTRA_TITLE));

			mRequestManager.addOnRequestFinishedListener(this);

			mRequestId = mRequestManager.getMoveList(mIntent.getStringExtra(EXTRA_WEB_URL));

		}
	}

	@Override
	public void onRequestFinished(int requestId, int resultCode, Bundle payload) {
		// Only handle the result of our own request
		if (requestId == mRequestId) {
			// Resetting the id and detaching here means a second callback with this id is ignored
			// and onDestroy skips the removal.
			mRequestId = -1;
			mRequestManager.removeOnRequestFinishedListener(this);

			if (resultCode != WorkerService.ERROR_CODE) {

				if (payload.containsKey("com.norvora.extras.webtv")) {
					final ArrayList<WebTvItem> list = payload.getParcelableArrayList("com.norvora.extras.webtv");
					mAdapter = (ActualiteAdapter) getListAdapter();
					// Notification is switched off so each add does not refresh the list; the
					// single notifyDataSetChanged after the loop redraws once for the whole batch.
					mAdapter.setNotifyOnChange(false);

					for (final WebTvItem item : list) {
						if (mIntent.getIntExtra(EXTRA_TYPE, TYPE_ACTUALITE) == TYPE_TV) {
							// TV rows are built without detailPage; every other type passes
							// detailPage through the five-argument constructor.
							mAdapter.add(new Actualite(item.title, item.desc, item.thumbnail, item.url));
						} else {

							mAdapter.add(new Actualite(item.title, item.desc, item.thumbnail, item.url, item.detailPage));

						}
					}
					dialog.dismiss();
					flag = false;
					mAdapter.notifyDataSetChanged();

				} else if (payload.containsKey("com.norvora.extras.loginError")) {

					Toast.makeText(this, payload.getString("com.norvora.extras.loginError"), Toast.LENGTH_SHORT).show();

				} else if (payload.containsKey("com.norvora.extras.login")) {

					// A successful login copies the password kept from the dialog into the shared
					// user object.
					mMemory.user.password = password;
					Toast.makeText(this, getString(R.string.toast_connexion_succes), Toast.LENGTH_SHORT).show();

				} else if (payload.containsKey("com.norvora.extras.logout")) {

					Toast.makeText(this, getString(R.string.toast_deconnexion_succes), Toast.LENGTH_SHORT).show();
				}
			} else {
				// On the error result code the dialog is closed and the list is left as it was.
				dialog.dismiss();
			}
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		if (mIntent.getIntExtra(EXTRA_TYPE, TYPE_ACTUALITE) == TYPE_TV) {

			final Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
			Log.v("URL", "" + Uri.parse(((Actualite) mAdapter.getItem(position)).url));
			intent.setDataAndType(Uri.parse(((Actualite) mAdapter.getItem(position)).url), "video/*");
			startActivity(intent);

		} else if (mIntent.getIntExtra(EXTRA_TYPE, TYPE_ACTUALITE) == TYPE_ACTUALITE) {

			final Intent intent = new Intent(this, WebActivity.class);
			// News rows send detail as the page body and htmlContent as the chapeau, and mark the
			// page as news of type "actu".
			intent.putExtra("norvora.web_url", ((Actualite) mAdapter.getItem(position)).url);
			intent.putExtra("norvora.html_content", ((Actualite) mAdapter.getItem(position)).detail);
			intent.putExtra("norvora.page_title", ((Actualite) mAdapter.getItem(position)).title);
			intent.putExtra("norvora.is_news", true);
			intent.putExtra("norvora.page_chapeau", ((Actualite) mAdapter.getItem(position)).htmlContent);
			intent.putExtra("norvora.type", "actu");
			startActivity(intent);
		} else if (mIntent.getIntExtra(EXTRA_TYPE, TYPE_ACTUALITE) == TYPE_PRATIQUE) {

			final Intent intent = new Intent(this, WebActivity.class);
			intent.putExtra("norvora.web_url", ((Actualite) mAdapter.getItem(position)).url);
			// Practical rows send no chapeau, and is_news is false.
			intent.putExtra("norvora.html_content", ((Actualite) mAdapter.getItem(position)).detail);
			intent.putExtra("norvora.page_title", ((Actualite) mAdapter.getItem(position)).title);
			intent.putExtra("norvora.is_news", false);
			intent.putExtra("norvora.type", "pratique");
			startActivity(intent);

		} else if (mIntent.getIntExtra(EXTRA_TYPE, TYPE_ACTUALITE) == TYPE_CITY_RSS) {

			final Intent intent = new Intent(this, WebActivity.class);
			intent.putExtra("norvora.web_url", ((Actualite) mAdapter.getItem(position)).url);
			// City RSS rows swap the two texts compared with news: htmlContent is the body and
			// detail is the chapeau.
			intent.putExtra("norvora.html_content", ((Actualite) mAdapter.getItem(position)).htmlContent);
			intent.putExtra("norvora.page_title", ((Actualite) mAdapter.getItem(position)).title);
			intent.putExtra("norvora.is_news", true);
			intent.putExtra("norvora.page_chapeau", ((Actualite) mAdapter.getItem(position)).detail);
			startActivity(intent);

		} else if (mIntent.getIntExtra(EXTRA_TYPE, TYPE_ACTUALITE) == TYPE_ITEM3) {

			// Gallery rows use the "norvora.extra.*" keys that NewGalleryActivity reads rather
			// than the "norvora.*" keys WebActivity reads.
			final Intent intent = new Intent(this, NewGalleryActivity.class);
		    intent.putExtra("norvora.extra.url", ((Actualite) mAdapter.getItem(position)).url);
			intent.putExtra("norvora.html_content", ((Actualite) mAdapter.getItem(position)).htmlContent);
			intent.putExtra("norvora.extra.title", ((Actualite) mAdapter.getItem(position)).title);
			intent.putExtra("norvora.extra.chapeau", ((Actualite) mAdapter.getItem(position)).detail);
			startActivity(intent);
		} else if (mIntent.getIntExtra(EXTRA_TYPE, TYPE_ACTUALITE) == TYPE_OBJET) {
			final Intent intent = new Intent(this, WebActivity.class);

			intent.putExtra("norvora.web_url", ((Actualite) mAdapter.getItem(position)).url);
			// Types 5, 6 and 7 send detail both as the body and as the chapeau.
			intent.putExtra("norvora.html_content", ((Actualite) mAdapter.getItem(position)).detail);
			intent.putExtra("norvora.page_title", ((Actualite) mAdapter.getItem(position)).title);
			intent.putExtra("norvora.is_news", true);
			intent.putExtra("norvora.page_chapeau", ((Actualite) mAdapter.getItem(position)).detail);
			startActivity(intent);
		} else if (mIntent.getIntExtra(EXTRA_TYPE, TYPE_ACTUALITE) == TYPE_ITEM_5) {
			final Intent intent = new Intent(this, WebActivity.class);

			intent.putExtra("norvora.web_url", ((Actualite) mAdapter.getItem(position)).url);
			intent.putExtra("norvora.html_content", ((Actualite) mAdapter.getItem(position)).detail);
			intent.putExtra("norvora.page_title", ((Actualite) mAdapter.getItem(position)).title);
			intent.putExtra("norvora.is_news", true);
			intent.putExtra("norvora.page_chapeau", ((Actualite) mAdapter.getItem(position)).detail);
			startActivity(intent);
		} else if (mIntent.getIntExtra(EXTRA_TYPE, TYPE_ACTUALITE) == TYPE_ITEM_4) {
			final Intent intent = new Intent(this, WebActivity.class);

			intent.putExtra("norvora.web_url", ((Actualite) mAdapter.getItem(position)).url);
			intent.putExtra("norvora.html_content", ((Actualite) mAdapter.getItem(position)).detail);
			intent.putExtra("norvora.page_title", ((Actualite) mAdapter.getItem(position)).title);
			intent.putExtra("norvora.is_news", true);
			intent.putExtra("norvora.page_chapeau", ((Actualite) mAdapter.getItem(position)).detail);
			startActivity(intent);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Under the managed-dialog API this runs once per id and the returned dialog is reused, so
		// the listeners below keep working on the same captured d.
		switch (id) {
		case DIALOG_CONNEXION:

			final Dialog d = new Dialog(this);
			d.setContentView(R.layout.login);
			d.setTitle(R.string.dialog_title_connexion);
			d.setCancelable(true);
			d.setCanceledOnTouchOutside(true);

			d.findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					d.dismiss();
				}
			});

			d.findViewById(R.id.button2).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// The password is kept in a field because the login reply arrives later, in
					// onRequestFinished.
					password = ((EditText) d.findViewById(R.id.editText2)).getText().toString();
					mRequestManager.addOnRequestFinishedListener(ActualiteActivity.this);
					// Storing the login request id lets onRequestFinished accept its reply;
					// editText1 supplies the login and editText2 the password.
					mRequestId = mRequestManager.login(((EditText) d.findViewById(R.id.editText1)).getText().toString(), ((EditText) d.findViewById(R.id.editText2)).getText()
							.toString(), "1.0", WSConfig.CITY_ID);
					d.dismiss();
				}
			});

			d.findViewById(R.id.button3).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					d.dismiss();
					// The third button closes the dialog and opens CompteActivity.
					final Intent intent = new Intent(ActualiteActivity.this, CompteActivity.class);
					startActivity(intent);
				}
			});

			return d;

		case DIALOG_DECONNEXION:

			// The logout id opens CompteActivity and returns the base class result rather than
			// building a dialog.
			final Intent intent = new Intent(this, CompteActivity.class);
			startActivity(intent);

			return super.onCreateDialog(id);

		}
		return super.onCreateDialog(id);
	}

	/**
	 * Resource id 0 is passed because getView inflates its own row layouts and never asks the base
	 * class to do so.
	 */
	class ActualiteAdapter extends ArrayAdapter<Actualite> {
		public ActualiteAdapter(Context context) {
			super(context, 0);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			final View row;

			// A whole list uses one type, so a recycled row always has the layout chosen here and
			// its ViewHolder can be reused as is.
			if (convertView == null) {
				if (mIntent.getIntExtra(EXTRA_TYPE, TYPE_ACTUALITE) == TYPE_TV) {
					row = mInflater.inflate(R.layout.web_tv_item, null);
				} else if (mIntent.getIntExtra(EXTRA_TYPE, TYPE_ACTUALITE) == TYPE_ACTUALITE) {
					row = mInflater.inflate(R.layout.actualite_item_2, null);
				} else if (mIntent.getIntExtra(EXTRA_TYPE, TYPE_ACTUALITE) == TYPE_PRATIQUE) {
					row = mInflater.inflate(R.layout.pratique_item, null);
				} else if (mIntent.getIntExtra(EXTRA_TYPE, TYPE_ACTUALITE) == TYPE_ITEM3) {
					row = mInflater.inflate(R.layout.actualite_item, null);
				} else if (mIntent.getIntExtra(EXTRA_TYPE, TYPE_ACTUALITE) == TYPE_CITY_RSS) {
					row = mInflater.inflate(R.layout.actualite_item, null);
				} else if (mIntent.getIntExtra(EXTRA_TYPE, TYPE_ACTUALITE) == TYPE_OBJET) {
					row = mInflater.inflate(R.layout.objet_item, null);
				} else if (mIntent.getIntExtra(EXTRA_TYPE, TYPE_ACTUALITE) == TYPE_ITEM_5) {
					row = mInflater.inflate(R.layout.item_5, null);
				} else if (mIntent.getIntExtra(EXTRA_TYPE, TYPE_ACTUALITE) == TYPE_ITEM_4) {
					row = mInflater.inflate(R.layout.item_4, null);
				} else {
					// Any type not listed above falls back to the generic actualite_item layout.
					row = mInflater.inflate(R.layout.actualite_item, null);
				}
				holder = new ViewHolder(row);
				row.setTag(holder);
			} else {
				row = convertView;
				holder = (ViewHolder) row.getTag();
			}

			holder.populateView(getItem(position));
			return row;

		}
	}

	/**
	 * Caches the row's titre and image views once per inflated row so recycled rows skip repeated
	 * findViewById calls.
	 */
	class ViewHolder {
		public TextView title;
		public TextView detail;
		public ImageView image;

		public ViewHolder(View v) {

			title = (TextView) v.findViewById(R.id.titre);
			image = (ImageView) v.findViewById(R.id.image);
		}

		public void populateView(Actualite actualite) {

			// Html.fromHtml turns markup and entities in the title into plain text, and writing it
			// back into the Actualite means onListItemClick later passes this stripped title as
			// page_title.
			actualite.title = Html.fromHtml(actualite.title).toString();
			title.setText(actualite.title);

		}

	}
}
