/*
 * Backs a menu list of primary categories, one text row each. The row at the selected index is
 * drawn with a highlight background and text colour, and every other row with the plain pair. Rows
 * are recycled through a holder kept in the view's tag.
 */
package com.brirono.xbs.eng.ui.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.bean.shop.CommodityPrimaryCategory;

import java.util.List;

public class MenuAdapter extends BaseAdapter {

    /**
     * Starts at 0, so the first row is highlighted until another position is set.
     */
    private int selectedIndex = 0;
    private List<CommodityPrimaryCategory> categories;
    private Activity activity;

    public MenuAdapter(List<CommodityPrimaryCategory> categories, Activity activity){
        this.categories = categories;
        this.activity = activity;
    }

    public void setData(List<CommodityPrimaryCategory> data){
        this.categories = data;
        notifyDataSetChanged();
    }

    /**
     * Only stores the index. Nothing here triggers a redraw, so the highlight moves only on the
     * next getView pass for the affected rows.
     */
    public void setSelectedPosition(int position){
        this.selectedIndex = position;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        MenuViewHolder viewHolder;
        View itemView = convertView;
        if (convertView == null){
            viewHolder = new MenuViewHolder();
            // Inflated without a parent, so layout attributes on the row's root element are not
            // applied.
            itemView = LayoutInflater.from(activity).inflate(R.layout.item_menu, null);
            viewHolder.nameView = itemView.findViewById(R.id.tv_name);
            itemView.setTag(viewHolder);
        } else {
            viewHolder = (MenuViewHolder) convertView.getTag();
        }
        viewHolder.nameView.setText(categories.get(position).getName());
        // Both branches set both colours because rows are recycled. A row that was once
        // highlighted must be reset when it shows an unselected position.
        if (position == selectedIndex){
            viewHolder.nameView.setBackgroundColor(Color.parseColor("#EEEEEE"));
            viewHolder.nameView.setTextColor(Color.parseColor("#fe880e"));
        } else {
            viewHolder.nameView.setBackgroundColor(Color.parseColor("#ffffff"));
            viewHolder.nameView.setTextColor(Color.parseColor("#666666"));
        }
        return itemView;
    }

    class MenuViewHolder{
        private TextView nameView;
    }
}
