/*
 * Settings screen for the account: switching the current organisation, password and address
 * management, clearing the cache, the about page, and logging in or out. Account actions check the
 * static HttpsContext.isLogin flag and show a login dialog when it is false. Organisation
 * switching loads the changeable orgs into two parallel lists, lets the user pick one, posts the
 * choice and then calls fetchUserInfo. Logout calls the server and then, on success or failure,
 * wipes shared session state and saved tokens and closes the screen.
 */
package com.brirono.xbs.eng.ui.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.brirono.common.FileUtils;
import com.brirono.common.SpHelper;
import com.brirono.common.ThreadManager;
import com.brirono.common.https.BaseResp;
import com.brirono.common.https.BeanListRequest;
import com.brirono.common.https.BeanRequest;
import com.brirono.common.https.HttpListener;
import com.brirono.common.https.HttpsContext;
import com.brirono.provider.file.picker.OptionPicker2;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.base.ImManager;
import com.brirono.xbs.eng.base.AppState;
import com.brirono.xbs.eng.bean.user.SysOrg;
import com.brirono.xbs.eng.cloud.LoginManager;
import com.brirono.xbs.eng.ui.activity.AboutAppActivity;
import com.brirono.xbs.eng.ui.activity.AppBaseActivity;
import com.yanzhenjie.nohttp.RequestMethod;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 用户设置界面
 */
public class UserSettingActivity extends AppBaseActivity implements View.OnClickListener {

    private TextView orgNameView;
    private TextView cacheSizeView;
    /**
     * Parallel to orgNames: the picker position indexes both lists, so they must stay the same
     * length and order.
     */
    private ArrayList<String> orgIds;
    private ArrayList<String> orgNames;
    /**
     * Name of the current organisation, used to preselect the picker and updated after a
     * successful switch.
     */
    private String currentOrgName;
    /**
     * Set by initCacheSize and read by deleteCacheFiles, so the size must be read before the cache
     * can be cleared.
     */
    private String cacheDir;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_setting);
        initViews();
        initCacheSize();
    }


    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        findViewById(R.id.tv_left).setOnClickListener(this);
        TextView tvTitle = (TextView) findViewById(R.id.tv_center);
        tvTitle.setText(R.string.user_set_title);
        orgNameView = findViewById(R.id.tv_org_name);
        cacheSizeView = findViewById(R.id.tv_app_cache);

        findViewById(R.id.rl_org).setOnClickListener(this);
        findViewById(R.id.rl_account).setOnClickListener(this);
        findViewById(R.id.rl_address).setOnClickListener(this);
        findViewById(R.id.rl_cache).setOnClickListener(this);
        findViewById(R.id.rl_us).setOnClickListener(this);

        TextView tvOut = findViewById(R.id.tv_login_state);
        tvOut.setOnClickListener(this);
        // The org name is shown only when logged in; otherwise the label keeps its layout text.
        if (HttpsContext.isLogin) {
            tvOut.setText(R.string.user_set_login_out);
            currentOrgName = AppState.orgName;
            orgNameView.setText(setStr(currentOrgName));
        } else {
            tvOut.setText(R.string.user_set_login_in);
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_org:
                if (HttpsContext.isLogin) {
                    getOrgList();
                } else {
                    showLoginDialog();
                }
                break;
            case R.id.rl_account:
                if (HttpsContext.isLogin) {
                    startActivity(new Intent(this, PwdManagerActivity.class));
                } else {
                    showLoginDialog();
                }
                break;
            case R.id.rl_address:
                if (HttpsContext.isLogin) {
                    startActivity(new Intent(this, AddressManagerActivity.class));
                } else {
                    showLoginDialog();
                }
                break;
            case R.id.rl_cache:
                // Progress starts before the background delete and is stopped in onCacheCleared on
                // the main thread.
                startProgress("清理缓存中...");
                clearCache();
                break;
            case R.id.rl_us:
                startActivity(new Intent(this, AboutAppActivity.class));
                // This screen closes after the about page opens.
                finish();
                break;
            case R.id.tv_left:
                finish();
                break;
            case R.id.tv_login_state:
                if (HttpsContext.isLogin) {
                    logout();
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                    finish();
                }
                break;
        }
    }

    private void initCacheSize() {
        cacheDir = FileUtils.getCacheDir(this);
        // An empty cache path leaves the size label as laid out.
        if (!TextUtils.isEmpty(cacheDir)) {
            long folderSize = FileUtils.getFolderSize(new File(cacheDir));
            cacheSizeView.setText(FileUtils.getFormatSize(folderSize));
        }
    }

    private void clearCache() {
        // Deletion runs on a worker thread so file I/O stays off the main thread.
        ThreadManager.executeOnSubThread(() -> deleteCacheFiles());
    }

    private void deleteCacheFiles() {
        FileUtils.deleteFolderFile(cacheDir, true);
        // Posted back to the main handler because onCacheCleared touches views.
        ThreadManager.getMainHandler().post(() -> onCacheCleared());
    }

    private void onCacheCleared() {
        stopProgress();
        // The label is set to a fixed "0KB" rather than measured again after deletion.
        cacheSizeView.setText("0KB");
    }

    private void logout() {
        BeanRequest<Void> request = new BeanRequest<>("/a/u/user/loginOut", RequestMethod.GET, Void.class);
        // Both callbacks clear local data, so the user is logged out locally even if the server
        // call fails.
        sendRequest(request, new HttpListener<BaseResp<Void>>() {
            @Override
            public void onSucceed(BaseResp<Void> response) {
                UserSettingActivity.this.clearUserData();
            }

            @Override
            public void onFailed(String what, String error) {
                UserSettingActivity.this.clearUserData();
            }
        });
    }

    private void clearUserData() {
        // The IM session is closed first, before the shared credentials it may rely on are
        // blanked.
        ImManager.getInstance().logout();
        HttpsContext.isLogin = false;
        HttpsContext.account = "";
        HttpsContext.password = "";
        HttpsContext.userToken = "";
        AppState.userId = "";
        AppState.realName = "";
        AppState.mobile = "";
        AppState.photoUrl = "";
        AppState.orgId = "";
        AppState.orgName = "";
        AppState.orgCode = "";
        AppState.imNo = "";
        // The balance is reset to a zero BigDecimal rather than null.
        AppState.balance = new BigDecimal("0.00");
        AppState.imToken = "";
        AppState.msgUnreadCount = 0;
        AppState.unreadCount = 0;
        AppState.withdrawAble = false;
        AppState.userInfoCache = null;
        AppState.userPoint = "0.00";
        // Stored tokens and password are overwritten with empty strings so the saved preferences
        // no longer hold the session.
        SpHelper spHelper = new SpHelper();
        spHelper.put(mContext, "userToken", "");
        spHelper.put(mContext, "password", "");
        spHelper.put(mContext, "imToken", "");
        finish();
    }


    public void getOrgList() {
        BeanListRequest<SysOrg> request = new BeanListRequest<>("/a/u/org/getOrgListChangeAble", RequestMethod.GET, SysOrg.class);
        sendRequest(request, new HttpListener<BaseResp<List<SysOrg>>>() {
            @Override
            public void onSucceed(BaseResp<List<SysOrg>> response) {
                List<SysOrg> data = response.getData();
                // The picker opens only with at least two orgs; one or none shows a toast instead.
                if (data != null && data.size() > 1) {
                    orgIds = new ArrayList<>();
                    orgNames = new ArrayList<>();
                    for (SysOrg org : data) {
                        orgIds.add(org.getId());
                        orgNames.add(org.getShortName());
                    }
                    showOrgDialog();
                } else {
                    showToast("您当前没有更多组织！");
                }
            }
        });
    }


    private void showOrgDialog() {
        OptionPicker2 picker = new OptionPicker2(this, orgNames);
        // Fixed picker height, in whatever unit OptionPicker2 uses.
        picker.setHeight(800);

        picker.setTopBackgroundColor(-1);
        picker.setCanceledOnTouchOutside(false);

        picker.setTopLineColor(-13421773);
        picker.setTopHeight(44);
        picker.setTitleText("选择当前组织");

        picker.setTitleTextColor(-13421773);
        picker.setTitleTextSize(16);

        picker.setCancelTextColor(-10066330);
        picker.setCancelTextSize(17);

        picker.setSubmitTextColor(-96242);
        picker.setSubmitTextSize(17);
        picker.setTextColor(-96242, -6710887);

        picker.setTextSize(16);

        //选中项
        if (!TextUtils.isEmpty(currentOrgName)) {
            // Preselects the current org by name, so two orgs with the same short name can't be
            // told apart here.
            picker.setSelectedItem(currentOrgName);
        }

        picker.setOnPickListener(new OptionPicker2.OnPickListener() {
            @Override
            public void onPicked(int position, String item) {
                if (!TextUtils.isEmpty(item)) {
                    // The position indexes both orgIds and orgNames, which were filled in the same
                    // loop.
                    changeOrg(position);
                }

            }
        });

        picker.show();
    }

    public void changeOrg(int index) {
        BeanRequest<Void> request = new BeanRequest<>("/a/u/org/changeCurrentOrg", RequestMethod.POST, Void.class);
        request.setRequestBody(new SysOrg(orgIds.get(index)));
        sendRequest(request, new HttpListener<BaseResp<Void>>() {
            @Override
            public void onSucceed(BaseResp<Void> response) {
                // The name and label update only on success, and fetchUserInfo is then called to
                // reload the user data.
                currentOrgName = orgNames.get(index);
                orgNameView.setText(currentOrgName);
                new LoginManager(UserSettingActivity.this).fetchUserInfo();
            }
        });

    }


}
