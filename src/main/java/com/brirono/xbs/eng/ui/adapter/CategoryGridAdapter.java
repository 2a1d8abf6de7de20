/*
 * Shows minor categories as grid cells, each with a name and an icon, and opens the shop list for
 * a category when its cell is tapped. getView inflates a cell only when no recycled view is
 * offered, and it keeps the cell's child views in a holder stored as the view's tag so later calls
 * reuse them. setData swaps the list, and a null list counts as empty.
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
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.bean.SysFileMeta;
import com.brirono.xbs.eng.bean.shop.CommodityMinorCategory;
import com.brirono.xbs.eng.ui.activity.shop.ShopListActivity;

import java.util.List;

public class CategoryGridAdapter extends BaseAdapter {

    private List<CommodityMinorCategory> categories;
    private Activity activity;

    public CategoryGridAdapter(List<CommodityMinorCategory> categories, Activity activity){
        this.categories = categories;
        this.activity = activity;
    }

    /**
     * Replaces the list reference and asks the grid to redraw. Passing null shows zero cells
     * because getCount guards against it.
     */
    public void setData(List<CommodityMinorCategory> data){
        this.categories = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (categories == null)
            return 0;
        return categories.size();
    }

    @Override
    public Object getItem(int i) {
        return categories.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        CategoryViewHolder viewHolder ;
        View itemView = convertView;
        // A null convertView means no cell can be reused, so a new one is inflated without
        // attaching it and its holder is set as the tag. Otherwise the holder is read back from
        // the tag.
        if (convertView == null){
            viewHolder = new CategoryViewHolder();
            itemView = LayoutInflater.from(activity).inflate(R.layout.item_gird2, viewGroup, false);
            viewHolder.container = itemView.findViewById(R.id.rl_content);
            viewHolder.nameText = itemView.findViewById(R.id.tv_item_name);
            viewHolder.iconView = itemView.findViewById(R.id.icon_shop);
            itemView.setTag(viewHolder);
        } else {
            viewHolder = (CategoryViewHolder) convertView.getTag();
        }
        final CommodityMinorCategory category = categories.get(i);
        viewHolder.nameText.setText(category.getName());
        SysFileMeta icon = category.getImg();
        // With no image meta, Glide is not called, so a recycled cell keeps the icon it last
        // showed.
        if (icon != null) {
            String imageUrl = icon.getFileContent();
            Glide.with(activity).load(imageUrl).placeholder(R.drawable.ic_place_120120).into(viewHolder.iconView);
        }
        // A new listener is set on every bind, so a tap carries the category of the current
        // position and not one left over from a recycled cell. The category id travels as the
        // CLASS_ID extra.
        viewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, ShopListActivity.class);
                intent.putExtra("CLASS_ID", category.getId());
                activity.startActivity(intent);
            }
        });


        return itemView;
    }

    class CategoryViewHolder{
        private LinearLayout container;
        private TextView nameText;
        private ImageView iconView;
    }
}
