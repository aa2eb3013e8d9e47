package android.support.v7.app;

import android.app.ActionBar;
import android.app.Activity;
import android.support.v7.widget.Toolbar;

/**
 * Stand-in for the support library's compat activity (served only as an AAR). The project's
 * screens extend it; it adds nothing to the framework Activity beyond the members they call.
 */
public class c_2 extends Activity {

    /** The screen's own toolbar serves as its bar: the window's bar is hidden. */
    public void setSupportActionBar(Toolbar toolbar) {
        ActionBar windowBar = getActionBar();
        if (windowBar != null) {
            windowBar.hide();
        }
    }
}
