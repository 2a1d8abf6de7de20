/*
 * Shows small thumbnails from a list of image URLs in a RecyclerView, one item_img1 cell per URL.
 * Glide decodes each image at 83 by 83 pixels and shows a placeholder until it loads. Tapping a
 * thumbnail opens PhotoViewActivity and passes the tapped index and the full URL list as extras.
 */
package com.brirono.xbs.eng.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.brirono.widget.photoview.PhotoViewActivity;
import com.brirono.xbs.eng.R;

import java.util.ArrayList;

/**
 * 展示图片
 */
public class ThumbnailAdapter extends RecyclerView.Adapter{
    private Activity activity;
    /**
     * Stored by reference; null gives no items.
     */
    private ArrayList<String> imageUrls;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ThumbnailViewHolder)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(android.view.ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public ThumbnailAdapter(Activity activity,ArrayList<String> imageUrls) {
        this.activity = activity;
        this.imageUrls = imageUrls;
    }

    public ThumbnailViewHolder createHolder(ViewGroup parent, int viewType) {
        return new ThumbnailViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_img1, parent, false));
    }

    public void bindHolder(ThumbnailViewHolder holder, final int position) {
        // override fixes the decoded size at 83 by 83 pixels whatever the source size, and
        // ic_place_120120 shows until the image loads.
        Glide.with(activity)
                .load(imageUrls.get(position))
                .override(83,83)
                .placeholder(R.drawable.ic_place_120120)
                .into(holder.imageView);

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index is the bind-time position, so tapping the first thumbnail sends
                // image_index 0.
                Intent intent = new Intent(activity, PhotoViewActivity.class);
                intent.putExtra("image_index", position);
                // The whole ArrayList is sent as a Serializable extra, not just the tapped URL.
                intent.putExtra("image_urls", imageUrls);
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return imageUrls == null ? 0:imageUrls.size();
    }

    public class ThumbnailViewHolder extends RecyclerView.ViewHolder{
        private ImageView imageView;

        public ThumbnailViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.iv_img);
        }
    }
}
