package com.ixdetec.bqmmplugin.rc.baseframe.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Base of the SDK's screens: onCreate sets the root view, reads the data and binds the widgets, then runs
 * {@link #initDataFromThread()} off the main thread.
 */
public abstract class KJActivity extends Activity {

    /** This screen, for the inner classes. */
    protected Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setRootView();
        initData();
        initWidget();
        new Thread(new Runnable() {
            @Override
            public void run() {
                initDataFromThread();
            }
        }).start();
    }

    /** Sets the content view. */
    public abstract void setRootView();

    /** Reads the data the screen shows (main thread). */
    public void initData() {
    }

    /** Binds the widgets (main thread). */
    public void initWidget() {
    }

    /** Work of the screen that runs off the main thread. */
    public void initDataFromThread() {
    }

    public void showActivity(Activity aty, Class<?> cls) {
        showActivity(aty, new Intent(aty, cls));
    }

    public void showActivity(Activity aty, Intent it) {
        aty.startActivity(it);
    }
}
