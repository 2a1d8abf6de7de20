/*
 * Shows a grid of image URLs in an Activity. Each cell is a square ImageView that Glide loads with
 * a placeholder. Tapping a cell opens PhotoViewActivity with the tapped index and the whole URL
 * list, so the viewer opens at that image.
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

public class ImageGridAdapter extends BaseAdapter {
    private Activity activity;
    private List<String> imageUrls;
    private int itemSize;
    public ImageGridAdapter(List<String> data, Activity context, int itemSize) {
        imageUrls = data;
        activity = context;
        this.itemSize = itemSize;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, but getItem and getView assume the list is non-null.
        return imageUrls == null ? 0 : imageUrls.size();
    }

    @Override
    public Object getItem(int position) {
        return imageUrls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ImageGridHolder holder;
        if (convertView == null) {
            holder = new ImageGridHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_grid_zone, parent, false);
            holder.imageView = (ImageView) convertView.findViewById(R.id.iv_grid);
            // Cells are square, itemSize pixels on each side. The size is applied only when a row
            // is first inflated, and reused rows keep it.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemSize, itemSize);
            holder.imageView.setLayoutParams(params);
            convertView.setTag(holder);
        } else {
            holder = (ImageGridHolder) convertView.getTag();
        }

        String imageUrl = imageUrls.get(position);
        // Glide binds the request to the activity. A new load into a reused ImageView replaces the
        // earlier request for that view.
        Glide.with(activity).load(imageUrl).placeholder(R.drawable.ic_place_120120).into(holder.imageView);

        // A fresh listener on each bind captures the current position, so a reused cell opens the
        // image it now shows.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, PhotoViewActivity.class);
                intent.putExtra("image_index", position);
                // The cast needs the constructor's list to be an ArrayList. Any other List type
                // throws ClassCastException when a cell is tapped.
                intent.putExtra("image_urls", (ArrayList<String>) imageUrls);
                activity.startActivity(intent);
            }
        });
        return convertView;
    }

    class ImageGridHolder {
        ImageView imageView;
    }
}
