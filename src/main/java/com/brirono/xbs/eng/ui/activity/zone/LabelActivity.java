/*
 * Lets the user pick up to three labels for a post, starting from any list passed in under "LABEL"
 * and returning the chosen list to the caller. Each non-empty edit of the search box posts the
 * keyword to the label list endpoint. Matches fill the adapter, while no matches reveal the save
 * button so the typed text can be added as a new label. Chosen labels live in the labels field,
 * and every add or removal goes through saveLabel, which rebuilds the flow view so that each
 * delete icon's array position matches its label's index.
 */
package com.brirono.xbs.eng.ui.activity.zone;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirono.common.https.BaseResp;
import com.brirono.common.https.BeanListRequest;
import com.brirono.common.https.HttpListener;
import com.brirono.widget.lableview.FlowView;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.bean.zone.CommunityLabel;
import com.brirono.xbs.eng.ui.adapter.LabelAdapter;
import com.brirono.xbs.eng.ui.activity.AppBaseActivity;
import com.yanzhenjie.nohttp.RequestMethod;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件描述：发表界面 -> 搜索、选择标签界面
 */
public class LabelActivity extends AppBaseActivity implements View.OnClickListener {
    private TextView emptyText;
    private FlowView labelFlow;
    private RecyclerView labelList;
    private EditText labelInput;
    private LabelAdapter adapter;
    private TextView saveText;
    // 已经选择的标签
    private ArrayList<String> labels;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_label);
        initViews();
        listenInput();
    }

    private void initViews() {
        // Starts from an empty list so the size checks in onClick, saveNetLabel and addInputLabel
        // work when no labels were passed in.
        labels = new ArrayList<>();
        // This local shadows the field. If the extra is missing or empty, saveLabel returns early
        // and the field keeps the empty list; otherwise the field becomes this same list object.
        ArrayList<String> labels = getIntent().getStringArrayListExtra("LABEL");
        emptyText = findViewById(R.id.tv_label);
        labelFlow = findViewById(R.id.fv_label);
        labelList = findViewById(R.id.rv_labels);
        List<CommunityLabel> datas = new ArrayList<>();
        labelList.setLayoutManager(new LinearLayoutManager(this));
        saveText = findViewById(R.id.tv_save);
        // The adapter starts with an empty list and is filled later by searchLabels through
        // setLabels.
        adapter = new LabelAdapter(this, datas, saveText, labelList);
        labelList.setAdapter(adapter);

        labelInput = findViewById(R.id.edit_label);
        findViewById(R.id.icon_label_back).setOnClickListener(this);
        findViewById(R.id.tv_over).setOnClickListener(this);
        saveText.setOnClickListener(this);
        saveLabel(labels);
    }

    /**
     * 监听搜索框的输入
     */
    private void listenInput() {
        labelInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable text) {
                String content = text.toString();
                // Text judged empty by isEmpty sends no search, which covers the setText("") calls
                // made after a label is added.
                if (isEmpty(content)) {
                    return;
                }
                // Every other change sends its own request, so typing "abc" sends three searches,
                // for "a", "ab" and "abc".
                searchLabels(content);
            }
        });
    }

    /**
     * 根据输入的关键词搜索标签
     *
     * @param label 关键词
     */
    private void searchLabels(String label) {
        CommunityLabel bean = new CommunityLabel();
        bean.setLabelText(label);
        // The keyword travels as the labelText of a CommunityLabel in a POST body, and the
        // response is read as a list of CommunityLabel.
        BeanListRequest<CommunityLabel> request = new BeanListRequest<>("/a/communityNoLogin/getListCommunityLabel", RequestMethod.POST, CommunityLabel.class);
        request.setRequestBody(bean);
        sendRequest(request, new HttpListener() {
            @Override
            public void onSucceed(Object response) {
                handleResponse((BaseResp<List<CommunityLabel>>) response);
            }

            public void handleResponse(BaseResp<List<CommunityLabel>> response) {
                List<CommunityLabel> labels = response.getData();
                // A null or empty result hides the list and shows the empty text with the save
                // button, so the typed keyword can be added as a new label through addInputLabel.
                // Any results hide that button instead.
                if (labels == null || labels.size() == 0) {
                    emptyText.setVisibility(View.VISIBLE);
                    labelList.setVisibility(View.GONE);
                    saveText.setVisibility(View.VISIBLE);
                } else {
                    emptyText.setVisibility(View.GONE);
                    labelList.setVisibility(View.VISIBLE);
                    saveText.setVisibility(View.GONE);
                    adapter.setLabels(labels);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.icon_label_back: // 返回
                finish();
                break;
            case R.id.tv_over: // 完成
                // Finishing requires at least one label; with none, a toast is shown and the
                // activity stays open.
                if (labels == null || labels.size() == 0) {
                    showToast("\u6807\u7b7e\u4e0d\u80fd\u4e3a\u7a7a");
                    return;
                }
                Intent intent = new Intent(this, WordActivity.class);
                intent.putStringArrayListExtra("LABEL", labels);
                // The chosen list goes back to the caller with result code 100, under the same
                // "LABEL" key it was read from.
                setResult(100, intent);
                finish();
                break;
            case R.id.tv_save: // 添加输入的标签
                addInputLabel();
                break;
        }
    }

    /**
     * 保存网络上已有的标签
     *
     * @param label 标签
     */
    public void saveNetLabel(String label) {
        if (TextUtils.isEmpty(label)) {
            return;
        }
        // At most three labels are kept: with two chosen a third is added, and with three chosen
        // the new one is refused with a toast.
        if (labels.size() < 3) {
            labels.add(label);
            saveLabel(labels);
            // Clearing the box fires the text watcher with empty text, which skips the search.
            labelInput.setText("");
        } else {
            showToast("\u6700\u591a\u9009\u62e93\u4e2a\u6807\u7b7e");
        }
    }

    /**
     * 新增标签
     */
    private void addInputLabel() {
        String tag = labelInput.getText().toString();
        // Only an exactly empty string is skipped; the text is added as typed, without trimming.
        if (tag.equals("")) {
            return;
        }
        if (labels.size() < 3) {
            labels.add(tag);
            saveLabel(labels);
            labelInput.setText("");
        } else {
            showToast("\u6700\u591a\u9009\u62e93\u4e2a\u6807\u7b7e");
        }
    }

    /**
     * 保存并显示已选择的标签
     *
     * @param labels 标签
     */
    public void saveLabel(ArrayList<String> labels) {
        // Returns without touching the flow view on null or empty input, so removing the last
        // label relies on removeLabel having already removed its view.
        if (labels == null || labels.size() == 0) {
            return;
        }
        // From here the field refers to the passed list, which is the field itself on every call
        // except the first from initViews.
        this.labels = labels;
        // All label views are rebuilt from scratch on every call.
        labelFlow.removeAllViews();

        TextView[] labelTexts = new TextView[this.labels.size()];
        ImageView[] deleteIcons = new ImageView[this.labels.size()];
        for (int i = 0; i < this.labels.size(); i++) {
            View view1 = LayoutInflater.from(this)
                    .inflate(R.layout.item_labelview1, labelFlow, false);
            TextView labelText = view1.findViewById(R.id.tv_label);
            ImageView deleteIcon = view1.findViewById(R.id.iv_delete);

            labelText.setText(labels.get(i));
            labelTexts[i] = labelText;
            deleteIcons[i] = deleteIcon;
            labelFlow.addView(view1);
            // Each listener captures this call's array and its own icon, so the icon's position in
            // the array is the index of its label in labels.
            deleteIcon.setOnClickListener(v -> removeLabel(deleteIcons, deleteIcon, v));
        }
    }

    /**
     * 删除标签
     *
     * @param deleteIcons 所有标签的删除图标
     * @param deleteIcon  被点击的删除按钮
     * @param v           被点击的View
     */
    private void removeLabel(ImageView[] deleteIcons, ImageView deleteIcon, View v) {
        // Example: with labels a, b, c, tapping b's icon matches at i = 1, so view 1 and "b" are
        // removed, leaving a, c before the rebuild.
        for (int i = 0; i < deleteIcons.length; i++) {
            if (deleteIcon.equals(deleteIcons[i])) {
                labelFlow.removeViewAt(i);
                labels.remove(i);
                // 重新绑定剩余标签，使删除图标与下标保持一致
                saveLabel(labels);
                return;
            }
        }
    }

}
