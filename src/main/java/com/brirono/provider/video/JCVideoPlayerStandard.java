package com.brirono.provider.video;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 带封面、标题、播放按钮和全屏按钮的播放器
 */
public class JCVideoPlayerStandard extends JCVideoPlayer {

    public ImageView thumbImageView;
    private TextView titleView;
    private TextView startButton;
    private TextView fullscreenButton;

    public JCVideoPlayerStandard(Context context) {
        this(context, null);
    }

    public JCVideoPlayerStandard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JCVideoPlayerStandard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.BLACK);
        thumbImageView = new ImageView(context);
        thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(thumbImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        titleView = text(14, Gravity.TOP | Gravity.START);
        startButton = text(40, Gravity.CENTER);
        startButton.setText("\u25B6");
        startButton.setOnClickListener(v -> startVideo());
        fullscreenButton = text(14, Gravity.BOTTOM | Gravity.END);
        fullscreenButton.setText("全屏");
        fullscreenButton.setOnClickListener(v -> {
            if (isFullscreen()) {
                exitFullscreen();
            } else {
                startFullscreen();
            }
            fullscreenButton.setText(isFullscreen() ? "退出全屏" : "全屏");
        });
        setOnClickListener(v -> {
            if (videoView.isPlaying()) {
                videoView.pause();
                startButton.setVisibility(VISIBLE);
            }
        });
    }

    private TextView text(int sp, int gravity) {
        TextView view = new TextView(getContext());
        view.setTextColor(Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
        return view;
    }

    @Override
    protected void onStateNormal() {
        thumbImageView.setVisibility(VISIBLE);
        startButton.setVisibility(VISIBLE);
        titleView.setText(title);
        fullscreenButton.setText("全屏");
    }

    @Override
    protected void onStatePlaying() {
        thumbImageView.setVisibility(GONE);
        startButton.setVisibility(GONE);
    }
}
