package android.arch.lifecycle;

import android.app.Activity;

/**
 * Plain stand-in for the lifecycle library's ViewModelProviders (served only as an AAR); not the
 * maker's code.
 */
public class ViewModelProviders {
    public static ViewModelProvider of(Activity activity) {
        return new ViewModelProvider(null);
    }

    public static ViewModelProvider of(Activity activity, ViewModelProvider.Factory factory) {
        return new ViewModelProvider(factory);
    }
}
