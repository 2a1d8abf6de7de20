// Stand-in for the mp3recorder library's com.czt.mp3recorder.AudioRecorder: a recorder device with no microphone
// signal. It records silence: stop() writes a valid silent MP3 (MPEG-1 Layer III, 48 kHz mono, 128 kbit/s) as long
// as the recording lasted to <cache dir>/record/ and reports its path; while recording it reports each second
// (level 0). Callbacks come on the main thread.
package com.czt.mp3recorder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.czt.mp3recorder.listener.RecordListener;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class AudioRecorder {
    private static final int FRAME_BYTES = 384;
    private static final int FRAME_MILLIS = 24;
    private static final byte[] FRAME_HEADER = {(byte) 0xFF, (byte) 0xFB, (byte) 0x94, (byte) 0xC4};

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Context context;
    private RecordListener listener;
    private long startedAt = -1;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (listener != null) listener.onRecording(0, (int) ((SystemClock.uptimeMillis() - startedAt) / 1000));
            handler.postDelayed(this, 1000);
        }
    };

    public void init(Context context) {
        this.context = context;
    }

    public void setListener(RecordListener listener) {
        this.listener = listener;
    }

    public void start() {
        if (isRecording()) return;
        startedAt = SystemClock.uptimeMillis();
        handler.postDelayed(tick, 1000);
    }

    public boolean isRecording() {
        return startedAt >= 0;
    }

    public void stop() {
        if (!isRecording()) return;
        long millis = SystemClock.uptimeMillis() - startedAt;
        cancel();
        File dir = new File(context.getCacheDir(), "record");
        File file = new File(dir, "record_" + System.currentTimeMillis() + ".mp3");
        try {
            if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("cannot make " + dir);
            try (OutputStream out = new BufferedOutputStream(new FileOutputStream(file))) {
                byte[] frame = new byte[FRAME_BYTES];
                System.arraycopy(FRAME_HEADER, 0, frame, 0, FRAME_HEADER.length);
                for (long i = Math.max(1, millis / FRAME_MILLIS); i > 0; i--) out.write(frame);
            }
        } catch (IOException e) {
            if (listener != null) listener.onError("录音失败: " + e.getMessage());
            return;
        }
        if (listener != null) listener.onFinish(file.getAbsolutePath());
    }

    /** Stops without keeping what was recorded. */
    public void cancel() {
        startedAt = -1;
        handler.removeCallbacks(tick);
    }

    public void release() {
        cancel();
        listener = null;
    }
}
