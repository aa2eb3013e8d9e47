package android.support.v7.app;

import android.app.ActionBar;
import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LifecycleRegistry;
import android.support.v7.widget.Toolbar;

/**
 * Stand-in for the support library's compat activity (served only as an AAR). The project's
 * screens extend it; it adds nothing to the framework Activity beyond the members they call.
 * As a LifecycleOwner it tells its lifecycle when it starts, stops and is destroyed.
 */
public class AppCompatActivity extends Activity implements LifecycleOwner {
    private final LifecycleRegistry lifecycle = new LifecycleRegistry(this);

    /** The screen's own toolbar serves as its bar: the window's bar is hidden. */
    public void setSupportActionBar(Toolbar toolbar) {
        ActionBar windowBar = getActionBar();
        if (windowBar != null) {
            windowBar.hide();
        }
    }

    @Override
    public Lifecycle getLifecycle() {
        return lifecycle;
    }

    @Override
    protected void onStart() {
        super.onStart();
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_START);
    }

    @Override
    protected void onStop() {
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        super.onDestroy();
    }
}
