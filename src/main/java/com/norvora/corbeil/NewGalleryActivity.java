/*
 * Displays an image gallery whose image addresses are taken from the href attributes of an HTML
 * string passed in the intent. onCreate picks a layout from the current orientation. Landscape
 * uses a title-less full-screen layout, while portrait uses the custom title with the page title
 * and renders a second HTML extra in a WebView. It then extracts the links into mImageIds2 and
 * calls loadData, which attaches ImageAdapter to the gallery once. Each adapter view downloads its
 * image on a background thread, sizes it from the display and orientationType, and hands the
 * bitmap back to the UI thread.
 */
package com.norvora.corbeil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvora.corbeil.data.requestmanager.ldeRequestManager;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NewGalleryActivity extends Activity {

    /**
     * Bundle key under which onSaveInstanceState writes the tracked request id.
     */
    private static final String SAVED_STATE_REQUEST_ID = "savedStateRequestId";

    public static final String EXTRA_TITLE = "norvora.extra.title";
    public static final String EXTRA_CHAPEAU = "norvora.extra.chapeau";
    
    public static final String EXTRA_WEB_URL = "norvora.extra.url";
    
    public static final String EXTRA_WEB_CONTENT = "norvora.html_content";
    
    
    
    private Intent mIntent;
    private ldeRequestManager mRequestManager;
    /**
     * Request id read by onResume and onSaveInstanceState; -1 means none.
     */
    private int mRequestId = -1;
    /**
     * Target size for gallery images, written by each download thread just before it posts the
     * bitmap to the UI thread.
     */
    public int width;
    public int height;
    
    Cursor mMentionCursor;
    
    /**
     * Image addresses extracted from the HTML content in onCreate; its length is the gallery's
     * item count.
     */
    public String[] mImageIds2;
    
    /**
     * Guards loadData so the gallery adapter is attached only once.
     */
    public boolean first = true;
    
    /**
     * Orientation recorded in onCreate; the download threads read it to choose the image size, so
     * it must be set before the gallery asks for views.
     */
    public Integer orientationType = null;
    
   
    public String[] htmlContentArray;
  
   
   
    String password;
    
    /**
     * Returns true when the active network is connected or connecting, and false when there is no
     * active network.
     */
    public boolean isOnline()
 {
 ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
 NetworkInfo nInfo = cm.getActiveNetworkInfo();
 if (nInfo == null)
 return false;
 else
 return nInfo.isConnectedOrConnecting();
 }
    
   
    
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        mIntent = getIntent();
        

		// Orientation is read before any content is set because each branch requests a different
		// window feature, which must happen before setContentView.
		int orientation = this.getScreenOrientation();
				
        switch (orientation) {
        case Configuration.ORIENTATION_LANDSCAPE:
        	requestWindowFeature(Window.FEATURE_NO_TITLE);
        	
        	setContentView(R.layout.fullscreen);
        	
        	orientationType = this.getScreenOrientation();

            break;
        case Configuration.ORIENTATION_PORTRAIT:
            Boolean customTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
            
            orientationType = this.getScreenOrientation();
            
            setContentView(R.layout.picassa_item_pics);
            
            if ( customTitleSupported ) {
                getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);
            }
         // title button
            TextView myTitleText = (TextView) findViewById(R.id.titre);
            if (myTitleText != null)
            {
                myTitleText.setText(mIntent.getStringExtra(EXTRA_TITLE));
            }

            WebView webview = (WebView) findViewById(R.id.webview);
            webview.getSettings().setBuiltInZoomControls(true);
            webview.getSettings().setLoadWithOverviewMode(true);
            webview.getSettings().setSupportZoom(true);
            webview.getSettings().setDefaultTextEncodingName("utf-8");
            // Renders the EXTRA_CHAPEAU text as UTF-8 HTML in the portrait layout's WebView.
            webview.loadData(mIntent.getStringExtra(EXTRA_CHAPEAU),"text/html", "utf-8");
            break;
        }
        
        
        mRequestManager = ldeRequestManager.from(this);
        
        mIntent = getIntent();
	    
	   // Expects EXTRA_WEB_CONTENT to hold the HTML that is scanned for links.
	   String htmlContent = mIntent.getStringExtra(EXTRA_WEB_CONTENT);
	   Log.v("IMG", ""+mIntent.getStringExtra(EXTRA_WEB_CONTENT));
	   
	   	 // Group 2 is the value between the quotes, so href = 'a/b.jpg' yields a/b.jpg; empty
	   	 // values and values containing a quote character are not matched.
	   	 Pattern p = Pattern.compile("href\\s*=\\s*(['\"]([^'\"]+)['\"])"); //recherche un lien
         Matcher m = p.matcher(htmlContent);         
           	
	   	 int cpt = 0;
         
         ArrayList<String> imageUrls = new ArrayList<String>();
           		
         while (m.find())
         {  
             String src = m.group(2);
             imageUrls.add(src);
             cpt++;   
         }
         
         // Every matched href becomes one gallery item, in document order.
         mImageIds2 = imageUrls.toArray(new String[imageUrls.size()]);
        
        
        setTitle(mIntent.getStringExtra(EXTRA_TITLE));
        this.loadData();

    }
    
    
    
    private int getScreenOrientation() {
    	return getResources().getConfiguration().orientation;
    }


    
    
    /**
     * Finds the gallery in whichever layout onCreate set and attaches the adapter; later calls do
     * nothing because first is cleared.
     */
    public void loadData() {
    	if(first)
    	{
    		
    		Gallery g = (Gallery) findViewById(R.id.gallery);
    		
    		g.setAdapter(new ImageAdapter(this));
    		
    		first=false;
    	}
	}

    @Override
    protected void onResume() {
        super.onResume();

        if (mRequestId != -1) {
            mRequestManager.isRequestInProgress(mRequestId);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Writes the tracked request id into the saved state under SAVED_STATE_REQUEST_ID.
        outState.putInt(SAVED_STATE_REQUEST_ID, mRequestId);
    }

    @Override
    protected void onPause() {
        super.onPause();

        
    }

      
    public class ImageAdapter extends BaseAdapter {
        int mGalleryItemBackground;
        private Context mContext;

        

        public ImageAdapter(Context c) {
            mContext = c;
            // Reads the gallery item background from the Gallery1 styleable, defaulting to 0, and
            // recycles the TypedArray once it is read, as TypedArray requires.
            TypedArray a = obtainStyledAttributes(R.styleable.Gallery1);
            mGalleryItemBackground = a.getResourceId(R.styleable.Gallery1_android_galleryItemBackground, 0);
            a.recycle();
        }

        public int getCount() {
            // One item per extracted address.
            return mImageIds2.length;
        }

        /**
         * Items are identified by position alone; the address is looked up from mImageIds2 when
         * the view is built.
         */
        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // A new empty ImageView is returned at once and filled later, so the gallery does not
            // wait for the download.
            ImageView i = new ImageView(mContext);
            
            new Thread(new Runnable() {
            public void run() {
            try {
            // Downloads and decodes the image at this position; on an IOException the view simply
            // stays empty.
            URL aURL = new URL(mImageIds2[position]);
            URLConnection conn = aURL.openConnection();
            conn.connect();
            InputStream is = conn.getInputStream();
            BufferedInputStream bis = new BufferedInputStream(is);
            Bitmap bm = BitmapFactory.decodeStream(bis);
            bis.close();
            is.close();   
            
            Display display = getWindowManager().getDefaultDisplay();
            
            
            // Landscape uses the full display size and trims the height for three specific display
            // heights: 480 becomes 442, 320 becomes 295 and 240 becomes 220, while any other
            // height is kept.
            switch (orientationType) {
            	case Configuration.ORIENTATION_LANDSCAPE:
                	width = display.getWidth();	
                    height = display.getHeight();
                	switch(height) {
                	case 480:
                		height -= 38;
                		break;
                	case 320:
                		height -= 25;
                		break;
                	case 240:
                		height -= 20;
                		break;
                	default:
                		break;
                	}
                    break;
                    
                case Configuration.ORIENTATION_PORTRAIT:
                    width = display.getWidth();
                    // Portrait keeps a 320 by 220 ratio: a 480-pixel-wide display gives a height
                    // of 480*220/320 = 330.
                    height = (width*220)/320;
                    break;
                }
            
            
            
            // Views may only be changed on the UI thread, so the size, FIT_XY scaling and bitmap
            // are applied there.
            runOnUiThread(new Runnable() {
            public void run() {
            i.setLayoutParams(new Gallery.LayoutParams(width, height));
            i.setScaleType(ImageView.ScaleType.FIT_XY);
            i.setImageBitmap(bm);
            }
            });
            } catch (IOException e) {
            }
            }
            }).start();
            return i;
            
        }

       
    }

}
