package com.ixdetec.bqmmplugin.rc.bqmmsdk.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixdetec.bqmmplugin.rc.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.emojiview.KeyboardItemLayouts;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.utils.ImageLoader;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.widget.ResourceLookup;

import java.util.List;
import java.util.Map;

/**
 * A page of small emojis on the keyboard (the "delete_flag" entry is the delete key).
 */
public class ImageEmojiAdapter extends BaseAdapter {

    private final Activity activity;
    private final List<Emoji> emojis;

    public ImageEmojiAdapter(Activity activity, List<Emoji> emojis) {
        this.activity = activity;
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
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = KeyboardItemLayouts.createKeyboardImageItem(activity);
            Map<String, Integer> ids = (Map<String, Integer>) convertView.getTag();
            convertView.setTag(convertView.findViewById(ids.get("keyboardimageview")));
        }
        ImageView imageView = (ImageView) convertView.getTag();
        Emoji emoji = emojis.get(position);
        if ("delete_flag".equals(emoji.getEmoCode())) {
            imageView.setImageDrawable(ResourceLookup.getDrawable("bqmm_emoji_delete_img", (Drawable) null));
        } else {
            ImageLoader.load(imageView).load(emoji.getThumbail());
        }
        return convertView;
    }
}
