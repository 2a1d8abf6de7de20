/*
 * Searches external storage for files whose path ends with a document suffix the user types, lists
 * the matches, and passes the chosen file on to DocumentActivity. The right toolbar button has two
 * modes keyed on its text: "扫描" runs a search, and after a non-empty result it becomes "下一步",
 * which opens the selection. The scan runs on a worker thread via ThreadManager, filling the
 * shared fileList, then posts back to the main thread to update the list or the empty view.
 * Editing the query resets the button to scan mode.
 */
package com.brirono.xbs.eng.ui.activity.zone;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.brirono.common.ThreadManager;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.ui.adapter.FileListAdapter;
import com.brirono.xbs.eng.ui.activity.AppBaseActivity;
import com.brirono.xbs.eng.ui.activity.doc.DocumentActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FileActivity extends AppBaseActivity implements View.OnClickListener {

    private EditText searchEdit;

    private TextView actionButton;

    private TextView emptyView;

    private List<File> fileList;

    private RecyclerView recyclerView;

    private FileListAdapter fileAdapter;

    /**
     * Listed both with and without the leading dot, so "pdf" and ".pdf" are both accepted as
     * search keys.
     */
    private final String[] documentSuffixes =
            {"doc", "docx", "ppt", "pptx", "xls", "xlsx", "vsd", "pot", "pps", "rtf", "wps", "et", "dps", "pdf", "txt", "epub",
                    ".doc", ".docx", ".ppt", ".pptx", ".xls", ".xlsx", ".vsd", ".pot", ".pps", ".rtf", ".wps", ".et", ".dps", ".pdf", ".txt", ".epub"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file);
        initViews();
    }

    private void initViews() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar1));

        findViewById(R.id.tv_left).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_center)).setText("SD卡导入");

        actionButton = (TextView) findViewById(R.id.tv_right);
        actionButton.setText("扫描");
        actionButton.setOnClickListener(this);

        searchEdit = (EditText) findViewById(R.id.et_search);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Half a second after any edit, the button goes back to "扫描", so a changed query
                // is always rescanned before "下一步" can be used again.
                actionButton.postDelayed(this::resetActionText, 500);
            }

            private void resetActionText() {
                actionButton.setText("扫描");
            }
        });

        searchEdit.setOnEditorActionListener((view, action, event) -> onEditorAction(view, action, event));

        emptyView = (TextView) findViewById(R.id.tv_empty);

        fileList = new ArrayList<>();
        recyclerView = (RecyclerView) findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        fileAdapter = new FileListAdapter(fileList);
        recyclerView.setAdapter(fileAdapter);
    }

    private boolean onEditorAction(TextView view, int action, KeyEvent event) {
        // Handles only the IME search action, hiding the keyboard first; returning true consumes
        // it, while any other action returns false and gets default handling.
        if (action == EditorInfo.IME_ACTION_SEARCH) {
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

            if (imm != null && (imm.isActive())) {
                imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
            }

            search();
            return true;
        }

        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left:
                finish();
                break;
            case R.id.tv_right:
                // The button's current text decides the action, which makes the label the only
                // record of which mode the screen is in.
                if ("扫描".equals(actionButton.getText().toString().trim()))
                    search();
                else
                    openSelectedFile();
                break;
        }
    }

    private void search() {
        // The key is trimmed and lowercased, but file paths are compared as-is, so upper-case
        // extensions such as ".PDF" do not match.
        String key = searchEdit.getText().toString().trim().toLowerCase();

        if (TextUtils.isEmpty(key)) {
            showToast("请输入文件后缀名！");
            return;
        }

        // 判断key是否是文档类型
        if (Arrays.asList(documentSuffixes).contains(key)) {
            startProgress("搜索中...");
            // The suffix check runs on the main thread, and only the directory walk moves to the
            // worker thread.
            ThreadManager.executeOnSubThread(() -> searchAsync(key));
        } else {
            showToast("无法识别搜索关键字！");
            recyclerView.setVisibility(View.INVISIBLE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    private void searchAsync(String key) {
        GetFiles(key, true);
    }

    public void GetFiles(String key, boolean flag) {
        // fileList is the same list handed to the adapter; it is cleared and refilled on the
        // worker thread before the main-thread update is posted.
        fileList.clear();//全局List集合
        GetFile(Environment.getExternalStorageDirectory().getAbsolutePath(), key, flag);

        ThreadManager.getMainHandler().post(() -> updateSearchResult());
    }

    private void updateSearchResult() {
        // stopProgress is called on both branches; the button switches to "下一步" only when at least
        // one file was found.
        if (fileList.size() == 0) {
            stopProgress();
            recyclerView.setVisibility(View.INVISIBLE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            stopProgress();
            emptyView.setVisibility(View.INVISIBLE);
            recyclerView.setVisibility(View.VISIBLE);

            // 切换按钮文字
            actionButton.setText("下一步");

            // 设置数据
            fileAdapter.setData(fileList);
        }
    }

    public void GetFile(String path, String key, boolean flag) {
        File[] files = new File(path).listFiles();
        // Unreadable or empty directories return null or an empty array, and both end this branch
        // of the walk.
        if (files == null || files.length == 0) {
            return;
        }

        for (int i = 0; i < files.length; i++) {
            final File tempFile = files[i];

            if (tempFile.isFile()) {
                String FilePath = tempFile.getPath();
                // Compares the last key.length() characters of the path with the key; for example,
                // "/sdcard/a.pdf" with key "pdf" gives "pdf", a match.
                FilePath = FilePath.substring(FilePath.length() - key.length());

                if (FilePath.equals(key)) {
                    fileList.add(tempFile);
                }

                // With flag false, scanning of the current directory stops after its first file,
                // matched or not; searchAsync always passes true.
                if (!flag)
                    break;
            } else if (tempFile.isDirectory()) {//若文件是文件夹
                // Any path containing "/." lies inside, or is itself, a dot-named directory, so
                // those subtrees are skipped.
                if (!tempFile.getPath().contains("/.")) {
                    GetFile(tempFile.getPath(), key, flag);
                }//跳过隐藏目录
            }
        }
    }

    /**
     * 打开选择的文件
     */
    private void openSelectedFile() {
        if (TextUtils.isEmpty(fileAdapter.selectedPath)) {
            showToast("请选择文件！");
            return;
        }

        // 判断文件大小
        if (fileAdapter.fileSize > 1024 * 1024 * 50) {
            showToast("上传文件不能大于50M");
            return;
        }
        Intent intent = new Intent(this, DocumentActivity.class);
        intent.putExtra("LOCAL_PATH", fileAdapter.selectedPath);
        intent.putExtra("FILE_STR_SIZE", fileAdapter.fileSize);
        intent.putExtra("FILE_NAME", fileAdapter.fileName);
        // The screen closes after starting DocumentActivity, so going back does not return to this
        // picker.
        intent.putExtra("SHOW", "2");
        startActivity(intent);
        finish();
    }
}
