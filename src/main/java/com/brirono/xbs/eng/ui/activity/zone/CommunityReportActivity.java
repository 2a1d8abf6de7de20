/*
 * Lets a logged-in user report a community post, library document or question with a written
 * reason. REPORT_TYPE from the intent selects which of the three item types the MENU_ID extra
 * refers to. On submit, the text is checked, a CommunityReport is built and POSTed, and the screen
 * shows a toast and closes on success.
 */
package com.brirono.xbs.eng.ui.activity.zone;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.brirono.common.https.BaseResp;
import com.brirono.common.https.BeanRequest;
import com.brirono.common.https.HttpListener;
import com.brirono.common.https.HttpsContext;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.bean.zone.CommunityLibrary;
import com.brirono.xbs.eng.bean.zone.CommunityMilieu;
import com.brirono.xbs.eng.bean.zone.CommunityQuestion;
import com.brirono.xbs.eng.bean.zone.CommunityReport;
import com.brirono.xbs.eng.ui.activity.AppBaseActivity;
import com.yanzhenjie.nohttp.RequestMethod;

/**
 * 举报
 */
public class CommunityReportActivity extends AppBaseActivity implements View.OnClickListener {

    private EditText reportEdit;

    /**
     * Expected values are "1", "2" or "3"; any other value still submits, with only the type and
     * text set.
     */
    private String reportType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_report);
        initViews();
    }

    private void initViews() {
        reportType = getIntent().getStringExtra("REPORT_TYPE");
        reportEdit = (EditText) findViewById(R.id.edit_report);
        findViewById(R.id.tv_submit).setOnClickListener(this);
        findViewById(R.id.tv_cancel_report).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_submit:        // 提交
                // When the user is not logged in, the login dialog appears and no text is checked
                // or sent.
                if (HttpsContext.isLogin)
                    submitReport(reportType);
                else
                    showLoginDialog();
                break;
            case R.id.tv_cancel_report: // 取消
                finish();
                break;
        }
    }

    // 提交举报
    private void submitReport(String reportType) {
        String edit = reportEdit.getText().toString();
        // Blank input is rejected with a toast before anything is built or sent.
        if (TextUtils.isEmpty(edit)) {
            showToast("请填写举报理由!");
            return;
        }

        // Read at submit time rather than in initViews; it is the id of the reported item,
        // whatever its type.
        String communityId = getIntent().getStringExtra("MENU_ID");

        CommunityReport report = new CommunityReport();
        report.setFileType(reportType);          // 类型
        report.setText(edit);// 内容

        // Only one of the three item references is filled: "1" is a post, "2" a library document,
        // "3" a question. Each carries nothing but the id.
        if ("1".equals(reportType)) {        // 圈子
            CommunityMilieu milieu = new CommunityMilieu();
            milieu.setId(communityId);
            report.setCommunityMilieu(milieu);
        } else if ("2".equals(reportType)) { // 文库
            CommunityLibrary library = new CommunityLibrary();
            library.setId(communityId);
            report.setCommunityLibrary(library);
        } else if ("3".equals(reportType)) { // 提问
            CommunityQuestion question = new CommunityQuestion();
            question.setId(communityId);
            report.setCommunityQuestion(question);
        }

        // The response body is Void, so success alone triggers the toast and finish; nothing is
        // read from the reply.
        BeanRequest request = new BeanRequest<Void>("/a/u/communityLogin/submitReport", RequestMethod.POST, Void.class);
        request.setRequestBody(report);

        sendRequest(request, new HttpListener() {
            @Override
            public void onSucceed(Object t) {
                handleResponse((BaseResp<Void>) t);
            }

            public void handleResponse(BaseResp<Void> result) {
                showToast("举报成功");
                finish();
            }
        });
    }
}
