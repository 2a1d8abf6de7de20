// Stand-in for the mp3recorder library's com.czt.mp3recorder.AudioPlayer: a player device with no sound output.
// setDataSource() reads the MP3 (a file path or an http(s) URL) on a worker thread to learn its length (constant
// bit rate: bytes after any ID3 tag x 8 / the first frame's bit rate); play() then counts the seconds down and
// completes. Callbacks come on the main thread.
package com.czt.mp3recorder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.czt.mp3recorder.listener.PlayListener;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class AudioPlayer {
    private static final int[] MPEG1_KBPS = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 0};
    private static final int[] MPEG2_KBPS = {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160, 0};

    private final Handler handler = new Handler(Looper.getMainLooper());
    private PlayListener listener;
    private String source;
    private int duration = -1;
    private int remaining;
    private boolean playing;
    private boolean playWhenPrepared;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            remaining--;
            if (listener != null) listener.onProgress(Math.max(remaining, 0));
            if (remaining > 0) {
                handler.postDelayed(this, 1000);
            } else {
                playing = false;
                if (listener != null) listener.onComplete();
            }
        }
    };

    public void init(Context context) {
    }

    public void setListener(PlayListener listener) {
        this.listener = listener;
    }

    public void setDataSource(final String path) {
        stop();
        source = path;
        duration = -1;
        new Thread(() -> {
            String error = null;
            int seconds = 0;
            try (InputStream in = path.startsWith("http://") || path.startsWith("https://")
                    ? new URL(path).openStream() : new FileInputStream(path)) {
                seconds = measure(in);
            } catch (IOException | RuntimeException e) {
                error = "无法播放: " + e.getMessage();
            }
            final String failure = error;
            final int length = seconds;
            handler.post(() -> prepared(path, length, failure));
        }).start();
    }

    public void play() {
        if (playing) return;
        if (duration < 0) {
            playWhenPrepared = true;
            return;
        }
        playing = true;
        remaining = duration;
        handler.postDelayed(tick, 1000);
    }

    public void stop() {
        playWhenPrepared = false;
        playing = false;
        handler.removeCallbacks(tick);
    }

    public boolean isPlaying() {
        return playing;
    }

    public void release() {
        stop();
        listener = null;
    }

    private void prepared(String path, int seconds, String error) {
        if (!path.equals(source)) return;  // another source was set meanwhile
        if (error != null) {
            if (listener != null) listener.onError(error);
            return;
        }
        duration = seconds;
        if (listener != null) listener.onPrepared(seconds);
        if (playWhenPrepared) {
            playWhenPrepared = false;
            play();
        }
    }

    private static int measure(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        byte[] data = out.toByteArray();
        int start = 0;
        if (data.length >= 10 && data[0] == 'I' && data[1] == 'D' && data[2] == '3') {
            start = 10 + ((data[6] & 0x7F) << 21 | (data[7] & 0x7F) << 14 | (data[8] & 0x7F) << 7 | (data[9] & 0x7F));
        }
        for (int i = start; i + 2 < data.length; i++) {
            int kbps = bitRate(data, i);
            if (kbps > 0) return (int) ((data.length - i) * 8L / (kbps * 1000L));
        }
        throw new IOException("not an MP3 stream");
    }

    /** Bit rate (kbit/s) of the frame header at {@code data[i]}, or -1 where there is none. */
    private static int bitRate(byte[] data, int i) {
        if ((data[i] & 0xFF) != 0xFF || (data[i + 1] & 0xE0) != 0xE0 || (data[i + 1] & 0x06) != 0x02) return -1;
        int index = (data[i + 2] >> 4) & 0x0F;
        return ((data[i + 1] & 0x18) == 0x18 ? MPEG1_KBPS : MPEG2_KBPS)[index];
    }
}
