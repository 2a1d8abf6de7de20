/*
 * Lets the user write either an answer to a question or a comment, depending on the "TYPE" extra:
 * "1" is answer mode, and any other value is comment mode. In answer mode, up to three pictures
 * can be chosen through the picture library. Their compressed files go through CloudUploader, and
 * the URLs it returns are attached to the answer before it is posted. Comments are posted as text
 * only. The picker callback, the adapter's listeners and the upload all share selectedMedia. After
 * a successful post, an EventBus message is sent and the screen closes; answer mode also returns
 * result code 10 with the list position.
 */
package com.brirono.xbs.eng.ui.activity.answer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.luck.picture.lib.adapter.GridImageAdapter2;
import com.luck.picture.lib.adapter.ImageGridLayoutManager;
import com.luck.picture.lib.model.FunctionOptions;
import com.luck.picture.lib.model.PictureConfig;
import com.brirono.common.https.BaseResp;
import com.brirono.common.https.BeanRequest;
import com.brirono.common.https.HttpListener;
import com.brirono.common.https.HttpsContext;
import com.brirono.widget.button.SwitchButton;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.base.AppState;
import com.brirono.xbs.eng.bean.BusMsg;
import com.brirono.xbs.eng.bean.CloudFile;
import com.brirono.xbs.eng.bean.SysFileMeta;
import com.brirono.xbs.eng.bean.zone.CommunityAnswer;
import com.brirono.xbs.eng.bean.zone.CommunityComment;
import com.brirono.xbs.eng.bean.zone.CommunityMilieu;
import com.brirono.xbs.eng.bean.zone.CommunityQuestion;
import com.brirono.xbs.eng.callback.CloudFileListener;
import com.brirono.xbs.eng.cloud.CloudUploader;
import com.brirono.xbs.eng.ui.activity.AppBaseActivity;
import com.yalantis.ucrop.entity.LocalMedia;
import com.yanzhenjie.nohttp.RequestMethod;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * One onClick serves the activity's own views and the rows of the photo dialog, while the switch
 * listener sets the anonymity flag.
 */
public class AnswerActivity extends AppBaseActivity implements View.OnClickListener, SwitchButton.OnCheckedChangeListener {

    private ImageView downArrow;
    private ImageView cameraButton; //照片选择按钮
    private ImageView addImage; //添加照片图标
    private RelativeLayout photoLayout; //选择照片布局
    private RelativeLayout bottomLayout;  //匿名隐藏布局
    private EditText answerEdit;    //评论编辑框
    private RecyclerView answerRecycler; //照片展示
    private List<LocalMedia> selectedMedia; //选中的图片列表
    private GridImageAdapter2 imageAdapter;
    private SwitchButton hideSwitch;  //隐藏开关
    /**
     * In answer mode this id becomes the CommunityQuestion id, and in comment mode it is passed to
     * CommunityMilieu.
     */
    private String answerId;  //问题ID,答案ID
    private String questionText;  //问题具体内容
    /**
     * Only onCheckedChanged assigns this field; until the switch is first toggled it holds null,
     * and submitAnswer sends it unchanged.
     */
    private String isAnonymous;   //隐藏为1, 不隐藏为2
    private String type;   //回答为1, 评论为2
    private String answerContent; //回答内容
    /**
     * Read from the "POSITION" extra only in answer mode, and handed back in the result intent on
     * success.
     */
    private int position;
    /**
     * Read from the "CIRCLE_POSITION" extra only in comment mode, and carried in the "comment" bus
     * message.
     */
    private int circlePosition;
    private AlertDialog photoDialog;


    /**
     * The adapter reports type 0 for a tap on its add tile and type 1 for a tap on a picture's
     * delete mark at the given position.
     */
    private GridImageAdapter2.onAddPicClickListener addPicClickListener = new GridImageAdapter2.onAddPicClickListener() {
        @Override
        public void onAddPicClick(int type, int position) {
            switch (type) {
                case 0:
                    // The picker gets the current selection so it opens with those pictures
                    // already picked, and its cap of 3 matches the adapter's setSelectMax(3).
                    FunctionOptions options = new FunctionOptions.Builder()
                            .setSelectMedia(selectedMedia)  //传入已选择的图片
                            .setMaxSelectNum(3)
                            .create();
                    PictureConfig.getInstance().init(options)
                            .openPhoto(AnswerActivity.this, selectResultCallback);
                    break;
                case 1:
                    // 图片移除
                    selectedMedia.remove(position);
                    imageAdapter.notifyItemRemoved(position);
                    // Removing the last picture brings back the state from initView: the add tile
                    // inside the grid is hidden and the standalone addImage icon is shown again.
                    // For example, with one picture, a delete leaves size 0, so this branch runs.
                    if (selectedMedia.size() == 0) {
                        addImage.setVisibility(View.VISIBLE);
                        imageAdapter.setAddImageHide(true);
                        imageAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    };

    /**
     * The camera and gallery paths both use this callback, so either one replaces the current
     * selection.
     */
    private PictureConfig.OnSelectResultCallback selectResultCallback = new PictureConfig.OnSelectResultCallback() {
        @Override
        public void onSelectSuccess(List<LocalMedia> resultList) {
            // 多选返回
            selectedMedia = resultList;
            // Once something is selected, the standalone icon is hidden and the grid's own add
            // tile is shown, so more pictures can be added from inside the grid up to the cap.
            if (selectedMedia != null && selectedMedia.size() > 0) {
                imageAdapter.setAddImageHide(false);
                addImage.setVisibility(View.GONE);
                answerRecycler.setVisibility(View.VISIBLE);
                imageAdapter.setList(selectedMedia);
                imageAdapter.notifyDataSetChanged();
            } else {
                imageAdapter.setAddImageHide(true);
                addImage.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onSelectSuccess(LocalMedia media) {
            // 单选返回
        }
    };

    /**
     * The preview opens at the tapped index over the current selection.
     */
    private GridImageAdapter2.OnItemClickListener itemClickListener = new GridImageAdapter2.OnItemClickListener() {
        @Override
        public void onItemClick(int position, View v) {
            // 图片预览
            PictureConfig.getInstance().externalPicturePreview(AnswerActivity.this,
                    position, selectedMedia);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_answer);
        initView();
    }

    private void initView() {
        Intent intent = getIntent();
        answerId = intent.getStringExtra("ANS_ID");
        type = intent.getStringExtra("TYPE");
        TextView title = findViewById(R.id.tv_title);
        downArrow = findViewById(R.id.img_down);
        cameraButton = findViewById(R.id.img_camera);
        photoLayout = findViewById(R.id.rl_photo);
        addImage = findViewById(R.id.img_add);
        hideSwitch = findViewById(R.id.switch_hide);
        bottomLayout = findViewById(R.id.rl_bottom);
        Intent intent2 = getIntent();
        questionText = intent2.getStringExtra("QUESTION_TEXT");
        TextView errContent = findViewById(R.id.tv_err_content);
        answerEdit = findViewById(R.id.edit_answer);
        // Answer mode shows the question text and reads POSITION. Any other value, including a
        // missing extra, takes the comment layout: the anonymity bar and question text are hidden,
        // and the hint and title change.
        if (!isEmpty(type) && type.equals("1")) {
            errContent.setText(questionText);
            position = intent.getIntExtra("POSITION", 0);
        } else {
            bottomLayout.setVisibility(View.GONE);
            answerEdit.setHint("写评论");
            title.setText("评论");
            circlePosition = intent.getIntExtra("CIRCLE_POSITION", 0);
            errContent.setVisibility(View.GONE);
        }
        answerRecycler = findViewById(R.id.rv_answer);
        selectedMedia = new ArrayList<>();
        // A single-row horizontal grid, so the chosen pictures lie in one strip.
        ImageGridLayoutManager imageGridLayoutManager = new ImageGridLayoutManager(this, 1, ImageGridLayoutManager.HORIZONTAL, false);
        answerRecycler.setLayoutManager(imageGridLayoutManager);
        imageAdapter = new GridImageAdapter2(this, addPicClickListener);
        imageAdapter.setSelectMax(3);
        imageAdapter.setAddImage(R.drawable.btn_list_addphotos);
        // The add tile starts hidden because the separate addImage icon is the entry point until
        // the first picture is picked.
        imageAdapter.setAddImageHide(true);
        imageAdapter.setDeleteImage(R.drawable.delete_img1);
        answerRecycler.setAdapter(imageAdapter);
        imageAdapter.setOnItemClickListener(itemClickListener);
        // 监听
        downArrow.setOnClickListener(this);
        cameraButton.setOnClickListener(this);
        addImage.setOnClickListener(this);
        findViewById(R.id.tv_cancel_answer).setOnClickListener(this);   //取消回答
        findViewById(R.id.tv_submit_answer).setOnClickListener(this);  //提交回答
        hideSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        // The rl_camera and rl_cancel rows exist only in the dialog built by showPhotoDialog, and
        // their cases dismiss photoDialog, which is assigned there.
        switch (v.getId()) {
            case R.id.tv_cancel_answer:
                finish();
                break;
            case R.id.tv_submit_answer:
                submit();
                break;
            // The down arrow only opens the photo panel, while the camera button toggles it open
            // and closed.
            case R.id.img_down:
                if (photoLayout.getVisibility() == View.GONE) {
                    photoLayout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.img_camera:
                if (photoLayout.getVisibility() == View.GONE) {
                    photoLayout.setVisibility(View.VISIBLE);
                } else {
                    photoLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.img_add:
                showPhotoDialog();
                break;
            case R.id.rl_camera:
                photoDialog.dismiss();
                openCamera();
                break;
            case R.id.rl_photo:
                photoDialog.dismiss();
                openPhotoPicker();
                break;
            case R.id.rl_cancel:
                photoDialog.dismiss();
                break;
        }
    }

    /**
     * Checks run in this order: empty text, then login, then mode. A type other than "1" or "2"
     * passes both checks and posts nothing.
     */
    private void submit() {
        answerContent = answerEdit.getText().toString();
        if (isEmpty(answerContent)) {
            showToast("输入内容不能为空");
        } else {
            // The content check comes first, so empty input gives a toast even when logged out.
            if (!HttpsContext.isLogin) {
                showLoginDialog();
                return;
            }
            if (!isEmpty(type) && type.equals("1")) {
                uploadAndSubmit();
            } else if (!isEmpty(type) && type.equals("2")) {
                submitComment();
            }
        }
    }

    /**
     * Camera capture in single-select mode; its result reaches selectResultCallback and replaces
     * selectedMedia.
     */
    private void openCamera() {
        FunctionOptions options = new FunctionOptions.Builder()
                .setType(1)
                .setSelectMode(1) //单选或多选
                .create();
        PictureConfig.getInstance().init(options).startOpenCamera(this, selectResultCallback);
    }

    /**
     * Gallery selection, seeded with the current pictures and capped at 3 like the add tile path.
     */
    private void openPhotoPicker() {
        FunctionOptions options = new FunctionOptions.Builder()
                .setSelectMode(1) //单选或多选
                .setSelectMedia(selectedMedia)
                .setMaxSelectNum(3)
                .create();
        PictureConfig.getInstance().init(options).openPhoto(this, selectResultCallback);
    }

    private void showPhotoDialog() {
        // A new dialog is built on each call, and the field is overwritten so onClick dismisses
        // the most recent one.
        photoDialog = new AlertDialog.Builder(this, R.style.Translucent_NoTitle).create();
        photoDialog.show();
        photoDialog.setCancelable(true);
        Window window = photoDialog.getWindow();
        // The content view is set after show(), and the rows are looked up only after that, so
        // findViewById can find them.
        window.setContentView(R.layout.item_camera);
        window.setGravity(Gravity.BOTTOM);
        photoDialog.findViewById(R.id.rl_camera).setOnClickListener(this);
        photoDialog.findViewById(R.id.rl_photo).setOnClickListener(this);
        photoDialog.findViewById(R.id.rl_cancel).setOnClickListener(this);
        // Zero decor padding plus a MATCH_PARENT width and bottom gravity make the dialog span the
        // full width at the bottom of the screen.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }

    /**
     * Builds a text-only comment with fileType "1"; any selected pictures are not sent.
     */
    private void submitComment() {
        CommunityComment comment = new CommunityComment();
        comment.setCommentText(answerContent);
        // With no id, the comment is posted without a CommunityMilieu target.
        if (!isEmpty(answerId)) {
            comment.setCommunityMilieu(new CommunityMilieu(answerId));
        }
        comment.setFileType("1");
        BeanRequest<Void> request = new BeanRequest<>("/a/u/communityLogin/submitCommunityComment", RequestMethod.POST, Void.class);
        request.setRequestBody(comment);
        sendRequest(request, new HttpListener<BaseResp<Void>>() {
            @Override
            public void onSucceed(BaseResp<Void> response) {
                // Unlike the answer path, no progress dialog is shown here, so there is nothing to
                // stop.
                EventBus.getDefault().post(new BusMsg("comment", circlePosition));
                AnswerActivity.this.finish();

            }
        });
    }

    private void uploadAndSubmit() {
        // Progress starts before the branch. It is stopped in submitAnswer's success or failure
        // callback, or in onFileSaved.
        startProgress("请等待...");

        // With no pictures, the upload is skipped and an answer with null files is posted
        // directly.
        if (selectedMedia.size() == 0) {
            submitAnswer(null);
            return;
        }

        ArrayList<CloudFile> files = new ArrayList<>();
        for (LocalMedia file : selectedMedia) {
            // Each upload entry takes the picture's compressed path, not its original path.
            files.add(new CloudFile(1, file.getCompressPath(), ""));
        }
        CloudUploader.getInstance()
                .setTokenParams(2, 3, 3, AppState.userId)
                .setFiles(files)
                .upload(new CloudFileListener() {
                    @Override
                    public void onFilesLoaded(List<CloudFile> files) {
                        // The uploaded list goes to submitAnswer, which reads each entry's
                        // getNewUrl() into an image slot.
                        submitAnswer(files);
                    }

                    @Override
                    public void onFileSaved(final String path) {
                        // The path is shown as a toast, and both the toast and the progress change
                        // are posted with runOnUiThread so the view work runs on the UI thread.
                        AnswerActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                stopProgress();
                                showToast(path);
                            }
                        });
                    }

                    @Override
                    public void onProgress(int progress, int max) {

                    }
                });
    }

    private void submitAnswer(List<CloudFile> files) {
        CommunityAnswer answer = new CommunityAnswer();
        answer.setIsAnonymit(isAnonymous);  //是否匿名
        CommunityQuestion question = new CommunityQuestion();
        // The file count picks how many image slots are filled, in order. For example, two files
        // set img1 and img2 and leave img3 unset. A count above three matches no case, but the
        // picker cap of 3 keeps counts within range.
        if (files != null && files.size() > 0) {
            switch (files.size()) {
                case 1:
                    answer.setAnswerImg1(new SysFileMeta(files.get(0).getNewUrl()));
                    break;
                case 2:
                    answer.setAnswerImg1(new SysFileMeta(files.get(0).getNewUrl()));
                    answer.setAnswerImg2(new SysFileMeta(files.get(1).getNewUrl()));
                    break;
                case 3:
                    answer.setAnswerImg1(new SysFileMeta(files.get(0).getNewUrl()));
                    answer.setAnswerImg2(new SysFileMeta(files.get(1).getNewUrl()));
                    answer.setAnswerImg3(new SysFileMeta(files.get(2).getNewUrl()));
                    break;
            }
        }
        answer.setAnswerText(answerContent);   //回复内容
        // The question object is attached only when an id was passed in; otherwise the answer is
        // sent without one.
        if (!TextUtils.isEmpty(answerId)) {
            question.setId(answerId);  //帖子ID
            answer.setCommunityQuestion(question);
        }

        BeanRequest<Void> request = new BeanRequest<>("/a/u/communityLogin/submitCommunityAnswer", RequestMethod.POST, Void.class);
        request.setRequestBody(answer);
        sendRequest(request, new HttpListener<BaseResp<Void>>() {
            @Override
            public void onSucceed(BaseResp<Void> response) {
                stopProgress();
                Intent intent = new Intent();
                intent.putExtra("POSITION", position);
                // Result code 10 with POSITION lets the caller update the answered item, and the
                // "question" bus message tells other listeners to refresh.
                setResult(10, intent);
                EventBus.getDefault().post(new BusMsg("question", ""));
                AnswerActivity.this.finish();
            }

            @Override
            public void onFailed(String code, String err) {
                stopProgress();
            }
        });
    }

    //隐藏开关监听
    @Override
    public void onCheckedChanged(SwitchButton view, boolean isChecked) {
        // This is the only place isAnonymous is set: "1" when checked and "2" when not.
        if (isChecked) {
            isAnonymous = "1";
        } else {
            isAnonymous = "2";
        }
    }
}
