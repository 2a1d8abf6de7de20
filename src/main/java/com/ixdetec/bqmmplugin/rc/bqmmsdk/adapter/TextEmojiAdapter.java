package com.ixdetec.bqmmplugin.rc.bqmmsdk.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.ixdetec.bqmmplugin.rc.baseframe.utils.DensityUtils;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.utils.ImageLoader;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.widget.StickerItemView;

import java.util.List;

/**
 * A page of stickers on the keyboard: each with its text under it, the loading animation until it shows.
 */
public class TextEmojiAdapter extends BaseAdapter {

    private final List<Emoji> emojis;

    public TextEmojiAdapter(List<Emoji> emojis) {
        this.emojis = emojis;
    }

    @Override
    public int getCount() {
        return emojis.size();
    }

    @Override
    public Object getItem(int position) {
        return emojis.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StickerItemView item = (StickerItemView) convertView;
        if (item == null) {
            item = new StickerItemView(parent.getContext());
            item.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(90)));
        }
        Emoji emoji = emojis.get(position);
        item.setText(emoji.getEmoText());
        item.showLoading();
        ImageLoader.load(item.getStickerView()).setPlaceholderView(item.getLoadingIndicator()).load(emoji.getThumbail());
        return item;
    }
}
