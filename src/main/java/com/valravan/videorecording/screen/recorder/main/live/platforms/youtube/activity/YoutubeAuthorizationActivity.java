/*
 * Runs an authorisation intent passed in by the caller and reports the result. start packs the
 * intent and a source label into the launch intent. onCreate launches the intent for a result.
 * onActivityResult reports whether the user authorised, tagged with the source, then closes.
 */
package com.valravan.videorecording.screen.recorder.main.live.platforms.youtube.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.valravan.videorecording.screen.recorder.BaseActivity;
import com.valravan.videorecording.screen.recorder.report.ErrorReporter;

/**
 * Runs YouTube's authorisation intent and closes when it returns.
 */
public class YoutubeAuthorizationActivity extends BaseActivity {
    public static void start(Activity activity, Intent authIntent, String source) {
        // Both extras must be present: onCreate reads "auth_intent" and onActivityResult reads
        // "source".
        activity.startActivity(new Intent(activity, YoutubeAuthorizationActivity.class)
                .putExtra("auth_intent", authIntent)
                .putExtra("source", source));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on first creation. After recreation the earlier request is still pending, and
        // launching again would open a second prompt.
        if (savedInstanceState == null) {
            startActivityForResult(getIntent().getParcelableExtra("auth_intent"), 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, including cancel, is reported as "not_authorized". The
        // request code is not checked.
        ErrorReporter.report("youtube_auth", resultCode == RESULT_OK ? "authorized" : "not_authorized",
                getIntent().getStringExtra("source"));
        // Closes whatever the outcome, so this screen never stays visible on its own.
        finish();
    }

    @Override
    public String getPageName() {
        return "youtube_authorization";
    }

    @Override
    protected String getPlatformName() {
        return "youtube";
    }
}
