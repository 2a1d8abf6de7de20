/*
 * Base for fragments that inflate their layout once and then reuse it. The first onCreateView runs
 * initView and then initData, and later calls return the cached view without running either again.
 * Network calls go through request2, which tags each request with this fragment's cancel sign so
 * that onDestroyView can cancel them all together through HttpQueue. One non-cancelable progress
 * dialog reference is kept, and onStop dismisses it.
 */
package com.brirono.xbs.eng.ui.fragment;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brirono.common.AppManager;
import com.brirono.common.BaseFragment;
import com.brirono.common.https.HttpListener;
import com.brirono.common.https.HttpQueue;
import com.brirono.common.https.HttpResponseListener;
import com.brirono.common.view.XBSProgressDialog;
import com.yanzhenjie.nohttp.rest.Request;

public abstract class AppBaseFragment extends BaseFragment {
    private View rootView;
    /**
     * Identity object used only as a tag: request2 stamps it on every request, and onDestroyView
     * cancels by it.
     */
    private Object cancelSign = new Object();
    private XBSProgressDialog progressDialog;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Because the view is cached, this block, and so initView and initData, runs at most once
        // per fragment instance, even when the view is destroyed and created again.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
            initView();
            initData();
        }


        return rootView;
    }

    public void showProgressDialog(String msg){
        if (!getActivity().isFinishing()) {
            // Each call builds a fresh dialog and overwrites progressDialog, so
            // dismissProgressDialog reaches only the newest one.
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

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    /**
     * Works only after onCreateView has set rootView. The returned type comes from the caller's
     * target variable through an unchecked cast.
     */
    protected <V extends View> V findView(@IdRes int id) {
        return (V) rootView.findViewById(id);
    }

    public <T> void request2(Request<T> request, HttpListener<T> callback) {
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
        // Cancels every request tagged by request2 while the view is being torn down.
        HttpQueue.getInstance().cancelRequestSign(cancelSign);
        super.onDestroyView();
    }
}
