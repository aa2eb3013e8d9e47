package com.valravan.videorecording.screen.recorder.main.account;

import com.valravan.videorecording.screen.recorder.DuRecorderApplication;

import standin.signin.SignIn;

/**
 * One platform's account over its sign-in service; login and logout update the LoginRepository.
 */
public abstract class AccountHelper {
    private final String platform;

    protected AccountHelper(String platform) {
        this.platform = platform;
    }

    public boolean isLoggedIn() {
        return SignIn.current(platform) != null;
    }

    /** The callback, which may be null, hears how the login ended. */
    public void login(SignIn.Callback callback) {
        SignIn.login(platform, new SignIn.Callback() {
            @Override
            public void onSuccess(SignIn.Account account) {
                repository().setLoginInfo(platform, account);
                if (callback != null) {
                    callback.onSuccess(account);
                }
            }

            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
    }

    /** Signs the account out; the flag does not change that. */
    public void logout(boolean byUser) {
        SignIn.logout(platform);
        repository().setLoginInfo(platform, null);
    }

    private static LoginRepository repository() {
        return LoginRepository.getInstance(DuRecorderApplication.getInstance());
    }
}
