// Stand-in for GreenDroid's LoaderActionBarItem: an action bar item that shows a spinning
// ProgressBar in place of its icon while loading.
package greendroid.widget;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class LoaderActionBarItem extends ActionBarItem {

    private final FrameLayout mFrame;
    private final ProgressBar mProgressBar;

    LoaderActionBarItem(Context context, Type type) {
        super(context, type);
        mProgressBar = new ProgressBar(context);
        mProgressBar.setIndeterminate(true);
        mProgressBar.setVisibility(View.GONE);
        mFrame = new FrameLayout(context);
        mFrame.addView(super.getItemView());
        mFrame.addView(mProgressBar);
    }

    @Override
    public View getItemView() {
        return mFrame;
    }

    public void setLoading(boolean loading) {
        mProgressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        super.getItemView().setVisibility(loading ? View.GONE : View.VISIBLE);
    }
}
