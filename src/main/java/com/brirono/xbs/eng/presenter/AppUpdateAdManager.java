/*
 * Loads two things from the server each time an instance is built: an ad image to cache on disk,
 * and the latest app version to offer as an update. The ad path checks the server reply against
 * the ad version kept in the "AppInfo" preferences, downloads the image sized to the screen, and
 * only then records its time window and version. The update path runs at most once per 12 hours,
 * compares the server version with the installed one, asks the user in a dialog, downloads the APK
 * with a progress notification and then opens the system installer. Both network callbacks and the
 * download listeners read the shared prefs, appContext and activity fields.
 */
package com.brirono.xbs.eng.presenter;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.brirono.common.FileUtils;
import com.brirono.common.ScreenUtils;
import com.brirono.common.SpHelper;
import com.brirono.common.TimeUtils;
import com.brirono.common.https.BaseResp;
import com.brirono.common.https.BeanRequest;
import com.brirono.common.https.HttpListener;
import com.brirono.common.https.HttpQueue;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.bean.SysAppVersion;
import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.download.DownloadListener;
import com.yanzhenjie.nohttp.download.DownloadRequest;

import java.io.File;

public class AppUpdateAdManager {
    private Context appContext;
    private Activity activity;
    /**
     * Installed version code read in requestLatestInfo; it stays 0 if the package lookup fails.
     */
    private long currentVersionCode;
    /**
     * Preference store named "AppInfo"; it is created inside requestLatestInfo after the ad
     * request has been queued.
     */
    private SpHelper prefs;

    /**
     * The activity is kept for screen metrics, the dialog and the notification's target class,
     * while appContext is used for preferences, files and system services.
     */
    public AppUpdateAdManager(Activity activity) {
        this.appContext = activity.getApplicationContext();
        this.activity = activity;

        // Screen metrics are set up before any request is sent, since cacheAd later reads the
        // resolution from ScreenUtils.
        ScreenUtils.initScreen(activity);
        requestLatestInfo();
    }

    /**
     * Sends the ad request first, with no time limit, and then the version request, which is
     * skipped when the last recorded update prompt was less than 12 hours ago.
     */
    private void requestLatestInfo() {
        //广告
        BeanRequest<SysAppVersion> adRequest = new BeanRequest<>("/a/app/getLatestAdv", RequestMethod.GET, SysAppVersion.class);
        HttpQueue.getInstance().request(adRequest, new HttpListener<BaseResp<SysAppVersion>>() {
            @Override
            public void onSucceed(BaseResp<SysAppVersion> response) {
                handleAdResponse(response);
            }

            public void handleAdResponse(BaseResp<SysAppVersion> response) {
                SysAppVersion data = response.getData();
                if (data != null) {
                    long adVersionCode = data.getVersionCode();
                    // Only replies with app type 2 whose version is higher than the stored
                    // "adVersionCode" trigger a download, so an ad that is already cached is not
                    // fetched again.
                    if (data.getAppType() == 2 && adVersionCode > prefs.getLong(appContext, "adVersionCode")) {
                        cacheAd(adVersionCode, data.getActiveTime(), data.getExpireTime(), data.getFileContent());
                    }
                }
            }
        });
        //版本更新
        prefs = new SpHelper("AppInfo");
        long lastCheckTime = prefs.getLong(appContext, "checkAppLastTime");
        //更新间隔12小时以内，不检测更新
        if (System.currentTimeMillis() - lastCheckTime < 12 * 60 * 60 * 1000) return;

        PackageManager pkManager = appContext.getPackageManager();
        try {
            PackageInfo packageInfo = pkManager.getPackageInfo(appContext.getPackageName(), 0);
            // This value is the baseline for the newer-version test in handleVersionResponse.
            currentVersionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        BeanRequest<SysAppVersion> updateRequest = new BeanRequest<>("/a/app/getLatestVersion", RequestMethod.GET, SysAppVersion.class);
        HttpQueue.getInstance().request(updateRequest, new HttpListener<BaseResp<SysAppVersion>>() {
            @Override
            public void onSucceed(BaseResp<SysAppVersion> response) {
                handleVersionResponse(response);
            }

            public void handleVersionResponse(BaseResp<SysAppVersion> response) {
                SysAppVersion data = response.getData();
                if (data != null) {
                    long latestVersionCode = data.getVersionCode();
                    // For example, installed version 15 and server version 16 with app type 2
                    // stores the check time and shows the dialog; server version 15 does nothing.
                    if (data.getAppType() == 2 && latestVersionCode > currentVersionCode) {
                        prefs.put(appContext, "checkAppLastTime", System.currentTimeMillis());//保存更新检测时间

                        //显示对话框提示更新
                        showUpdateDialog(data.getFileContent(), data.getRemarks());
                    }
                }
            }
        });
    }

    /**
     * Adds the target size to the image URL, downloads it as "ad/ad.png", and stores the ad
     * metadata only after the download finishes with a path.
     */
    private void cacheAd(Long adVersionCode, String startTime, String endTime, String fileContent) {
        int width = prefs.getInt(appContext, "AD_WIDTH");
        int height = prefs.getInt(appContext, "AD_HEIGHT");
        // Sizes saved by an earlier run are reused, so the screen is measured only the first time.
        if (width > 0 && height > 0) {
            fileContent += "@h_" + height + ",w_" + width;
        } else {
            int[] resolution = ScreenUtils.getResolution(activity);
            width = resolution[0];//缓存广告图片的宽度
            // The cached image height is the screen height minus 150 dp; with a 1080 x 1920 screen
            // and 150 dp as 450 px, the URL gets "@h_1470,w_1080".
            height = resolution[1] - ScreenUtils.dp2px(activity, 150);//缓存广告图片的高度

            // The size is appended and saved only when both values are positive; otherwise the
            // plain URL is downloaded and nothing is stored.
            if (width > 0 && height > 0) {
                fileContent += "@h_" + height + ",w_" + width;
                prefs.put(appContext, "AD_WIDTH", width);
                prefs.put(appContext, "AD_HEIGHT", height);
            }
        }

        File adDir = FileUtils.getFileDir(appContext, "ad");
        DownloadRequest downRequest = new DownloadRequest(fileContent, RequestMethod.GET, adDir.getAbsolutePath(), "ad.png", false, true);
        HttpQueue.getInstance().download(104, downRequest, new DownloadListener() {
            @Override
            public void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount) {
            }

            @Override
            public void onProgress(int what, int progress, long fileCount, long speed) {
            }

            @Override
            public void onFinish(int what, String filePath) {
                // "adPrepared" and the new version are written together with the time window, so a
                // failed or cancelled download leaves the previous ad settings as they were.
                if (!TextUtils.isEmpty(filePath)) {
                    // Start and end times arrive as text and are saved as the timestamps that
                    // TimeUtils.formatToTamp returns.
                    prefs.put(appContext, "adStartTime", TimeUtils.formatToTamp(startTime));//起始时间
                    prefs.put(appContext, "adEndTime", TimeUtils.formatToTamp(endTime));//结束时间
                    prefs.put(appContext, "adVersionCode", adVersionCode);
                    prefs.put(appContext, "adPrepared", true);
                }
            }

            @Override
            public void onDownloadError(int what, Exception exception) {
            }

            @Override
            public void onCancel(int what) {
            }
        });
    }

    /**
     * Shows a dialog that cannot be closed by touching outside; "update" starts the APK download
     * and "next" only closes it.
     */
    private void showUpdateDialog(String updateUrl, String msgText) {
        // No dialog can be shown without an activity, so the update prompt is dropped.
        if (activity == null) return;

        AlertDialog alertDialog = new AlertDialog.Builder(activity, R.style.Translucent_NoTitle).create();
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(false);
        // The custom layout is set only after show(), because showing an AlertDialog installs its
        // default content view, which would replace one set earlier.
        alertDialog.getWindow().setContentView(R.layout.view_dialog4);

        TextView tvMessage = (TextView) alertDialog.findViewById(R.id.tv_msg);
        tvMessage.setText(msgText);

        alertDialog.findViewById(R.id.btn_update).setOnClickListener(view -> onUpdateClicked(alertDialog, updateUrl, view));
        alertDialog.findViewById(R.id.btn_next).setOnClickListener(view -> dismissDialog(alertDialog, view));
    }

    private void onUpdateClicked(AlertDialog alertDialog, String updateUrl, View v) {
        alertDialog.dismiss();
        downloadApk(updateUrl);
    }

    private static void dismissDialog(AlertDialog alertDialog, View v) {
        alertDialog.dismiss();
    }

    /**
     * Posts notification id 0, downloads the APK to "download/xbs_master.apk", and keeps updating
     * that same notification from the listener until it becomes an install or a retry prompt.
     */
    private void downloadApk(String downUrl) {
        final NotificationManager notificationManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(appContext);

        // Tapping the notification during the download reopens the current activity class with
        // "isRetry" set to false.
        Intent intent = new Intent(appContext, activity.getClass());
        intent.putExtra("isRetry", false);
        PendingIntent pendingIntent = PendingIntent.getActivity(appContext, 0, intent, 0);
        builder.setContentIntent(pendingIntent);
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setContentTitle(appContext.getString(R.string.app_name));
        builder.setTicker(appContext.getString(R.string.apk_downloading));
        builder.setContentText(String.format(appContext.getString(R.string.apk_download_progress), 0));

        Notification notification = builder.build();
        // Vibration and default sound apply to this first notification only; later updates are
        // built again from the builder without them.
        notification.vibrate = new long[]{500, 500};//震动频率
        notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
        notificationManager.notify(0, notification);

        File dir = FileUtils.getFileDir(appContext, "download");
        DownloadRequest downRequest = new DownloadRequest(downUrl, RequestMethod.GET, dir.getAbsolutePath(), "xbs_master.apk", false, true);
        HttpQueue.getInstance().download(104, downRequest, new DownloadListener() {
            @Override
            public void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount) {
            }

            @Override
            public void onProgress(int what, int progress, long fileCount, long speed) {
                // Progress is taken as a percent from 0 to 100, matching the max of 100 given to
                // setProgress.
                builder.setContentText(String.format(appContext.getString(R.string.apk_download_position), progress));
                builder.setProgress(100, progress, false);
                notificationManager.notify(0, builder.build());
            }

            @Override
            public void onFinish(int what, String filePath) {
                // An empty path counts as no result, so the notification keeps its last progress.
                if (!TextUtils.isEmpty(filePath)) {
                    installApk(new File(filePath), builder, notificationManager);
                }
            }

            @Override
            public void onDownloadError(int what, Exception exception) {
                Intent intent = new Intent(appContext, activity.getClass());
                intent.putExtra("isRetry", true);
                // FLAG_UPDATE_CURRENT is needed because request code 0 and the same activity match
                // the earlier pending intent; without it the old "isRetry" false extra would be
                // kept.
                PendingIntent pendingIntent = PendingIntent.getActivity(appContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                builder.setContentIntent(pendingIntent);
                builder.setContentText(appContext.getString(R.string.apk_download_failed));
                builder.setProgress(100, 0, false);
                notificationManager.notify(0, builder.build());
            }

            @Override
            public void onCancel(int what) {
            }
        });
    }

    /**
     * Points the notification at the installer and also starts the installer at once, so the user
     * can install now or later from the notification.
     */
    private void installApk(File apkfile, NotificationCompat.Builder builder, NotificationManager notificationManager) {
        //安装
        Intent installIntent = new Intent(Intent.ACTION_VIEW);
        String authority = appContext.getPackageName() + ".FileProvider";

        Uri apkUri;
        // On API 24 and above a file URI cannot be shared with another app, so a FileProvider
        // content URI with a read grant is used; it needs a provider declared under the
        // "<package>.FileProvider" authority.
        if (Build.VERSION.SDK_INT > 23) {
            apkUri = FileProvider.getUriForFile(appContext, authority, apkfile);
            installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            apkUri = Uri.fromFile(apkfile);
        }
        installIntent.setDataAndType(apkUri, "application/vnd.android.package-archive");

        PendingIntent pendingIntent = PendingIntent.getActivity(appContext, 0, installIntent, 0);
        builder.setContentIntent(pendingIntent);
        builder.setContentText(appContext.getString(R.string.apk_click_install));
        // The bar is shown full, since the download is complete.
        builder.setProgress(100, 100, false);
        notificationManager.notify(0, builder.build());

        installIntent.addCategory("android.intent.category.DEFAULT");
        // NEW_TASK is required because the activity is started from the application context rather
        // than from an activity.
        installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        appContext.startActivity(installIntent);
    }
}
