/*
 * Draws a grid of attachment cells, each with a description, a photo or an add-photo image, and an
 * optional delete icon. A click on a cell is passed to ItemCallback with the cell's current
 * adapter position. A click on a visible delete icon clears the cell and blanks the attachment's
 * fileContent in place. That change is written to the caller's objects, so the caller sees it.
 */
package com.brirono.xbs.eng.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.bean.repair.RepairExecutedAttachment;

import java.util.List;

/**
 * 故障屏照片列表适配器
 */

public class ScreenFaultPhotoAdapter extends RecyclerView.Adapter<ScreenFaultPhotoAdapter.AttachmentViewHolder> {

    /**
     * Built from the constructor's context, not from the parent view's context.
     */
    private LayoutInflater inflater;
    private Context context;
    private List<RepairExecutedAttachment> attachments;
    private ItemCallback callback;
    /**
     * Stays false with the two-argument constructor; when true, cells that have a photo show the
     * delete icon.
     */
    private boolean deletable;

    public ScreenFaultPhotoAdapter(Context context, ItemCallback callback) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.callback = callback;
    }

    public ScreenFaultPhotoAdapter(Context context, ItemCallback callback, boolean deletable) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.callback = callback;
        this.deletable = deletable;
    }

    @Override
    public AttachmentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final AttachmentViewHolder holder, final int position) {
        bindHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return attachments == null ? 0 : attachments.size();
    }

    /**
     * Does not notify the adapter; callers call notifyDataSetChanged afterwards.
     */
    public void setAttachments(List<RepairExecutedAttachment> attachments) {
        this.attachments = attachments;
    }

    public AttachmentViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_screen_fault1, parent, false);
        final AttachmentViewHolder holder = new AttachmentViewHolder(view);
        // Attached once per holder. getAdapterPosition is read at click time, so the position
        // stays right after items shift. With a null callback, cells ignore clicks.
        if (callback != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.callback(holder.getAdapterPosition());
                }
            });
        }
        return holder;
    }

    public void bindHolder(final AttachmentViewHolder holder, final int position) {
        holder.bindAttachment(attachments.get(position));
        // Replaced on every bind, so the captured position matches the attachment this holder now
        // shows.
        holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 仅在删除图标可见时清除图片
                if (holder.deleteIcon.getVisibility() == View.VISIBLE) {
                    holder.photoView.setImageResource(R.drawable.btn_list_add_photos);
                    holder.deleteIcon.setVisibility(View.GONE);
                    // Blanking fileContent makes later binds show the add-photo image, and makes
                    // the group adapter's viewer callback skip this cell.
                    attachments.get(position).setFileContent("");
                }
            }
        });
    }

    public class AttachmentViewHolder extends RecyclerView.ViewHolder {

        private final ImageView photoView;
        private final ImageView deleteIcon;
        private final TextView detailText;

        public AttachmentViewHolder(View itemView) {
            super(itemView);
            photoView = (ImageView) itemView.findViewById(R.id.iv_img);
            deleteIcon = (ImageView) itemView.findViewById(R.id.iv_delete);
            detailText = (TextView) itemView.findViewById(R.id.tv_detail);
        }

        private void bindAttachment(RepairExecutedAttachment attachment) {
            String name = attachment.getSourceFileDesc();
            String imgPath = attachment.getFileContent();
            detailText.setText(name);
            // A null or empty path shows the add-photo image and hides the delete icon.
            if (TextUtils.isEmpty(imgPath)) {
                photoView.setImageResource(R.drawable.btn_list_add_photos);
                deleteIcon.setVisibility(View.GONE);
            } else {
                Glide.with(context).load(imgPath).override(80, 80).placeholder(R.drawable.ic_place_120120).into(photoView);
                // The icon is shown only when deletion was enabled through the three-argument
                // constructor.
                if (deletable) {
                    deleteIcon.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    public interface ItemCallback {

        /**
         * Receives the adapter position of the clicked cell, which indexes the list passed to
         * setAttachments.
         */
        void callback(int position);
    }
}
