package com.luck.picture.lib.adapter;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.yalantis.ucrop.entity.LocalMedia;
import com.yalantis.ucrop.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for GridImageAdapter of PictureSelector 1.x (com.luck.picture.lib.adapter): the pictures of a list, each
 * with a delete mark, then an "add" tile while fewer than selectMax are there. Tapping the add tile calls
 * onAddPicClick(0, position), a delete mark onAddPicClick(1, position), a picture onItemClick(position, view).
 * Its tiles are 80dp squares (a strip); GridImageAdapter2 fills its grid's columns.
 */
public class GridImageAdapter extends RecyclerView.Adapter<GridImageAdapter.ViewHolder> {
    private static final int TYPE_PICTURE = 1;
    private static final int TYPE_ADD = 2;

    public interface onAddPicClickListener {
        void onAddPicClick(int type, int position);
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View v);
    }

    private final Context context;
    private final onAddPicClickListener addPicClickListener;
    private OnItemClickListener itemClickListener;
    private List<LocalMedia> list = new ArrayList<>();
    private int selectMax = 9;
    private int addImage = android.R.drawable.ic_input_add;
    private int deleteImage = android.R.drawable.ic_delete;
    private boolean addImageHide;
    private boolean deleteImageHide;

    public GridImageAdapter(Context context, onAddPicClickListener addPicClickListener) {
        this.context = context;
        this.addPicClickListener = addPicClickListener;
    }

    public void setList(List<LocalMedia> list) {
        this.list = list;
    }

    public void setSelectMax(int selectMax) {
        this.selectMax = selectMax;
    }

    public void setAddImage(@DrawableRes int addImage) {
        this.addImage = addImage;
    }

    public void setAddImageHide(boolean addImageHide) {
        this.addImageHide = addImageHide;
    }

    public void setDeleteImage(@DrawableRes int deleteImage) {
        this.deleteImage = deleteImage;
    }

    public void setDeleteImageHide(boolean deleteImageHide) {
        this.deleteImageHide = deleteImageHide;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    private int size() {
        return list == null ? 0 : list.size();
    }

    @Override
    public int getItemCount() {
        return !addImageHide && size() < selectMax ? size() + 1 : size();
    }

    @Override
    public int getItemViewType(int position) {
        return position == size() ? TYPE_ADD : TYPE_PICTURE;
    }

    /** Side of a tile in pixels, 0 for as wide as its grid column. */
    protected int tileSize(Context context) {
        return ScreenUtils.dip2px(context, 80);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(new Tile(parent.getContext(), tileSize(parent.getContext())));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_ADD) {
            Glide.clear(holder.image);
            holder.image.setImageResource(addImage);
            holder.delete.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(v -> addPicClickListener.onAddPicClick(0, holder.getAdapterPosition()));
            return;
        }
        LocalMedia media = list.get(position);
        String path = TextUtils.isEmpty(media.getCompressPath()) ? media.getPath() : media.getCompressPath();
        Glide.with(context).load(path).centerCrop().into(holder.image);
        holder.delete.setImageResource(deleteImage);
        holder.delete.setVisibility(deleteImageHide ? View.GONE : View.VISIBLE);
        holder.delete.setOnClickListener(v -> addPicClickListener.onAddPicClick(1, holder.getAdapterPosition()));
        holder.itemView.setOnClickListener(v -> {
            if (itemClickListener != null) itemClickListener.onItemClick(holder.getAdapterPosition(), v);
        });
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final ImageView delete;

        ViewHolder(Tile tile) {
            super(tile);
            image = tile.image;
            delete = tile.delete;
        }
    }

    /** A square: the picture, and the delete mark in its top right corner. */
    static class Tile extends FrameLayout {
        final ImageView image;
        final ImageView delete;
        private final int size;

        Tile(Context context, int size) {
            super(context);
            this.size = size;
            int gap = ScreenUtils.dip2px(context, 4);
            setPadding(gap, gap, gap, gap);
            image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            delete = new ImageView(context);
            int mark = ScreenUtils.dip2px(context, 20);
            addView(delete, new LayoutParams(mark, mark, Gravity.TOP | Gravity.END));
            setLayoutParams(new RecyclerView.LayoutParams(size > 0 ? size : LayoutParams.MATCH_PARENT, size > 0 ? size : LayoutParams.WRAP_CONTENT));
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int side = size > 0 ? size : MeasureSpec.getSize(widthMeasureSpec);
            int exact = MeasureSpec.makeMeasureSpec(side, MeasureSpec.EXACTLY);
            super.onMeasure(exact, exact);
        }
    }
}
