/*
 * Keeps the create screen's state in LiveData so views can observe it across configuration
 * changes. Each platform has three values: a checked flag, a title and an integer start state.
 * There are also two screen-wide flags, Start enabled and connecting. Setters publish with
 * setValue, and observers are bound to a lifecycle owner. The is…Checked methods read the current
 * value directly.
 */
package com.valravan.videorecording.screen.recorder.main.live.platforms.multicast.viewmodel;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModel;

/**
 * The create screen's state: per platform whether it is checked, its title and its start state
 * (0 none, 1 checking, 2 checked, 3 failed, 4 cancelled); whether Start is enabled; whether a start
 * is connecting.
 */
public class MultiCastViewModel extends ViewModel {
    /**
     * Null until first set, so an observer gets no callback before a value exists.
     */
    private final MutableLiveData<Boolean> startEnabled = new MutableLiveData<>();
    private final MutableLiveData<Boolean> connecting = new MutableLiveData<>();

    public void setStartEnabled(boolean enabled) {
        // setValue must run on the main thread. Each observer then gets the new value when its
        // owner is at least started.
        startEnabled.setValue(enabled);
    }

    public void observeStartEnabled(LifecycleOwner owner, Observer<Boolean> observer) {
        // Registration is tied to the owner's lifecycle and ends automatically when the owner is
        // destroyed.
        startEnabled.observe(owner, observer);
    }

    /**
     * True while a start is in progress.
     */
    public void setConnecting(boolean running) {
        connecting.setValue(running);
    }

    public void observeConnecting(LifecycleOwner owner, Observer<Boolean> observer) {
        connecting.observe(owner, observer);
    }

    private final MutableLiveData<Boolean> youtubeChecked = new MutableLiveData<>();
    private final MutableLiveData<String> youtubeTitle = new MutableLiveData<>();
    /**
     * Holds one of the start-state codes 0 to 4 from the class comment. Null means no state has
     * been set yet.
     */
    private final MutableLiveData<Integer> youtubeState = new MutableLiveData<>();

    public void setYoutubeChecked(boolean checked) {
        youtubeChecked.setValue(checked);
    }

    public boolean isYoutubeChecked() {
        // Null-safe: an unset value reads as false, as does an explicit false.
        return Boolean.TRUE.equals(youtubeChecked.getValue());
    }

    public void observeYoutubeChecked(LifecycleOwner owner, Observer<Boolean> observer) {
        youtubeChecked.observe(owner, observer);
    }

    public void setYoutubeTitle(String title) {
        youtubeTitle.setValue(title);
    }

    public void observeYoutubeTitle(LifecycleOwner owner, Observer<String> observer) {
        youtubeTitle.observe(owner, observer);
    }

    /**
     * Values outside 0 to 4 are stored as given; nothing here checks the range.
     */
    public void setYoutubeState(int state) {
        youtubeState.setValue(state);
    }

    public void observeYoutubeState(LifecycleOwner owner, Observer<Integer> observer) {
        youtubeState.observe(owner, observer);
    }

    private final MutableLiveData<Boolean> facebookChecked = new MutableLiveData<>();
    private final MutableLiveData<String> facebookTitle = new MutableLiveData<>();
    private final MutableLiveData<Integer> facebookState = new MutableLiveData<>();

    public void setFacebookChecked(boolean checked) {
        facebookChecked.setValue(checked);
    }

    public boolean isFacebookChecked() {
        // Null-safe: an unset value reads as false.
        return Boolean.TRUE.equals(facebookChecked.getValue());
    }

    public void observeFacebookChecked(LifecycleOwner owner, Observer<Boolean> observer) {
        facebookChecked.observe(owner, observer);
    }

    public void setFacebookTitle(String title) {
        facebookTitle.setValue(title);
    }

    public void observeFacebookTitle(LifecycleOwner owner, Observer<String> observer) {
        facebookTitle.observe(owner, observer);
    }

    /**
     * Takes the same 0 to 4 codes as the YouTube state.
     */
    public void setFacebookState(int state) {
        facebookState.setValue(state);
    }

    public void observeFacebookState(LifecycleOwner owner, Observer<Integer> observer) {
        facebookState.observe(owner, observer);
    }

    private final MutableLiveData<Boolean> twitchChecked = new MutableLiveData<>();
    private final MutableLiveData<String> twitchTitle = new MutableLiveData<>();
    private final MutableLiveData<Integer> twitchState = new MutableLiveData<>();

    public void setTwitchChecked(boolean checked) {
        twitchChecked.setValue(checked);
    }

    public boolean isTwitchChecked() {
        // Null-safe: an unset value reads as false.
        return Boolean.TRUE.equals(twitchChecked.getValue());
    }

    public void observeTwitchChecked(LifecycleOwner owner, Observer<Boolean> observer) {
        twitchChecked.observe(owner, observer);
    }

    public void setTwitchTitle(String title) {
        twitchTitle.setValue(title);
    }

    public void observeTwitchTitle(LifecycleOwner owner, Observer<String> observer) {
        twitchTitle.observe(owner, observer);
    }

    /**
     * Takes the same 0 to 4 codes as the other platforms.
     */
    public void setTwitchState(int state) {
        twitchState.setValue(state);
    }

    public void observeTwitchState(LifecycleOwner owner, Observer<Integer> observer) {
        twitchState.observe(owner, observer);
    }
}
