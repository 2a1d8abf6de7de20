// Stand-in for the mp3recorder library's com.czt.mp3recorder.view.VoiceImageView: an image that plays a voice
// clip (URL or file) through the AudioPlayer stand-in when tapped, and stops when tapped again; it is selected
// while playing.
package com.czt.mp3recorder.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.czt.mp3recorder.AudioPlayer;
import com.czt.mp3recorder.listener.PlayListener;

public class VoiceImageView extends ImageView implements PlayListener {
    private final AudioPlayer player = new AudioPlayer();

    public VoiceImageView(Context context) {
        this(context, null);
    }

    public VoiceImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        player.init(context);
        player.setListener(this);
        setOnClickListener(v -> {
            if (player.isPlaying()) stop();
            else {
                player.play();
                setSelected(true);
            }
        });
    }

    public void setUrl(String url) {
        player.setDataSource(url);
    }

    public void stop() {
        player.stop();
        setSelected(false);
    }

    @Override
    public void onPrepared(int duration) {
    }

    @Override
    public void onProgress(int remainTime) {
    }

    @Override
    public void onComplete() {
        setSelected(false);
    }

    @Override
    public void onError(String error) {
        setSelected(false);
    }
}
