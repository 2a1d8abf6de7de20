/*
 * Fills a grid with CommunityLibraryClassify names, and reuses row views through a GridHolder
 * stored as each view's tag. Tapping a name finishes the hosting activity with result code 100 and
 * two extras. Both extras join the prefix, the classify name given at construction and the item's
 * name. NAME joins them directly, and NAME1 joins them with hyphens.
 */
package com.brirono.xbs.eng.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.bean.zone.CommunityLibraryClassify;

import java.util.List;

public class ClassifyAdapter extends BaseAdapter {

    private Activity activity;
    private List<CommunityLibraryClassify> classifies;
    private String suffix;
    private String prefix;
    public ClassifyAdapter(Activity context, List<CommunityLibraryClassify> data, String prefix, String classifyName) {
        this.activity = context;
        this.classifies = data;
        this.prefix =prefix;
        this.suffix = classifyName;
    }

    @Override
    public int getCount() {
        return classifies == null ? 0 : classifies.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike getCount, this assumes a non-null list and a position within its range.
        return classifies.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        GridHolder holder;
        if (convertView == null) {
            holder = new GridHolder();
            // A new row is inflated and looked up once. A reused convertView already carries its
            // holder as its tag.
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_gird1, parent, false);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_item_name);
            convertView.setTag(holder);
        } else {
            holder = (GridHolder) convertView.getTag();
        }

        CommunityLibraryClassify classify = classifies.get(position);
        String name = classify.getName();
        // An empty or null name leaves the earlier text of a reused row, but it is still joined
        // into the strings below.
        if (!TextUtils.isEmpty(name)) {
            holder.nameView.setText(name);
        }
        // For example, prefix "A", classify name "B" and item "C" give NAME "ABC" and NAME1
        // "A-B-C". A null part appears as "null".
        final String realName = prefix + suffix + name;
        final String realName1 = prefix + "-" + suffix + "-" + name;
        // Each bind installs a new listener that captures this position's strings, so a reused row
        // always returns its current entry.
        holder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("NAME", realName);
                intent.putExtra("NAME1", realName1);
                activity.setResult(100, intent);
                activity.finish();
            }
        });
        return convertView;
    }

    class GridHolder {
        TextView nameView;
    }
}
