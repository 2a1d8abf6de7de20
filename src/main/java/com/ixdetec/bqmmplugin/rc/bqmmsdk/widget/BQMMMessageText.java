package com.ixdetec.bqmmplugin.rc.bqmmsdk.widget;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ixdetec.bqmmplugin.rc.baseframe.utils.DensityUtils;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.image.DownloadManager;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.BQMM;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.BQMMMessageHelper;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.EmojiDao;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.EmojiLoadCallback;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.IFetchEmojisByCodeListCallback;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.widget.gif.BQMMAnimatedGifDrawable;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.widget.gif.BQMMAnimatedImageSpan;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.widget.gif.StickerLoadingDrawable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;

/**
 * Shows a message of text, small emojis and stickers (the JSON the SDK sends, see BQMMMessageHelper) with
 * the emojis animated. Emojis not on the device are fetched by code and shown when they arrive; meanwhile
 * a sticker shows the loading animation and a small emoji its [code]. Touching a lone sticker opens its
 * preview unless that is disabled.
 */
public class BQMMMessageText extends TextView implements ResourceListener {

    private int stickerSize = DensityUtils.dip2px(120);
    private int emojiSize = DensityUtils.dip2px(20);
    private boolean disableEmojiDetail;
    private List<Object> message = new ArrayList<>();
    private final List<BQMMAnimatedImageSpan> spans = new ArrayList<>();
    private String stickerCode;
    private final Set<String> refetched = new HashSet<>();

    public BQMMMessageText(Context context) {
        super(context);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!disableEmojiDetail && stickerCode != null) {
                    BQMM.getInstance().startOpenEmojiDetail(getContext(), stickerCode);
                }
            }
        });
    }

    /** Shows a message in the SDK's JSON form: [[text, "0"|"1"|"2"], …]. */
    public void showSticker(JSONArray messageData) {
        show(BQMMMessageHelper.parseMixedMsgData(messageData));
    }

    /** Shows one emoji or sticker. */
    public void showEmoji(Emoji emoji) {
        show(new ArrayList<Object>(Collections.singletonList(emoji)));
    }

    public void setStickerSize(int stickerSize) {
        this.stickerSize = stickerSize;
        render();
    }

    public void setEmojiSize(int emojiSize) {
        this.emojiSize = emojiSize;
        render();
    }

    public void setDisableEmojiDetail(boolean disable) {
        this.disableEmojiDetail = disable;
    }

    private void show(List<Object> items) {
        message = items;
        final List<String> missing = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof Emoji) {
                Emoji local = findLocal((Emoji) items.get(i));
                if (local != null) {
                    items.set(i, local);
                } else {
                    missing.add(((Emoji) items.get(i)).getEmoCode());
                }
            }
        }
        render();
        if (!missing.isEmpty()) {
            final List<Object> shown = items;
            BQMM.getInstance().fetchEmojisByCodeList(missing, new IFetchEmojisByCodeListCallback() {
                @Override
                public void onSuccess(List<Emoji> emojis) {
                    if (shown == message) {
                        show(shown);
                    }
                }

                @Override
                public void onError(Throwable e) {
                }
            });
        }
    }

    private static Emoji findLocal(Emoji emoji) {
        if (!TextUtils.isEmpty(emoji.getPathofImage())) {
            return emoji;
        }
        for (Emoji e : EmojiDao.getInstance().findEmojisByCode(emoji.getEmoCode())) {
            if (!TextUtils.isEmpty(e.getPathofImage())) {
                return e;
            }
        }
        return null;
    }

    private void render() {
        stopSpans();
        stickerCode = null;
        SpannableStringBuilder text = new SpannableStringBuilder();
        for (Object item : message) {
            if (!(item instanceof Emoji)) {
                text.append(item.toString());
                continue;
            }
            Emoji emoji = (Emoji) item;
            String code = "[" + emoji.getEmoCode() + "]";
            int start = text.length();
            text.append(code);
            BQMMAnimatedGifDrawable drawable;
            if (!TextUtils.isEmpty(emoji.getPathofImage())) {
                drawable = new BQMMAnimatedGifDrawable(emoji, emoji.getEmoCode(), emojiSize, stickerSize, this);
            } else if (!emoji.isEmoji()) {
                drawable = new StickerLoadingDrawable(stickerSize);
            } else {
                continue;
            }
            drawable.setStickerSize(stickerSize);
            BQMMAnimatedImageSpan span = new BQMMAnimatedImageSpan(drawable, new BQMMAnimatedImageSpan.ViewInvalidator(this));
            text.setSpan(span, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spans.add(span);
        }
        if (message.size() == 1 && message.get(0) instanceof Emoji && !((Emoji) message.get(0)).isEmoji()) {
            stickerCode = ((Emoji) message.get(0)).getEmoCode();
        }
        setText(text);
        if (isAttachedToWindow()) {
            startSpans();
        }
    }

    /**
     * The files of an emoji are gone: they are downloaded again (once) and the message shown anew.
     */
    @Override
    public void onEmojiResourceLost(String emojiCode) {
        List<Emoji> lost = EmojiDao.getInstance().findEmojisByCode(emojiCode);
        if (lost.isEmpty() || !refetched.add(emojiCode)) {
            return;
        }
        final List<Object> shown = message;
        DownloadManager.getInstance().downloadEmojis(lost.subList(0, 1), new EmojiLoadCallback() {
            @Override
            public void onEmojisLoaded(List<Emoji> emojis) {
                if (shown == message) {
                    render();
                }
            }

            @Override
            public void onError(Throwable t) {
            }
        });
    }

    private void startSpans() {
        for (BQMMAnimatedImageSpan span : spans) {
            span.startDraw();
        }
    }

    private void stopSpans() {
        for (BQMMAnimatedImageSpan span : spans) {
            span.stopDraw();
        }
        spans.clear();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startSpans();
    }

    @Override
    protected void onDetachedFromWindow() {
        for (BQMMAnimatedImageSpan span : spans) {
            span.stopDraw();
        }
        super.onDetachedFromWindow();
    }
}
