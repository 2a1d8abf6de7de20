// Stand-in for the mp3recorder library's com.czt.mp3recorder.listener.RecordListener: recording callbacks.
package com.czt.mp3recorder.listener;

public interface RecordListener {
    void onRecording(int decibel, int duration);

    void onFinish(String mp3Path);

    void onError(String msg);
}
