/*
 * Shows one recruiting authentication record fetched from the server by the id in the
 * RESUME_AUTH_ID extra: its approval status, the reason text and four document photos. onCreate
 * binds the views first, then loadAuthInfo sets the edit button's visibility and sends a GET
 * request. The success callback stores the returned record in the authentication field and renders
 * it through showAuthInfo. The edit button passes that stored record on to
 * ResumeAuthInfoUpActivity, so it only works once the request has succeeded.
 */
package com.brirono.xbs.eng.ui.activity.resume;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brirono.common.https.BaseResp;
import com.brirono.common.https.BeanRequest;
import com.brirono.common.https.HttpListener;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.bean.resume.RecruitAuthentication;
import com.brirono.xbs.eng.ui.activity.AppBaseActivity;
import com.yanzhenjie.nohttp.RequestMethod;

/**
 * 描述：查看简历认证
 */

public class ResumeAuthInfoActivity extends AppBaseActivity implements View.OnClickListener {

    private Button editButton;
    private ImageView orgCardImage;
    private ImageView idCardFrontImage;
    private ImageView idCardBackImage;
    private ImageView handIdCardImage;
    private TextView statusText;
    private TextView reasonText;

    /**
     * Holds the record from the GET response; stays null until onSucceed runs, or if the response
     * carries no data.
     */
    private RecruitAuthentication authentication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resume_auth_info);
        // Must come before loadAuthInfo, which changes editButton's visibility and would
        // dereference a null field otherwise.
        initViews();
        loadAuthInfo();
    }

    private void initViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        findViewById(R.id.tv_left).setOnClickListener(this);
        TextView titleText = findViewById(R.id.tv_center);
        titleText.setText("认证信息");

        editButton = findViewById(R.id.btn_edit);
        orgCardImage = findViewById(R.id.iv_org_card);
        idCardFrontImage = findViewById(R.id.iv_id_card1);
        idCardBackImage = findViewById(R.id.iv_id_card2);
        handIdCardImage = findViewById(R.id.iv_user_card);
        statusText = findViewById(R.id.tv_auth_result);
        reasonText = findViewById(R.id.tv_auth_reason);

        editButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left:
                finish();
                break;
            case R.id.btn_edit:
                // The button can be tapped before the response arrives, or after a response with
                // no data.
                if (authentication == null) {
                    showToast("数据异常！");
                    return;
                }
                Intent intent = new Intent(this, ResumeAuthInfoUpActivity.class);
                // The upload screen reads this key with getSerializableExtra and casts it back to
                // RecruitAuthentication.
                intent.putExtra("RECRUIT_AUTH", authentication);
                startActivity(intent);
                break;
        }
    }

    private void loadAuthInfo() {
        String isEdit = getIntent().getStringExtra("IS_EDIT");
        // Only the exact value "1" hides the edit button; a missing extra (null) or any other
        // value shows it, and the constant-first equals never throws on null.
        if ("1".equals(isEdit)) {
            editButton.setVisibility(View.GONE);
        } else {
            editButton.setVisibility(View.VISIBLE);
        }
        String id = getIntent().getStringExtra("RESUME_AUTH_ID");
        String url = "/a/u/recruit/position/getAuthentication/" + id;
        BeanRequest<RecruitAuthentication> request = new BeanRequest<>(url, RequestMethod.GET, RecruitAuthentication.class);
        sendRequest(request, new HttpListener<BaseResp<RecruitAuthentication>>() {
            @Override
            public void onSucceed(BaseResp<RecruitAuthentication> response) {
                authentication = response.getData();
                showAuthInfo();
            }
        });
    }

    private void showAuthInfo() {
        if (authentication == null) {
            return;
        }
        String isApproval = authentication.getIsApproval();
        // "1" shows approved, "2" shows rejected, and anything else, null included, shows not yet
        // reviewed.
        if ("1".equals(isApproval)) {
            statusText.setText("已通过");
        } else if ("2".equals(isApproval)) {
            statusText.setText("未通过");
        } else {
            statusText.setText("未审核");
        }
        reasonText.setText(authentication.getNotApproval());

        // Every thumbnail is decoded at 360 by 218 pixels, twice 180 by 109.
        int thumbWidth = 180 * 2;
        int thumbHeight = 109 * 2;
        // Each of the four photos is loaded from the getFileContent value of its file meta.
        Glide.with(this).load(authentication.getBusinessLicencePath().getFileContent())
                .override(thumbWidth, thumbHeight)
                .into(orgCardImage);
        Glide.with(this).load(authentication.getIdCardFrontPath().getFileContent())
                .override(thumbWidth, thumbHeight)
                .into(idCardFrontImage);
        Glide.with(this).load(authentication.getIdCardReversePath().getFileContent())
                .override(thumbWidth, thumbHeight)
                .into(idCardBackImage);
        Glide.with(this).load(authentication.getHandIdCardReversePath().getFileContent())
                .override(thumbWidth, thumbHeight)
                .into(handIdCardImage);
    }

}
