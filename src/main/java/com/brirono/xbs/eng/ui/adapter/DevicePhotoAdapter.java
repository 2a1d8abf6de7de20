/*
 * Lists device photos as small thumbnails with a caption each and opens the full photo viewer when
 * one is tapped. descriptions and imageUrls are parallel lists. The row count comes from
 * imageUrls, and each position reads both lists, so descriptions must be at least as long as
 * imageUrls.
 */
package com.brirono.xbs.eng.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brirono.widget.photoview.PhotoViewActivity;
import com.brirono.xbs.eng.R;

import java.util.ArrayList;

public class DevicePhotoAdapter extends RecyclerView.Adapter<DevicePhotoAdapter.PhotoViewHolder> {
    private Activity activity;
    private ArrayList<String> descriptions;
    private ArrayList<String> imageUrls;

    public DevicePhotoAdapter(Activity activity, ArrayList<String> descriptions, ArrayList<String> imageUrls) {
        this.activity = activity;
        this.descriptions = descriptions;
        this.imageUrls = imageUrls;
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PhotoViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_img_device,parent,false));
    }

    @Override
    public void onBindViewHolder(PhotoViewHolder holder, int position) {
        holder.bind(descriptions.get(position),imageUrls.get(position),position);
    }

    @Override
    public int getItemCount() {
        return imageUrls == null ? 0 : imageUrls.size();
    }


    public class PhotoViewHolder extends RecyclerView.ViewHolder {
        private final ImageView imageView;
        private final TextView detailText;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.iv_img);
            detailText = (TextView) itemView.findViewById(R.id.tv_detail);
        }

        public void bind(String detail,String url,int position){
            detailText.setText(detail);

            // Glide loads the url at an 83 by 83 size and shows the placeholder drawable while the
            // image loads.
            Glide.with(activity)
                    .load(url)
                    .override(83,83)
                    .placeholder(R.drawable.ic_place_120120)
                    .into(imageView);

            // The position is captured at bind time, so the tap opens the photo this row currently
            // shows.
            imageView.setOnClickListener(v -> openPhoto(position,v));
        }
    }

    /**
     * Sends the whole url list plus the tapped index, so the viewer can start at that photo and
     * page through the rest. For example, tapping the third thumbnail sends index 2 with every
     * url.
     */
    private void openPhoto(int index,View v){
        Intent intent = new Intent(activity, PhotoViewActivity.class);
        intent.putExtra("image_index",index);
        intent.putExtra("image_urls",imageUrls);
        activity.startActivity(intent);
    }


}
