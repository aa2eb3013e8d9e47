/*
 * Robolectric test that resolves the app's launcher intent, builds and sets up AppMixActivity from
 * it, and reads the title and the local video list text views.
 */
package com.appminix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.valravan.videorecording.editor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * The app's start: the Application, then the launcher's home screen. Run alone, it prints what
 * the home screen shows (the README's start command).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * Builds a new activity on every call, so each result reflects the recordings folder at that
     * moment; the text has the form "title: list".
     */
    private static String shownVideos() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        AppMixActivity home = Robolectric.buildActivity(AppMixActivity.class, launch).setup().get();
        String shown = ((TextView) home.findViewById(R.id.durec_title)).getText() + ": "
                + ((TextView) home.findViewById(R.id.local_video_list)).getText();
        System.out.println("Home screen shows: " + shown);
        return shown;
    }

    @Test
    public void launcherOpensHomeOnItsLocalVideos() throws Exception {
        assertEquals("Local videos: No videos yet", shownVideos());

        Application app = RuntimeEnvironment.getApplication();
        // Creating an empty rec_1.mp4 in the recordings folder is enough for the next screen to
        // list it instead of the empty message.
        assertTrue(new File(AppMixActivity.getRecordingsDir(app), "rec_1.mp4").createNewFile());
        assertEquals("Local videos: rec_1.mp4", shownVideos());
    }
}
