/*
 * Shows the home screen and lists the .mp4 files in the app's external Movies folder as plain
 * text, newest first. start builds the launch intent and carries the tab name as an extra.
 * onResume rebuilds the list each time the screen comes back to the front. getRecordingsDir gives
 * the folder that the list is read from.
 */
package com.appminix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.TextView;

import com.valravan.videorecording.editor.R;
import com.valravan.videorecording.screenrecorder.base.activity.BaseActivity;

import java.io.File;
import java.util.Arrays;

/**
 * The home screen. Its one tab, "localVideos", lists the videos in the recordings folder.
 */
public class AppMixActivity extends BaseActivity {
    private static final String KEY_TAB = "tab";

    public static void start(Context context, String tab) {
        Intent intent = new Intent(context, AppMixActivity.class);
        intent.putExtra(KEY_TAB, tab);
        // A context that is not an Activity, such as a service or the application, has no task to
        // start the screen in, so Android requires FLAG_ACTIVITY_NEW_TASK for it.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Where recordings are saved.
     */
    public static File getRecordingsDir(Context context) {
        // This is the app-specific external directory, which needs no storage permission and is
        // deleted when the app is uninstalled.
        return context.getExternalFilesDir(Environment.DIRECTORY_MOVIES);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.durec_home_activity);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Because the list is refreshed here and not in onCreate, a recording that finished while
        // the screen was in the background shows up when the user returns.
        showLocalVideos();
    }

    private void showLocalVideos() {
        ((TextView) findViewById(R.id.durec_title)).setText(R.string.durec_local_videos);
        // listFiles returns null if the directory cannot be read, and the next check treats that
        // the same as an empty folder.
        File[] videos = getRecordingsDir(this).listFiles((dir, name) -> name.endsWith(".mp4"));
        TextView list = findViewById(R.id.local_video_list);
        if (videos == null || videos.length == 0) {
            list.setText(R.string.durec_no_local_videos);
            return;
        }
        // Sorts by modification time in descending order, because b is compared against a: a file
        // modified at 2000 ms comes before one modified at 1000 ms.
        Arrays.sort(videos, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        StringBuilder names = new StringBuilder();
        for (File video : videos) {
            names.append(video.getName()).append('\n');
        }
        // trim removes the newline appended after the last name.
        list.setText(names.toString().trim());
    }

    @Override
    public String getActivityAlias() {
        return "home";
    }
}
