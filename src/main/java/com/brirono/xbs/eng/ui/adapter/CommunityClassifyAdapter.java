/*
 * Feeds a list of CommunityLibraryClassify entries to an AdapterView as single-text rows, one row
 * per entry, and highlights the row whose position equals selectedIndex. setClassifies swaps the
 * whole list and refreshes the view. setSelectedIndex only stores the index, so the highlight
 * moves on the next getView pass or after the caller asks for a refresh.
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
import com.brirono.xbs.eng.bean.zone.CommunityLibraryClassify;

import java.util.List;

public class CommunityClassifyAdapter extends BaseAdapter {

    private Activity activity;

    private List<CommunityLibraryClassify> classifies;

    /**
     * Defaults to the first row. An index outside the list highlights no row.
     */
    private int selectedIndex = 0;

    public CommunityClassifyAdapter(List<CommunityLibraryClassify> classifys, Activity activity) {
        this.classifies = classifys;
        this.activity = activity;
    }

    public void setClassifies(List<CommunityLibraryClassify> classifies) {
        this.classifies = classifies;
        notifyDataSetChanged();
    }

    /**
     * Does not call notifyDataSetChanged, so rows already on screen keep their old colours until
     * the list is redrawn.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @Override
    public int getCount() {
        return classifies == null ? 0 : classifies.size();
    }

    @Override
    public Object getItem(int position) {
        return classifies.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MenuHolder menuHolder;
        // Recycled rows reuse the holder kept in the view tag. That is why both branches below set
        // the background and the text colour every time: a recycled row that was highlighted would
        // otherwise keep its highlight.
        if (convertView == null) {
            menuHolder = new MenuHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_menu, null);
            menuHolder.nameView = convertView.findViewById(R.id.tv_name);
            convertView.setTag(menuHolder);
        } else {
            menuHolder = (MenuHolder) convertView.getTag();
        }
        if (position == selectedIndex) {
            menuHolder.nameView.setBackgroundColor(Color.parseColor("#EEEEEE"));
            menuHolder.nameView.setTextColor(Color.parseColor("#fe880e"));
        } else {
            menuHolder.nameView.setBackgroundColor(Color.parseColor("#ffffff"));
            menuHolder.nameView.setTextColor(Color.parseColor("#666666"));
        }
        menuHolder.nameView.setText(classifies.get(position).getName());
        return convertView;
    }

    class MenuHolder {
        private TextView nameView;
    }

}
