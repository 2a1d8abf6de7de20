package com.brirono.xbs.eng.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.brirono.xbs.eng.R;

/**
 * 搜索关键字输入，结果放在 "SEARCH_WORD" 中返回
 */
public class SearchActivity extends AppBaseActivity implements View.OnClickListener {
    private EditText searchInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_search);
        searchInput = findViewById(R.id.shop_search);
        searchInput.setHint("请输入搜索关键字");
        findViewById(R.id.shop_rv).setVisibility(View.GONE);
        findViewById(R.id.shop_back).setOnClickListener(this);
        findViewById(R.id.tv_shop_search).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shop_back:
                finish();
                break;
            case R.id.tv_shop_search:
                String word = getTrimmedText(searchInput);
                if (isEmpty(word)) {
                    showToast("请输入搜索关键字");
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("SEARCH_WORD", word);
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
        }
    }
}
