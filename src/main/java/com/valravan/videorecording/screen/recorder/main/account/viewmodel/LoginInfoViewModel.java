/*
 * Gives a screen the YouTube, Facebook and Twitch login info held by a LoginRepository. Each
 * observe method subscribes the given observer to that platform's LiveData, bound to the owner's
 * lifecycle. The observer runs only while the owner is started and is removed when the owner is
 * destroyed. The Factory passes the repository in, because the constructor takes an argument that
 * the default provider cannot supply.
 */
package com.valravan.videorecording.screen.recorder.main.account.viewmodel;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;

import com.valravan.videorecording.screen.recorder.main.account.LoginRepository;

/**
 * The three platforms' login info for a screen.
 */
public class LoginInfoViewModel extends ViewModel {
    private final LoginRepository repository;

    LoginInfoViewModel(LoginRepository repository) {
        this.repository = repository;
    }

    /**
     * The first observation of a platform creates and seeds its value, so the observer receives
     * the current account as soon as the owner is active.
     */
    public void observeYoutubeLoginInfo(LifecycleOwner owner, Observer<LoginRepository.LoginInfo> observer) {
        repository.getLoginInfo("youtube").observe(owner, observer);
    }

    public void observeFacebookLoginInfo(LifecycleOwner owner, Observer<LoginRepository.LoginInfo> observer) {
        repository.getLoginInfo("facebook").observe(owner, observer);
    }

    public void observeTwitchLoginInfo(LifecycleOwner owner, Observer<LoginRepository.LoginInfo> observer) {
        repository.getLoginInfo("twitch").observe(owner, observer);
    }

    public static class Factory implements ViewModelProvider.Factory {
        private final LoginRepository repository;

        public Factory(LoginRepository repository) {
            this.repository = repository;
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T extends ViewModel> T create(Class<T> modelClass) {
            // modelClass is not checked and a LoginInfoViewModel is always built, so this factory
            // must only be used to request that class.
            return (T) new LoginInfoViewModel(repository);
        }
    }
}
