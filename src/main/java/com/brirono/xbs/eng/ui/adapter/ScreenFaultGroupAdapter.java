/*
 * Lists groups of fault-screen photos, each group shown as a title and a nested four-column grid
 * drawn by ScreenFaultPhotoAdapter. A tap on a grid cell opens the photo viewer for that
 * attachment when it has an image. Unless read-only, each group can be sent to the edit activity
 * for a result or deleted on the server. After a successful delete the group is removed locally.
 * Group numbers shown and sent to the server count from 1, and list indices count from 0.
 */
package com.brirono.xbs.eng.ui.adapter;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirono.common.https.BaseResp;
import com.brirono.common.https.BeanRequest;
import com.brirono.common.https.HttpListener;
import com.brirono.widget.photoview.PhotoViewActivity;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.bean.repair.RepairExecutedAttachment;
import com.brirono.xbs.eng.ui.activity.eng.screen.install.WriteScreenFaultActivity;
import com.brirono.xbs.eng.ui.activity.eng.screen.install.WriteScreenFaultEditActivity;
import com.yanzhenjie.nohttp.RequestMethod;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 故障屏分组列表适配器
 */

public class ScreenFaultGroupAdapter extends RecyclerView.Adapter<ScreenFaultGroupAdapter.FaultGroupViewHolder> {

    private WriteScreenFaultActivity activity;
    private boolean readOnly;
    /**
     * Each inner list holds the attachments of one fault screen.
     */
    private List<List<RepairExecutedAttachment>> groups;

    public ScreenFaultGroupAdapter(WriteScreenFaultActivity activity, boolean flag) {
        this.activity = activity;
        this.readOnly = flag;
    }

    @Override
    public FaultGroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(FaultGroupViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return groups == null ? 0 : groups.size();
    }

    /**
     * Does not notify the adapter; the caller must refresh after setting the groups.
     */
    public void setGroups(List<List<RepairExecutedAttachment>> groups) {
        this.groups = groups;
    }

    public FaultGroupViewHolder createHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.item_screen_fault2, parent, false);
        return new FaultGroupViewHolder(itemView);
    }

    public void bindHolder(FaultGroupViewHolder holder, int position) {
        holder.bind(position, this.groups.get(position));
    }

    public class FaultGroupViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final TextView titleText;
        private final RecyclerView photoList;

        /**
         * 1-based group number, used in the title, the edit extras and the delete request.
         */
        private int groupIndex;
        private List<RepairExecutedAttachment> attachments;

        public FaultGroupViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.tv_screen_group);
            photoList = (RecyclerView) itemView.findViewById(R.id.rv_screen_fault1);

            // Checked when the holder is created, so readOnly must be fixed before the list is
            // first laid out.
            if (readOnly) {
                itemView.findViewById(R.id.v_line).setVisibility(View.GONE);
                itemView.findViewById(R.id.ll_btn).setVisibility(View.GONE);
            } else {
                itemView.findViewById(R.id.btn_edit).setOnClickListener(this);
                itemView.findViewById(R.id.btn_delete).setOnClickListener(this);
            }
        }

        public void bind(int position, List<RepairExecutedAttachment> attachments) {
            groupIndex = position + 1;
            this.attachments = attachments;

            titleText.setText(String.format(Locale.CHINESE, "故障屏%d", groupIndex));
            // A new layout manager and child adapter are made on every bind, so a recycled holder
            // never shows another group's photos.
            GridLayoutManager glm = new GridLayoutManager(activity, 4, GridLayoutManager.VERTICAL, false);
            photoList.setLayoutManager(glm);
            // The two-argument constructor leaves deletion off, so no delete icons appear in this
            // grid.
            ScreenFaultPhotoAdapter adapter = new ScreenFaultPhotoAdapter(activity, attachmentCallback);
            photoList.setAdapter(adapter);
            adapter.setAttachments(attachments);
            adapter.notifyDataSetChanged();
        }

        /**
         * One callback per holder. It reads the attachments field at click time, so it uses the
         * group the holder was last bound to.
         */
        private ScreenFaultPhotoAdapter.ItemCallback attachmentCallback = new ScreenFaultPhotoAdapter.ItemCallback() {
            @Override
            public void callback(final int position) {
                Intent intent = new Intent(activity, PhotoViewActivity.class);
                intent.putExtra("image_index", 1);
                ArrayList<String> imageList = new ArrayList<>();
                String imageUrl = attachments.get(position).getFileContent();
                // Empty cells open nothing; the Intent built above is simply dropped.
                if (TextUtils.isEmpty(imageUrl)) {
                    return;
                }
                imageList.add(imageUrl);
                intent.putExtra("image_urls", imageList);
                activity.startActivity(intent);
            }
        };

        @Override
        public void onClick(View v) {
            Intent intent;
            switch (v.getId()) {
                case R.id.btn_edit:
                    intent = new Intent(activity, WriteScreenFaultEditActivity.class);
                    intent.putExtra("IS_EDIT", true);
                    intent.putExtra("SERVICE_ID", activity.serviceId);
                    intent.putExtra("SCREEN_GROUP", groupIndex);
                    // The cast succeeds only if the list's runtime class is Serializable,
                    // otherwise it throws ClassCastException. The edit result returns with request
                    // code 101.
                    intent.putExtra("FaultViewPhotoList", (Serializable) attachments);
                    activity.startActivityForResult(intent, 101);
                    break;
                case R.id.btn_delete:
                    deleteGroup(groupIndex);
                    break;
            }
        }

        /**
         * The request path is serviceId, a fixed "1" segment and the 1-based group number. On
         * success index-1 is removed, so deleting group 3 sends 3 and removes list index 2, and
         * the remaining groups are renumbered when redrawn.
         */
        private void deleteGroup(final int index) {
            BeanRequest<Void> request = new BeanRequest<>("/a/u/repairTaskBill/bigView/image/deleteView/", RequestMethod.GET, Void.class);
            request.path(activity.serviceId).path("1").path(index);
            activity.sendRequest(request, new HttpListener<BaseResp<Void>>() {
                @Override
                public void onSucceed(BaseResp<Void> response) {
                    groups.remove(index-1);
                    notifyDataSetChanged();
                }
            });
        }
    }
}
