package com.ixdetec.bqmmplugin.rc.bqmmsdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixdetec.bqmmplugin.rc.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.emojiview.EmojiDetailViews;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.utils.ImageLoader;

import java.util.List;
import java.util.Map;

/**
 * The emojis of a package on its detail page: small cells for small emojis, big ones for stickers.
 */
public class EmojiGridAdapter extends BaseAdapter {

    private final List<Emoji> emojis;
    private final Context context;
    private final boolean isEmojiPackage;

    public EmojiGridAdapter(List<Emoji> emojis, Context context, boolean isEmojiPackage) {
        this.emojis = emojis;
        this.context = context;
        this.isEmojiPackage = isEmojiPackage;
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
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = isEmojiPackage ? EmojiDetailViews.createEmojiGridItem(context)
                    : EmojiDetailViews.createFaceGridItem(context);
            Map<String, Integer> ids = (Map<String, Integer>) convertView.getTag();
            convertView.setTag(convertView.findViewById(ids.get(isEmojiPackage ? "emojiGridViewImageView" : "faceGridViewImageView")));
        }
        ImageLoader.load((ImageView) convertView.getTag()).load(emojis.get(position).getThumbail());
        return convertView;
    }
}
