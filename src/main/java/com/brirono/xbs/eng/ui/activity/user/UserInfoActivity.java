/*
 * Shows and edits the signed-in user's profile: avatar, nickname, sex, city and signature. On
 * creation it fetches the user from the server and copies account, organisation and profile fields
 * into the shared AppState and HttpsContext statics. It then fills the views from the same data.
 * Each edit sends its own request whose body carries only the changed field. Nickname, signature
 * and city come back from other screens through onActivityResult under request codes 110, 120 and
 * 130, while sex uses an in-place picker. The avatar goes from the photo picker through
 * CloudUploader to a separate avatar request.
 */
package com.brirono.xbs.eng.ui.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.model.FunctionOptions;
import com.luck.picture.lib.model.PictureConfig;
import com.brirono.common.https.BaseResp;
import com.brirono.common.https.BeanRequest;
import com.brirono.common.https.HttpListener;
import com.brirono.common.https.HttpsContext;
import com.brirono.provider.file.picker.OptionPicker2;
import com.brirono.widget.circleview.CircleImageView;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.callback.CloudFileListener;
import com.brirono.xbs.eng.base.AppState;
import com.brirono.xbs.eng.bean.CloudFile;
import com.brirono.xbs.eng.bean.SysFileMeta;
import com.brirono.xbs.eng.bean.address.Area;
import com.brirono.xbs.eng.bean.user.SysUserExtendInfo;
import com.brirono.xbs.eng.bean.user.User;
import com.brirono.xbs.eng.cloud.CloudUploader;
import com.brirono.xbs.eng.ui.activity.AppBaseActivity;
import com.brirono.xbs.eng.ui.activity.WorkRejectActivity;
import com.brirono.xbs.eng.ui.activity.custom.SelectProvinceActivity;
import com.yalantis.ucrop.entity.LocalMedia;
import com.yanzhenjie.nohttp.RequestMethod;

import java.util.ArrayList;
import java.util.List;

/**
 * 编辑用户信息
 */
public class UserInfoActivity extends AppBaseActivity implements View.OnClickListener {

    private CircleImageView avatarView;
    private TextView nicknameView;
    private TextView sexView;
    private TextView areaView;
    private TextView signView;
    private TextView imView;
    /**
     * Displayed sex label, 男 or 女, kept in step with sexView and used to preselect the picker; it
     * stays null until the server reports a sex.
     */
    private String sex;
    /**
     * Id of the user's city, passed to the province picker and replaced only after a city update
     * succeeds.
     */
    private String cityId;
    /**
     * Upload descriptor for the avatar, created in loadUserInfo. Its last URL holds the server's
     * photo so submitAvatar can tell add from edit, and each picked image overwrites its path.
     */
    private CloudFile avatarFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        initViews();
        // Runs after initViews because applyUserInfo writes into the views. It also creates
        // avatarFile, which uploadAvatar needs.
        loadUserInfo();
    }


    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        findViewById(R.id.tv_left).setOnClickListener(this);
        TextView tvTitle = (TextView) findViewById(R.id.tv_center);
        tvTitle.setText("个人信息");
        avatarView = findViewById(R.id.iv_user_logo);
        nicknameView = findViewById(R.id.tv_nickname);
        sexView = findViewById(R.id.tv_sex);
        areaView = findViewById(R.id.tv_area);
        signView = findViewById(R.id.tv_sign);
        imView = findViewById(R.id.tv_im);

        findViewById(R.id.rl_head).setOnClickListener(this);
        findViewById(R.id.rl_nick).setOnClickListener(this);
        findViewById(R.id.rl_sex).setOnClickListener(this);
        findViewById(R.id.rl_area).setOnClickListener(this);
        findViewById(R.id.rl_sign).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Request code 130 is matched in onActivityResult, which reads back the chosen
            // province name, city name and id.
            case R.id.rl_area:
                Intent intent = new Intent(this, SelectProvinceActivity.class);
                intent.putExtra("CITY_ID", cityId);
                startActivityForResult(intent, 130);
                break;
            case R.id.rl_head:
                openPhotoPicker();
                break;
            case R.id.rl_nick:
                String nickName = nicknameView.getText().toString();
                // The name editor opens only while the shown nickname is empty; once a nickname is
                // displayed, tapping this row does nothing.
                if (TextUtils.isEmpty(nickName)) {
                    Intent nameIntent = new Intent(this, WorkRejectActivity.class);
                    nameIntent.putExtra("EDIT", 1);
                    startActivityForResult(nameIntent, 110);
                }
                break;
            case R.id.rl_sex:
                showSexDialog();
                break;
            case R.id.rl_sign:
                String sign = signView.getText().toString().trim();
                // Opens the editor with the current trimmed signature prefilled; the result
                // returns under code 120.
                Intent signIntent = new Intent(this, WorkRejectActivity.class);
                signIntent.putExtra("EDIT", 2);
                signIntent.putExtra("SIGN", sign);
                startActivityForResult(signIntent, 120);
                break;
            case R.id.tv_left:
                finish();
                break;
        }
    }

    private void loadUserInfo() {
        // Created before the request so uploadAvatar has a descriptor even when the fetch fails or
        // returns no photo.
        avatarFile = new CloudFile();
        BeanRequest<User> request = new BeanRequest<>("/a/u/user/getUserInfo", RequestMethod.GET, User.class);
        sendRequest(request, new HttpListener<BaseResp<User>>() {
            @Override
            public void onSucceed(BaseResp<User> resp) {
                applyUserInfo(resp.getData());
            }
        });
    }

    private void applyUserInfo(User user) {
        // A null user changes neither the shared state nor the views.
        if (user == null) return;
        HttpsContext.account = user.getLoginName();
        AppState.userId = user.getId();
        AppState.realName = user.getName();
        AppState.mobile = user.getMobile();
        AppState.photoUrl = user.getPhoto();
        AppState.imNo = user.getImNo();
        // Organisation fields are written only when a current org exists; otherwise the previous
        // AppState values stay.
        if (user.getCurrentOrg() != null) {
            AppState.orgId = user.getCurrentOrg().getId();
            AppState.orgName = user.getCurrentOrg().getShortName();
            AppState.orgCode = user.getCurrentOrg().getSysOrgExtendInfo().getOrgCode();
        }
        SysUserExtendInfo info = user.getUserExtendInfo();
        if (info != null) {
            AppState.sex = info.getSex();
            AppState.userName = info.getNickName();
            AppState.balance = info.getBalance();
            Area city = info.getCity();
            // cityId keeps its previous value when the server sends no city.
            if (city != null) {
                cityId = city.getId();
            }
            String nickName = info.getNickName();
            if (!isEmpty(nickName)) {
                nicknameView.setText(nickName);
            }
            Boolean sex = info.getSex();
            // True maps to 男 and false to 女; null leaves both the label and the field untouched.
            if (sex != null) {
                if (sex) {
                    this.sex = "男";
                    sexView.setText(this.sex);
                } else {
                    this.sex = "女";
                    sexView.setText(this.sex);
                }
            }
            String cityStr = info.getCityStr();
            if (!isEmpty(cityStr)) {
                areaView.setText(cityStr);
            }

            String signStr = info.getSign();
            if (!isEmpty(signStr)) {
                signView.setText(signStr);
            }
        }
        String avatar = user.getPhoto();
        if (!isEmpty(avatar)) {
            // Setting the last URL to the server photo makes the next upload count as an edit of
            // that photo rather than an add.
            avatarFile.setPath(avatar);
            avatarFile.setLastUrl(avatar);
            Glide.with(this).load(avatar).centerCrop().dontAnimate().placeholder(R.drawable.ic_user_avatar).into(avatarView);
        }
        String imNo = user.getImNo();
        if (!isEmpty(imNo)) {
            imView.setText(imNo);
        }
    }

    // <editor-fold defaultstate="collapsed" desc="设置头像操作">

    private void openPhotoPicker() {
        //配置photoPicker
        FunctionOptions options = new FunctionOptions.Builder()
                .setSelectMode(2)
                .setEnableCrop(true)
                .setCircularCut(true)
                .setFreeStyleCrop(true)
                .create();
        PictureConfig picConfig = PictureConfig.getInstance();
        picConfig.init(options).openPhoto(this, new PictureConfig.OnSelectResultCallback() {
            @Override
            public void onSelectSuccess(LocalMedia result) {
                // The compressed path is preferred and the original path is the fallback; if both
                // are empty nothing is uploaded.
                String filePath = result.getCompressPath();
                Log.e(TAG, "压缩路径------" + filePath);

                if (!TextUtils.isEmpty(filePath)) {
                    uploadAvatar(filePath);
                } else {
                    if (!TextUtils.isEmpty(result.getPath())) {
                        Log.e(TAG, "原路径------" + result.getPath());
                        uploadAvatar(result.getPath());
                    }
                }
            }

            @Override
            public void onSelectSuccess(List<LocalMedia> resultList) {
            }
        });
    }

    private void uploadAvatar(String path) {
        avatarFile.setPath(path);
        // Progress started here is stopped by submitAvatar's callbacks, by its empty-result
        // branch, or by onFileSaved.
        startProgress("请等待");
        ArrayList<CloudFile> files = new ArrayList<>();
        files.add(avatarFile);
        // The token parameters include the user id from AppState, which applyUserInfo fills, so
        // the upload depends on the profile having loaded.
        CloudUploader.getInstance()
                .setTokenParams(2, 3, 2, AppState.userId)
                .setFiles(files)
                .upload(new CloudFileListener() {
                    @Override
                    public void onFilesLoaded(List<CloudFile> files) {
                        submitAvatar(files);
                    }

                    @Override
                    public void onFileSaved(String msg) {
                        // Posted to the UI thread because it touches the progress indicator and
                        // shows a toast.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                stopProgress();
                                showToast(msg);
                            }
                        });
                    }

                    @Override
                    public void onProgress(int percent, int total) {

                    }
                });
    }

    private void submitAvatar(List<CloudFile> files) {
        // No uploaded files means no request is sent; only the progress indicator is closed.
        if (files == null || files.size() == 0) {
            stopProgress();
            return;
        }
        final CloudFile newFile = files.get(0);
        final String newFileUrl = newFile.getNewUrl();
        final String lastFileUrl = newFile.getLastUrl();
        SysFileMeta fm = null;
        // No earlier URL gives an "add" with an empty old URL. Last "a.jpg" and new "b.jpg" give
        // edit(b.jpg, a.jpg). A null or unchanged new URL leaves fm null.
        if (lastFileUrl == null) {
            fm = new SysFileMeta(newFileUrl, "", "add");
        } else {
            if (newFileUrl != null && !newFileUrl.equals(lastFileUrl)) {
                fm = new SysFileMeta(newFileUrl, lastFileUrl, "edit");
            }
        }

        BeanRequest<Void> request = new BeanRequest<>("/a/u/user/setUserAvatar", RequestMethod.PUT, Void.class);
        request.setRequestBody(fm);
        sendRequest(request, new HttpListener<BaseResp<Void>>() {
            @Override
            public void onSucceed(BaseResp<Void> response) {
                stopProgress();
                // Only AppState.photoUrl and the image change on success; avatarFile's last URL
                // keeps the value loaded at start.
                AppState.photoUrl = newFileUrl;
                Glide.with(UserInfoActivity.this).load(newFileUrl).dontAnimate().centerCrop().placeholder(R.drawable.ic_user_avatar).into(avatarView);
            }

            @Override
            public void onFailed(String what, String error) {
                stopProgress();
            }
        });
    }

    // </editor-fold>

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null intent ends handling. resultCode is not checked, so any returned intent is
        // processed.
        if (data == null) return;
        String value;
        switch (requestCode) {
            case 110:
                value = data.getExtras().getString("Issue");
                // An empty nickname is refused with a toast, whereas an empty signature below is
                // silently ignored.
                if (TextUtils.isEmpty(value)) {
                    showToast("用户昵称不能为空");
                } else {
                    updateNickName(value);
                }
                break;
            case 120:
                value = data.getExtras().getString("Issue");
                if (!TextUtils.isEmpty(value)) {
                    updateSign(value);
                }
                break;
            case 130:
                String provinceName = data.getStringExtra("PROVINCE_NAME");
                String cityName = data.getStringExtra("CITY_NAME");
                String cityId = data.getStringExtra("CITY_ID");
                // The update needs a non-empty city name; the id is passed along as received.
                if (!TextUtils.isEmpty(cityName)) {
                    updateCity(cityId, provinceName, cityName);
                }
                break;
        }

    }

    private void updateCity(final String cityId, final String provinceName, final String cityName) {
        // The body holds only the city with its id set; other profile fields are left unset.
        Area city = new Area();
        city.setId(cityId);
        final SysUserExtendInfo info = new SysUserExtendInfo();
        info.setCity(city);
        BeanRequest<Void> request = new BeanRequest<>("/a/u/user/setUserInfo", RequestMethod.POST, Void.class);
        request.setRequestBody(info);
        sendRequest(request, new HttpListener<BaseResp<Void>>() {
            @Override
            public void onSucceed(BaseResp<Void> response) {
                UserInfoActivity.this.cityId = cityId;
                // The label joins province and city with no separator, so Zhejiang and Hangzhou
                // show as ZhejiangHangzhou.
                areaView.setText(String.format("%s%s", provinceName, cityName));
            }
        });

    }

    private void updateSign(final String sign) {
        final SysUserExtendInfo info = new SysUserExtendInfo();
        info.setSign(sign);
        BeanRequest<Void> request = new BeanRequest<>("/a/u/user/setUserInfo", RequestMethod.POST, Void.class);
        request.setRequestBody(info);
        sendRequest(request, new HttpListener<BaseResp<Void>>() {
            @Override
            public void onSucceed(BaseResp<Void> response) {
                signView.setText(sign);
            }
        });
    }

    private void updateNickName(final String nickName) {
        final SysUserExtendInfo info = new SysUserExtendInfo();
        info.setNickName(nickName);
        BeanRequest<Void> request = new BeanRequest<>("/a/u/user/setUserInfo", RequestMethod.POST, Void.class);
        request.setRequestBody(info);
        sendRequest(request, new HttpListener<BaseResp<Void>>() {
            @Override
            public void onSucceed(BaseResp<Void> response) {
                // The shared AppState.userName is updated as well as the view, and only after the
                // server accepts the name.
                AppState.userName = nickName;
                nicknameView.setText(AppState.userName);
            }
        });
    }

    private void showSexDialog() {
        ArrayList<String> data = new ArrayList<>();
        data.add("男");
        data.add("女");

        OptionPicker2 picker = new OptionPicker2(this, data);

        // Colours are packed ARGB integers; sizes and heights are passed to the picker as plain
        // numbers.
        picker.setTopBackgroundColor(-1);
        picker.setCanceledOnTouchOutside(false);

        picker.setTopLineColor(-13421773);
        picker.setTopHeight(44);
        picker.setTitleText("选择性别");

        picker.setTitleTextColor(-13421773);
        picker.setTitleTextSize(16);

        picker.setCancelTextColor(-10066330);
        picker.setCancelTextSize(17);

        picker.setSubmitTextColor(-96242);
        picker.setSubmitTextSize(17);
        picker.setTextColor(-96242, -6710887);

        picker.setTextSize(16);

        //选中项
        if (!TextUtils.isEmpty(sex)) {
            // Preselects the current label so the picker opens on the user's sex.
            picker.setSelectedItem(sex);
        }

        picker.setOnPickListener(new OptionPicker2.OnPickListener() {
            @Override
            public void onPicked(int position, String item) {
                if (!TextUtils.isEmpty(item)) {
                    // The field and label change before the request is sent, so they keep the
                    // picked value even if the update fails.
                    sex = item;
                    sexView.setText(sex);
                    updateSex(sex);
                }

            }
        });

        picker.show();
    }

    private void updateSex(final String sex) {
        // 男 becomes true and 女 false; any other string also falls through to false.
        Boolean isSex = false;
        if (sex.equals("男")) {
            isSex = true;
        } else if (sex.equals("女")) {
            isSex = false;
        }
        final SysUserExtendInfo info = new SysUserExtendInfo();
        info.setSex(isSex);
        BeanRequest<Void> request = new BeanRequest<>("/a/u/user/setUserInfo", RequestMethod.POST, Void.class);
        request.setRequestBody(info);
        sendRequest(request, new HttpListener<BaseResp<Void>>() {
            @Override
            public void onSucceed(BaseResp<Void> response) {
                // Reapplies the confirmed value to the field and label after the server accepts
                // it.
                UserInfoActivity.this.sex = sex;
                sexView.setText(sex);
            }
        });
    }


}
