package com.ixdetec.bqmmplugin.rc.bqmmsdk.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.EditText;

import com.ixdetec.bqmmplugin.rc.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.resourceutil.BQMMConstant;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.BQMM;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.EmojiDao;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.utils.BQMMBitmapCache;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The message input: small emojis typed as [code] show as their images and are listed in mEmojilist; in
 * chat mode ("bqmm_im") the text typed is offered to the sticker suggestions.
 */
public class BQMMEditView extends EditText {

    private static final Pattern CODE = Pattern.compile("\\[([^\\[\\]]+)\\]");

    private final List<Emoji> mEmojilist = new ArrayList<>();

    public BQMMEditView(Context context) {
        super(context);
        init();
    }

    public BQMMEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable text) {
                showEmojis(text);
                if ("bqmm_im".equals(BQMMConstant.BQMM_EDITTYPE) && BQMM.getInstance().getApplicationContext() != null) {
                    BQMM.getInstance().startShortcutPopupWindow(text.toString(), BQMMEditView.this);
                }
            }
        });
    }

    /** The small emojis in the text, in order. */
    public List<Emoji> getmEmojilist() {
        return mEmojilist;
    }

    private void showEmojis(Editable text) {
        mEmojilist.clear();
        for (ImageSpan span : text.getSpans(0, text.length(), ImageSpan.class)) {
            text.removeSpan(span);
        }
        if (BQMM.getInstance().getApplicationContext() == null) {
            return;
        }
        List<Emoji> emojis = EmojiDao.getInstance().listEmojiOnly();
        int size = (int) (getTextSize() * 1.2f);
        Matcher m = CODE.matcher(text);
        while (m.find()) {
            for (Emoji emoji : emojis) {
                if (m.group(1).equals(emoji.getEmoCode()) && emoji.getPathofThumb() != null) {
                    Bitmap bitmap = BQMMBitmapCache.decodeSampledBitmapFromFile(emoji.getPathofThumb(), size, size);
                    if (bitmap != null) {
                        BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
                        drawable.setBounds(0, 0, size, size);
                        text.setSpan(new ImageSpan(drawable), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    mEmojilist.add(emoji);
                    break;
                }
            }
        }
    }
}
