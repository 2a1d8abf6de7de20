/*
 * Backs a list of emoji packages in which each row shows a package cover and name. Rows come from
 * PackageViewFactory.createSortItem, whose tag is a map from role names to view ids. getView
 * resolves the views through that map once, then replaces the tag with a SortItemHolder so
 * recycled rows skip the lookup. removePackage, addPackage and setPackages change the backing list
 * and call notifyDataSetChanged so the attached list redraws.
 */
package com.ixdetec.bqmmplugin.rc.bqmmsdk.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdetec.bqmmplugin.rc.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.emojiview.PackageViewFactory;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.utils.ImageLoader;

import java.util.List;
import java.util.Map;

public class EmojiPackageListAdapter extends BaseAdapter {
	
	/**
	 * Shared with the caller: getPackages returns this same list and setPackages stores the given
	 * reference, so outside edits show on the next redraw.
	 */
	private List<EmojiPackage> packages;
	private SortItemHolder holder;
	private Context context;
	
	public List<EmojiPackage> getPackages() {
		return packages;
	}

	public EmojiPackageListAdapter(List<EmojiPackage> packages, Context context) {
		this.context = context;
		this.packages = packages;
	}
	
	@Override
	public int getCount() {
		return this.packages.size();
	}

	@Override
	public Object getItem(int position) {
		return this.packages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * index must lie in 0..size-1, or List.remove throws IndexOutOfBoundsException.
	 */
	public void removePackage(int index){
		packages.remove(index);
		notifyDataSetChanged();
	}
	
	/**
	 * index may equal the current size, which appends the package at the end.
	 */
	public void addPackage(EmojiPackage p, int index){
		packages.add(index, p);
		notifyDataSetChanged();
	}
	
	public void setPackages(List<EmojiPackage> packages) {
		this.packages = packages;
		notifyDataSetChanged();
	}
	
    @SuppressWarnings("unchecked")
    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        holder = new SortItemHolder();
        EmojiPackage p = (EmojiPackage) getItem(position);

        if (convertView == null) {
            convertView = PackageViewFactory.createSortItem(context);
            // A fresh row carries its id map in the tag; it is read here and then overwritten by
            // the holder, so it is only available on this first pass.
            Map<String, Integer> map = (Map<String, Integer>) convertView.getTag();

            holder.icon = (ImageView) convertView.findViewById(map.get("sortItemImageView"));
            holder.nameView = (TextView) convertView.findViewById(map.get("sortItemTextViewName"));
            holder.sortIcon = (ImageView) convertView.findViewById(map.get("sortItemImagesort"));
            holder.divider = (TextView) convertView.findViewById(map.get("sortItemSpliteline"));
            convertView.setTag(holder);

        } else {
            holder = (SortItemHolder) convertView.getTag();
        }
        
        ImageLoader.load(holder.icon).setPlaceholderEmoji("bqmm_ui_image_bg", 0xffcfcfcf).load((Object) p.getCover());
        // A null name leaves whatever text the recycled row showed before.
        if (p.getName() != null) {
            holder.nameView.setText(p.getName());
        }
        return convertView;
    }
	
	class SortItemHolder {
		ImageView icon;
		TextView nameView;
		ImageView sortIcon;
		TextView divider;
	}
}
