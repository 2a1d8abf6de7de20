/*
 * Shared base for the app's screens: onCreate registers the activity with AppActivityManager and
 * creates an ApiClient, and onDestroy unregisters it and cancels its outstanding network work.
 * Subclasses call request() to send requests tagged with this instance's requestTag, so they can
 * be cancelled together, and use the dialog and toast helpers to report results. Loading dialogs
 * work in pairs: showLoadingDialog stores the dialog in loadingDialog and dismissLoadingDialog
 * closes whichever one is stored. It also forces a default resource configuration and hides the
 * soft keyboard when an unconsumed touch ends.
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
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.brirono.http.HttpCancelManager;
import com.brirono.https.HttpClient;
import com.brirono.https.HttpResponseListener;
import com.brirono.https.ResultCallbackAdapter;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.base.AppActivityManager;
import com.brirono.xbs.eng.network.util.ApiClient;
import com.brirono.xbs.eng.network.util.JsonUtils;
import com.brirono.common.https.BaseResp;
import com.brirono.xbs.eng.ui.activity.user.LoginActivity;
import com.yalantis.ucrop.dialog.SweetAlertDialog;
import com.yanzhenjie.nohttp.rest.Request;

import java.io.IOException;

import okhttp3.Response;
import okhttp3.ResponseBody;

public class BaseActivity extends AppCompatActivity {

    /**
     * Simple name of the runtime subclass, e.g. "TopicMoreActivity", not "BaseActivity".
     */
    public String className = getClass().getSimpleName();
    /**
     * Created fresh in each onCreate and null before it runs; subclasses use it for their postJson
     * and get calls.
     */
    public ApiClient apiClient;
    public Context appContext;

    /**
     * Per-instance cancel sign: onDestroy cancels every request that request() tagged with it, and
     * no other activity instance shares it.
     */
    private Object requestTag = new Object();
    /**
     * Holds only the most recently shown loading dialog.
     */
    private SweetAlertDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registration happens before super.onCreate; onDestroy undoes it before super.onDestroy.
        AppActivityManager.getInstance().addActivity(this);
        super.onCreate(savedInstanceState);
        appContext = getApplicationContext();
        apiClient = new ApiClient();
    }

    @SuppressWarnings("unchecked")
    protected <V extends View> V findView(@IdRes int resId) {
        return (V) findViewById(resId);
    }

    /**
     * EditText去掉首尾的空格
     */
    protected String getTrimmedText(EditText editText) {
        return editText.getText().toString().trim();
    }

    /**
     * Maps both null and "" to "", so callers always get a non-null string.
     */
    public String emptyIfNull(String param) {
        return (TextUtils.isEmpty(param)) ? "" : param;
    }

    public boolean isEmpty(String param) {
        return TextUtils.isEmpty(param);
    }

    public void showToast(@NonNull String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    public void showResponseError(Response response) {
        // The body can be read only once, so this consumes it; if reading fails, json stays null.
        // A toast appears only when the body parses to a BaseResp, and it shows that object's
        // return message; otherwise nothing is shown.
        if (response != null) {
            ResponseBody responseBody = response.body();
            if (responseBody != null) {
                String json = null;
                try {
                    json = responseBody.string();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                BaseResp resp = JsonUtils.fromJson(json, BaseResp.class);
                if (resp != null) {
                    showToast(resp.getReturnMsg());
                }
            }
        }
    }

    public void showLoginDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(this, R.style.Translucent_NoTitle).create();
        // The layout is set on the window after show() because showing an AlertDialog builds its
        // own content, which would replace a layout set earlier.
        dialog.show();
        // Touches outside the dialog cannot close it, so only the two buttons do.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setContentView(R.layout.view_dialog2);

        TextView contentView = (TextView) dialog.findViewById(R.id.tv_content);
        contentView.setText(R.string.login_hint);
        View cancelView = dialog.findViewById(R.id.tv_cancel);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        View sureView = dialog.findViewById(R.id.tv_sure);
        sureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, then opens LoginActivity on top of this screen without
                // finishing it.
                dialog.dismiss();
                startActivity(new Intent(BaseActivity.this, LoginActivity.class));
            }
        });
    }

    public void showCallDialog(@NonNull final String phone) {
        final AlertDialog dialog = new AlertDialog.Builder(this, R.style.Translucent_NoTitle).create();
        // Same layout as the login dialog, but touches outside still cancel this one.
        dialog.show();
        dialog.getWindow().setContentView(R.layout.view_dialog2);

        TextView contentView = (TextView) dialog.findViewById(R.id.tv_content);
        contentView.setText(R.string.base_call_phone);
        View cancelView = dialog.findViewById(R.id.tv_cancel);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        View sureView = dialog.findViewById(R.id.tv_sure);
        sureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // ACTION_CALL dials at once and needs the CALL_PHONE grant at runtime; without the
                // grant only a toast is shown, and no permission request is made.
                if (ActivityCompat.checkSelfPermission(BaseActivity.this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    Intent it = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                    startActivity(it);
                } else {
                    showToast("您当前没有拨打电话的权限,请在设置中打开权限!");
                }
            }
        });
    }

    public void showLoadingDialog(String msg) {
        // No dialog is created for a finishing activity, so loadingDialog keeps its previous
        // value.
        if (isFinishing()) {
            return;
        }
        // Each call builds a new dialog and replaces the field; dismissLoadingDialog closes only
        // the last one stored.
        loadingDialog = new SweetAlertDialog(this);
        // Back press cannot close it, so it stays until dismissLoadingDialog runs.
        loadingDialog.setCancelable(false);
        loadingDialog.setTitleText(msg);
        loadingDialog.show();
    }

    public void dismissLoadingDialog() {
        // Does nothing when no dialog was shown or the stored one is already closed.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.cancel();
        }
    }

    public <T> void request(int what, Request<T> request, HttpResponseListener listener) {
        // Tagging with requestTag is what lets onDestroy cancel this request.
        request.setCancelSign(requestTag);
        HttpClient.getInstance().add(what, request, new ResultCallbackAdapter(request, listener));
    }

    @Override
    protected void onDestroy() {
        AppActivityManager.getInstance().removeActivity(this);
        // Cancels the requests sent through request(); the next line cancels anything
        // HttpCancelManager holds under this activity as its tag.
        HttpClient.getInstance().cancelBySign(requestTag);
        HttpCancelManager.getInstance().cancelTag(BaseActivity.this);
        super.onDestroy();
    }

    @Override
    public Resources getResources() {
        // Every call resets the resources to the Configuration defaults, such as a font scale of
        // 1.0, so the system font-size setting does not resize the app's text.
        Resources resources = super.getResources();
        Configuration configuration = new Configuration();
        configuration.setToDefaults();
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return resources;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Activity.onTouchEvent only receives touches that no view consumed, e.g. a tap on empty
        // space. When such a touch is released while a view has focus, the keyboard is hidden and
        // the hide result is returned instead of calling super.
        if (getCurrentFocus() != null && event.getAction() == MotionEvent.ACTION_UP) {
            return ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        return super.onTouchEvent(event);
    }
}
