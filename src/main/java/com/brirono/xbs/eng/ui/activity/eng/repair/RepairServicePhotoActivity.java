/*
 * Shows the before and after result photos of one service in two three-column grids. initViews
 * decides which grids exist from the SERVICE_TYPE extra, then loadImages fetches the images by the
 * SERVICE_ID extra, and showImages fills each grid whose list has images. For SERVICE_TYPE
 * "procDelivery" the before section is hidden, only afterList is bound and the after heading is
 * changed; any other value, including a missing extra, binds both grids.
 */
package com.brirono.xbs.eng.ui.activity.eng.repair;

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
import com.brirono.xbs.eng.ui.adapter.PhotoGridAdapter;
import com.brirono.xbs.eng.ui.activity.AppBaseActivity;
import com.yalantis.ucrop.util.ScreenUtils;
import com.yanzhenjie.nohttp.RequestMethod;

import java.util.ArrayList;
import java.util.List;

public class RepairServicePhotoActivity extends AppBaseActivity implements View.OnClickListener{
    /**
     * Bound in initViews; beforeList stays null in the procDelivery case.
     */
    private RecyclerView beforeList,afterList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_photo);

        initViews();
        // loadImages runs after initViews so that the lists are bound before the asynchronous
        // response is handled.
        loadImages();
    }

    private void initViews() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        View leftTV = findViewById(R.id.tv_left);
        leftTV.setOnClickListener(this);
        TextView centerTV = (TextView) this.findViewById(R.id.tv_center);
        centerTV.setText("结果照片");

        String serviceType=getIntent().getStringExtra("SERVICE_TYPE");
        // Putting the constant first handles a missing extra: null goes to the else branch and
        // binds both grids.
        if("procDelivery".equals(serviceType)){
            View serverBefore = this.findViewById(R.id.tv_repair_before);
            serverBefore.setVisibility(View.GONE);
            View before = this.findViewById(R.id.rv_repair_before);
            before.setVisibility(View.GONE);
            View line = this.findViewById(R.id.line);
            line.setVisibility(View.GONE);
            TextView serverAfter = (TextView) this.findViewById(R.id.tv_repair_after);
            serverAfter.setText("服务后照片(至多9张)");
            afterList = (RecyclerView) this.findViewById(R.id.rv_repair_after);
        }else{
            beforeList = (RecyclerView) this.findViewById(R.id.rv_repair_before);
            afterList = (RecyclerView) this.findViewById(R.id.rv_repair_after);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_left:
                finish();
                break;

            default:
        }
    }

    private void loadImages() {
        String targetId  = getIntent().getStringExtra("SERVICE_ID");
        // SERVICE_ID is appended to the path as it stands, e.g. id 7 requests
        // /a/u/repair/operate/image/getImages/7.
        BeanRequest beanRequest = new BeanRequest("/a/u/repair/operate/image/getImages/" + targetId,
                RequestMethod.GET, OperationImage.class);
        sendRequest(beanRequest, new HttpListener() {
            @Override
            public void onSucceed(Object what) {
                BaseResp<OperationImage> resp=(BaseResp<OperationImage>)what;
                handleResponse(resp);
            }
            public void handleResponse(BaseResp<OperationImage> resp) {
                // A response without data skips showImages, so both grids stay empty.
                OperationImage images=resp.getData();
                //验证是不是合格的数据
                if (images != null) {
                    showImages(images);
                }
            }
        });
    }

    private void showImages(OperationImage images){
        List<RepairExecutedAttachment> beforeImages = images.getBeforeImages();
        List<RepairExecutedAttachment> afterImages = images.getAfterImages();

        // A non-empty list gets a 3-column vertical grid with a 4 dp gap converted to pixels; the
        // decoration's span count of 3 matches the layout manager, and a null or empty list leaves
        // that grid without an adapter.
        if(beforeImages!=null&&beforeImages.size()!=0){
            ImageGridLayoutManager layoutManager = new ImageGridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
            // Tells the RecyclerView that adapter content does not change its own size, so updates
            // need no relayout of the parent.
            beforeList.setHasFixedSize(true);
            beforeList.addItemDecoration(new GridSpacingItemDecoration(3, ScreenUtils.dip2px(this, 4), false));
            beforeList.setLayoutManager(layoutManager);
            // Only each attachment's file content is passed to PhotoGridAdapter, in the order the
            // server returned them.
            ArrayList<String> idList = new ArrayList<>();
            for(int i=0;i<beforeImages.size();i++){
                idList.add(beforeImages.get(i).getFileContent());
            }
            PhotoGridAdapter gridAdapter = new PhotoGridAdapter(this,idList);
            beforeList.setAdapter(gridAdapter);
        }

        // The after grid gets the same 3-column setup as the before grid, independently of whether
        // the before list had images.
        if(afterImages!=null&&afterImages.size()!=0){
            ImageGridLayoutManager layoutManager = new ImageGridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
            afterList.setHasFixedSize(true);
            afterList.addItemDecoration(new GridSpacingItemDecoration(3, ScreenUtils.dip2px(this, 4), false));
            afterList.setLayoutManager(layoutManager);
            ArrayList<String> wList = new ArrayList<>();
            for(int i=0;i<afterImages.size();i++){
                wList.add(afterImages.get(i).getFileContent());
            }
            PhotoGridAdapter gridAdapter = new PhotoGridAdapter(this,wList);
            afterList.setAdapter(gridAdapter);
        }
    }

}
