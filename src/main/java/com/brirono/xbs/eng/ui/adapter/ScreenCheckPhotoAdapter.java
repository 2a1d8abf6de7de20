/*
 * Lists one row per screen, each pairing a photo of the screen lit up with a photo of its serial
 * number, for the screen-check activity. Rows are labelled with a screen number counted from 1.
 * Both thumbnails are loaded with Glide, and tapping either opens the photo viewer on that single
 * image. Unless the adapter is read-only, each row can open the edit activity for a result, or
 * delete the screen on the server and then drop it from the list. The host activity supplies
 * serviceId and sendRequest.
 */
package com.brirono.xbs.eng.ui.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brirono.common.https.BaseResp;
import com.brirono.common.https.BeanRequest;
import com.brirono.common.https.HttpListener;
import com.brirono.widget.photoview.PhotoViewActivity;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.bean.repair.RepairExecutedAttachment;
import com.brirono.xbs.eng.bean.screen.ViewCheckPhoto;
import com.brirono.xbs.eng.ui.activity.eng.screen.install.WriteScreenCheckActivity;
import com.brirono.xbs.eng.ui.activity.eng.screen.install.WriteScreenCheckEditActivity;
import com.yanzhenjie.nohttp.RequestMethod;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 屏幕点亮与序列号照片列表适配器
 */

public class ScreenCheckPhotoAdapter extends RecyclerView.Adapter<ScreenCheckPhotoAdapter.ScreenCheckViewHolder> {

    /**
     * Host activity; its serviceId field and sendRequest method are used by edit and delete.
     */
    private WriteScreenCheckActivity activity;
    private List<ViewCheckPhoto> photos;
    /**
     * Read in the holder constructor, so it applies to holders created after it is set. When true
     * the divider and button bar are hidden and edit and delete get no listeners.
     */
    private boolean readOnly;


    public ScreenCheckPhotoAdapter(WriteScreenCheckActivity activity, boolean flag) {
        this.activity = activity;
        this.readOnly = flag;
    }

    @Override
    public ScreenCheckViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ScreenCheckViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return photos == null ? 0 : photos.size();
    }

    /**
     * Does not notify the adapter; the caller must refresh after setting the list.
     */
    public void setPhotos(List<ViewCheckPhoto> photos) {
        this.photos = photos;
    }

    public ScreenCheckViewHolder createHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.item_screen_check, parent, false);
        return new ScreenCheckViewHolder(itemView);
    }

    public void bindHolder(ScreenCheckViewHolder holder, int position) {
        holder.bind(position, this.photos.get(position));
    }

    public class ScreenCheckViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final TextView groupLabel;
        private final ImageView viewLightImage;
        private final TextView viewLightLabel;
        private final ImageView serialImage;
        private final TextView serialLabel;
        private final Button editButton;
        private final Button deleteButton;

        /**
         * Row state cached at bind time so onClick acts on the row the holder currently shows.
         */
        private ViewCheckPhoto photo;
        private int screenIndex;
        private String viewLightUrl;
        private String serialCodeUrl;

        public ScreenCheckViewHolder(View itemView) {
            super(itemView);
            groupLabel = (TextView) itemView.findViewById(R.id.tv_screen_group);
            viewLightImage = (ImageView) itemView.findViewById(R.id.iv_screen_work);
            viewLightLabel = (TextView) itemView.findViewById(R.id.tv_screen_work);
            serialImage = (ImageView) itemView.findViewById(R.id.iv_screen_num);
            serialLabel = (TextView) itemView.findViewById(R.id.tv_screen_num);
            editButton = (Button) itemView.findViewById(R.id.btn_edit);
            deleteButton = (Button) itemView.findViewById(R.id.btn_delete);

            // The image views get listeners in every mode, so viewing photos also works when
            // read-only.
            viewLightImage.setOnClickListener(this);
            serialImage.setOnClickListener(this);

            if (readOnly) {
                itemView.findViewById(R.id.v_line).setVisibility(View.GONE);
                itemView.findViewById(R.id.ll_btn).setVisibility(View.GONE);
            } else {
                editButton.setOnClickListener(this);
                deleteButton.setOnClickListener(this);
            }
        }

        public void bind(int position, ViewCheckPhoto photo) {
            // Screen number counted from 1: position 0 gives screen 1 in all three labels.
            this.screenIndex = position + 1;
            this.photo = photo;

            // Neither attachment is null-checked, so every item must carry both.
            RepairExecutedAttachment viewLight = photo.getViewLight();
            RepairExecutedAttachment serialCode = photo.getSerialCode();

            groupLabel.setText(String.format(Locale.CHINESE, "第%d块屏", screenIndex));
            viewLightLabel.setText(String.format(Locale.CHINESE, "第%d块屏点亮", screenIndex));
            serialLabel.setText(String.format(Locale.CHINESE, "第%d块屏序列号", screenIndex));

            viewLightUrl = viewLight.getFileContent();
            serialCodeUrl = serialCode.getFileContent();
            // The thumbnails are center-cropped to 83 by 83, with a placeholder shown while
            // loading.
            Glide.with(activity).load(viewLightUrl).centerCrop().override(83, 83).placeholder(R.drawable.ic_place_120120).into(viewLightImage);
            Glide.with(activity).load(serialCodeUrl).centerCrop().override(83, 83).placeholder(R.drawable.ic_place_120120).into(serialImage);
        }

        @Override
        public void onClick(View v) {
            Intent intent;
            // The image cases each pass only the one URL the user tapped, as a one-element list.
            switch (v.getId()) {
                case R.id.iv_screen_work:
                    intent = new Intent(activity, PhotoViewActivity.class);
                    intent.putExtra("image_index", 1);
                    ArrayList<String> imageUrls = new ArrayList<>();
                    imageUrls.add(viewLightUrl);
                    intent.putExtra("image_urls", imageUrls);
                    activity.startActivity(intent);
                    break;
                case R.id.iv_screen_num:
                    intent = new Intent(activity, PhotoViewActivity.class);
                    intent.putExtra("image_index", 1);
                    ArrayList<String> imageUrls2 = new ArrayList<>();
                    imageUrls2.add(serialCodeUrl);
                    intent.putExtra("image_urls", imageUrls2);
                    activity.startActivity(intent);
                    break;
                case R.id.btn_edit:
                    intent = new Intent(activity, WriteScreenCheckEditActivity.class);
                    intent.putExtra("IS_EDIT", true);
                    // Sends the service id, the 1-based screen number and the photo item. The
                    // result comes back to the activity under request code 100.
                    intent.putExtra("SERVICE_ID", activity.serviceId);
                    intent.putExtra("SCREEN_GROUP", screenIndex);
                    intent.putExtra("ViewCheckPhoto", photo);

                    activity.startActivityForResult(intent, 100);
                    break;
                case R.id.btn_delete:
                    // Converts the 1-based screen number back to the list index.
                    deleteScreen(screenIndex - 1);
                    break;
            }
        }

        /**
         * The request path is serviceId, a fixed "9" segment and the 1-based screenIndex. Only a
         * successful reply changes the list. Removing the item and redrawing all rows renumbers
         * the labels. Example: deleting screen 2 sends 2 and removes index 1, so the old screen 3
         * is then labelled screen 2.
         */
        private void deleteScreen(final int index) {
            BeanRequest<Void> request = new BeanRequest<>("/a/u/repairTaskBill/bigView/image/deleteView/", RequestMethod.GET, Void.class);
            request.path(activity.serviceId).path("9").path(screenIndex);
            activity.sendRequest(request, new HttpListener<BaseResp<Void>>() {
                @Override
                public void onSucceed(BaseResp<Void> response) {
                    photos.remove(index);
                    notifyDataSetChanged();
                }
            });
        }
    }
}
