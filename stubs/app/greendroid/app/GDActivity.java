// Stand-in for GreenDroid's GDActivity: an Activity whose content sits below a GDActionBar.
// The first call to getGDActionBar (or setActionBarContentView) builds the bar and sets it, in a
// frame, as the content view; setActionBarContentView then inflates the layout below it. No
// window feature is requested here: subclasses call requestWindowFeature before either method,
// and getWindow().setFeatureInt may come before or after setActionBarContentView.
package greendroid.app;

import android.app.Activity;

import greendroid.widget.ActionBarItem;
import greendroid.widget.GDActionBar;

public class GDActivity extends Activity implements GDActionBar.OnActionBarListener {

    private GDActionBar mActionBar;

    public GDActionBar getGDActionBar() {
        if (mActionBar == null) {
            mActionBar = new GDActionBar(this, getTitle(), this);
            setContentView(mActionBar.createFrame());
        }
        return mActionBar;
    }

    /** Sets the layout, inflated below the action bar, as the content of the activity. */
    public void setActionBarContentView(int layoutId) {
        getGDActionBar().setContentBelow(layoutId);
    }

    public ActionBarItem addActionBarItem(ActionBarItem.Type type) {
        return getGDActionBar().addItem(type);
    }

    /** Called when an action bar item is tapped; returns true if the tap was handled. */
    @Override
    public boolean onHandleActionBarItemClick(ActionBarItem item, int position) {
        return false;
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        if (mActionBar != null) {
            mActionBar.setTitle(title);
        }
    }
}
