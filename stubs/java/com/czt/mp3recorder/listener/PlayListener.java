// Stand-in for the mp3recorder library's com.czt.mp3recorder.listener.PlayListener: playback callbacks (seconds).
package com.czt.mp3recorder.listener;

public interface PlayListener {
    void onPrepared(int duration);

    void onProgress(int remainTime);

    void onComplete();

    void onError(String error);
}
