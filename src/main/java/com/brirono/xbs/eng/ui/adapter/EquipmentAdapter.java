/*
 * Shows the user's devices, each with a delete badge, followed by a trailing add tile while fewer
 * than maxCount devices are held. Both kinds of cell use the same item layout. getItemViewType
 * decides per position whether bindHolder draws the add icon or a device image, name and delete
 * badge. Taps never change the list here: each one is forwarded to the OnEquipmentActionListener
 * as an action code plus adapter position. The list changes only when setEquipments is called
 * again.
 */
package com.brirono.xbs.eng.ui.adapter;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.bean.device.MyEquipment;

import java.util.List;

public class EquipmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The position passed with item and delete clicks indexes the equipment list; for an add click
     * it equals the list size.
     */
    public interface OnEquipmentActionListener {
        static final int ACTION_ITEM_CLICK = 0;
        static final int ACTION_ADD_CLICK = 1;
        static final int ACTION_DELETE_CLICK = 2;

        void onAction(final int action, final int position);
    }

    /**
     * View-type codes returned by getItemViewType; both lead to the same layout and holder class.
     */
    private final int TYPE_ADD = 1;
    private final int TYPE_ITEM = 2;

    private LayoutInflater inflater;
    private Context context;
    /**
     * Once the list holds this many, getItemCount stops adding the add tile, e.g. 100 devices give
     * exactly 100 cells.
     */
    private int maxCount = 100;// 最多添加到几个设备
    private List<MyEquipment> equipments;
    @DrawableRes
    private int addIconRes = R.drawable.add_img2;//添加图标的res
    @DrawableRes
    private int deleteIconRes = R.drawable.delete_img1;//删除图标的res

    private OnEquipmentActionListener listener;

    public EquipmentAdapter(Context context, OnEquipmentActionListener listener) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.listener = listener;
    }

    public void setEquipments(List<MyEquipment> equipments) {
        this.equipments = equipments;
        notifyDataSetChanged();
    }

    /**
     * Does not redraw; the new icon appears the next time the add tile is bound.
     */
    public void setAddIconRes(@DrawableRes int addIconRes) {
        this.addIconRes = addIconRes;
    }

    @Override
    public int getItemCount() {
        // Example: 3 devices give 4 cells, with cells 0 to 2 as devices and cell 3 as the add
        // tile. The list must be set before the RecyclerView asks for a count.
        return equipments.size() < maxCount ? equipments.size() + 1 : equipments.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (isAddPosition(position)) {
            return TYPE_ADD;
        } else {
            return TYPE_ITEM;
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public EquipmentViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_scan, parent, false);

        final EquipmentViewHolder holder = new EquipmentViewHolder(view);
        // Whole-cell taps are wired only when a listener exists at creation time. The position is
        // read at tap time and can be RecyclerView.NO_POSITION while the layout is being
        // recalculated.
        if (listener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAction(OnEquipmentActionListener.ACTION_ITEM_CLICK, holder.getAdapterPosition());
                }
            });
        }
        return holder;
    }

    /**
     * The add tile sits at the index equal to the device count, right after the last device; with
     * an empty list that is index 0.
     */
    private boolean isAddPosition(int position) {
        final int count = equipments.size();
        return position == (count == 0 ? 0 : count);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((EquipmentViewHolder) holder, position);
    }

    public void bindHolder(EquipmentViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_ADD) {
            holder.imageView.setImageResource(addIconRes);
            // A fresh listener is attached on each bind and reads the position when tapped rather
            // than capturing the bound one.
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAction(OnEquipmentActionListener.ACTION_ADD_CLICK, holder.getAdapterPosition());
                }
            });
            // INVISIBLE rather than GONE keeps the badge's space, so add and device cells keep the
            // same layout.
            holder.deleteView.setVisibility(View.INVISIBLE);
        } else {
            holder.deleteView.setImageResource(deleteIconRes);
            holder.deleteView.setVisibility(View.VISIBLE);
            holder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAction(OnEquipmentActionListener.ACTION_DELETE_CLICK, holder.getAdapterPosition());
                }
            });
            MyEquipment equipment = equipments.get(position);
            // Shows the placeholder, then a 0.1-scale thumbnail, then the full image. Both the
            // source and the transformed images are cached on disk.
            Glide.with(context)
                    .load(equipment.getImageUrl())
                    .fitCenter()
                    .centerCrop()
                    .placeholder(R.drawable.ic_place_120120)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .thumbnail(0.1f)
                    .into(holder.imageView);
            holder.detailView.setText(equipment.getDeviceName());
        }

    }

    public class EquipmentViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;
        private ImageView deleteView;
        private TextView detailView;

        public EquipmentViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.iv_img);
            deleteView = (ImageView) itemView.findViewById(R.id.iv_delete);
            detailView = (TextView) itemView.findViewById(R.id.tv_detail);
        }


    }
}
