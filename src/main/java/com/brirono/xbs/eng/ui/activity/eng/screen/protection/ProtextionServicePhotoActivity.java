package com.brirono.xbs.eng.ui.activity.eng.screen.protection;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.luck.picture.lib.adapter.ImageGridLayoutManager;
import com.luck.picture.lib.decoration.GridSpacingItemDecoration;
import com.brirono.common.https.BaseResp;
import com.brirono.common.https.BeanRequest;
import com.brirono.common.https.HttpListener;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.bean.repair.OperationImage;
import com.brirono.xbs.eng.bean.repair.RepairExecutedAttachment;
import com.brirono.xbs.eng.ui.activity.AppBaseActivity;
import com.brirono.xbs.eng.ui.adapter.PhotoGridAdapter;
import com.yalantis.ucrop.util.ScreenUtils;
import com.yanzhenjie.nohttp.RequestMethod;

import java.util.ArrayList;
import java.util.List;

/**
 * 大屏维保服务结果照片（维保前、维保后）
 */
public class ProtextionServicePhotoActivity extends AppBaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_photo);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        findViewById(R.id.tv_left).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_center)).setText("结果照片");
        loadImages();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_left) finish();
    }

    private void loadImages() {
        String serviceId = getIntent().getStringExtra("SERVICE_ID");
        BeanRequest<OperationImage> request = new BeanRequest<>("/a/u/repair/bigViewOp/image/getImages/" + serviceId,
                RequestMethod.GET, OperationImage.class);
        sendRequest(request, new HttpListener<BaseResp<OperationImage>>() {
            @Override
            public void onSucceed(BaseResp<OperationImage> response) {
                OperationImage images = response.getData();
                if (images != null) {
                    showImages((RecyclerView) findViewById(R.id.rv_repair_before), images.getBeforeImages());
                    showImages((RecyclerView) findViewById(R.id.rv_repair_after), images.getAfterImages());
                }
            }
        });
    }

    private void showImages(RecyclerView list, List<RepairExecutedAttachment> images) {
        if (images == null || images.isEmpty()) return;
        list.setHasFixedSize(true);
        list.addItemDecoration(new GridSpacingItemDecoration(3, ScreenUtils.dip2px(this, 4), false));
        list.setLayoutManager(new ImageGridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false));
        ArrayList<String> urls = new ArrayList<>();
        for (RepairExecutedAttachment image : images) {
            urls.add(image.getFileContent());
        }
        list.setAdapter(new PhotoGridAdapter(this, urls));
    }
}
