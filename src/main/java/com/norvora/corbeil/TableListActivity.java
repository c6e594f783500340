/*
 * Shows one level of a menu chosen by the EXTRA_TYPE extra ("1", "1_1", "1_2" or "1_3"): loadData
 * fills the list from a string array picked by that type, and onListItemClick maps each (type,
 * position) pair to a destination. A tap can open this same activity with a sub-menu type, a news
 * feed screen with a feed URL, a web page, an address list for a numeric category, or an info
 * dialog. Row 0 of "1_1" instead sends an article request through the request manager;
 * onRequestFinished then opens the article in WebActivity. onCreateDialog builds a login form
 * whose request result is reported by toasts in the same callback, which also stores the typed
 * password on success.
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
import com.norvora.corbeil.data.model.WebTvItem;
import com.norvora.corbeil.data.requestmanager.ldeRequestManager;
import com.norvora.corbeil.model.MaVille;

import java.util.ArrayList;

public class TableListActivity extends ListActivity implements
		ldeRequestManager.OnRequestFinishedListener {

	/**
	 * Title shown in the custom title bar; when absent, a default string is used.
	 */
	public static final String EXTRA_TITLE = "norvora.title";

	/**
	 * Must be set to one of the four menu types; it drives the bar colour, row layout, list
	 * contents and click targets.
	 */
	public static final String EXTRA_TYPE = "norvora.type";

	private Intent mIntent;

	private LayoutInflater mInflater;

	private MaVilleAdapter mAdapter;

	private Resources mResources;

	Cursor mMentionCursor;

	private String mMentionContent;

	public int width;

	public int height;

	private String mPages[];

	private String mUrls[];

	public String mImageIds2[];

	/**
	 * Singleton that holds the current user; the password is written into it after a successful
	 * login.
	 */
	private MemoryProvider mMemory;

	// Request Id as returned from a request - used as identifier on request
	// broadcasts this activity should receive
	private int mRequestId = -1;
	private ldeRequestManager mRequestManager;

	/**
	 * Methode permettant de savoir si on possede une connexion reseau
	 * 
	 * @return : true si il y a une connexion, false si non
	 */
	public boolean isOnline() {
		// No active network returns false; a network that is connected or still connecting counts
		// as online.
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo nInfo = cm.getActiveNetworkInfo();
		if (nInfo == null) {
			return false;
		} else {
			return nInfo.isConnectedOrConnecting();
		}
	}

	/**
	 * Dialog ids handled in onCreateDialog: the first builds the login form, the second opens the
	 * account screen.
	 */
	private static final int DIALOG_CONNEXION = 1;

	private static final int DIALOG_DECONNEXION = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestWindowFeature has to be called before setContentView; the custom title layout is
		// applied below only if the feature was granted.
		final Boolean customTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		orientationType = getScreenOrientation();

		setContentView(R.layout.mavile);

		mInflater = getLayoutInflater();

		mIntent = getIntent();

		if (customTitleSupported) {
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
					R.layout.title);
		}

		RelativeLayout bar = (RelativeLayout) findViewById(R.id.bar);
		// Type "1_3" gets the bar_9 background and rub_3_item rows, and every other type gets
		// bar_5 and rub_4_item, matching the choice in getView.
		if (mIntent.getStringExtra(EXTRA_TYPE).equals("1_3")) {
			bar.setBackgroundResource(R.color.bar_9);
		} else {
			bar.setBackgroundResource(R.color.bar_5);
		}
		TextView myTitleText = (TextView) findViewById(R.id.titre);
		if (myTitleText != null) {
			if (mIntent.getStringExtra(EXTRA_TITLE) != null) {
				myTitleText.setText(mIntent.getStringExtra(EXTRA_TITLE));
			} else {
				myTitleText.setText(R.string.text_btn_ville);
			}
		}

		mResources = getResources();

		ListView mListView = (ListView) findViewById(android.R.id.list);
		getListView();

		// One-pixel light-grey dividers on the background colour; the cache colour hint matches
		// the background and the selector is transparent.
		mListView.setDivider(new ColorDrawable(mResources
				.getColor(R.color.light_grey)));
		mListView.setDividerHeight(1);
		mListView.setBackgroundColor(mResources.getColor(R.color.background));
		mListView.setCacheColorHint(mResources.getColor(R.color.background));
		mListView.setFastScrollEnabled(true);
		mListView.setVerticalFadingEdgeEnabled(false);
		mListView.setHorizontalFadingEdgeEnabled(false);
		mListView.setSelector(android.R.color.transparent);

		// The adapter must be set as the list adapter before loadData, which reads it back through
		// getListAdapter.
		mAdapter = new MaVilleAdapter(this);
		setListAdapter(mAdapter);
		loadData();

		mRequestManager = ldeRequestManager.from(this);
		mMemory = MemoryProvider.getInstance();
	}

	public Integer orientationType = null;
	public boolean first = true;

	private int getScreenOrientation() {
		return getResources().getConfiguration().orientation;
	}

	private void loadData() {
		// Change notification is turned off so each add does not refresh the list; a single
		// notifyDataSetChanged follows the loop.
		mAdapter = (MaVilleAdapter) getListAdapter();
		mAdapter.setNotifyOnChange(false);

		// Each string in the chosen array becomes one row holding only a title. Row order must
		// stay in step with the position cases in onListItemClick; for example, moving the fourth
		// entry of rss_tab_1_1 would change which row opens the address list.
		if (mIntent.getStringExtra(EXTRA_TYPE).equals("1")) {
			mPages = mResources.getStringArray(R.array.rss_tab_1);
		} else if (mIntent.getStringExtra(EXTRA_TYPE).equals("1_1")) {
			mPages = mResources.getStringArray(R.array.rss_tab_1_1);
		} else if (mIntent.getStringExtra(EXTRA_TYPE).equals("1_2")) {
			mPages = mResources.getStringArray(R.array.rss_tab_1_2);
		} else if (mIntent.getStringExtra(EXTRA_TYPE).equals("1_3")) {
			mPages = mResources.getStringArray(R.array.rss_tab_1_3);
		}

		for (int i = 0; i < mPages.length; i++) {
			mAdapter.add(new MaVille(mPages[i], null, null, null));
		}
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Built with resource id 0 because getView inflates its own layouts instead of using
	 * ArrayAdapter's default row.
	 */
	class MaVilleAdapter extends ArrayAdapter<MaVille> {
		public MaVilleAdapter(Context context) {
			super(context, 0);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			// A new row view is inflated only when there is no recycled one; a recycled view
			// already has its ViewHolder in its tag, which saves repeated findViewById calls.
			if (convertView == null) {
				if (mIntent.getStringExtra(EXTRA_TYPE).equals("1_3")) {
					convertView = mInflater.inflate(R.layout.rub_3_item, null);
				} else {
					convertView = mInflater.inflate(R.layout.rub_4_item, null);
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

	class ViewHolder {
		public TextView title;

		public ViewHolder(View v) {
			title = (TextView) v.findViewById(R.id.titre);
		}

		public void populateView(MaVille maVille) {
			title.setText(maVille.title);
		}
	}

	/**
	 * Action lorsque l'on clique sur un element du menu
	 * 
	 * @param l
	 *            : ListView
	 * @param v
	 *            : View
	 * @param position
	 *            : position de la ligne cliquee
	 * @param id
	 *            : id de la ligne cliquee
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// Under type "1", rows 0 and 1 open this same activity one level down. For example, row 0
		// starts type "1_1", which loads rss_tab_1_1, and the tapped row's title becomes the new
		// title bar text.
		if (mIntent.getStringExtra(EXTRA_TYPE).equals("1")) {
			switch (position) {
			case 0:
				Intent intent = new Intent(TableListActivity.this,
						TableListActivity.class);
				intent.putExtra(EXTRA_TYPE, "1_1");
				intent.putExtra(EXTRA_TITLE,
						mAdapter.getItem(position).title);
				startActivity(intent);
				break;
			case 1:
				Intent i2 = new Intent(TableListActivity.this,
						TableListActivity.class);
				i2.putExtra(EXTRA_TYPE, "1_2");
				i2.putExtra(EXTRA_TITLE,
						mAdapter.getItem(position).title);
				startActivity(i2);
				break;
			}
		} else if (mIntent.getStringExtra(EXTRA_TYPE).equals("1_1")) {
			switch (position) {
			case 0:
				// Unlike the other rows, this one does not navigate at once; the reply is handled
				// in onRequestFinished, which opens WebActivity with the article.
				mRequestManager.addOnRequestFinishedListener(this);
				mRequestId = mRequestManager
						.getOneArticleList("http://contrib.town.example/index.php/component/obrss/lemaire.rss");
				break;

			case 1:
				Intent rss1 = new Intent(TableListActivity.this,
						ActualiteActivity.class);
				rss1.putExtra(ActualiteActivity.EXTRA_TITLE,
						mAdapter.getItem(position).title);
				// Feed rows open ActualiteActivity with TYPE_ITEM_5 and the feed address in
				// "norvora.web_url".
				rss1.putExtra(ActualiteActivity.EXTRA_TYPE, ActualiteActivity.TYPE_ITEM_5);
				rss1.putExtra("norvora.web_url",
						"http://contrib.town.example/index.php/component/obrss/cmd.rss");
				startActivity(rss1);
				break;

			case 2:
				Intent rss2 = new Intent(TableListActivity.this,
						WebActivity.class);
				rss2.putExtra("norvora.page_title",
						mAdapter.getItem(position).title);
				rss2.putExtra("norvora.web_url",
						"http://www.town.example/les_deliberations.html");
				startActivity(rss2);
				break;

			case 3:
				Intent rss3 = new Intent(TableListActivity.this,
						ActualiteActivity.class);
				rss3.putExtra(ActualiteActivity.EXTRA_TITLE,
						mAdapter.getItem(position).title);
				rss3.putExtra(ActualiteActivity.EXTRA_TYPE, ActualiteActivity.TYPE_ITEM_5);
				rss3.putExtra("norvora.web_url",
						"http://contrib.town.example/index.php/component/obrss/servicesmunicipaux.rss");
				startActivity(rss3);
				break;

			case 4:
				Intent rub1 = new Intent(TableListActivity.this,
						AdressesUtilesOneCatActivity.class);
				// Address rows pass a category id in "extras_id", the row title, and a display
				// type in "extra_type" (1 here, 3 for the "1_3" rows).
				rub1.putExtra("extras_id", 10305);
				rub1.putExtra("extra_title",
						mAdapter.getItem(position).title);
				rub1.putExtra("extra_type", 1);
				startActivity(rub1);
				break;
			}
		} else if (mIntent.getStringExtra(EXTRA_TYPE).equals("1_2")) {
			switch (position) {
			case 0:
				Intent rss1 = new Intent(TableListActivity.this,
						ActualiteActivity.class);
				rss1.putExtra(ActualiteActivity.EXTRA_TITLE,
						mAdapter.getItem(position).title);
				rss1.putExtra(ActualiteActivity.EXTRA_TYPE, ActualiteActivity.TYPE_ITEM_5);
				rss1.putExtra("norvora.web_url",
						"http://contrib.town.example/index.php/component/obrss/standard.rss");
				startActivity(rss1);
				break;

			case 1:
				Intent rss2 = new Intent(TableListActivity.this,
						ActualiteActivity.class);
				rss2.putExtra(ActualiteActivity.EXTRA_TITLE,
						mAdapter.getItem(position).title);
				rss2.putExtra(ActualiteActivity.EXTRA_TYPE, ActualiteActivity.TYPE_ITEM_5);
				rss2.putExtra("norvora.web_url",
						"http://contrib.town.example/index.php/component/obrss/servicesmunicipaux.rss");
				startActivity(rss2);
				break;

			case 2:
				Intent rub1 = new Intent(TableListActivity.this,
						AdressesUtilesOneCatThreeActivity.class);
				rub1.putExtra("extras_id", 10346);
				rub1.putExtra("extra_title",
						mAdapter.getItem(position).title);
				rub1.putExtra("extra_type", 1);
				startActivity(rub1);
				break;

			case 3:
				Intent rss3 = new Intent(TableListActivity.this,
						ActualiteActivity.class);
				rss3.putExtra(ActualiteActivity.EXTRA_TITLE,
						mAdapter.getItem(position).title);
				rss3.putExtra(ActualiteActivity.EXTRA_TYPE, ActualiteActivity.TYPE_ITEM_5);
				rss3.putExtra("norvora.web_url",
						"http://contrib.town.example/index.php/component/obrss/pad.rss");
				startActivity(rss3);
				break;

			case 4:
				Intent fou = new Intent(TableListActivity.this,
						AdressesUtilesOneCatActivity.class);
				fou.putExtra("extras_id", 10322);
				fou.putExtra("extra_title",
						mAdapter.getItem(position).title);
				fou.putExtra("extra_type", 1);
				startActivity(fou);
				break;
			}
		} else if (mIntent.getStringExtra(EXTRA_TYPE).equals("1_3")) {
			switch (position) {
			case 0:
				Intent mois1 = new Intent(TableListActivity.this,
						AdressesUtilesOneCatTwoActivity.class);
				mois1.putExtra("extras_id", 11102);
				mois1.putExtra("extra_title",
						mAdapter.getItem(position).title);
				mois1.putExtra("extra_type", 3);
				startActivity(mois1);
				break;

			case 1:
				// This row shows an information dialog with a single OK button and opens no
				// screen.
				new AlertDialog.Builder(TableListActivity.this)
						.setTitle(R.string.txt_btn_info)
						.setMessage(R.string.dialog_after)
						.setNeutralButton(android.R.string.ok, null).create()
						.show();
				break;

			case 2:
				Intent mois2 = new Intent(TableListActivity.this,
						AdressesUtilesOneCatTwoActivity.class);
				mois2.putExtra("extras_id", 11332);
				mois2.putExtra("extra_title",
						mAdapter.getItem(position).title);
				mois2.putExtra("extra_type", 3);
				startActivity(mois2);
				break;
			}
		}

	}

	@SuppressWarnings("unused")
	public void onRequestFinished(int requestId, int resultCode, Bundle payload) {
		// The same id filter and listener removal as in the request pattern above, so only the
		// reply to this activity's latest request is handled.
		if (requestId == mRequestId) {
			mRequestId = -1;
			mRequestManager.removeOnRequestFinishedListener(this);
			if (resultCode != WorkerService.ERROR_CODE) {
				if (payload
						.containsKey("com.norvora.extras.art_alone")) {
					ArrayList<WebTvItem> elements = payload
							.getParcelableArrayList("com.norvora.extras.art_alone");
					String title = "";
					String desc = "";
					String url = "";
					String detailPage = "";
					// Only the last element's fields survive the loop. With two items the second
					// one is shown; with an empty list all four strings stay empty and WebActivity
					// opens with no content.
					for (WebTvItem element : elements) {
						url = element.url;
						title = element.title;
						desc = element.desc;
						detailPage = element.detailPage;
					}
					Intent rss1 = new Intent(TableListActivity.this,
							WebActivity.class);
					rss1.putExtra("norvora.html_content", desc);
					rss1.putExtra("norvora.page_title", title);
					rss1.putExtra("norvora.is_news", true);
					rss1.putExtra("norvora.page_chapeau", detailPage);
					rss1.putExtra("norvora.web_url", url);
					startActivity(rss1);
					// Returns right after opening the article so none of the login branches below
					// run.
					return;
				} else if (payload
						.containsKey("com.norvora.extras.loginError")) {
					Toast.makeText(
							this,
							payload.getString("com.norvora.extras.loginError"),
							Toast.LENGTH_SHORT).show();
				} else if (payload
						.containsKey("com.norvora.extras.login")) {
					// Copies the password captured by the login dialog into the shared user, which
					// the provider already holds at this point.
					mMemory.user.password = password;
					Toast.makeText(this,
							getString(R.string.toast_connexion_succes),
							Toast.LENGTH_SHORT).show();
				} else if (payload
						.containsKey("com.norvora.extras.logout")) {
					Toast.makeText(this,
							getString(R.string.toast_deconnexion_succes),
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * Filled when the login button is pressed and read back when the login reply succeeds.
	 */
	String password;

	@SuppressWarnings("unused")
	@Override
	protected Dialog onCreateDialog(int id) {

		Dialog dialog;
		if (id == DIALOG_CONNEXION) {
			dialog = new Dialog(this);
			dialog.setContentView(R.layout.login);
			dialog.setTitle(R.string.dialog_title_connexion);
			dialog.setCancelable(true);

			dialog.setCanceledOnTouchOutside(true);

			final Dialog d = dialog;
			dialog.findViewById(R.id.button1).setOnClickListener(
					new View.OnClickListener() {

						public void onClick(View v) {
							d.dismiss();
						}
					});

			dialog.findViewById(R.id.button2).setOnClickListener(
					new View.OnClickListener() {

						public void onClick(View v) {
							// The password is kept in the field because the reply handler needs it
							// after the dialog is gone.
							password = ((EditText) d
									.findViewById(R.id.editText2)).getText()
									.toString();
							mRequestManager
									.addOnRequestFinishedListener(TableListActivity.this);
							// Sends the username field, the password field, the fixed string "1.0"
							// and the configured city id; the dialog closes without waiting for
							// the reply.
							mRequestId = mRequestManager
									.login(((EditText) d
											.findViewById(R.id.editText1))
											.getText().toString(),
											((EditText) d
													.findViewById(R.id.editText2))
													.getText().toString(),
											"1.0",
											WSConfig.CITY_ID);
							d.dismiss();
						}
					});

			dialog.findViewById(R.id.button3).setOnClickListener(
					new View.OnClickListener() {

						public void onClick(View v) {
							d.dismiss();
							Intent intent = new Intent(
									TableListActivity.this,
									CompteActivity.class);
							startActivity(intent);
						}
					});
		} else {
			// The disconnect id opens the account screen instead of building a dialog, then
			// returns whatever the base class produces for that id.
			if (id == DIALOG_DECONNEXION) {
				Intent intent = new Intent(this, CompteActivity.class);
				startActivity(intent);
			}
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

}
