package android.support.v7.app;

import android.app.Activity;

/**
 * Stand-in for the support library's compat activity (served only as an AAR). The project's
 * screens extend it; it adds nothing to the framework Activity beyond the members they call.
 */
public class c_2 extends Activity {
}
