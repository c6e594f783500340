// Stand-in for GreenDroid's GDActionBar: a horizontal bar, built in code, showing a title and
// the views of its action items. A tapped item is reported to the bar's listener (the activity)
// with its position in the bar.
package greendroid.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class GDActionBar extends LinearLayout {

    /** Receives taps on the bar's items. */
    public interface OnActionBarListener {
        boolean onHandleActionBarItemClick(ActionBarItem item, int position);
    }

    private final TextView mTitleView;
    private final List<ActionBarItem> mItems = new ArrayList<ActionBarItem>();
    private final OnActionBarListener mListener;

    public GDActionBar(Context context, CharSequence title, OnActionBarListener listener) {
        super(context);
        mListener = listener;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.DKGRAY);

        mTitleView = new TextView(context);
        mTitleView.setTextColor(Color.WHITE);
        mTitleView.setTextSize(18);
        mTitleView.setPadding(12, 12, 12, 12);
        mTitleView.setText(title);
        addView(mTitleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public void setTitle(CharSequence title) {
        mTitleView.setText(title);
    }

    /** Adds an item of the given type at the end of the bar and returns it. */
    public ActionBarItem addItem(ActionBarItem.Type type) {
        final ActionBarItem item = type == ActionBarItem.Type.Refresh
                ? new LoaderActionBarItem(getContext(), type)
                : new ActionBarItem(getContext(), type);
        item.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onHandleActionBarItemClick(item, mItems.indexOf(item));
            }
        });
        mItems.add(item);
        addView(item.getItemView(), new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT));
        return item;
    }

    public void removeItem(ActionBarItem item) {
        if (mItems.remove(item)) {
            removeView(item.getItemView());
        }
    }

    /** Returns a new vertical layout with this bar on top; the activity sets it as its content. */
    public ViewGroup createFrame() {
        LinearLayout frame = new LinearLayout(getContext());
        frame.setOrientation(VERTICAL);
        frame.addView(this, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return frame;
    }

    /** Replaces whatever is below this bar in its frame with the given layout, inflated. */
    public void setContentBelow(int layoutId) {
        ViewGroup frame = (ViewGroup) getParent();
        frame.removeViews(1, frame.getChildCount() - 1);
        LayoutInflater.from(getContext()).inflate(layoutId, frame);
    }
}
