// Stand-in for the mp3recorder library's com.czt.mp3recorder.view.AudioPlayView: a voice clip's player bar showing
// the clip's length, or the seconds left while playing; tapping plays the clip (URL or file) through the
// AudioPlayer stand-in, tapping again stops it.
package com.czt.mp3recorder.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.czt.mp3recorder.AudioPlayer;
import com.czt.mp3recorder.listener.PlayListener;

public class AudioPlayView extends TextView implements PlayListener {
    private final AudioPlayer player = new AudioPlayer();
    private int duration;

    public AudioPlayView(Context context) {
        this(context, null);
    }

    public AudioPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        player.init(context);
        player.setListener(this);
        setOnClickListener(v -> {
            if (player.isPlaying()) stop();
            else player.play();
        });
    }

    public void setUrl(String url) {
        player.setDataSource(url);
    }

    public void stop() {
        player.stop();
        show(duration);
    }

    private void show(int seconds) {
        setText(String.format("%d\"", seconds));
    }

    @Override
    public void onPrepared(int duration) {
        this.duration = duration;
        show(duration);
    }

    @Override
    public void onProgress(int remainTime) {
        show(remainTime);
    }

    @Override
    public void onComplete() {
        show(duration);
    }

    @Override
    public void onError(String error) {
        setText(error);
    }
}
