package com.valravan.videorecording.screenrecorder.base.activity;

/**
 * The screen type that other screens are started from.
 */
public abstract class CoreActivity extends BaseActivity {
}
