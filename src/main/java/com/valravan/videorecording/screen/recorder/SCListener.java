package com.valravan.videorecording.screen.recorder;

import com.valravan.videorecording.screen.recorder.main.recorder.RecorderController;
import com.valravan.videorecording.screen.recorder.main.recorder.floatingwindow.manager.FloatingWindowManager;

/**
 * A tap on the floating recorder window starts a recording, or stops the one running.
 */
public class SCListener implements FloatingWindowManager.OnWindowClickListener {

    @Override
    public void onWindowClick() {
        RecorderController recorder = RecorderController.getInstance(DuRecorderApplication.getInstance());
        if (recorder.getState() == RecorderController.STATE_READY) {
            recorder.setSource("floating_window");
            recorder.startRecord();
        } else {
            recorder.stopRecord();
        }
    }
}
