/*
 * Pairs the phone with a computer to receive a document. It fetches a connection code to show,
 * then waits for broadcasts reporting the connection and the received file. The file broadcast
 * carries JSON whose path, name and size are stored in fields and shown. When the user is logged
 * in, the next button opens DocumentActivity with those fields, provided the lower-cased extension
 * is in docTypes. The receiver is registered in initViews and unregistered in onDestroy, so the
 * two calls stay paired.
 */
package com.brirono.xbs.eng.ui.activity.zone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirono.common.FileUtils;
import com.brirono.common.https.BaseResp;
import com.brirono.common.https.BeanRequest;
import com.brirono.common.https.HttpListener;
import com.brirono.common.https.HttpsContext;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.ui.activity.AppBaseActivity;
import com.brirono.xbs.eng.ui.activity.doc.DocumentActivity;
import com.yanzhenjie.nohttp.RequestMethod;

import java.util.Arrays;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件描述：电脑文件上传界面
 */
public class PcFileActivity extends AppBaseActivity implements View.OnClickListener {
    private TextView codeText;
    private LinearLayout codeLayout;
    private RelativeLayout resultLayout;
    private TextView statusText, chooseText;
    private TextView fileNameText, fileSizeText;
    private TextView nextText;
    private ImageView fileIcon;
    private String filePath;
    private String fileBaseName, fileExtension;
    private long fileSize;
    /**
     * Supported extensions, all lower case, matched against fileExtension, which is lower-cased
     * before the check.
     */
    private String[] docTypes = {"doc", "docx", "ppt", "pptx", "xls", "xlsx", "vsd", "pot", "pps", "rtf", "wps", "et", "dps", "pdf", "txt", "epub"};
    private MyBroadcastReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pc_file);
        initViews();
        requestCode();
    }

    private void initViews() {
        resultLayout = findViewById(R.id.rl_file);
        codeLayout = findViewById(R.id.rl_code);
        codeText = findViewById(R.id.tv_code);
        nextText = findViewById(R.id.tv_next);
        fileIcon = findViewById(R.id.iv_file);
        chooseText = findViewById(R.id.tv_choose_pc);
        statusText = findViewById(R.id.tv_status);
        fileNameText = findViewById(R.id.tv_file_name);
        fileSizeText = findViewById(R.id.tv_file_size);

        nextText.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_refresh).setOnClickListener(this);

        // Only the two actions added below reach this receiver, and it updates this activity's
        // views directly.
        receiver = new MyBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("uploadIsconnneted");
        filter.addAction("uploadReceiveFile");
        registerReceiver(receiver, filter);
    }

    /**
     * 获取连接码
     */
    private void requestCode() {
        // GET request whose data field is read as a plain String code.
        BeanRequest<String> request = new BeanRequest<>("/a/u/communityLogin/getCode", RequestMethod.GET, String.class);
        sendRequest(request, new HttpListener() {
            @Override
            public void onSucceed(Object response) {
                showCode((BaseResp<String>) response);
            }

            public void showCode(BaseResp<String> response) {
                String code = response.getData();
                // An empty or missing code leaves whatever code text was shown before, so a
                // refresh that returns nothing does not blank it.
                if (!TextUtils.isEmpty(code)) {
                    codeText.setText(code);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_refresh:
                // Both refresh and next check the static login flag first and show the login
                // dialog instead of acting when it is false.
                if (HttpsContext.isLogin) {
                    requestCode();
                } else {
                    showLoginDialog();
                }
                break;
            case R.id.tv_next:
                if (HttpsContext.isLogin) {
                    openDocument();
                } else {
                    showLoginDialog();
                }
                break;
        }
    }

    /**
     * 打开电脑端提交的文档
     */
    private void openDocument() {
        // Before any file has arrived, fileExtension is null, so the contains check fails and only
        // the toast shows. With "Report.PDF" the extension is "pdf" and the document opens.
        if (Arrays.asList(docTypes).contains(fileExtension)) {
            Intent intent = new Intent(this, DocumentActivity.class);
            intent.putExtra("SHOW", "1");
            intent.putExtra("PATH", filePath);
            intent.putExtra("FILE_SIZE", fileSize);
            intent.putExtra("FILE_NAME", fileBaseName);
            startActivity(intent);
            // The activity closes after handing off, so going back from the document viewer skips
            // this screen.
            finish();
        } else {
            showToast("\u8bf7\u9009\u62e9\u5176\u4ed6\u7c7b\u578b\u6587\u4ef6");
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with registerReceiver in initViews; unregistering comes before super.onDestroy.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * 文件描述：上传电脑文件的广播
     */
    public class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A connection hides both the code and result areas and shows the choose hint.
            if ("uploadIsconnneted".equals(intent.getAction())) {
                codeLayout.setVisibility(View.GONE);
                resultLayout.setVisibility(View.GONE);
                chooseText.setVisibility(View.VISIBLE);
                statusText.setText("\u8fde\u63a5\u6210\u529f");
            } else if ("uploadReceiveFile".equals(intent.getAction())) {
                // The views switch to the received state before the JSON is parsed, so if parsing
                // fails the file fields keep their earlier values.
                codeLayout.setVisibility(View.GONE);
                chooseText.setVisibility(View.GONE);
                resultLayout.setVisibility(View.VISIBLE);
                statusText.setText("\u63a5\u6536\u6210\u529f");
                nextText.setVisibility(View.VISIBLE);

                String data = intent.getStringExtra("DATA");
                try {
                    JSONObject json = new JSONObject(data);
                    // fileContent is stored as the path passed to DocumentActivity. getString
                    // throws JSONException when a key is absent, and the catch below then skips
                    // the rest.
                    filePath = json.getString("fileContent");
                    String fn = json.getString("fileName");

                    // 以最后一个点分隔文件名和扩展名
                    int dot = fn.lastIndexOf('.');
                    // Example: "plan.v2.docx" gives base name "plan.v2" and extension "docx". A
                    // name with no dot keeps the whole name and an empty extension, which
                    // openDocument rejects.
                    fileBaseName = dot >= 0 ? fn.substring(0, dot) : fn;
                    fileExtension = dot >= 0 ? fn.substring(dot + 1).toLowerCase(Locale.ROOT) : "";
                    fileSize = json.getLong("fileSize");

                    String size = FileUtils.formatFileSizeToString(fileSize);
                    fileNameText.setText(fn);
                    fileSizeText.setText(size);

                    // The icon is chosen from the case-sensitive suffix of filePath, not from
                    // fileExtension; any other suffix gets the generic file icon.
                    if (filePath.endsWith(".doc") || filePath.endsWith(".docx")) {
                        fileIcon.setImageResource(R.drawable.icon_word);
                    } else if (filePath.endsWith(".pdf")) {
                        fileIcon.setImageResource(R.drawable.icon_pdf);
                    } else if (filePath.endsWith(".xlsx") || filePath.endsWith(".xls")) {
                        fileIcon.setImageResource(R.drawable.icon_excel);
                    } else if (filePath.endsWith(".pptx") || filePath.endsWith(".ppt")) {
                        fileIcon.setImageResource(R.drawable.icon_ppt);
                    } else {
                        fileIcon.setImageResource(R.drawable.icon_common_file);
                    }
                } catch (JSONException e) {
                    // The error is only printed; no message is shown to the user.
                    e.printStackTrace();
                }
            }
        }
    }

}
