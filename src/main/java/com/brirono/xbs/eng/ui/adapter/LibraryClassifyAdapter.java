/*
 * Feeds a list of top-level classifications, each row showing its name above a non-scrolling grid
 * of its children. setData replaces the list and the keyword together. getView reuses rows through
 * a holder stored in the view tag, and on every call it builds a fresh ClassifyAdapter for the
 * grid with the children, the current keyword and the parent name.
 */
package com.brirono.xbs.eng.ui.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brirono.widget.scrollview.NoScrollGridView;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.bean.zone.CommunityLibraryClassify;

import java.util.List;

/**
 * 档案馆
 */
public class LibraryClassifyAdapter extends BaseAdapter {
    private List<CommunityLibraryClassify> classifies;
    /**
     * Null until setData is called; it is handed to every child grid adapter.
     */
    private String keyword;
    private Activity activity;

    public LibraryClassifyAdapter(List<CommunityLibraryClassify> classifies,
                                  Activity activity) {
        this.classifies = classifies;
        this.activity = activity;
    }

    /**
     * Replaces both the list and the keyword, then redraws all rows.
     */
    public void setData(List<CommunityLibraryClassify> classifies, String keyword) {
        this.classifies = classifies;
        this.keyword = keyword;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return classifies == null ? 0 : classifies.size();
    }

    @Override
    public Object getItem(int i) {
        return classifies.get(i);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ClassifyViewHolder holder;
        View view;
        // On first use the row inflates item_home and stores its looked-up views in the tag, and
        // reused rows read them back.
        if(convertView == null){
            holder = new ClassifyViewHolder();
            // It is inflated with no parent, so the layout params on the row's root are not
            // applied.
            view = LayoutInflater.from(activity).inflate(R.layout.item_home,null);
            holder.nameView = (TextView) view.findViewById(R.id.tv_library_name);
            holder.gridView = (NoScrollGridView) view.findViewById(R.id.gv_library);
            view.setTag(holder);
        }else {
            view = convertView;
            holder = (ClassifyViewHolder) view.getTag();
        }
        String className = classifies.get(position).getName();
        // An empty name leaves the text a reused row showed before.
        if (!TextUtils.isEmpty(className)){
            holder.nameView.setText(className);
        }
        // Stops the nested grid from taking focus from the outer list row.
        holder.gridView.setFocusable(false);
        List<CommunityLibraryClassify> chlidren = classifies.get(position).getChlidren();
        // The spacing value is in pixels.
        holder.gridView.setVerticalSpacing(10);
        // A new adapter is made on each getView call, so the grid shows the current keyword and
        // children.
        holder.gridView.setAdapter(new ClassifyAdapter(activity,chlidren,keyword,className));
        return view;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    class ClassifyViewHolder{
        TextView nameView;
        private NoScrollGridView gridView;
    }
}
