// Stand-in for GreenDroid's GDApplication: the application base class whose two hooks
// (home activity and main application intent) the app overrides. The stand-in itself calls neither.
package greendroid.app;

import android.app.Application;
import android.content.Intent;

public class GDApplication extends Application {

    /** The activity the application treats as its home screen; none by default. */
    public Class<?> getHomeActivityClass() {
        return null;
    }

    /** The intent for the application's main web page or screen; none by default. */
    public Intent getMainApplicationIntent() {
        return null;
    }
}
