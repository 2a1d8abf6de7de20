/*
 * Fragment that delays its data loading until it is both visible to the user and has a view,
 * running initData at most once per instance. onCreateView and setUserVisibleHint each update a
 * flag and call lazyLoad, which runs initData only when needsLoad, isVisibleToUser and viewCreated
 * are all true, then clears needsLoad. findView caches looked-up views by id in a SparseArray.
 * sendRequest tags requests with a per-fragment sign so that onDestroyView can cancel them,
 * together with requests tagged with the fragment itself. It also has toast, error-body, login and
 * call dialog helpers.
 */
package com.brirono.xbs.eng.ui.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.brirono.http.HttpCancelManager;
import com.brirono.https.HttpClient;
import com.brirono.https.HttpResponseListener;
import com.brirono.https.ResultCallbackAdapter;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.common.util.ApiClient;
import com.brirono.xbs.eng.common.util.JsonUtils;
import com.brirono.xbs.eng.data.resp.BaseResp;
import com.brirono.xbs.eng.ui.activity.user.LoginActivity;
import com.yanzhenjie.nohttp.rest.Request;

import java.io.IOException;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 支持懒加载的Fragment
 */

public abstract class LoadFragment extends Fragment {

    public Context context;
    public ApiClient presenter;
    public String tag = getClass().getSimpleName();
    /**
     * Only setUserVisibleHint sets this inside the class; if the hint is never true and nothing
     * else sets this public field, initData never runs.
     */
    public boolean isVisibleToUser = false;

    private View rootView;
    /**
     * Created together with the root view; cached entries stay for the fragment's lifetime.
     */
    private SparseArray<View> viewCache;

    /**
     * Set in onCreateView and never reset, so it stays true after onDestroyView.
     */
    private boolean viewCreated = false;
    /**
     * Cleared after the first initData so later visibility changes or view re-creations do not
     * load again.
     */
    private boolean needsLoad = true;
    // Http请求唯一标记
    private Object requestTag = new Object();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity().getApplicationContext();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation, cache creation and initViews happen once; re-created views reuse the cached
        // root.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
            viewCache = new SparseArray<>();
            initViews();
        }
        // A new ApiClient is created on every view creation, replacing any earlier one, unlike the
        // inflation above.
        presenter = new ApiClient();
        // viewCreated must be set before lazyLoad, or a fragment that is already visible would not
        // load here.
        viewCreated = true;
        lazyLoad();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Trace: if the hint is true before the view exists, lazyLoad returns because viewCreated
        // is false, and onCreateView later performs the load; if the view exists first, this call
        // performs it.
        if (isVisibleToUser) {
            this.isVisibleToUser = true;
            lazyLoad();
        } else {
            this.isVisibleToUser = false;
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void lazyLoad() {
        // All three conditions must hold; otherwise nothing happens and a later call retries.
        if (needsLoad && isVisibleToUser && viewCreated) {
            initData();
            // Set after initData, so if initData throws, needsLoad stays true and a later call
            // runs it again.
            needsLoad = false;
        }
    }

    /**
     * Returns null before the view is inflated; a null lookup is stored but SparseArray.get then
     * returns null again, so missing ids are searched each time.
     */
    @SuppressWarnings("unchecked")
    protected <E extends View> E findView(int id) {
        if (rootView != null) {
            View view = viewCache.get(id);
            if (view == null) {
                view = rootView.findViewById(id);
                viewCache.put(id, view);
            }
            return (E) view;
        } else {
            return null;
        }
    }

    public void showToast(@NonNull String text) {
        Toast.makeText(getActivity(), text, Toast.LENGTH_LONG).show();
    }

    public void showErrorResponse(Response response) {
        if (response == null) {
            return;
        }
        ResponseBody body = response.body();
        if (body != null) {
            String respStr = null;
            try {
                respStr = body.string();
            } catch (IOException e) {
                e.printStackTrace();
            }
            BaseResp errorResp = JsonUtils.fromJson(respStr, BaseResp.class);
            if (errorResp != null) {
                String info = errorResp.getReturnMsg();
                showToast(info);
            }
        }
    }

    /**
     * 提示登陆
     */
    public void showLoginDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(getContext(), R.style.Translucent_NoTitle).create();
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setContentView(R.layout.view_dialog2);

        TextView tvContent = (TextView) dialog.findViewById(R.id.tv_content);
        tvContent.setText(R.string.login_hint);

        dialog.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                startActivity(new Intent(getActivity(), LoginActivity.class));
            }
        });
    }

    public void showCallDialog(@NonNull final String service) {
        final AlertDialog dialog = new AlertDialog.Builder(getActivity(), R.style.Translucent_NoTitle).create();
        dialog.show();
        dialog.getWindow().setContentView(R.layout.view_dialog2);

        TextView contentText = (TextView) dialog.findViewById(R.id.tv_content);
        contentText.setText(R.string.base_call_phone);

        dialog.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + service));
                    startActivity(intent);
                } else {
                    showToast("您当前没有拨打电话的权限,请在设置中打开权限!");
                }
            }
        });
    }

    /**
     * The request is tagged with this fragment's sign before queueing, so onDestroyView can cancel
     * it; the listener is wrapped together with the request in a ResultCallbackAdapter.
     */
    public <T> void sendRequest(int what, Request<T> request, HttpResponseListener listener) {
        request.setCancelSign(requestTag);
        HttpClient.getInstance().add(what, request, new ResultCallbackAdapter(request, listener));
    }

    @Override
    public void onDestroyView() {
        // Cancels requests tagged with this fragment and those sent through sendRequest before the
        // view is torn down.
        HttpCancelManager.getInstance().cancelTag(this);
        HttpClient.getInstance().cancelBySign(requestTag);
        super.onDestroyView();
    }

    protected abstract int getLayoutId();

    protected abstract void initViews();

    protected abstract void initData();
}
