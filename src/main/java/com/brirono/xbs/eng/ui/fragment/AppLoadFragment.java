/*
 * Base for fragments that put off loading data until their view exists and they are visible to the
 * user. initView runs on the first onCreateView. initData runs once, the first time loadIfNeeded
 * finds the view created, the visible hint true and loading still pending. setUserVisibleHint and
 * onCreateView can arrive in either order, so both call loadIfNeeded, and needLoad stops the
 * second caller from loading again. Requests sent through request3 share a cancel sign that
 * onDestroyView cancels, and subclasses also get a call-confirmation dialog and a progress dialog.
 */
package com.brirono.xbs.eng.ui.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirono.common.AppManager;
import com.brirono.common.BaseFragment;
import com.brirono.common.https.HttpListener;
import com.brirono.common.https.HttpQueue;
import com.brirono.common.https.HttpResponseListener;
import com.brirono.common.view.XBSProgressDialog;
import com.brirono.xbs.eng.R;
import com.yanzhenjie.nohttp.rest.Request;

public abstract class AppLoadFragment extends BaseFragment {
    private View rootView;
    /**
     * Set to true on every onCreateView and never cleared here, so it stays true after the first
     * view.
     */
    private boolean viewCreated = false;
    /**
     * Public, and mirrors the last hint received. If the hint never becomes true, initData never
     * runs.
     */
    public boolean visibleToUser = false;
    private boolean needLoad = true;
    private Object cancelSign = new Object();
    private XBSProgressDialog progressDialog;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
            initView();
        }
        // Example: a hint of true that arrives before the view exists only sets visibleToUser, and
        // this line plus the next then trigger the load.
        viewCreated = true;
        loadIfNeeded();
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            visibleToUser = true;
            loadIfNeeded();
        } else {
            visibleToUser = false;
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * needLoad is cleared after the first load, so hiding and showing the fragment again does not
     * call initData a second time.
     */
    private void loadIfNeeded() {
        if (needLoad && visibleToUser && viewCreated) {
            initData();
            needLoad = false;
        }
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    protected <V extends View> V findView(@IdRes int id) {
        return (V) rootView.findViewById(id);
    }

    public void showLoginDialog2() {
        AppManager.getInstance().showLoginDialog(true);
    }

    /**
     * 拨打电话
     *
     * @param phone 电话号码
     */
    public void showCallDialog(@NonNull String phone) {
        // show() comes before setContentView, so the content set next replaces the default alert
        // layout instead of being replaced when the dialog first builds it.
        AlertDialog dialog = new AlertDialog.Builder(getActivity(), R.style.Translucent_NoTitle).create();
        dialog.show();
        dialog.getWindow().setContentView(R.layout.view_dialog2);
        ((TextView) dialog.findViewById(R.id.tv_content)).setText(R.string.base_call_phone);
        dialog.findViewById(R.id.tv_cancel).setOnClickListener((v) -> dialog.dismiss());
        dialog.findViewById(R.id.tv_sure).setOnClickListener(v -> {
            dialog.dismiss();
            // The permission is checked when the user confirms. Without it a toast is shown and no
            // permission request is made here. ACTION_CALL places the call directly rather than
            // opening the dialer.
            if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone)));
            } else {
                showToast("您当前没有拨打电话的权限,请在设置中打开权限!");
            }
        });

    }

    public void showProgressDialog(String msg) {
        if (!getActivity().isFinishing()) {
            progressDialog = new XBSProgressDialog(getContext());
            progressDialog.setCancelable(false);
            progressDialog.setMsg(msg);
            progressDialog.show();
        }
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Works like AppBaseFragment.request2: the request is tagged with cancelSign before it is
     * queued, so onDestroyView can cancel it.
     */
    public <T> void request3(Request<T> request, HttpListener<T> callback) {
        request.setCancelSign(cancelSign);
        HttpQueue.getInstance().request(request, new HttpResponseListener<>(getActivity(), request, callback));
    }

    @Override
    public void onStop() {
        super.onStop();
        dismissProgressDialog();
        AppManager.getInstance().showLoginDialog(false);
    }

    @Override
    public void onDestroyView() {
        HttpQueue.getInstance().cancelRequestSign(cancelSign);
        super.onDestroyView();
    }
}
