package com.brirono.provider.video;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.VideoView;

/**
 * 视频播放器：setUp 记下地址和标题，点播放时开始；同一时间只播放一个（开始一个会释放其他的），可全屏
 */
public abstract class JCVideoPlayer extends FrameLayout {

    public static final int SCREEN_LAYOUT_LIST = 1;
    private static JCVideoPlayer current;

    protected String url;
    protected String title = "";
    protected int screen;
    protected final VideoView videoView;
    private ViewGroup normalParent;
    private int normalIndex;
    private ViewGroup.LayoutParams normalParams;

    public JCVideoPlayer(Context context) {
        this(context, null);
    }

    public JCVideoPlayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JCVideoPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        videoView.setOnCompletionListener(mp -> release());
    }

    /** 设置视频地址；objects[0] 为标题。返回 false 表示这个地址正在播放 */
    public boolean setUp(String url, int screen, Object... objects) {
        if (this == current && url != null && url.equals(this.url)) {
            return false;
        }
        if (this == current) {
            release();
        }
        this.url = url;
        this.screen = screen;
        title = objects.length > 0 && objects[0] != null ? objects[0].toString() : "";
        onStateNormal();
        return true;
    }

    /** 播放（暂停后继续播放） */
    protected void startVideo() {
        if (current == this) {
            videoView.start();
            onStatePlaying();
            return;
        }
        releaseAllVideos();
        current = this;
        videoView.setVideoURI(Uri.parse(url));
        videoView.start();
        onStatePlaying();
    }

    protected void release() {
        videoView.stopPlayback();
        if (normalParent != null) {
            exitFullscreen();
        }
        if (current == this) {
            current = null;
        }
        onStateNormal();
    }

    protected boolean isFullscreen() {
        return normalParent != null;
    }

    /** 移到所在页面的最上层铺满 */
    protected void startFullscreen() {
        Activity activity = activity();
        if (activity == null || normalParent != null || getParent() == null) {
            return;
        }
        normalParent = (ViewGroup) getParent();
        normalIndex = normalParent.indexOfChild(this);
        normalParams = getLayoutParams();
        normalParent.removeView(this);
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected void exitFullscreen() {
        ((ViewGroup) getParent()).removeView(this);
        normalParent.addView(this, normalIndex, normalParams);
        normalParent = null;
    }

    private Activity activity() {
        Context context = getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    protected abstract void onStateNormal();

    protected abstract void onStatePlaying();

    /** 释放正在播放的视频（页面 onPause / onDestroy 时调用） */
    public static void releaseAllVideos() {
        if (current != null) {
            current.release();
        }
    }

    /** 全屏时退出全屏并返回 true（返回键已处理） */
    public static boolean backPress() {
        if (current != null && current.isFullscreen()) {
            current.exitFullscreen();
            return true;
        }
        return false;
    }

    /** 重力感应：播放中把手机横过来时全屏 */
    public static class JCAutoFullscreenListener implements SensorEventListener {

        private long lastFullscreenTime;

        @Override
        public void onSensorChanged(SensorEvent event) {
            if (event.sensor != null && event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
                return;
            }
            float x = event.values[0];
            long now = System.currentTimeMillis();
            if (Math.abs(x) > 12 && current != null && !current.isFullscreen() && now - lastFullscreenTime > 2000) {
                lastFullscreenTime = now;
                current.startFullscreen();
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    }
}
