package com.brirono.xbs.eng.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.brirono.common.FileUtils;
import com.brirono.common.SpHelper;

import java.io.File;

/**
 * 启动页：首次启动进入引导页，有当前有效的广告时进入广告页，否则进入主页
 */
public class SplashActivity extends AppBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SpHelper sp = new SpHelper("AppInfo");
        File ad = new File(FileUtils.getFileDir(mContext, "ad"), "ad.png");
        long now = System.currentTimeMillis();
        Intent intent;
        if (!sp.getBoolean(mContext, "isNotNewVersion")) {
            intent = new Intent(this, GuideActivity.class);
        } else if (sp.getBoolean(mContext, "adPrepared") && ad.exists()
                && sp.getLong(mContext, "adStartTime") <= now && now <= sp.getLong(mContext, "adEndTime")) {
            intent = new Intent(this, AdvertisementActivity.class).putExtra("AD_PATH", ad.getAbsolutePath());
        } else {
            intent = new Intent(this, MainActivity.class);
        }
        startActivity(intent);
        finish();
    }
}
