package com.valravan.videorecording.screen.recorder;

import com.valravan.videorecording.screenrecorder.base.activity.CoreActivity;

/**
 * Base of the live screens: the page name is the screen's alias.
 */
public abstract class BaseActivity extends CoreActivity {

    public abstract String getPageName();

    protected abstract String getPlatformName();

    @Override
    public String getActivityAlias() {
        return getPageName();
    }
}
