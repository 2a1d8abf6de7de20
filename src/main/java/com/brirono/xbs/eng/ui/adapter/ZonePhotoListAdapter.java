/*
 * Supplies photo thumbnails for a news entry from a list of URLs and opens PhotoViewActivity at
 * the tapped photo. Views are reused through the convertView pattern, with a holder stored as each
 * view's tag. Every image is laid out and decoded as a square of imageSize pixels. A tap hands the
 * viewer the tapped index along with the full URL list.
 */
package com.brirono.xbs.eng.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.brirono.widget.photoview.PhotoViewActivity;
import com.brirono.xbs.eng.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态 图片list
 */

public class ZonePhotoListAdapter extends BaseAdapter {
    private Activity activity;
    private List<String> photoUrls;
    /**
     * Side length, in pixels, of each square thumbnail. It serves as both the layout size and the
     * Glide decode size.
     */
    private int imageSize;


    public ZonePhotoListAdapter(Activity activity,List<String> photoUrls,int imageSize){
        this.activity = activity;
        this.photoUrls = photoUrls;
        this.imageSize = imageSize;
    }

    @Override
    public int getCount() {
        return photoUrls == null ? 0 : photoUrls.size();
    }

    @Override
    public Object getItem(int position) {
        return photoUrls.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ZonePhotoListViewHolder holder = null;
        View view = null;
        // Layout params are set only on first inflation. A reused view keeps them, which is enough
        // because imageSize is fixed for the adapter's lifetime.
        if(convertView == null){
            holder = new ZonePhotoListViewHolder();
            view = LayoutInflater.from(activity).inflate(R.layout.item_grid_zone,parent,false);
            holder.imageView = (ImageView) view.findViewById(R.id.iv_grid);
            if(photoUrls.size() == 1){
                holder.imageView.setLayoutParams(new LinearLayout.LayoutParams(imageSize, imageSize));
            }else if (photoUrls.size() == 2 || photoUrls.size() == 4){
                holder.imageView.setLayoutParams(new LinearLayout.LayoutParams(imageSize, imageSize));
            }else{
                holder.imageView.setLayoutParams(new LinearLayout.LayoutParams(imageSize, imageSize));
            }
            view.setTag(holder);
        }else{
            // Reuses the holder stored in the tag, so a recycled view needs no view lookup.
            holder = (ZonePhotoListViewHolder) convertView.getTag();
            view = convertView;
        }
        // Glide decodes at imageSize by imageSize and shows the placeholder until the image is
        // ready, including on recycled views.
        Glide.with(activity)
                .load(photoUrls.get(position))
                .override(imageSize,imageSize)
                .placeholder(R.drawable.ic_place_120120)
                .into(holder.imageView);

        // A fresh listener on every call keeps the captured position in step with the image now
        // shown.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(activity, PhotoViewActivity.class);
                i.putExtra("image_index",position);
                // The cast only succeeds when the list is an ArrayList, which the intent can carry
                // as a serializable extra. Any other List type throws ClassCastException.
                i.putExtra("image_urls", (ArrayList) photoUrls);
                activity.startActivity(i);
            }
        });

        return view;
    }

    /**
     * Holds the image view found at inflation so getView can reuse it.
     */
    class ZonePhotoListViewHolder {
        ImageView imageView;
    }

}
