// Stand-in for GreenDroid's ActionBarItem: one button of a GDActionBar, shown as an icon taken
// from the framework's drawables.
package greendroid.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

public class ActionBarItem {

    /** The kinds of item the app adds, each with its framework icon. */
    public enum Type {
        Refresh(android.R.drawable.ic_menu_rotate);

        final int iconId;

        Type(int iconId) {
            this.iconId = iconId;
        }
    }

    private final ImageView mIconView;

    ActionBarItem(Context context, Type type) {
        mIconView = new ImageView(context);
        mIconView.setImageResource(type.iconId);
        mIconView.setPadding(8, 8, 8, 8);
    }

    /** The view the bar shows for this item; it receives the item's taps. */
    public View getItemView() {
        return mIconView;
    }
}
