/*
 * Gives every screen a shared lifecycle. Each subclass must supply a non-empty alias, which
 * onCreate checks before it starts error reporting, registers a local receiver for the quit-app
 * action and reports entry to the page. The alias also tags the page-resume report and the
 * visible-time report: onStart records a timestamp, and onStop turns it into a duration and clears
 * it. The base context is wrapped with the stored language before any resources load, and
 * onDestroy unregisters the receiver that onCreate registered.
 */
package com.valravan.videorecording.screenrecorder.base.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.valravan.videorecording.screen.recorder.AppState;
import com.valravan.videorecording.screen.recorder.config.SettingsStore;
import com.valravan.videorecording.screen.recorder.report.ErrorReporter;
import com.valravan.videorecording.screen.recorder.utils.ActivityUtils;
import com.valravan.videorecording.screenrecorder.base.locale.LocaleContextWrapper;

public abstract class BaseActivity extends AppCompatActivity implements AppState.AppStateListener {
    /**
     * A value of -1 means no start has been recorded. onStop reports only when a start is set and
     * then resets it, so a second onStop with no onStart between them sends nothing.
     */
    private long startTime = -1;

    @Override
    public final void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The check runs first, so a subclass whose alias is null or empty fails with
        // IllegalStateException before any receiver is registered or report is sent.
        checkActivityAlias();
        ErrorReporter.init();
        // This registration is paired with unregisterQuitReceiver in onDestroy.
        registerQuitReceiver();

        ErrorReporter.report("category_base", "enter" + getActivityAlias(), null);

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // This runs before onCreate, so every resource lookup in the activity uses the language
        // from SettingsStore.
        super.attachBaseContext(LocaleContextWrapper.wrap(newBase,
                SettingsStore.getLanguage(null)));
    }

    private void checkActivityAlias() {
        if (TextUtils.isEmpty(getActivityAlias())) {
            throw new IllegalStateException("Must not be return null or empty string for getActivityAlias()");
        }
    }

    @Override
    protected void onPause() {
        com.baidu.a.a_2.b(this);
        super.onPause();

    }

    @Override
    protected void onResume() {
        com.baidu.a.a_2.a(this);
        super.onResume();
        ErrorReporter.onPageResume(getActivityAlias());
    }

    @Override
    protected void onStart() {
        super.onStart();
        startTime = System.currentTimeMillis();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Example: onStart at 1000 ms and onStop at 4500 ms report 3500 ms under the alias.
        if (startTime != -1L) {
            ErrorReporter.reportDuration(getActivityAlias(), "停留时长", "label",
                    System.currentTimeMillis() - startTime);
            startTime = -1L;
        }

    }

    /**
     * Any screen extending this class finishes when the quit action is sent through
     * LocalBroadcastManager. The action check ignores any other intent that reaches this receiver.
     */
    private BroadcastReceiver quitReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals("com.capturerecorder.receditor.screen.recorder.action.QUIT_APP", intent.getAction())) {
                finish();
            }
        }
    };

    /**
     * Subclasses return false to skip ActivityUtils.onActivityDestroyed. The quit receiver is
     * unregistered in both cases.
     */
    protected boolean isExitOnDestroy() {
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // An IllegalArgumentException or IllegalStateException thrown while the touch is
        // dispatched is swallowed, and the event is reported as not consumed.
        try {
            com.baidu.a.a_2.a(event, this);
            return super.dispatchTouchEvent(event);
        } catch (IllegalArgumentException | IllegalStateException e) {
            return false;
        }
    }

    @Override
    public PackageManager getPackageManager() {
        // Returns the application context's PackageManager rather than the one reached through
        // this activity's wrapped base context.
        return getApplicationContext().getPackageManager();
    }

    @Override
    protected void onDestroy() {
        if (isExitOnDestroy()) {
            ActivityUtils.onActivityDestroyed(this);
        }
        unregisterQuitReceiver();
        super.onDestroy();
    }

    private void registerQuitReceiver() {
        IntentFilter filter = new IntentFilter("com.capturerecorder.receditor.screen.recorder.action.QUIT_APP");
        LocalBroadcastManager.getInstance(this).registerReceiver(quitReceiver, filter);
    }

    private void unregisterQuitReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(quitReceiver);
    }

    /**
     * The alias must be non-empty; it names the page in the entry, resume and duration reports.
     */
    public abstract String getActivityAlias();
}
