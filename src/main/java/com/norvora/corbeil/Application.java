/*
 * Application class for GreenDroid: it names DashboardActivity as the home screen and builds the
 * main intent, which opens WebActivity on the town site with a page title.
 */
package com.norvora.corbeil;

import android.content.Intent;

import greendroid.app.GDApplication;

public class Application extends GDApplication {

    @Override
    public Class getHomeActivityClass() {
        return DashboardActivity.class;
    }

    @Override
    public Intent getMainApplicationIntent() {
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("norvora.page_title", getString(R.string.text_site_ville));
        intent.putExtra("norvora.web_url", "http://www.ville.example/");
        return intent;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

}
