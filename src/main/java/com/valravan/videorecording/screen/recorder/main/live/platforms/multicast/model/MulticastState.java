/*
 * Holds a multicast live's setup: which platforms are chosen, as bits in one int, plus Facebook's
 * target and listeners, the Twitch account name, and one title per platform. The session reads the
 * platform bits and the Facebook flag to decide which channels to check. The flows read the titles
 * when they create broadcasts.
 */
package com.valravan.videorecording.screen.recorder.main.live.platforms.multicast.model;

import com.valravan.videorecording.screen.recorder.main.live.platforms.facebook.model.FacebookErrorListener;
import com.valravan.videorecording.screen.recorder.main.live.platforms.facebook.model.FacebookStatusListener;

/**
 * What the multicast live is set up with. Platforms: 1 YouTube, 2 Facebook, 4 Twitch.
 */
public class MulticastState {
    /**
     * Bit mask of chosen platforms; 0 means none. For example, YouTube and Twitch together are 1 |
     * 4 = 5.
     */
    private int platforms;

    public final FacebookInfo facebookInfo = new FacebookInfo();
    public final TwitchInfo twitchInfo = new TwitchInfo();
    public final LiveTitles liveTitles = new LiveTitles();

    public void addPlatform(int platform) {
        // OR keeps the bits already set, so adding a platform twice changes nothing. Adding 2 to 5
        // gives 7.
        platforms |= platform;
    }

    public void removePlatform(int platform) {
        // Clears only the given bits. Removing 1 from 7 leaves 6, and removing an unset platform
        // has no effect.
        platforms &= ~platform;
    }

    public boolean isPlatformSelected(int platform) {
        // True when any bit of the argument is set, so a combined argument such as 3 matches if
        // either 1 or 2 is chosen.
        return (platforms & platform) != 0;
    }

    public static class FacebookInfo {
        /**
         * Starts true. When false, the session skips Facebook even while its platform bit is set.
         */
        public boolean enabled = true;
        public FacebookStatusListener statusListener;
        public FacebookErrorListener errorListener;
        public String targetId;

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public void setStatusListener(FacebookStatusListener listener) {
            statusListener = listener;
        }

        public void setErrorListener(FacebookErrorListener listener) {
            errorListener = listener;
        }

        public void setTargetId(String targetId) {
            this.targetId = targetId;
        }
    }

    public static class TwitchInfo {
        public String accountName;

        public void setAccountName(String accountName) {
            this.accountName = accountName;
        }
    }

    public static class LiveTitles {
        /**
         * These fields are null until set. The YouTube and Twitch flows replace a null or empty
         * title with the default "Live with" text.
         */
        private String youtubeTitle;
        private String facebookTitle;
        private String twitchTitle;

        public String getYoutubeTitle() {
            return youtubeTitle;
        }

        public void setYoutubeTitle(String title) {
            youtubeTitle = title;
        }

        public String getFacebookTitle() {
            return facebookTitle;
        }

        public void setFacebookTitle(String title) {
            facebookTitle = title;
        }

        public String getTwitchTitle() {
            return twitchTitle;
        }

        public void setTwitchTitle(String title) {
            twitchTitle = title;
        }
    }
}
