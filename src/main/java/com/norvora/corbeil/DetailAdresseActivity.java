/*
 * Shows the details of one place, or one of its schedule lists, in a single list of key/value
 * rows; which screen appears depends on the launching intent's extras. With no classic-schedule
 * extra, it reads the place's row from the equipment content provider, adds rows for details,
 * address, phone, fax, web and email, and asks the request manager whether the place is open now.
 * The full-schedule request's result starts a new instance in schedule mode. In that mode
 * EXTRA_TYPE selects the screen: "1" is the current week, "2" the classic days, "3" the specific
 * periods, and "4" the days of one chosen period. mData feeds the adapter and is read back by
 * position on taps, and mRequestId ties each result to the one request this instance is tracking.
 */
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
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.foxykeep.datadroid.service.WorkerService;
import com.norvora.corbeil.config.WSConfig;
import com.norvora.corbeil.data.memprovider.MemoryProvider;
import com.norvora.corbeil.data.model.Schedule;
import com.norvora.corbeil.data.provider.ldeContent;
import com.norvora.corbeil.data.requestmanager.ldeRequestManager;

import greendroid.widget.AsyncImageView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * The same activity is started again with different extras to move between screens. It receives
 * request results through the request-manager listener interface.
 */
public class DetailAdresseActivity extends ListActivity implements ldeRequestManager.OnRequestFinishedListener {
	
	/**
	 * Both views are looked up only in the detail path of onCreate. onRequestFinished writes the
	 * open-now status into them.
	 */
	public TextView textview_schedule_open_now;
	public Button button_schedule;
	
    /**
     * Private keys for the ArrayList<Schedule> extras passed between instances of this activity. A
     * classic list being present is what switches onCreate into schedule mode.
     */
    private static final String EXTRA_SCHEDULE_CLASSIC = "extra_schedule_classic";
    private static final String EXTRA_SCHEDULE_WEEK = "extra_schedule_week";
    private static final String EXTRA_SCHEDULE_VACATION = "extra_schedule_vacation";
    private static final String EXTRA_SCHEDULE_SPECIFIC = "extra_schedule_specific";
    
	/**
	 * Keys other screens set when opening the detail screen. A missing father id reads as -1, and
	 * then no place data is loaded.
	 */
	public static final String EXTRA_ITEM_ID = "extra_item_id";	
	public static final String EXTRA_FATHER_ID = "extra_father_id";
    public static final String EXTRA_PIN_URL = "extra_pin_url";
    public static final String EXTRA_TITLE = "extra_title";
	/**
	 * String "1" to "4", read only in schedule mode to choose which schedule screen to build.
	 */
	public static final String EXTRA_TYPE = "extra_type";
	/**
	 * An int where 0 hides the map button and the address row. Any other value, including a
	 * missing one (-1), keeps both.
	 */
	public static final String EXTRA_MAP = "extra_map_id";
	
	
	/**
	 * The yyyy-MM-dd opening date of the specific period picked on a type "3" screen. Type "4"
	 * uses it to filter the specific schedules.
	 */
	private static final String EXTRA_SCHEDULE_SPECIFIC_VALUE = "extra_schedule_specific_value";
    
    /**
     * Posts the delayed full-schedule request from the schedule button.
     */
    private Handler mHandler = new Handler();
	private ldeRequestManager mRequestManager;
	private static final String SAVED_STATE_REQUEST_ID = "savedStateRequestId";
	/**
	 * Id of the one request whose result this instance acts on, or -1 when none is tracked. Each
	 * new request overwrites it, so only the latest result is handled.
	 */
	private int mRequestId = -1;
	private MemoryProvider mMemory;

	
	/**
	 * Each map holds a "key" label and a "value". Rows appear in the order they are added, and
	 * onListItemClick reads them back by list position.
	 */
	List<Map<String, String>> mData;
    public ListView mListView;
	private Intent mIntent;
	private Resources mResources;
	private String mMentionContent;
	public AsyncImageView image;
	public Button schedule_classic_button;
	public Button schedule_specific_button;
	/**
	 * Previous dateOpen seen while building the type "3" rows. It starts as text that a yyyy-MM-dd
	 * date cannot equal, so the first schedule always opens a row.
	 */
	public String lastDateOpen = "00/00/0000";
	public String currentDateOpen = null;
	public int indexS = 0;
	
	
	/**
	 * Lists taken from the intent on the type "1" screen. The click listeners on that screen pass
	 * them on to the next screens.
	 */
	public ArrayList<Schedule> scheduleClassic; 
	public ArrayList<Schedule> scheduleWeek;
	public ArrayList<Schedule> scheduleVacation;
	public ArrayList<Schedule> scheduleSpecific;
	public ArrayList<Schedule> scheduleSpecificMultiDim;
	
	public Date currentTest;
	public int after,before;
	/**
	 * The seven midnight dates of the current week in Paris time, Monday first. The index matches
	 * scheduleWeek and idDay - 1.
	 */
	public ArrayList<Date> dayDateCurrentWeek;
	
	Cursor mMentionCursor;
    private static final int DIALOG_CONNEXION = 1;
    private static final int DIALOG_DECONNEXION = 2;

    /**
     * Returns true only when an active network exists and is connected or connecting. It returns
     * false when there is no active network.
     */
    public boolean isOnline() {
        ConnectivityManager cm =
            (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo nInfo = cm.getActiveNetworkInfo();
        if (nInfo != null && nInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }
    
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The window feature has to be requested before setContentView. The custom title layout is
        // installed only when the request succeeds.
        Boolean customTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
    	
    	setContentView(R.layout.detail); 
        mIntent = getIntent();
        
    	if ( customTitleSupported ) {
    		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);
    	}
		// The title view comes from the custom title layout, so it can be absent; the null check
		// covers that.
		TextView myTitleText = (TextView) findViewById(R.id.titre);
		if (myTitleText != null) {
			myTitleText.setText(mIntent.getStringExtra(EXTRA_TITLE));
		}
		
		mRequestManager = ldeRequestManager.from(this);
		mResources = getResources();
        
        RelativeLayout listLayout = (RelativeLayout) findViewById(R.id.listLayout);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.FILL_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Top margin that pushes the list below the image when an image is shown. For example, 110
        // dp at density 1.5 gives (int) 165.0 = 165 px.
        int dpValue = 110; // margin in dips
        float d = getResources().getDisplayMetrics().density;
        int mPixel = (int) (dpValue * d); // margin in pixels
        
		mListView = (ListView) findViewById(android.R.id.list);
        mListView.setDivider(new ColorDrawable(mResources.getColor(R.color.list_divider)));
        mListView.setDividerHeight(1);
        mListView.setBackgroundColor(mResources.getColor(R.color.background));
        mListView.setCacheColorHint(mResources.getColor(R.color.background));
        mListView.setFastScrollEnabled(true);
        mListView.setVerticalFadingEdgeEnabled(false);
        mListView.setHorizontalFadingEdgeEnabled(false);
        mListView.setSelector(android.R.color.transparent);
        mData = new ArrayList<Map<String, String>>();
        
        Log.v("EXTRA_PIN_URL_DETAIL", "url : " + mIntent.getStringExtra(EXTRA_PIN_URL));
        Log.v("EXTRA_FATHER_ID_DETAIL", "id : " + mIntent.getIntExtra(EXTRA_FATHER_ID, -1));
        Log.v("EXTRA_TITLE_DETAIL", "title : " + mIntent.getStringExtra(EXTRA_TITLE));
        Log.v("EXTRA_TITLE_DETAIL", "type : " + mIntent.getStringExtra(EXTRA_TYPE));

        // The map button opens CarteOneEquipActivity for this place. The pin URL, title and father
        // id are forwarded under the same extra keys.
        Button map = (Button) findViewById(R.id.button_add);
        int mapId = mIntent.getIntExtra(EXTRA_MAP, -1);
        switch (mapId) {
		case 0:
			map.setVisibility(View.GONE);
	        Log.v("EXTRA_TITLE_DETAIL", "type GONE : " + mIntent.getStringExtra(EXTRA_TYPE));

			break;
		default:
				map.setOnClickListener(new View.OnClickListener() {
            		public void onClick(View v) {
		            Intent intent = new Intent(DetailAdresseActivity.this, CarteOneEquipActivity.class);
		            intent.putExtra(EXTRA_PIN_URL, mIntent.getStringExtra(EXTRA_PIN_URL));
		            intent.putExtra(EXTRA_TITLE, mIntent.getStringExtra(EXTRA_TITLE));
		            intent.putExtra(EXTRA_FATHER_ID, mIntent.getIntExtra(EXTRA_FATHER_ID, -1));
		            startActivity(intent);
            		}
				});
			break;
		}
        
        // Only the presence of this list is tested. A null list means this is the place-detail
        // screen rather than a schedule screen.
        ArrayList<Schedule> extras = mIntent.getParcelableArrayListExtra(EXTRA_SCHEDULE_CLASSIC);
        if (extras == null)
        {
 		   image = (AsyncImageView) findViewById(R.id.image);
 		   // Without a father id, nothing is queried and no adapter is set, so the list stays
 		   // empty.
 		   if (mIntent.getIntExtra(EXTRA_FATHER_ID, -1) != -1) {
 		   // managedQuery ties the cursor to this activity's lifecycle. The row is matched by the
 		   // item id string extra, and only the first row is read.
 		   Cursor cursor = managedQuery(ldeContent.EquipementDao.CONTENT_URI,
 	 				ldeContent.EquipementDao.CONTENT_PROJECTION, "item_id = ? ",
 	 				new String[] { mIntent.getStringExtra(EXTRA_ITEM_ID) }, null);
 		   cursor.moveToFirst();
 		   
 		   String value = cursor.getString(ldeContent.EquipementDao.CONTENT_IMAGE_COLUMN);
 			Log.v("IMAGE", "EquipementDao.CONTENT_IMAGE_COLUMN : "+ ldeContent.EquipementDao.CONTENT_IMAGE_COLUMN);
 		    Log.v("IMAGE", "value : "+ value);
 			
 			// Any image URL containing "default.png" hides the image and drops the list margin
 			// back to 0. Every other URL shows the image with the mPixel margin.
 			if (!value.contains("default.png")) {	
 				image.setVisibility(View.VISIBLE);
 				image.setUrl(value);
 		        params.setMargins(0, mPixel, 0, 0);
 			    listLayout.setLayoutParams(params);
 			} else {
 				image.setVisibility(View.GONE);
 		        params.setMargins(0, 0, 0, 0);
 			    listLayout.setLayoutParams(params);
 			    
 			}
 			
 			// The full HTML is kept in detailsEquip for the Détails tap. The row shows the text
 			// stripped of HTML, cut to at most 30 characters, with "..." added; a 45-character
 			// text shows its first 30, and an 8-character text shows all 8.
 			HashMap<String, String> detailDescr = new HashMap<String, String>();
            value = cursor.getString(ldeContent.EquipementDao.CONTENT_DETAILS_COLUMN);
            if (!TextUtils.isEmpty(value)) {
				detailDescr.put("key", "Détails");
				detailsEquip = value; 
				String descr = Html.fromHtml(value).toString();
				detailDescr.put("value", descr.substring(0, Math.min(30, descr.length())) + "...");
	            mData.add(detailDescr);
            }
 		    
 		   
            // The address row follows the same map flag as the map button. A street number of "-1"
            // becomes empty: "-1", "Rue X", 75001 gives " Rue X 75001". The city is read as an
            // int.
            switch (mapId) {
			case 0:
				break;
			default:
	 			value = cursor.getString(ldeContent.EquipementDao.CONTENT_ADDR_NUMBER_COLUMN);
	 			String street = cursor.getString(ldeContent.EquipementDao.CONTENT_ADDR_STREET_COLUMN);
	 			int city = cursor.getInt(ldeContent.EquipementDao.CONTENT_ADDR_CITY_COLUMN);
	 			value = (value.equalsIgnoreCase("-1") ? "":value) + " " + street + " "  +  city;
	 			Log.v("ADRESSE", value);	 			
	            if (!TextUtils.isEmpty(value)) {
					HashMap<String, String> detailAdresse = new HashMap<String, String>();
					detailAdresse.put("key", "Adresse");
					detailAdresse.put("value", value);
		            mData.add(detailAdresse);
	            }
				break;
			}
            // The number is shown as five pairs of digits, so it must have at least 10 characters
            // or substring throws. For example, "0123456789" becomes "01 23 45 67 89", and
            // anything past the tenth character is dropped. That spaced text is also what the call
            // intent dials.
            value = cursor.getString(ldeContent.EquipementDao.CONTENT_PHONE_COLUMN);
	        if (!TextUtils.isEmpty(value)) {
				HashMap<String, String> detailTel = new HashMap<String, String>();
				detailTel.put("key", "Tél");
	 		    String spacedNumber = value.substring(0, 2) + " " + value.substring(2, 4) + " " + value.substring(4, 6) + " " + value.substring(6, 8) + " " + value.substring(8, 10);
				detailTel.put("value", spacedNumber);
	            mData.add(detailTel);
			} 

 			// Fax uses the same 10-character pairing as the phone row.
 			value = cursor.getString(ldeContent.EquipementDao.CONTENT_FAX_COLUMN);
			if (!TextUtils.isEmpty(value)) {
				HashMap<String, String> detailFax = new HashMap<String, String>();
				detailFax.put("key", "Fax");
	 		    String spacedNumber = value.substring(0, 2) + " " + value.substring(2, 4) + " " + value.substring(4, 6) + " " + value.substring(6, 8) + " " + value.substring(8, 10);
				detailFax.put("value", spacedNumber);
	            mData.add(detailFax);
			}
			
			value = cursor.getString(ldeContent.EquipementDao.CONTENT_WEB_COLUMN);
			if (!TextUtils.isEmpty(value)) {
				HashMap<String, String> detailWww = new HashMap<String, String>();
				detailWww.put("key", "www");
				detailWww.put("value", value );
	            mData.add(detailWww);
			}
			    		    
			value = cursor.getString(ldeContent.EquipementDao.CONTENT_MAIL_COLUMN);
			if (!TextUtils.isEmpty(value)) {
				HashMap<String, String> detailEmail = new HashMap<String, String>();
				detailEmail.put("key", "Email");
				detailEmail.put("value", (value));
	            mData.add(detailEmail);
			}
			
			// The adapter binds each row's "key" to R.id.key and its "value" to R.id.value. It is
			// set once, after all rows are added.
			mListView.setAdapter(new SimpleAdapter(this, mData, R.layout.detail_double_text_item, new String[] {
	                "key", "value" }, new int[] { R.id.key,
	                R.id.value }));

	        // After a 300 ms delay, the listener is registered and the full schedule is requested.
	        // This replaces the tracked request id. The result reaches onRequestFinished, which
	        // opens the week screen.
	        button_schedule = (Button) findViewById(R.id.schedule_button);
            button_schedule.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mHandler.postDelayed(new Runnable() {
						public void run() {
							mRequestManager.addOnRequestFinishedListener(DetailAdresseActivity.this);
							mRequestId = mRequestManager.getSchedule(mIntent.getStringExtra(EXTRA_ITEM_ID));
						}
					}, 300);
					
				}
            });
			// The open-now request starts right away. Its result sets this text and may reveal the
			// schedule button.
			textview_schedule_open_now = (TextView) findViewById(R.id.schedule_open_now);
			loadScheduleOpenNow();
			}
            
        } else {
            // EXTRA_TYPE must be present here, because equalsIgnoreCase is called on it.
            if (mIntent.getStringExtra(EXTRA_TYPE).equalsIgnoreCase("1"))
            {
            	scheduleClassic = mIntent.getParcelableArrayListExtra(EXTRA_SCHEDULE_CLASSIC);
            	scheduleWeek = mIntent.getParcelableArrayListExtra(EXTRA_SCHEDULE_WEEK);
            	scheduleVacation = mIntent.getParcelableArrayListExtra(EXTRA_SCHEDULE_VACATION);
            	scheduleSpecific = mIntent.getParcelableArrayListExtra(EXTRA_SCHEDULE_SPECIFIC);
            	
            	// Time is taken in Paris; the fields below then reset it to midnight, so every
            	// week date compares at day precision.
            	Date currentTime= new Date();
            	GregorianCalendar c = new GregorianCalendar(TimeZone.getTimeZone("Europe/Paris"));
            	c.setTime(currentTime);
            		
            	 		c.set(Calendar.HOUR_OF_DAY, 0);
                		c.set(Calendar.MINUTE, 0);
                		c.set(Calendar.SECOND, 0);
                		c.set(Calendar.MILLISECOND, 0);

                		// Monday-based day index (1 = Monday ... 7 = Sunday)
                		int day_of_week = c.get(Calendar.DAY_OF_WEEK);                		
	                	// Maps Calendar's Sunday=1..Saturday=7 to Monday=1..Sunday=7. The next
	                	// step then steps back to Monday: a Thursday (5) becomes 4 and goes back 3
	                	// days, and a Sunday (1) becomes 7 and goes back 6 days.
	                	if (day_of_week == 1)
	                		day_of_week = 7;
	                	else
	                		day_of_week = day_of_week - 1;
	                	c.add(Calendar.DATE, (-(day_of_week - 1)));

                		// Each pass stores the current date and then moves one day ahead. The list
                		// ends up holding Monday through Sunday, and the calendar ends on the
                		// following Monday.
                		Date firstDayOfWeek = c.getTime();
                		Date dayOfCurrentWeek = firstDayOfWeek;
                		
                        dayDateCurrentWeek = new ArrayList<Date>();
                		
                		for (int i=0;i<=6;i++) {
            		        c.add(Calendar.DATE, (1));
                			dayDateCurrentWeek.add(dayOfCurrentWeek);
            		        dayOfCurrentWeek = c.getTime();
            		        c.setTime(c.getTime());
                		}
                		
                		// Replace the week's days with any specific schedule covering them
                		for (int i=0;i<=6;i++) {
                			// A specific schedule covers day i when the day falls inside its
                			// yyyy-MM-dd range, ends included, and its idDay equals i + 1.
                			// scheduleWeek must hold at least seven entries for set(i). When
                			// several schedules match, the last one in the list wins. An
                			// unparsable date is logged and skipped.
                			for (int index = 0; index < scheduleSpecific.size() ; index++) {
                				// Specific dates are parsed in the device's default time zone,
                				// while the week dates were computed in Paris.
                				DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                				try {
									Date dateOpen = df.parse(scheduleSpecific.get(index).dateOpen);                                    
                                    Date dateClose = df.parse(scheduleSpecific.get(index).dateClose);
                                    if ((((dateOpen.before(dayDateCurrentWeek.get(i))) && 
                                    		dayDateCurrentWeek.get(i).before(dateClose))
                                    		|| dateOpen.equals(dayDateCurrentWeek.get(i))
                                    		|| dateClose.equals(dayDateCurrentWeek.get(i)))
                                    		&& scheduleSpecific.get(index).idDay.equals(String.valueOf(i+1))) {
                                    	scheduleWeek.set(i, scheduleSpecific.get(index));
                                    }
                                    
                                } catch (ParseException e) {
									e.printStackTrace();
                
								}
                				
                			}
                				
                		}
                        // One row per week entry, using the labels built by getCurrentLineDay.
                        for (int i = 0; i < scheduleWeek.size(); i++) {

                	        HashMap<String, String> detailDayWeek = new HashMap<String, String>();
                	        
                	 		detailDayWeek = getCurrentLineDay(scheduleWeek.get(i), detailDayWeek);
                	 	
                	        mData.add(detailDayWeek);
                        }
        			mListView.setAdapter(new SimpleAdapter(this, mData, R.layout.detail_double_text_item, new String[] {
                    "key", "value" }, new int[] { R.id.key,
                    R.id.value }));
        			
        			// Opens a type "2" instance that lists the classic, unmodified days.
        			schedule_classic_button = (Button) findViewById(R.id.schedule_classic_button);
        			schedule_classic_button.setVisibility(View.VISIBLE);
        	        schedule_classic_button.setOnClickListener(new View.OnClickListener() {
    	            		public void onClick(View v) {
    	            			Intent intent = new Intent(DetailAdresseActivity.this, DetailAdresseActivity.class);
    	            		    intent.putParcelableArrayListExtra(EXTRA_SCHEDULE_CLASSIC, scheduleClassic);
    	            		    intent.putExtra(EXTRA_TYPE, "2");
    	            		    intent.putExtra(EXTRA_TITLE, "Horaires quotidiens");
     	            		    startActivity(intent);    	            				
    	            			}
        			});
        	        
        			// The button is revealed only when there is at least one specific schedule.
        			// The listener is attached in every case.
        			schedule_specific_button = (Button) findViewById(R.id.schedule_specific_button);
        			if (scheduleSpecific.size() > 0)
        				schedule_specific_button.setVisibility(View.VISIBLE);
        	        schedule_specific_button.setOnClickListener(new View.OnClickListener() {
        	            		public void onClick(View v) {
        	            			// The classic list is passed again because onCreate uses its
        	            			// presence to enter schedule mode.
        	            			Intent intent = new Intent(DetailAdresseActivity.this, DetailAdresseActivity.class);
        	            		    intent.putParcelableArrayListExtra(EXTRA_SCHEDULE_SPECIFIC, scheduleSpecific);
        	            		    intent.putParcelableArrayListExtra(EXTRA_SCHEDULE_CLASSIC, scheduleClassic);
        	            		    intent.putExtra(EXTRA_TITLE, "Horaires spécifiques");
        	            		    intent.putExtra(EXTRA_TYPE, "3");
         	            		    startActivity(intent);    	            				
        	            			}
            			});
        			
            } else if (mIntent.getStringExtra(EXTRA_TYPE).equalsIgnoreCase("2"))
            {
            	// The type "2" screen has one row per classic schedule, in the order received.
            	ArrayList<Schedule> classicSchedules = mIntent.getParcelableArrayListExtra(EXTRA_SCHEDULE_CLASSIC);           		
                for (int i = 0; i < classicSchedules.size(); i++) {

            	        HashMap<String, String> detailDayWeek = new HashMap<String, String>();
            	        
            	 		detailDayWeek = getCurrentLineDay(classicSchedules.get(i), detailDayWeek);
            	 	
            	        mData.add(detailDayWeek);
                }
                mListView.setAdapter(new SimpleAdapter(this, mData, R.layout.detail_double_text_item, new String[] {
                        "key", "value" }, new int[] { R.id.key,
                        R.id.value }));
				
            } else if (mIntent.getStringExtra(EXTRA_TYPE).equalsIgnoreCase("3"))
            {
            	ArrayList<Schedule> specificSchedules = mIntent.getParcelableArrayListExtra(EXTRA_SCHEDULE_SPECIFIC);
                for (int i = 0; i < specificSchedules.size(); i++)
                { 
                	// A row is added only when dateOpen differs from the previous entry's
                	// dateOpen. Periods therefore collapse to one row only if the entries for the
                	// same date sit next to each other in the list.
                	currentDateOpen = specificSchedules.get(i).dateOpen;
                	// One row per distinct opening date
                	if (currentDateOpen.compareTo(lastDateOpen) != 0)
                	{
                		HashMap<String, String> detailDayWeek = new HashMap<String, String>();
                		
                		// A single-day period is labelled "Le" plus its date, or by its title with
                		// the date in brackets. A longer period shows both ends. In every case the
                		// row value is the raw dateOpen, which a tap forwards to the type "4"
                		// screen.
                		if (specificSchedules.get(i).dateOpen.equals(specificSchedules.get(i).dateClose))
                		{
                			if (specificSchedules.get(i).titleSpecficDay == null)
                			{
                    			detailDayWeek.put("key", "Le " + parseDateUsToFr(specificSchedules.get(i).dateOpen));
                    			detailDayWeek.put("value", specificSchedules.get(i).dateOpen);
                			} else {
                    			detailDayWeek.put("key", specificSchedules.get(i).titleSpecficDay +" (" + parseDateUsToFr(specificSchedules.get(i).dateOpen) + ")");
                    			detailDayWeek.put("value",specificSchedules.get(i).dateOpen);                			
                			}
                		} else {
                			if (specificSchedules.get(i).titleSpecficDay == null)
                			{
                    			detailDayWeek.put("key", "Du" + "  " + parseDateUsToFr(specificSchedules.get(i).dateOpen) + " au " + parseDateUsToFr(specificSchedules.get(i).dateClose));
                    			detailDayWeek.put("value", specificSchedules.get(i).dateOpen);                			
                			} else {
                    			detailDayWeek.put("key", specificSchedules.get(i).titleSpecficDay +" (" + parseDateUsToFr(specificSchedules.get(i).dateOpen) + " - " +parseDateUsToFr(specificSchedules.get(i).dateClose) + ")");
                    			detailDayWeek.put("value",specificSchedules.get(i).dateOpen);
                			}
                		}	            	 		
                        mData.add(detailDayWeek);
                	}
            		lastDateOpen = specificSchedules.get(i).dateOpen;

                }
                // This screen binds to the simple item layout rather than the double-text one used
                // elsewhere.
                mListView.setAdapter(new SimpleAdapter(this, mData, R.layout.detail_simple_text_item, new String[] {
                        "key", "value" }, new int[] { R.id.key,
                        R.id.value }));
				
            } else if (mIntent.getStringExtra(EXTRA_TYPE).equalsIgnoreCase("4"))
            {
            	// Keeps only the schedules whose dateOpen exactly equals the chosen period's date,
            	// one row per matching schedule.
            	ArrayList<Schedule> specificSchedules = mIntent.getParcelableArrayListExtra(EXTRA_SCHEDULE_SPECIFIC);
            	String currentScheduleSpecific = mIntent.getStringExtra(EXTRA_SCHEDULE_SPECIFIC_VALUE);
                for (int k = 0; k < specificSchedules.size(); k++)
                { 
            		if (specificSchedules.get(k).dateOpen.equals(currentScheduleSpecific))
            		{
                		HashMap<String, String> detailDayWeek = new HashMap<String, String>();
                		detailDayWeek = getCurrentLineDay(specificSchedules.get(k), detailDayWeek);
            	        mData.add(detailDayWeek);
            		}
                	
                }
                mListView.setAdapter(new SimpleAdapter(this, mData, R.layout.detail_double_text_item, new String[] {
                        "key", "value" }, new int[] { R.id.key,
                        R.id.value }));
				
            }
        }        
		
		// The memory provider singleton is what a successful login result writes the password
		// into.
		mRequestManager = ldeRequestManager.from(this);
		mMemory = MemoryProvider.getInstance();
		// A request still pending when the screen was recreated (a rotation) is tracked again, in
		// place of the open-now request started above.
		if (savedInstanceState != null && mRequestManager.isRequestInProgress(savedInstanceState.getInt(SAVED_STATE_REQUEST_ID, -1))) {
			mRequestId = savedInstanceState.getInt(SAVED_STATE_REQUEST_ID, -1);
		}

    
    }
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Re-attaches only while the tracked request is still running. The listener stays attached
		// until onDestroy, so a result that finishes while paused is still delivered.
		if (mRequestId != -1) {
			// Reading the tracked id as -1 means the result was already handled, and nothing is
			// re-registered.
			if (mRequestManager.isRequestInProgress(mRequestId)) {
				mRequestManager.addOnRequestFinishedListener(DetailAdresseActivity.this);
			}
		}
	}
	
	/**
	 * Saving the tracked id lets a recreated instance take up a request that is still running.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);		
		outState.putInt(SAVED_STATE_REQUEST_ID, mRequestId);
	}
	
	/**
	 * The listener is removed only while a request is tracked. A handled result already removed it
	 * in onRequestFinished.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		if (mRequestId != -1) {
			mRequestManager.removeOnRequestFinishedListener(DetailAdresseActivity.this);
		}
	}
	
	/**
	 * The listener must be registered before the request starts so the result is not missed. The
	 * returned id becomes the tracked one.
	 */
	private void loadScheduleOpenNow() {
		mRequestManager.addOnRequestFinishedListener(this);
		
		mRequestId = mRequestManager.getScheduleOpenNow(mIntent.getStringExtra(EXTRA_ITEM_ID));
	}
    
    /**
     * Full HTML of the place details, set in the detail path of onCreate and passed to WebActivity
     * on a Détails tap.
     */
    private String detailsEquip;
    
    /**
     * Works directly on the given Schedule: any field equal to "0" is replaced with "" first, so
     * zero minutes print as "9h" rather than "9h0". The text "null" marks a missing time. All
     * eight missing gives "fermé". With the morning missing, only the afternoon is shown. With the
     * lunch break missing, it shows one span from am_start to pm_stop. With the afternoon missing,
     * only the morning is shown. Otherwise both spans appear, for example 9,0,12,0 and 14,0,18,30
     * gives "De 9h à 12h puis de 14h à 18h30".
     */
    private HashMap<String, String> getCurrentLineDay(Schedule schedule, HashMap<String, String> detailDayWeek) {
            if (schedule.am_start_h.equalsIgnoreCase("0"))
            	schedule.am_start_h = "";
            if (schedule.am_start_m.equalsIgnoreCase("0"))
            	schedule.am_start_m = "";
            if (schedule.am_stop_h.equalsIgnoreCase("0"))
            	schedule.am_stop_h = "";
            if (schedule.am_stop_m.equalsIgnoreCase("0"))
            	schedule.am_stop_m = "";
            if (schedule.pm_start_h.equalsIgnoreCase("0"))
            	schedule.pm_start_h = "";
            if (schedule.pm_start_m.equalsIgnoreCase("0"))
            	schedule.pm_start_m = "";
            if (schedule.pm_stop_h.equalsIgnoreCase("0"))
            	schedule.pm_stop_h = "";
            if (schedule.pm_stop_m.equalsIgnoreCase("0"))
            	schedule.pm_stop_m = "";
            
            detailDayWeek.put("key", schedule.titleDay);
            if ((schedule.am_start_h.equalsIgnoreCase("null") && schedule.am_start_m.equalsIgnoreCase("null") && schedule.am_stop_h.equalsIgnoreCase("null") && schedule.am_stop_m.equalsIgnoreCase("null")) && (schedule.pm_start_h.equalsIgnoreCase("null") && schedule.pm_start_m.equalsIgnoreCase("null") && schedule.pm_stop_h.equalsIgnoreCase("null") && schedule.pm_stop_m.equalsIgnoreCase("null")))
            	detailDayWeek.put("value", "fermé");
            else if ((schedule.am_start_h.equalsIgnoreCase("null") && schedule.am_start_m.equalsIgnoreCase("null") && schedule.am_stop_h.equalsIgnoreCase("null") && schedule.am_stop_m.equalsIgnoreCase("null")))
            	detailDayWeek.put("value", "De " + schedule.pm_start_h + "h" + schedule.pm_start_m + " à " + schedule.pm_stop_h + "h" + schedule.pm_stop_m);
            else if ((schedule.am_stop_h.equalsIgnoreCase("null") && schedule.am_stop_m.equalsIgnoreCase("null")) && (schedule.pm_start_h.equalsIgnoreCase("null") && schedule.pm_start_m.equalsIgnoreCase("null")))
            	detailDayWeek.put("value", "De " + schedule.am_start_h + "h" +schedule.am_start_m + " à " + schedule.pm_stop_h + "h" + schedule.pm_stop_m);
            else if ((schedule.pm_start_h.equalsIgnoreCase("null") && schedule.pm_start_m.equalsIgnoreCase("null")) && (schedule.pm_stop_h.equalsIgnoreCase("null") && schedule.pm_stop_m.equalsIgnoreCase("null")))
	        	detailDayWeek.put("value", "De " + schedule.am_start_h + "h" + schedule.am_start_m + " à " + schedule.am_stop_h + "h" + schedule.am_stop_m);
            else            	
            	detailDayWeek.put("value", "De " + schedule.am_start_h + "h" + schedule.am_start_m + " à " + schedule.am_stop_h + "h" + schedule.am_stop_m + " puis de " + schedule.pm_start_h + "h" + schedule.pm_start_m + " à " + schedule.pm_stop_h + "h" + schedule.pm_stop_m);

			return detailDayWeek;
    }
   
	/**
	 * Rewrites a yyyy-MM-dd string as dd/MM/yyyy. If parsing fails, it logs the error and returns
	 * the input unchanged.
	 */
	private String parseDateUsToFr(String dateTab) {

        java.text.DateFormat df = new java.text.SimpleDateFormat("yyyy-MM-dd");
        java.text.DateFormat wantedDf = new java.text.SimpleDateFormat("dd/MM/yyyy");
        Date date = null;
		try {
			date = df.parse(dateTab);
			dateTab = wantedDf.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return dateTab;		
		
	}
	
    /**
     * The action depends on the tapped row's key. Détails opens the full HTML, Tél asks for
     * confirmation and then calls, Email opens a send chooser, and www opens the URL. Address, fax
     * and weekday rows do nothing. Any other key, such as a specific-period label, opens a type
     * "4" screen for the row's value.
     */
    @Override
	 protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
                    // The schedule lists are re-read from this screen's intent so they can be
                    // forwarded to a type "4" screen. On the detail screen both are null.
                    ArrayList<Schedule> specificSchedules = mIntent.getParcelableArrayListExtra(EXTRA_SCHEDULE_SPECIFIC);
                    ArrayList<Schedule> classicSchedules = mIntent.getParcelableArrayListExtra(EXTRA_SCHEDULE_CLASSIC);
                    String key = mData.get(position).get("key");
                    final String value = mData.get(position).get("value");
                    Log.v("key", "key = " + key );
                    Log.v("value", "value = " +  value);    
            	    
                    // Détails is not one of the keys handled below, so after this block it falls
                    // through to the no-op branch further down.
                    if (key.equalsIgnoreCase("Détails")) {
            			Intent intent = new Intent(this, WebActivity.class);
    		            intent.putExtra("norvora.html_content", detailsEquip);
    		            intent.putExtra("norvora.page_title", key);
    		            intent.putExtra("norvora.is_news", true);
    		            startActivity(intent);
                    }
                    
                    if (key.equalsIgnoreCase("Tél")) {
        	            Log.v("yoooo", "tellllll" );
        				new AlertDialog.Builder(this)
        				.setTitle(
        						value)
        				.setMessage(
        						getString(R.string.dialog_call_message,
        								value))
        				.setNegativeButton(android.R.string.cancel,
        						null)
        				.setPositiveButton(
        						android.R.string.yes,
        						new DialogInterface.OnClickListener() {
        							public void onClick(DialogInterface dialog,int which) {
        				                Intent callPhone = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + value));
        				                startActivity(callPhone);
        							}
        						}).create().show();
                    } else if (key.equalsIgnoreCase("Email")) {
        	            Intent intentMail = new Intent(android.content.Intent.ACTION_SEND);
        	            intentMail.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {value});
        	            intentMail.setType("plain/text");
        	            startActivity(Intent.createChooser(intentMail, "Send mail..."));
                    } else if (key.equalsIgnoreCase("www")) {
                    	Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(value));
        	            startActivity(browserIntent);
                    } else if ((key == "Détails") || (key == "Adresse") || (key == "Fax") || (key.compareTo("lundi") == 0) || (key.compareTo("mardi") == 0) || (key.compareTo("mercredi") == 0) || (key.compareTo("jeudi") == 0) ||
                    		   (key.compareTo("vendredi") == 0) || (key.compareTo("samedi") == 0) || (key.compareTo("dimanche") == 0) ) {
                    	;
                    } else {
	      			    Intent intent = new Intent(this, DetailAdresseActivity.class);
	      		        intent.putParcelableArrayListExtra(EXTRA_SCHEDULE_SPECIFIC, specificSchedules);
	      		        intent.putParcelableArrayListExtra(EXTRA_SCHEDULE_CLASSIC, classicSchedules);
	      		        intent.putExtra(EXTRA_SCHEDULE_SPECIFIC_VALUE, value);
	      		        intent.putExtra(EXTRA_TITLE, key);
	      		        intent.putExtra(EXTRA_TYPE, "4");
	     	            startActivity(intent);    	            				
                    }
                    }
    

	/**
	 * A result is ignored unless its id matches the tracked one. A matching result clears the id
	 * and unregisters first, so one result is handled only once. What happens next depends on
	 * which payload key is present.
	 */
	@Override
	public void onRequestFinished(int requestId, int resultCode, Bundle payload) {
		Log.v("info horaire", "MAUVAIS BAIL 1");
		if (requestId == mRequestId) {
			mRequestId = -1;
			mRequestManager.removeOnRequestFinishedListener(this);	
			
			if (resultCode == WorkerService.ERROR_CODE) {
				Log.v("info horaire", "ERREUR");
        	} else {
        		
        		// The open-now status is tested for "true" first, then "false", then "null". Only
        		// the first two reveal the schedule button.
        		if (payload.containsKey("com.norvora.extras.new_request")) {
        		String scheduleOpen = payload.getString("com.norvora.extras.new_request");
        			Log.v("info horaire", "" +scheduleOpen);
					if (scheduleOpen.contains("true")) {
						textview_schedule_open_now.setText("Ouvert actuellement");
        				button_schedule.setVisibility(View.VISIBLE);

        			} else if (scheduleOpen.contains("false")) {
        				textview_schedule_open_now.setText("Fermé actuellement");
        				button_schedule.setVisibility(View.VISIBLE);
        			} else if (scheduleOpen.contains("null")) {
        				textview_schedule_open_now.setText("Pas d'horaires disponibles");
        			}
        		} else if (payload.containsKey("com.norvora.extras.schedule_classic") && 
        					payload.containsKey("com.norvora.extras.schedule_vacation") && 
        					payload.containsKey("com.norvora.extras.schedule_specific")) {
        			Log.v("info horaire", "MAUVAIS BAIL");

                    ArrayList<Schedule> classicSchedules = payload.getParcelableArrayList("com.norvora.extras.schedule_classic");
        			ArrayList<Schedule> vacationSchedules = payload.getParcelableArrayList("com.norvora.extras.schedule_vacation");
                    ArrayList<Schedule> specificSchedules = payload.getParcelableArrayList("com.norvora.extras.schedule_specific");
                    ArrayList<Schedule> weekSchedules = payload.getParcelableArrayList("com.norvora.extras.schedule_week");
                    
                     Intent intent = new Intent(this, DetailAdresseActivity.class);

                     intent.putParcelableArrayListExtra(EXTRA_SCHEDULE_CLASSIC, classicSchedules);
                     intent.putParcelableArrayListExtra(EXTRA_SCHEDULE_WEEK, weekSchedules);
                     intent.putParcelableArrayListExtra(EXTRA_SCHEDULE_VACATION, vacationSchedules);
                     intent.putParcelableArrayListExtra(EXTRA_SCHEDULE_SPECIFIC, specificSchedules);
                     intent.putExtra(EXTRA_TITLE, "Horaires de la semaine en cours");
                     intent.putExtra(EXTRA_TYPE, "1");
                     startActivity(intent);
                     
        		} else if (payload.containsKey("com.norvora.extras.loginError")) {
        			Toast.makeText(DetailAdresseActivity.this,
        					payload.getString("com.norvora.extras.loginError"),
        					Toast.LENGTH_SHORT).show();
        		} else if (payload.containsKey("com.norvora.extras.login")) {
        			
        			// Save connexion information
        			mMemory.user.password = password;
        			
        			Toast.makeText(DetailAdresseActivity.this,
        			getString(R.string.toast_connexion_succes),
        			Toast.LENGTH_SHORT).show();
           		} else if (payload.containsKey("com.norvora.extras.logout")) {
        			Toast.makeText(DetailAdresseActivity.this,
        					getString(R.string.toast_deconnexion_succes),
        					Toast.LENGTH_SHORT).show();
				}
	}
		}
	}
	/**
	 * Set from the login dialog's second text field when login is submitted.
	 */
	String password;
	/**
	 * Builds the login dialog for DIALOG_CONNEXION. Its first button closes it, and its second
	 * sends a login with the two fields, version "1.0" and the configured city id. Its third opens
	 * CompteActivity. DIALOG_DECONNEXION opens CompteActivity and falls back to the default
	 * handling, as does any other id.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		if (id == DIALOG_CONNEXION) {
			dialog = new Dialog(DetailAdresseActivity.this);
			dialog.setContentView(R.layout.login);
			dialog.setTitle(R.string.dialog_title_connexion);
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);
			final Dialog loginDialog = dialog;
			dialog.findViewById(R.id.button1)
					.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							// Dismiss the dialog
							loginDialog.dismiss();
						}
					});
			dialog.findViewById(R.id.button2)
			.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The password is kept so the login result can store it. The request manager
					// itself receives the field texts directly.
					password = ((EditText) loginDialog.findViewById(R.id.editText2)).getText().toString();
					mRequestManager.addOnRequestFinishedListener(DetailAdresseActivity.this);
					mRequestId = mRequestManager.login(((EditText) loginDialog.findViewById(R.id.editText1)).getText().toString(),((EditText) loginDialog.findViewById(R.id.editText2)).getText().toString()
							, "1.0", WSConfig.CITY_ID);
					loginDialog.dismiss();
				}
			});
			dialog.findViewById(R.id.button3)
			.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					loginDialog.dismiss();
			         Intent intent = new Intent(DetailAdresseActivity.this, CompteActivity.class);
		             startActivity(intent);
				}
			});
		} else {
			if (id == DIALOG_DECONNEXION) {
	            Intent intent = new Intent(this, CompteActivity.class);
	            startActivity(intent);
			}
			dialog = super.onCreateDialog(id);
		}

		return dialog;
	}
	

}
