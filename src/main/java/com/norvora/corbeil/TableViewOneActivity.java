package com.norvora.corbeil;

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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.foxykeep.datadroid.service.WorkerService;
import com.norvora.corbeil.data.memprovider.MemoryProvider;
import com.norvora.corbeil.data.model.WebTvItem;
import com.norvora.corbeil.data.requestmanager.ldeRequestManager;
import com.norvora.corbeil.model.MaVille;

import java.util.ArrayList;

/**
 * Lists the available ways to report an issue ("Signaler").
 */
public class TableViewOneActivity extends ListActivity implements ldeRequestManager.OnRequestFinishedListener {

	public static final String EXTRA_TYPE = null;

	// Adapter backing the list.
	private MaVilleAdapter mAdapter;
	// Used to inflate the different views of the Table.
	private LayoutInflater mInflater;
	// Used to access the localized resources
	private Resources mResources;
	private String[] mPages;
	private String[] mUrls;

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
		ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo nInfo =  cm.getActiveNetworkInfo();
		if (nInfo != null) {
			return cm.getActiveNetworkInfo().isConnectedOrConnecting();
		} else {
			return false;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestWindowFeature must run before setContentView, or Android throws; the custom title
		// is applied only if the feature was granted.
		Boolean customTitleSupported =
			requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.mavile);

		// Points to our LayoutInflater
		mInflater = getLayoutInflater();
		// Points to the resources
		mResources = getResources();
		// Points to intent
		Intent mIntent = getIntent();

		if (customTitleSupported ) {
			   getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);
		  }
		TextView myTitleText = (TextView) findViewById(R.id.titre);
		RelativeLayout bar = (RelativeLayout) findViewById(R.id.bar);
		bar.setBackgroundResource(R.color.bar_6); 
		myTitleText.setText("Signaler");
		
		ListView listView = getListView();
		listView.setDivider(new ColorDrawable(mResources.getColor(R.color.light_grey)));
		listView.setDividerHeight(1);
		listView.setBackgroundColor(mResources.getColor(R.color.background));
		// A cache colour hint equal to the background keeps rows from flashing while the list
		// scrolls.
		listView.setCacheColorHint(mResources.getColor(R.color.background));
		listView.setFastScrollEnabled(true);
		listView.setVerticalFadingEdgeEnabled(false);
		listView.setHorizontalFadingEdgeEnabled(false);
		listView.setSelector(android.R.color.transparent);

		// The adapter is set before loadData, which reads it back through getListAdapter.
		mAdapter = new MaVilleAdapter(this);
		setListAdapter(mAdapter);
		
		loadData();

		mRequestManager = ldeRequestManager.from(this);
		mMemory = MemoryProvider.getInstance();
	}
	
	private void loadData() {
		mAdapter = (MaVilleAdapter) getListAdapter();
		// Notifications stay off during the adds so the list refreshes once at the end.
		mAdapter.setNotifyOnChange(false);
		
		mPages = mResources.getStringArray(R.array.signaler_tab);
		
		for (int i = 0; i < mPages.length; i++) {
			mAdapter.add(new MaVille(mPages[i], null, null, null));
		}

		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Opens the reporting screen matching the table row clicked.
	 * 
	 */
	@Override
	protected void onListItemClick (ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		// Only the first two entries of signaler_tab open a screen; any other row does nothing.
		switch (position) {
		case 0:
			Intent intent = new Intent(this, SignalerActivity.class);
			// The row title is passed on as the title of the reporting screen.
			intent.putExtra(SignalerActivity.EXTRA_TITLE, mAdapter.getItem(position).title );
			startActivity(intent);
			break;
		case 1:
			Intent picture = new Intent(this, SignalerNewActivity.class);
			picture.putExtra(SignalerNewActivity.EXTRA_TITLE, mAdapter.getItem(position).title);
			startActivity(picture);
			break;
		}
	}
	
	@Override
	public void onRequestFinished(int requestId, int resultCode, Bundle payload) {

		// Only the pending request is handled; resetting to -1 and removing the listener make each
		// result count once.
		if (requestId == mRequestId) {
			mRequestId = -1;
			mRequestManager.removeOnRequestFinishedListener(this);
			if (resultCode != WorkerService.ERROR_CODE){
				// The payload keys are checked in this order and only the first match is acted on.
				if (payload.containsKey("com.norvora.extras.loginError")) {
					Toast               
					.makeText(this, payload.getString("com.norvora.extras.loginError"), Toast.LENGTH_SHORT)
					.show();
				} else if (payload.containsKey("com.norvora.extras.login")){
					
					mMemory.user.password = password;
					Toast
					.makeText(this, getString(R.string.toast_connexion_succes), Toast.LENGTH_SHORT)
    	            .show();
				} else if (payload.containsKey("com.norvora.extras.logout")){
					Toast
					.makeText(this, getString(R.string.toast_deconnexion_succes), Toast.LENGTH_SHORT)
    	            .show();
				} else if (payload.containsKey("com.norvora.extras.art_alone")) {
					ArrayList<WebTvItem> items = payload.getParcelableArrayList("com.norvora.extras.art_alone");
					// With an empty list these empty strings are what the web screen receives.
					String chapeau = "";
					String title = "";
					String link_url ="";
					String htmlContent = "";
					// Keeps the values of the last item
					for (WebTvItem item : items) {
					    link_url = item.url;
					    title = item.title;
					    chapeau = item.desc;
					    htmlContent = item.detailPage;
					}
					
					Intent intent = new Intent(this, WebActivity.class);
					// Put the content, title and url as extras in the intent.
					intent.putExtra("norvora.html_content", htmlContent);
					intent.putExtra("norvora.page_title", "Le projet de territoire");
					intent.putExtra("norvora.is_news", true);
					intent.putExtra("norvora.page_chapeau", chapeau);
					intent.putExtra("norvora.web_url", link_url);
					startActivity(intent);
					// Returning here skips the rest of the handler once the web screen is started.
					return;
				}
			}
			
		}
	
	}

	/**
	 * MaVilleAdapter is a specialized implementation of an
	 * <code>ArrayAdapter</code> to display the list entries. <code>MaVilleAdapter</code>
	 * uses a custom view to render each row.
	 * 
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

			// Rows are recycled; the holder kept in the tag lets a reused row skip findViewById.
			if (convertView == null) {
				// Create a new view
				convertView = mInflater.inflate(R.layout.demarche, null);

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

		/**
		 * Creates a new view holder for the specified view. 
		 */
		public ViewHolder(View view) {
			title = (TextView) view.findViewById(R.id.titre);
		}

		/**
		 * Initializes the view holder with the specified content 
		 */
		public void populateView(MaVille article) {
			title.setText(article.title);
		}
	}

}
