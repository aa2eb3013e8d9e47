package com.valravan.videorecording.screen.recorder.main.notification;

/**
 * Told by the recorder about each change of its recording.
 */
public interface RecordListener {
    void onRecordStart();

    void onRecordStop(int errorCode, String savePath, long fileSize, Exception saveException);

    void onRecordPause();

    void onRecordResume();

    void onRecordCancel();
}
