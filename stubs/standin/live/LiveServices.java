package standin.live;

import android.content.Intent;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.signin.SignIn;

/**
 * A plain stand-in for the YouTube, Facebook and Twitch live APIs, the app's stream-URL server and
 * the RTMP push; not the makers' code. Answers at once: a platform not signed in (see SignIn)
 * answers the error "login"; a YouTube title over 100 characters or holding '<' or '>' answers
 * "invalidTitle"; a platform the run gave a failure answers it ("timeout" as a timeout, "auth" with
 * an authorisation intent); otherwise a broadcast with a stream key. The stream URL and the push
 * succeed unless the run made them fail. BROADCASTS keeps the title of the last broadcast made on
 * each platform, so that a run can read what went live.
 */
public final class LiveServices {
    public static final String ACTION_AUTHORIZE = "standin.live.AUTHORIZE";

    /** The run's input: platform name -> the error reason its live API answers with. */
    public static final Map<String, String> FAILURES = new HashMap<>();
    /** Platform name -> the title of the last broadcast created on it. */
    public static final Map<String, String> BROADCASTS = new HashMap<>();
    public static boolean streamUrlFails;
    public static boolean pushFails;
    /** The URL being pushed to, or null. */
    public static String pushing;

    public static class ApiException extends IOException {
        public final String reason;
        public final Intent intent;

        ApiException(String reason, String message, Intent intent) {
            super(message);
            this.reason = reason;
            this.intent = intent;
        }
    }

    /** Creates a live broadcast on the platform and answers its stream key. */
    public static String createBroadcast(String platform, String title) throws IOException {
        if (SignIn.current(platform) == null) {
            throw new ApiException("login", platform + " account is not signed in", null);
        }
        if ("youtube".equals(platform) && title != null
                && (title.length() > 100 || title.contains("<") || title.contains(">"))) {
            throw new ApiException("invalidTitle", "The title is invalid", null);
        }
        String failure = FAILURES.get(platform);
        if ("timeout".equals(failure)) {
            throw new SocketTimeoutException(platform + " did not answer in time");
        }
        if (failure != null) {
            throw new ApiException(failure, failure,
                    "auth".equals(failure) ? new Intent(ACTION_AUTHORIZE) : null);
        }
        BROADCASTS.put(platform, title);
        return platform + "-stream-key";
    }

    /** The app's stream-URL server: one URL that relays to every platform's stream key. */
    public static String fetchStreamUrl(List<String> streamKeys) throws IOException {
        if (streamUrlFails) {
            throw new IOException("stream url server unavailable");
        }
        return "rtmp://localhost/multicast/" + String.join("+", streamKeys);
    }

    /** The RTMP push: true when connected. */
    public static boolean push(String url) {
        pushing = pushFails ? null : url;
        return !pushFails;
    }

    public static void stopPush() {
        pushing = null;
    }
}
