/*
 * Shows the app's version, links to two info pages, and checks a server endpoint for a newer build
 * whose type is 2. When one is found, tapping the update row opens a dialog with its notes.
 * Confirming starts a background APK download, and its progress, failure and completion are
 * reported through one notification with id 0. The finished file is installed only when its
 * package name and signature set match the running app; otherwise it is deleted. The fields
 * versionCode, apkUrl and remarks carry state from the version check to the click handler and the
 * download.
 */
package com.brirono.xbs.eng.ui.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.brirono.common.FileUtils;
import com.brirono.common.https.BaseResp;
import com.brirono.common.https.BeanRequest;
import com.brirono.common.https.HttpListener;
import com.brirono.common.https.HttpQueue;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.bean.SysAppVersion;
import com.brirono.xbs.eng.ui.activity.news.NewsWebActivity;
import com.brirono.xbs.eng.ui.activity.user.LicenceServiceActivity;
import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.download.DownloadListener;
import com.yanzhenjie.nohttp.download.DownloadRequest;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

/**
 * 关于我们
 *
 */
public class AboutAppActivity extends AppBaseActivity implements View.OnClickListener {
    /**
     * Installed version code read from PackageInfo; it stays 0 if the lookup fails, so any server
     * version above 0 then counts as newer.
     */
    private long versionCode;
    /**
     * Download address of the newer APK; set only by the version callback, so it stays null while
     * no newer build is known and the update row does nothing.
     */
    private String apkUrl;
    private String remarks; // 版本更新描述

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_app);
        initView();
    }

    private void initView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        findViewById(R.id.tv_left).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_center)).setText("关于小扳手");

        TextView tv_version_code = (TextView) findViewById(R.id.tv_version_code);
        findViewById(R.id.tv_about_us).setOnClickListener(this);
        findViewById(R.id.tv_service_protocol).setOnClickListener(this);
        TextView tv_version_update = (TextView) findViewById(R.id.tv_version_update);
        tv_version_update.setOnClickListener(this);
        // Default label; it is replaced by the server's version name only when the check finds a
        // newer build.
        tv_version_update.setText("已是最新版本！");
        try {
            PackageManager pm = getPackageManager();
            PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
            tv_version_code.setText("版本号：" + pi.versionName);
            versionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // 版本更新信息获取
        BeanRequest<SysAppVersion> request = new BeanRequest<>("/a/app/getLatestVersion", RequestMethod.GET, SysAppVersion.class);
        // The callback runs after the lookup above, so versionCode is already set when newVersion
        // is compared with it. For example, installed 5 and server 6 with appType 2 shows the
        // newer name, while server 5 leaves the default label.
        sendRequest(request, new HttpListener<BaseResp<SysAppVersion>>() {
            @Override
            public void onSucceed(BaseResp<SysAppVersion> response) {
                SysAppVersion sysAppVersion = response.getData();
                // A response without data leaves the label and the update fields unchanged.
                if (null != sysAppVersion) {
                    long newVersion = sysAppVersion.getVersionCode();
                    int appType = sysAppVersion.getAppType();
                    if (appType == 2 && newVersion > versionCode) {
                        // 更新最新版本名称
                        tv_version_update.setText("最新版本：" + sysAppVersion.getVersionName());
                        apkUrl = sysAppVersion.getFileContent();
                        remarks = sysAppVersion.getRemarks();
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left:
                finish();
                break;
            case R.id.tv_about_us:
                // 跳转到H5页面
                Intent intent = new Intent(this, NewsWebActivity.class);
                intent.putExtra("FLAG", 1);
                startActivity(intent);
                break;
            case R.id.tv_service_protocol:
                // 跳转到服务协议页面
                startActivity(new Intent(this, LicenceServiceActivity.class));
                break;
            // The dialog opens only when both the URL and the notes are non-empty, so an update
            // without notes cannot be started from here.
            case R.id.tv_version_update:
                // 版本更新
                if (!TextUtils.isEmpty(apkUrl) && !TextUtils.isEmpty(remarks)) {
                    // 显示dialog
                    showUpdateDialog();
                }
                break;
        }
    }

    private void showUpdateDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this, R.style.Translucent_NoTitle).create();
        dialog.show();
        // Touches outside the dialog do not close it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setContentView(R.layout.view_dialog4);
        TextView tv_msg = (TextView) dialog.findViewById(R.id.tv_msg);
        tv_msg.setText(remarks);
        dialog.findViewById(R.id.btn_update).setOnClickListener(
                v -> onUpdateConfirm(dialog, v));
        dialog.findViewById(R.id.btn_next).setOnClickListener(
                v -> dismissDialog(dialog, v));
    }

    private void onUpdateConfirm(AlertDialog dialog, View v) {
        dialog.dismiss();
        // Uses the URL stored by the version check, after the dialog has been dismissed.
        downloadApk(apkUrl);
    }

    private static void dismissDialog(AlertDialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * 下载apk
     *
     * @param downloadUrl 下载路径
     */
    private void downloadApk(String downloadUrl) {
        // Posts a starting notification with progress 0 before the download is queued. Every later
        // update reuses this builder and the id 0, so it replaces the same notification instead of
        // adding new ones.
        final NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        Intent msgIt = new Intent(this, getClass());
        msgIt.putExtra("isRetry", false);
        // Tapping the notification while the download runs reopens this activity with isRetry set
        // to false.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, msgIt, 0);
        builder.setContentIntent(contentIntent);
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setContentTitle(getString(R.string.app_name));
        builder.setTicker(getString(R.string.apk_downloading));
        builder.setContentText(String.format(getString(R.string.apk_download_progress), 0));
        Notification notification = builder.build();
        // These are set on the built Notification, not on the builder, so later posts built from
        // the builder do not carry the vibration pattern or defaults.
        notification.vibrate = new long[]{500, 500};
        notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
        notificationManager.notify(0, notification);
        // The APK is written as xbs_master.apk inside the directory FileUtils returns for
        // download.
        File downloadFileDir = FileUtils.getFileDir(this, "download");
        DownloadRequest downloadRequest = new DownloadRequest(downloadUrl, RequestMethod.GET,
                downloadFileDir.getAbsolutePath(), "xbs_master.apk", false, true);
        // The download is queued with what value 104; the listener methods below drive the
        // notification.
        HttpQueue.getInstance().download(104, downloadRequest, new DownloadListener() {
            @Override
            public void onCancel(int what) {
            }

            @Override
            public void onDownloadError(int what, Exception exception) {
                // 重新下载
                Intent msgIt = new Intent(AboutAppActivity.this, AboutAppActivity.this.getClass());
                msgIt.putExtra("isRetry", true);
                PendingIntent retryIntent = PendingIntent.getActivity(AboutAppActivity.this.getBaseContext(), 0, msgIt, PendingIntent.FLAG_UPDATE_CURRENT);
                builder.setContentIntent(retryIntent);
                builder.setContentText(getString(R.string.apk_download_failed));
                builder.setProgress(100, 0, false);
                notificationManager.notify(0, builder.build());
            }

            @Override
            public void onProgress(int what, int progress, long downCount, long speed) {
                // progress is measured against a maximum of 100; for example, 42 shows a bar 42
                // percent full.
                builder.setContentText(String.format(getString(R.string.apk_download_position), progress));
                builder.setProgress(100, progress, false);
                notificationManager.notify(0, builder.build());
            }

            @Override
            public void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount) {
            }

            @Override
            public void onFinish(int what, String filePath) {
                // An empty path leaves the notification at its last progress state.
                if (!TextUtils.isEmpty(filePath)) {
                    File apkFile = new File(filePath);
                    // A file that fails the package and signature match is deleted, and the
                    // notification shows the failure text with an empty bar.
                    if (matchesInstalledSignature(apkFile)) {
                        installApk(apkFile, builder, notificationManager);
                    } else {
                        apkFile.delete();
                        builder.setContentText(getString(R.string.apk_download_failed));
                        builder.setProgress(100, 0, false);
                        notificationManager.notify(0, builder.build());
                    }
                }
            }
        });
    }

    /**
     * 校验apk的包名与签名是否与当前应用一致
     */
    private boolean matchesInstalledSignature(File apkFile) {
        // Reads the archive's package name and signatures and rejects it when any is missing or
        // the name differs, then compares signatures with the installed app. Sets are compared, so
        // order and duplicates do not matter: installed {A} and archive {A} match, but archive {A,
        // B} does not.
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null) {
                return false;
            }
            return new HashSet<Signature>(Arrays.asList(installed.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 安装apk
     */
    private void installApk(File file, NotificationCompat.Builder builder, NotificationManager notificationManager) {
        // Builds a view intent for the APK and points the notification at it, so a later tap can
        // start the install. It then sets the bar to full and also opens the installer right away.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = null;
        final String AUTHORITY = getPackageName() + ".FileProvider";
        // From API 24 on, the file is shared as a content URI through the FileProvider registered
        // under the package name plus .FileProvider, with read access granted to the receiving
        // app. Older versions get a plain file URI.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            uri = FileProvider.getUriForFile(this, AUTHORITY, file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//添加这一句表示对目标应用临时授权该Uri所代表的文件
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, 0);
        builder.setContentIntent(contentIntent);
        builder.setContentText(getString(R.string.apk_click_install));
        builder.setProgress(100, 100, false);
        notificationManager.notify(0, builder.build());
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

}
