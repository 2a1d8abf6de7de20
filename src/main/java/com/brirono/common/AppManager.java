package com.brirono.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brirono.common.https.HttpsContext;

/** Starts the app's common layer (the server setting) and asks the user to log in over the screen in front. */
public class AppManager {
    private static final AppManager instance = new AppManager();
    private Activity front;
    private AlertDialog loginDialog;

    public static AppManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        HttpsContext.init(context);
        if (context.getApplicationContext() instanceof Application) {
            ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(new Tracker());
        }
    }

    /** true: shows the dialog that offers the login screen (once); false: takes it away. */
    public void showLoginDialog(boolean show) {
        if (!show) {
            if (loginDialog != null && loginDialog.isShowing()) loginDialog.dismiss();
            loginDialog = null;
            return;
        }
        Activity activity = front;
        if (activity == null || activity.isFinishing() || (loginDialog != null && loginDialog.isShowing())) {
            return;
        }
        String login = activity.getPackageName() + ".ui.activity.user.LoginActivity";
        loginDialog = new AlertDialog.Builder(activity)
                .setMessage("您还没有登录，是否去登录？")
                .setNegativeButton("取消", null)
                .setPositiveButton("登录", (dialog, which) -> activity.startActivity(new Intent().setClassName(activity, login)))
                .show();
        loginDialog.setOwnerActivity(activity);
    }

    private class Tracker implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityResumed(Activity activity) {
            front = activity;
        }

        @Override
        public void onActivityPaused(Activity activity) {
            if (front == activity) front = null;
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (loginDialog != null && loginDialog.getOwnerActivity() == activity) {
                if (loginDialog.isShowing()) loginDialog.dismiss();
                loginDialog = null;
            }
        }
    }
}
