// Stand-in for GreenDroid's GDMapActivity: a MapActivity whose content sits below a GDActionBar.
// It behaves as GDActivity (see there for the order of calls); the bar and the frame around the
// content are built by GDActionBar.
package greendroid.app;

import com.google.android.maps.MapActivity;

import greendroid.widget.ActionBarItem;
import greendroid.widget.GDActionBar;

public abstract class GDMapActivity extends MapActivity implements GDActionBar.OnActionBarListener {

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
