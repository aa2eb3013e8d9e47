package standin.signin;

import java.util.HashMap;
import java.util.Map;

/**
 * A plain stand-in for the YouTube (Google), Facebook and Twitch sign-in services; not the makers'
 * code. A login answers at once with the account the run preset for that platform, or is cancelled
 * when none is preset. The signed-in account stays until logout.
 */
public final class SignIn {
    public static final class Account {
        public final String name;
        public final String avatarUrl;

        public Account(String name, String avatarUrl) {
            this.name = name;
            this.avatarUrl = avatarUrl;
        }
    }

    public interface Callback {
        void onSuccess(Account account);

        void onCancel();
    }

    private static final Map<String, Account> PRESET = new HashMap<>();
    private static final Map<String, Account> SIGNED_IN = new HashMap<>();

    /** The run's input: the account a login on this platform answers with (null: cancelled). */
    public static void preset(String platform, Account account) {
        PRESET.put(platform, account);
    }

    public static void login(String platform, Callback callback) {
        Account account = PRESET.get(platform);
        if (account == null) {
            callback.onCancel();
            return;
        }
        SIGNED_IN.put(platform, account);
        callback.onSuccess(account);
    }

    public static Account current(String platform) {
        return SIGNED_IN.get(platform);
    }

    public static void logout(String platform) {
        SIGNED_IN.remove(platform);
    }
}
