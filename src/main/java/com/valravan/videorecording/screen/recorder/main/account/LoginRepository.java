/*
 * Keeps one observable login value per platform name. Each value is created on first request and
 * seeded from the sign-in service's current account. getLoginInfo and setLoginInfo call each
 * other. The first request for a platform creates the holder, stores it and seeds it through
 * setLoginInfo, which then finds the stored holder, so the calls do not recurse again. Values are
 * set with setValue, so callers must be on the main thread.
 */
package com.valravan.videorecording.screen.recorder.main.account;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import standin.signin.SignIn;

/**
 * Each platform's login info (nick name and avatar URL), null while signed out. The account
 * helpers write it on login and logout.
 */
public class LoginRepository {
    private static LoginRepository instance;

    /**
     * Keyed by platform name, such as "youtube"; the map is not synchronized.
     */
    private final Map<String, MutableLiveData<LoginInfo>> infos = new HashMap<>();

    public static class LoginInfo {
        private final String nickName;
        private final String avatarUrl;

        LoginInfo(String nickName, String avatarUrl) {
            this.nickName = nickName;
            this.avatarUrl = avatarUrl;
        }

        public String getNickName() {
            return nickName;
        }

        public String getAvatarUrl() {
            return avatarUrl;
        }
    }

    /**
     * Creates the single shared instance on first call; synchronized so that two threads cannot
     * each create one.
     */
    public static synchronized LoginRepository getInstance(Context context) {
        if (instance == null) {
            instance = new LoginRepository();
        }
        return instance;
    }

    /** Starts from the sign-in service's current account. */
    public LiveData<LoginInfo> getLoginInfo(String platform) {
        MutableLiveData<LoginInfo> info = infos.get(platform);
        if (info == null) {
            info = new MutableLiveData<>();
            // The holder is stored before seeding so that the nested getLoginInfo call inside
            // setLoginInfo finds it and does not create a second one.
            infos.put(platform, info);
            setLoginInfo(platform, SignIn.current(platform));
        }
        return info;
    }

    /**
     * Package-private, so only code in this package can write login info. A null account publishes
     * null, which means signed out.
     */
    void setLoginInfo(String platform, SignIn.Account account) {
        ((MutableLiveData<LoginInfo>) getLoginInfo(platform))
                .setValue(account == null ? null : new LoginInfo(account.name, account.avatarUrl));
    }
}
