/*
 * Base activity shared by the app's screens. It keeps an application Context, one progress dialog,
 * and one cancel tag that every request sent through sendRequest carries. When the activity stops,
 * the progress dialog is hidden and showLoginDialog(false) is called; when it is destroyed, all
 * requests carrying this activity's tag are cancelled. It also pins resources to a default
 * configuration, hides the keyboard on touch release, and offers a confirm-then-call dialog.
 */
package com.brirono.xbs.eng.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.brirono.common.AppManager;
import com.brirono.common.BaseActivity;
import com.brirono.common.https.HttpListener;
import com.brirono.common.https.HttpQueue;
import com.brirono.common.https.HttpResponseListener;
import com.brirono.common.view.XBSProgressDialog;
import com.brirono.xbs.eng.R;
import com.yanzhenjie.nohttp.rest.Request;

/**
 * App基类
 *
 */
public abstract class AppBaseActivity extends BaseActivity {
    /**
     * Application context set in onCreate, so it is null before then and does not refer to this
     * activity.
     */
    public Context mContext;
    /**
     * Holds only the most recent dialog from startProgress, and stopProgress acts on that one.
     */
    private XBSProgressDialog progressDialog;
    /**
     * 请求的个标记
     */
    private Object cancelSign = new Object();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getApplicationContext();
    }

    /**
     * get input text and trim()
     *
     * @param editText The inspected EditText.
     * @return return trim string
     */
    protected String getTrimmedText(EditText editText) {
        return editText.getText().toString().trim();
    }

    /**
     * edittext tv 字段不能设置为 null，不然会出问题
     */
    public String setStr(String text) {
        // Null and empty both become an empty string, so the result is never null.
        if (TextUtils.isEmpty(text)) {
            return "";
        } else {
            return text;
        }
    }

    /**
     * Same test as setStr: true for null or an empty string.
     */
    public boolean isEmpty(String string) {
        if (TextUtils.isEmpty(string)) {
            return true;
        }
        return false;
    }

    /**
     * Shows a Toast message.
     *
     * @param message The message to display.
     */
    @Override
    public void showToast(@NonNull String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * 强制登录
     */
    public void showLoginDialog() {
        AppManager.getInstance().showLoginDialog(true);
    }

    /**
     * 拔号
     *
     * @param number 电话号码
     */
    public void callPhone(@NonNull String number) {
        // Custom dialog: cancel only dismisses it, while confirm dismisses it and then tries the
        // call.
        AlertDialog dialog = new AlertDialog.Builder(this, R.style.Translucent_NoTitle).create();
        dialog.show();
        dialog.getWindow().setContentView(R.layout.view_dialog2);
        ((TextView) dialog.findViewById(R.id.tv_content)).setText(R.string.base_call_phone);
        // 取消
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(v -> dismissDialog(dialog, v));
        // 确认拨打
        dialog.findViewById(R.id.tv_sure).setOnClickListener(
                v -> callPhoneConfirmed(dialog, number, v));
    }

    private static void dismissDialog(AlertDialog dialog, View v) {
        dialog.dismiss();
    }

    private void callPhoneConfirmed(AlertDialog dialog, @NonNull String number, View v) {
        dialog.dismiss();
        // The permission is only checked here, not requested; without it no call is placed and a
        // toast asks the user to enable it in settings.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) ==
                PackageManager.PERMISSION_GRANTED) {
            startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number)));
        } else {
            showToast("您当前没有拨打电话的权限,请在设置中打开权限!");
        }
    }

    /**
     * 显示进度条
     *
     * @param msg 提示内容
     */
    public void startProgress(String msg) {
        // Skipped once the activity is finishing, and the dialog cannot be cancelled by the user.
        if (!isFinishing()) {
            progressDialog = new XBSProgressDialog(this);
            progressDialog.setCancelable(false);
            progressDialog.setMsg(msg);
            progressDialog.show();
        }
    }

    /**
     * 隐藏进度条
     */
    public void stopProgress() {
        // Does nothing when no dialog was started or it is already hidden.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog.cancel();
        }
    }

    /**
     * 不显示进度条
     * 默认在当前界面有效
     */
    public <T> void sendRequest(Request<T> request, HttpListener<T> httpListener) {
        // Tagging with cancelSign lets onDestroy cancel this request along with every other one
        // the activity sent.
        request.setCancelSign(cancelSign);
        HttpQueue.getInstance().request(request, new HttpResponseListener<T>(this, request, httpListener));
    }

    /**
     * 带弹框
     */
    public <T> void sendRequest(Request<T> request, boolean isShowProgress, String msg, HttpListener<T> httpListener) {
        request.setCancelSign(cancelSign);
        HttpQueue.getInstance().request(request, new HttpResponseListener<T>(this, request, httpListener, msg, isShowProgress));
    }

    @Override
    public Resources getResources() {
        // Resets the configuration to defaults on each call, so values such as the font scale stay
        // at their defaults whatever the system settings are.
        Resources resource = super.getResources();
        Configuration configuration = new Configuration();
        configuration.setToDefaults();
        resource.updateConfiguration(configuration, resource.getDisplayMetrics());
        return resource;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (this.getCurrentFocus() != null) {
            // On finger release while a view has focus, the keyboard is hidden and that result is
            // returned, so super.onTouchEvent is not called for that event.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                return mInputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus()
                        .getWindowToken(), 0);
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Hides the progress dialog so it does not stay up once the screen is no longer visible.
        stopProgress();
        AppManager.getInstance().showLoginDialog(false);
    }

    @Override
    protected void onDestroy() {
        // Cancels every request tagged with this activity's sign before the base teardown runs.
        HttpQueue.getInstance().cancelRequestSign(cancelSign);
        super.onDestroy();
    }

}
