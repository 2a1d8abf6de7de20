/*
 * Fills a grid of Unicode emoji keys from a list of Emoji. Each cell from
 * KeyboardItemLayouts.createKeyboardUnicodeItem holds a text view and an image view. An entry with
 * code delete_flag shows the delete icon; any other entry shows its code as text after
 * AndroidEmoji.ensure processes it. View ids are found once through the map in a new cell's tag,
 * which is then replaced with a holder for reuse.
 */
package com.ixdetec.bqmmplugin.rc.bqmmsdk.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdetec.bqmmplugin.rc.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.emojiview.KeyboardItemLayouts;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.widget.ResourceLookup;

import io.rong.imkit.emoticon.AndroidEmoji;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public class UnicodeEmojiGridAdapter extends BaseAdapter {

    private Context context;
    private List<Emoji> emojis;

    public UnicodeEmojiGridAdapter(Context context, Collection<Emoji> emojis) {
        this.context = context;
        // The collection passed in must be a List, or this cast throws ClassCastException.
        this.emojis = (List<Emoji>) emojis;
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

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UnicodeEmojiHolder holder;

        if (convertView == null) {
            convertView = KeyboardItemLayouts.createKeyboardUnicodeItem(context);
            // The new cell's tag maps role names to view ids; it is overwritten by the holder once
            // both views are found.
            Map<String, Integer> map = (Map<String, Integer>) convertView.getTag();
            holder = new UnicodeEmojiHolder();
            holder.emojiText = (TextView) convertView.findViewById(map.get("keyboardUnicodeEmojiItemview"));
            holder.deleteIcon = (ImageView) convertView.findViewById(map.get("keyboardUnicodeImageview"));

            convertView.setTag(holder);
        } else {
            holder = (UnicodeEmojiHolder) convertView.getTag();
        }

        // The delete key is marked by the code delete_flag. Visibility is set on both views every
        // time, because a reused cell may have shown the other kind before.
        if (emojis.get(position).getEmoCode().equals("delete_flag")) {
            holder.deleteIcon.setVisibility(View.VISIBLE);
            holder.emojiText.setVisibility(View.GONE);
            holder.deleteIcon.setImageDrawable(ResourceLookup.getDrawable("bqmm_emoji_delete_img", (Drawable) null));
        } else {
            holder.deleteIcon.setVisibility(View.GONE);
            holder.emojiText.setVisibility(View.VISIBLE);
            String code = emojis.get(position).getEmoCode();
            // The code is wrapped in a SpannableStringBuilder so AndroidEmoji.ensure can work on
            // spannable text before it is set on the view.
            SpannableStringBuilder builder = new SpannableStringBuilder(code);
            AndroidEmoji.ensure(builder);
            holder.emojiText.setText(builder);
        }

        return convertView;

    }

    private static class UnicodeEmojiHolder {
        TextView emojiText;
        ImageView deleteIcon;
    }
}
