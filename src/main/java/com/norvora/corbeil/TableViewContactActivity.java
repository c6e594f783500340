package com.norvora.corbeil;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.foxykeep.datadroid.service.WorkerService;
import com.norvora.corbeil.config.WSConfig;
import com.norvora.corbeil.data.memprovider.MemoryProvider;
import com.norvora.corbeil.data.requestmanager.ldeRequestManager;
import com.norvora.corbeil.model.MaVille;

/**
 * Lists the town hall contacts; each row can be called or e-mailed.
 */
public class TableViewContactActivity extends ListActivity implements
		ldeRequestManager.OnRequestFinishedListener {

	public static final String EXTRA_TYPE = null;

	// Adapter backing the list.
	private MaVilleAdapter mAdapter;
	// Used to inflate the different views of the Table.
	private LayoutInflater mInflater;
	// Used to access the localized resources
	private Resources mResources;
	private String[] mPages;
	private String[] mPhoneNumbers;

	public Integer type = 0;

	private ldeRequestManager mRequestManager;
	private MemoryProvider mMemory;
	private int mRequestId = -1;
	private static final int DIALOG_CONNEXION = 1;
	private static final int DIALOG_DECONNEXION = 2;

	Cursor mMentionCursor;
	private String mMentionContent;

	String password;

	/**
	 * Returns whether a network connection is available or being set up.
	 */
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo nInfo = cm.getActiveNetworkInfo();
		if (nInfo != null) {
			return cm.getActiveNetworkInfo().isConnectedOrConnecting();
		} else {
			return false;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must run before setContentView, or Android throws; the custom title
		// layout is applied only if the feature was granted.
		super.onCreate(savedInstanceState);

		Boolean customTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.menu_global);

		// Points to our LayoutInflater
		mInflater = getLayoutInflater();
		// Points to the resources
		mResources = getResources();
		// Points to intent
		Intent mIntent = getIntent();

		if (customTitleSupported) {
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
					R.layout.title);
		}
		RelativeLayout bar = (RelativeLayout) findViewById(R.id.bar);
		bar.setBackgroundResource(R.color.bar_6);

		TextView myTitleText = (TextView) findViewById(R.id.titre);
		myTitleText.setText("Contactez votre mairie");
		// The intent extra is expected to hold a decimal string; parseInt throws
		// NumberFormatException on null or non-numeric text.
		type = Integer.parseInt(mIntent.getStringExtra(EXTRA_TYPE));

		ListView listView = getListView();
		listView.setDivider(new ColorDrawable(mResources
				.getColor(R.color.black)));
		listView.setDividerHeight(1);
		listView.setBackgroundColor(mResources.getColor(R.color.background));
		// A cache colour hint equal to the background keeps rows from flashing another colour
		// while the list scrolls.
		listView.setCacheColorHint(mResources.getColor(R.color.background));
		listView.setFastScrollEnabled(true);
		listView.setVerticalFadingEdgeEnabled(false);
		listView.setHorizontalFadingEdgeEnabled(false);
		// A transparent selector hides the pressed-row highlight.
		listView.setSelector(android.R.color.transparent);

		// The adapter must be set before loadData, which reads it back through getListAdapter.
		mAdapter = new MaVilleAdapter(this);
		setListAdapter(mAdapter);

		loadData();

		mRequestManager = ldeRequestManager.from(this);
		mMemory = MemoryProvider.getInstance();
	}

	private void loadData() {
		mAdapter = (MaVilleAdapter) getListAdapter();
		// Notifications stay off during the adds so the list refreshes once, at the end, instead
		// of after every row.
		mAdapter.setNotifyOnChange(false);

		mPages = mResources.getStringArray(R.array.contact);
		mPhoneNumbers = mResources.getStringArray(R.array.contact_phone);

		// Row i pairs contact name i with phone number i, so the contact_phone array must be at
		// least as long as contact, or this loop throws.
		for (int i = 0; i < mPages.length; i++) {
			mAdapter.add(new MaVille(mPages[i], mPhoneNumbers[i], null, null));
		}

		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Offers to call the number of the clicked contact or to send an e-mail.
	 */
	@Override
	protected void onListItemClick(ListView l, View v, final int position,
			long id) {
		super.onListItemClick(l, v, position, id);

		CharSequence[] items = { "Appeler", "Envoyer un Email" };
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		// The position indexes mPages directly, which holds because loadData adds rows in array
		// order.
		alert.setTitle(mPages[position]);
		alert.setItems(items, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The case numbers follow the order of items: 0 calls, 1 e-mails.
				switch (which) {
				case 0:
					// ACTION_DIAL opens the dialer with the number, where the user confirms the
					// call; it needs no permission.
					Intent tel = new Intent(Intent.ACTION_DIAL, Uri
							.parse("tel:" + mPhoneNumbers[position]));
					startActivity(tel);
					break;
				case 1:
					Intent intent = new Intent(android.content.Intent.ACTION_SEND);
					String[] recipients = { "contact@mairie.example" };
					intent.putExtra(android.content.Intent.EXTRA_EMAIL, recipients);
					intent.setType("plain/text");
					// The chooser lets the user pick the mail app instead of using a default.
					startActivity(Intent.createChooser(intent, "Envoyer un Email..."));
					break;
				}
			}

		});

		alert.show();

	}

	@Override
	public void onRequestFinished(int requestId, int resultCode, Bundle payload) {

		// Only the request started from the login dialog is handled; -1 means none is pending, and
		// clearing the id and the listener makes each result count once.
		if (requestId == mRequestId) {
			mRequestId = -1;
			mRequestManager.removeOnRequestFinishedListener(this);
			if (resultCode != WorkerService.ERROR_CODE) {
				// The payload keys are checked in this order and only the first match shows a
				// toast.
				if (payload.containsKey("com.norvora.extras.loginError")) {
					Toast.makeText(
							this,
							payload.getString("com.norvora.extras.loginError"),
							Toast.LENGTH_SHORT).show();
				} else if (payload.containsKey("com.norvora.extras.login")) {

					mMemory.user.password = password;
					Toast.makeText(this,
							getString(R.string.toast_connexion_succes),
							Toast.LENGTH_SHORT).show();
				} else if (payload.containsKey("com.norvora.extras.logout")) {
					Toast.makeText(this,
							getString(R.string.toast_deconnexion_succes),
							Toast.LENGTH_SHORT).show();
				}
			}

		}

	}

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

			final Dialog loginDialog = dialog;
			dialog.findViewById(R.id.button1).setOnClickListener(
					new View.OnClickListener() {
						public void onClick(View v) {
							loginDialog.dismiss();
						}
					});

			dialog.findViewById(R.id.button2).setOnClickListener(
					new View.OnClickListener() {
						public void onClick(View v) {
							// The password is kept so that onRequestFinished can store it on the
							// user.
							password = ((EditText) loginDialog
									.findViewById(R.id.editText2)).getText()
									.toString();
							// The listener is registered before the request starts, so the result
							// for the returned id reaches this activity.
							mRequestManager
									.addOnRequestFinishedListener(TableViewContactActivity.this);
							mRequestId = mRequestManager
									.login(
											((EditText) loginDialog
													.findViewById(R.id.editText1))
													.getText().toString(),
											((EditText) loginDialog
													.findViewById(R.id.editText2))
													.getText().toString(),
											"1.0",
											WSConfig.CITY_ID);
							loginDialog.dismiss();
						}
					});

			dialog.findViewById(R.id.button3).setOnClickListener(
					new View.OnClickListener() {
						public void onClick(View v) {
							loginDialog.dismiss();
							Intent intent = new Intent(
									TableViewContactActivity.this,
									CompteActivity.class);
							startActivity(intent);
						}
					});
			break;

		case DIALOG_DECONNEXION:
			// This id opens the account screen and builds no dialog of its own.
			Intent intent = new Intent(this, CompteActivity.class);
			startActivity(intent);
			// falls through to the default dialog
		default:
			dialog = super.onCreateDialog(id);
			break;
		}

		return dialog;
	}

	/**
	 * MaVilleAdapter is a specialized implementation of an <code>ArrayAdapter</code>
	 * to display the contacts. <code>MaVilleAdapter</code> uses a custom view
	 * to render each row.
	 */
	class MaVilleAdapter extends ArrayAdapter<MaVille> {

		/**
		 * Creates a new adapter that will render the specified view for each
		 * row. 
		 */
		public MaVilleAdapter(Context context) {
			super(context, 0);
		}

		/**
		 * {@inheritDoc} 
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			// Rows are recycled; the holder stored in the tag lets a reused row skip findViewById.
			if (convertView == null) {
				// Create a new view
				convertView = mInflater.inflate(R.layout.en_bref, null);

				// Use a view holder to speed up view initialization
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				// Reuse the view, grab the holder
				holder = (ViewHolder) convertView.getTag();
			}

			// This runs on every call because a recycled row still shows its previous item.
			holder.populateView(getItem(position));

			return convertView;
		}
	}

	/**
	 * This view holder maintains references to the different views that
	 * constitute a row. The goal is to minimize the expensive calls to
	 * <code>View.findViewById()</code>.
	 * 
	 */
	class ViewHolder {
		public TextView title;
		public ImageView image;

		/**
		 * Creates a new view holder for the specified view. 
		 */
		public ViewHolder(View view) {
			title = (TextView) view.findViewById(R.id.titre);
			image = (ImageView) view.findViewById(R.id.icon);
		}

		/**
		 * Initializes the view holder with the specified content 
		 */
		public void populateView(MaVille article) {
			title.setText(article.title);
		}
	}

}
