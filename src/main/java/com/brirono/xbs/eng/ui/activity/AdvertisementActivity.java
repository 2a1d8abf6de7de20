/*
 * Shows an advertisement image loaded from the AD_PATH extra, then hands over to MainActivity. The
 * skip button is made visible and a 5-second countdown starts only once the image is ready. A
 * failed load, the end of the countdown or a tap on skip each start MainActivity and finish this
 * screen.
 */
package com.brirono.xbs.eng.ui.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.brirono.xbs.eng.R;

/**
 * 广告页
 */
public class AdvertisementActivity extends AppBaseActivity implements View.OnClickListener {

    private TextView skipButton;

    /**
     * Runs for 5 seconds with a tick each second; each tick sets the same label, and onFinish
     * opens the main screen.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(5 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            skipButton.setText("跳过");
        }

        @Override
        public void onFinish() {
            startActivity(new Intent(AdvertisementActivity.this, MainActivity.class));
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad);
        skipButton = (TextView) findViewById(R.id.tv_go);
        skipButton.setOnClickListener(this);
        ImageView iv_ad = (ImageView) findViewById(R.id.iv_ad);
        String path = getIntent().getStringExtra("AD_PATH");
        Glide.with(this)
                .load(path)
                .priority(Priority.HIGH)
                .into(new GlideDrawableImageViewTarget(iv_ad) {

                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        // 这句一定要加上，不然图像无法加载出来
                        super.onResourceReady(resource, glideAnimation);
                        // The countdown begins here rather than in onCreate, so the 5 seconds are
                        // counted from when the image is shown.
                        skipButton.setVisibility(View.VISIBLE);
                        countDownTimer.start();
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        // On a failed load the ad is skipped at once, with no countdown.
                        startActivity(new Intent(AdvertisementActivity.this, MainActivity.class));
                        finish();
                        super.onLoadFailed(e, errorDrawable);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_go:
                startActivity(new Intent(this, MainActivity.class));
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops a running countdown from opening MainActivity again after skip or back
        // has already closed this screen.
        countDownTimer.cancel();
        super.onDestroy();
    }
}
