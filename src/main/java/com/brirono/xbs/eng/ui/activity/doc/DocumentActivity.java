/*
 * Collects a document's title, summary, price, category, labels and private flag, and posts them
 * as a library entry to /a/u/communityLogin/submitCommunityLibrary. The "SHOW" extra picks the
 * path: "1" submits the network path from "PATH" directly, while "2" first uploads the
 * "LOCAL_PATH" file through CloudUploader and then submits the URL it returns. Category and labels
 * come back from LibraryTypeActivity and LabelActivity through onActivityResult. They are kept in
 * fields that both submit paths read. A successful submit posts a "refresh" BusMsg on EventBus,
 * opens CommitOverActivity and finishes this screen.
 */
package com.brirono.xbs.eng.ui.activity.doc;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirono.common.https.BaseResp;
import com.brirono.common.https.BeanRequest;
import com.brirono.common.https.HttpListener;
import com.brirono.common.https.HttpsContext;
import com.brirono.widget.lableview.FlowView;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.callback.CloudFileListener;
import com.brirono.xbs.eng.base.AppState;
import com.brirono.xbs.eng.bean.BusMsg;
import com.brirono.xbs.eng.bean.CloudFile;
import com.brirono.xbs.eng.bean.user.User;
import com.brirono.xbs.eng.bean.zone.CommunityLibrary;
import com.brirono.xbs.eng.cloud.CloudUploader;
import com.brirono.xbs.eng.ui.activity.AppBaseActivity;
import com.brirono.xbs.eng.ui.activity.CommitOverActivity;
import com.brirono.xbs.eng.ui.activity.zone.FileActivity;
import com.brirono.xbs.eng.ui.activity.zone.LabelActivity;
import com.brirono.xbs.eng.ui.activity.zone.PcFileActivity;
import com.yanzhenjie.nohttp.RequestMethod;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 文档
 */
public class DocumentActivity extends AppBaseActivity implements View.OnClickListener {

    private TextView addLabelView; //添加标签
    private TextView editLabelButton; //编辑标签
    private TextView typeView; //文档类型
    private TextView loadButton; //加载
    private LinearLayout loadLayout; //选择加载
    private FlowView labelFlow; //标签
    private LinearLayout uploadLayout; //上传
    private EditText titleEdit; //标题
    private EditText summaryEdit; //摘要
    private EditText priceEdit; //价格
    private CheckBox privateCheck; //是否私有
    private TextView sendButton;//确认上传
    private TextView fileNameView; //文件名

    /**
     * Source mode from the "SHOW" extra. onClick sends "1" to submitExistingFile and "2" to
     * uploadLocalFile, and any other value submits nothing.
     */
    private String showType; //显示类型
    private String filePath; //网络文件路径
    private String localPath; //从本地，PC等选择的文件路径
    private String title;
    private String summary;
    /**
     * Set only by the price watcher, so it stays null if the field is never edited. onClick
     * replaces it with "0" when isEmpty reports it empty.
     */
    private String price;
    /**
     * Category value returned under "NAME" by the type picker. Sending is refused while it is
     * empty, so a category must be chosen before publishing.
     */
    private String classify;
    /**
     * "1" when the private box is checked, "2" otherwise. It starts as "2" to match an unchecked
     * box.
     */
    private String privateFlag = "2";
    /**
     * Labels returned by LabelActivity. They are also passed back to it, so the picker opens with
     * the current selection. The field is null until the first result arrives.
     */
    private ArrayList<String> labels;
    /**
     * Byte size from "FILE_STR_SIZE", used for local uploads both as the entry size and to choose
     * large-file upload. fileSize from "FILE_SIZE" is sent instead for network-path entries.
     */
    private long fileSizeBytes; //文件大小
    private long fileSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_document);
        initViews();
    }

    private void initViews() {
        showType = getIntent().getStringExtra("SHOW"); //1，从云圈过来的，2，从本地文件过来的
        filePath = getIntent().getStringExtra("PATH"); //网络文件路径
        String fileName = getIntent().getStringExtra("FILE_NAME"); //文件名称
        fileSize = getIntent().getLongExtra("FILE_SIZE", 0); //文件大小
        localPath = getIntent().getStringExtra("LOCAL_PATH"); //本地文件路径
        fileSizeBytes = getIntent().getLongExtra("FILE_STR_SIZE", 0); //字节大小

        fileNameView = (TextView) findViewById(R.id.tv_user_zone);
        addLabelView = (TextView) findViewById(R.id.tv_add_label);
        editLabelButton = (TextView) findViewById(R.id.edit_btn);
        typeView = (TextView) findViewById(R.id.tv_type); //右边类型

        loadButton = (TextView) findViewById(R.id.tv_load); //加载文件
        loadLayout = (LinearLayout) findViewById(R.id.rl_load);
        labelFlow = (FlowView) findViewById(R.id.fv_label); //标签
        uploadLayout = (LinearLayout) findViewById(R.id.rl_upload);
        titleEdit = (EditText) findViewById(R.id.edit_title); //标题
        summaryEdit = (EditText) findViewById(R.id.edit_short); //摘要
        priceEdit = (EditText) findViewById(R.id.edit_money); //价格
        privateCheck = (CheckBox) findViewById(R.id.check_private); //是否私有
        sendButton = (TextView) findViewById(R.id.btn_send); //发布到共享空间

        if(!TextUtils.isEmpty(fileName)) {
            fileNameView.setText(fileName);
        }

        // The upload form is shown and the load choices hidden when showType is "1" or "2". With
        // no source mode the user first picks where to load a file from.
        if(!isEmpty(showType) && "1".equals(showType) || "2".equals(showType)) {
            loadButton.setVisibility(View.GONE);
            loadLayout.setVisibility(View.GONE);
            uploadLayout.setVisibility(View.VISIBLE);
        }

        // The send button only appears once there is something to publish, either a network path
        // or a local path.
        if(TextUtils.isEmpty(filePath) && TextUtils.isEmpty(localPath)) {
            sendButton.setVisibility(View.GONE);
        } else {
            sendButton.setVisibility(View.VISIBLE);
        }

        editLabelButton.setOnClickListener(this);
        loadButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        addLabelView.setOnClickListener(this);
        findViewById(R.id.tv_load3).setOnClickListener(this);
        findViewById(R.id.tv_load4).setOnClickListener(this);
        findViewById(R.id.rl_type).setOnClickListener(this);
        findViewById(R.id.tv_cancel_send).setOnClickListener(this);
        priceEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString();
                if (str.startsWith(".") || str.startsWith("0")) {
                    priceEdit.setText("");
                } else {
                    price = str;
                }
            }
        });
        privateCheck.setOnCheckedChangeListener((buttonView, isChecked) -> setPrivate(buttonView, isChecked));
    }

    private void setPrivate(CompoundButton buttonView, boolean isChecked) {
        if(isChecked) {
            privateFlag = "1";
        } else {
            privateFlag = "2";
        }
    }

    @Override
    public void onClick(View view) {
        // Send checks title, summary and category in that order and stops at the first empty one
        // with a toast. Price is optional and falls back to "0".
        switch (view.getId()) {
            case R.id.btn_send:
                title = titleEdit.getText().toString();
                summary = summaryEdit.getText().toString();
                if(isEmpty(title)) {
                    showToast("标题不能为空");
                    return;
                }
                if(isEmpty(summary)) {
                    showToast("简介不能为空");
                    return;
                }
                if(isEmpty(price)) {
                    price = "0";
                }
                if(isEmpty(classify)) {
                    showToast("文档分类不能为空");
                    return;
                }
                // When HttpsContext.isLogin is false, only the login dialog is shown and nothing
                // is submitted.
                if(!HttpsContext.isLogin) {
                    showLoginDialog();
                } else {
                    if(!isEmpty(showType) && showType.equals("1")) {
                        //网络文件路径提交
                        submitExistingFile();
                    } else {
                        if(!isEmpty(showType) && showType.equals("2"))
                        //本地上传文件
                        uploadLocalFile();
                    }
                }
                break;

            case R.id.tv_add_label:
            case R.id.edit_btn:
                // Request code 160 is matched in onActivityResult, which stores the returned
                // labels and redraws them.
                Intent intent1 = new Intent(this, LabelActivity.class);
                intent1.putStringArrayListExtra("LABEL", labels);
                startActivityForResult(intent1, 160);
                break;

            case R.id.rl_type:
                // Request code 150 is matched in onActivityResult, which stores the chosen
                // category and its display name.
                Intent intent2 = new Intent(this, LibraryTypeActivity.class);
                startActivityForResult(intent2, 150);
                break;

            case R.id.tv_cancel_send:
                finish();
                break;

            case R.id.tv_load:
                // Swaps the single load button for the layout holding the two source choices.
                loadButton.setVisibility(View.GONE);
                loadLayout.setVisibility(View.VISIBLE);
                break;

            case R.id.tv_load3:
                loadLayout.setVisibility(View.GONE);
                // Both source choices open a file-browsing screen and finish this one, discarding
                // anything already typed.
                Intent intent3 = new Intent(this, FileActivity.class);
                startActivity(intent3);
                finish();
                break;

            case R.id.tv_load4:
                loadLayout.setVisibility(View.GONE);
                Intent intent4 = new Intent(this, PcFileActivity.class);
                startActivity(intent4);
                finish();
                break;
        }
    }


    /**
     * 上传本地文件
     */
    private void uploadLocalFile() {
        // Only one file is uploaded, and submitUploadedFile reads index 0 of the returned list.
        ArrayList<CloudFile> sendFiles = new ArrayList<>();
        sendFiles.add(new CloudFile(5, localPath, ""));
        //开始上传
        startProgress("请等待...");
        // Anything over 1 MiB counts as large: 2,000,000 bytes gives true, and exactly 1,048,576
        // gives false. A missing "FILE_STR_SIZE" extra leaves 0, so the file is treated as small.
        boolean isLargeFile = fileSizeBytes > 1024 * 1024;
        // The progress dialog started just above is closed by onFileSaved, or by the submit
        // response in submitUploadedFile.
        CloudUploader.getInstance().setTokenParams(2,3,3, AppState.userId)
                .setUploadFiles(isLargeFile, sendFiles).upload(new CloudFileListener() {
                    @Override
                    public void onProgress(int currentProgress, int total) {

                    }

                    @Override
                    public void onFileSaved(final String message) {
                        // Views must be touched on the main thread, so stopping the dialog and
                        // showing the message are posted there with runOnUiThread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                stopProgress();
                                showToast(message);
                            }
                        });
                    }

                    // The uploaded file list goes straight to the submit step, which sends the
                    // second request carrying the new URL.
                    @Override
                    public void onFilesLoaded(List<CloudFile> pots) {
                        //上传发帖
                        submitUploadedFile(pots);
                    }
                });
    }

    /**
     * 上传的文件，是已经存在服务器上的文件，此处是传输文件路径，信息给服务器，存入库
     */
    private void submitUploadedFile(List<CloudFile> attachments) {
        // Only the first attachment's new URL is used. An empty URL, or one not starting with
        // "http", ends here without sending the entry.
        String path = attachments.get(0).getNewUrl();
        if(isEmpty(path) || !path.startsWith("http")) {
            return;
        }
        CommunityLibrary library = new CommunityLibrary();
        User user = new User(AppState.userId);
        library.setUser(user);
        // A list of one to three labels fills label1 to label3 in order. Any other size leaves
        // every label slot unset.
        if(labels != null && labels.size() != 0) {
            switch (labels.size()) {
                case 1:
                    library.setLabel1(labels.get(0));
                    break;
                case 2:
                    library.setLabel1(labels.get(0));
                    library.setLabel2(labels.get(1));
                    break;
                case 3:
                    library.setLabel1(labels.get(0));
                    library.setLabel2(labels.get(1));
                    library.setLabel3(labels.get(2));
                    break;
            }
        }
        library.setFileTitle(title);
        library.setFileSummary(summary);
        library.setFileUrl(path);
        library.setPurchasePrice(price);
        library.setClassify(classify);
        library.setIsPrivate(privateFlag);
        // Local uploads report the byte size taken from "FILE_STR_SIZE".
        library.setSize(fileSizeBytes);

        BeanRequest<Void> request = new BeanRequest<>("/a/u/communityLogin/submitCommunityLibrary", RequestMethod.POST, Void.class);
        request.setRequestBody(library);
        // On success the dialog closes, EventBus subscribers receive a "refresh" message, and the
        // finish screen opens with SUCCESS_TYPE 1 and DATA_TYPE 2.
        sendRequest(request, new HttpListener<BaseResp<Void>>() {
            @Override
            public void onSucceed(BaseResp<Void> resp) {
                stopProgress();
                EventBus.getDefault().post(new BusMsg("refresh"));

                Intent intent = new Intent(DocumentActivity.this, CommitOverActivity.class);
                intent.putExtra("SUCCESS_TYPE", 1);
                intent.putExtra("DATA_TYPE", 2);
                startActivity(intent);
                finish();
            }
            @Override
            public void onFailed(String code, String message) {
                // A failed submit only closes the dialog. The activity stays open, so send can be
                // pressed again with the same form.
                stopProgress();
            }
        });
    }

    /**
     * 上传已经存在的文件url给服务器
     */
    private void submitExistingFile() {
        // Builds the same entry as submitUploadedFile, but points it at filePath and fileSize from
        // the intent instead of an upload result.
        CommunityLibrary library = new CommunityLibrary();
        User user = new User(AppState.userId);
        library.setUser(user);
        if(labels != null && labels.size() != 0) {
            switch (labels.size()) {
                case 1:
                    library.setLabel1(labels.get(0));
                    break;
                case 2:
                    library.setLabel1(labels.get(0));
                    library.setLabel2(labels.get(1));
                    break;
                case 3:
                    library.setLabel1(labels.get(0));
                    library.setLabel2(labels.get(1));
                    library.setLabel3(labels.get(2));
                    break;
            }
        }
        library.setFileTitle(title);
        library.setFileSummary(summary);
        library.setFileUrl(filePath);
        library.setPurchasePrice(price);
        library.setClassify(classify);
        library.setIsPrivate(privateFlag);
        library.setSize(fileSize);

        BeanRequest<Void> request = new BeanRequest<>("/a/u/communityLogin/submitCommunityLibrary", RequestMethod.POST, Void.class);
        request.setRequestBody(library);
        // Success handling matches submitUploadedFile, except that no SUCCESS_TYPE extra is added
        // to the finish screen.
        sendRequest(request, new HttpListener<BaseResp<Void>>() {
            @Override
            public void onSucceed(BaseResp<Void> resp) {
                EventBus.getDefault().post(new BusMsg("refresh"));

                Intent intent = new Intent(DocumentActivity.this, CommitOverActivity.class);
                intent.putExtra("DATA_TYPE", 2);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picker that closes without setting a result delivers null data, which leaves the
        // current category and labels untouched.
        if(data == null) {
            return;
        }
        switch (requestCode) {
            case 150:
                // NAME is kept as the value sent to the server, and NAME1 is used only as the text
                // shown in the type row.
                classify = data.getStringExtra("NAME");
                String classifyName = data.getStringExtra("NAME1"); //分类名称
                if(!isEmpty(classifyName)) {
                    typeView.setText(classifyName);
                }
                break;
            case 160:
                labels = data.getStringArrayListExtra("LABEL"); //标签
                // The field is replaced even when the returned list is empty, but the views only
                // switch to the label flow and edit button for a non-empty list.
                if(labels != null && labels.size() != 0) {
                    addLabelView.setVisibility(View.GONE);
                    labelFlow.setVisibility(View.VISIBLE);
                    editLabelButton.setVisibility(View.VISIBLE);
                    showLabels(labels);
                }
                break;
        }
    }

    /**
     * 显示帖子标签
     */
    private void showLabels(ArrayList<String> labels) {
        // Old chips are cleared first, so editing labels again does not duplicate them. Each label
        // inflates item_labelview2 without attaching it, and is then added to the flow explicitly.
        labelFlow.removeAllViews();
        TextView[] labelViews = new TextView[labels.size()];
        ImageView[] deleteViews = new ImageView[labels.size()];
        for (int i = 0; i < labels.size(); i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.item_labelview2, labelFlow, false);
            TextView labelView = (TextView) view.findViewById(R.id.tv_label);
            ImageView deleteView = (ImageView) view.findViewById(R.id.iv_delete);
            labelView.setText(labels.get(i));
            labelViews[i] = labelView;
            deleteViews[i] = deleteView;
            labelFlow.addView(view);
        }
    }
}
