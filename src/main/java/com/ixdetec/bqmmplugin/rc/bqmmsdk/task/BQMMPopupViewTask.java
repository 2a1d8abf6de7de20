package com.ixdetec.bqmmplugin.rc.bqmmsdk.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.ixdetec.bqmmplugin.rc.baseframe.utils.DensityUtils;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.emojiview.DrawableFactory;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.BQMM;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.EmojiDao;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.IBqmmSendMessageListener;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.utils.BQMMBitmapCache;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.utils.DownloadStateStore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * The sticker suggestions for typed text: finds (off the main thread) up to three downloaded stickers
 * whose text is the typed text, or that the keyword data names for it, and shows them in a popup above
 * the anchor; touching one sends it through the host's send listener.
 */
public class BQMMPopupViewTask implements Runnable {

    private static final int MAX_STICKERS = 3;
    private static PopupWindow popupWindow;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String emoText;
    private View anchor;
    private int xOffset, yOffset;

    public static BQMMPopupViewTask create() {
        return new BQMMPopupViewTask();
    }

    public void setEmojiEmoText(String emoText) {
        this.emoText = emoText;
    }

    public void setPopupViewAnchor(View anchor) {
        setPopupViewAnchor(anchor, 0, 0);
    }

    public void setPopupViewAnchor(View anchor, int xOffset, int yOffset) {
        this.anchor = anchor;
        this.xOffset = xOffset;
        this.yOffset = yOffset;
    }

    public void dismissShortcutPopWindow() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    @Override
    public void run() {
        final List<Emoji> stickers = TextUtils.isEmpty(emoText) ? new ArrayList<Emoji>() : findStickers(emoText.trim());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                dismissShortcutPopWindow();
                if (!stickers.isEmpty() && anchor != null && anchor.getWindowToken() != null) {
                    show(stickers);
                }
            }
        });
    }

    private static List<Emoji> findStickers(String text) {
        EmojiDao dao = EmojiDao.getInstance();
        List<Emoji> stickers = dao.searchEmojisByText(text);
        JSONArray codes = DownloadStateStore.getInstance().getKeywords().optJSONArray(text);
        for (int i = 0; codes != null && i < codes.length() && stickers.size() < MAX_STICKERS; i++) {
            for (Emoji emoji : dao.findEmojisByCode(codes.optString(i))) {
                if (!emoji.isEmoji() && emoji.getPathofImage() != null && !contains(stickers, emoji)) {
                    stickers.add(emoji);
                    break;
                }
            }
        }
        return stickers;
    }

    private static boolean contains(List<Emoji> emojis, Emoji emoji) {
        for (Emoji e : emojis) {
            if (TextUtils.equals(e.getEmoCode(), emoji.getEmoCode())) {
                return true;
            }
        }
        return false;
    }

    @SuppressWarnings("deprecation")
    private void show(List<Emoji> stickers) {
        Context context = anchor.getContext();
        int size = DensityUtils.dip2px(60);
        LinearLayout layout = new LinearLayout(context);
        layout.setBackgroundDrawable(DrawableFactory.loadAssetDrawable("bqmm_pop_1.9.png", context));
        layout.setPadding(DensityUtils.dip2px(5), DensityUtils.dip2px(5), DensityUtils.dip2px(5), DensityUtils.dip2px(10));
        for (final Emoji sticker : stickers) {
            ImageView imageView = new ImageView(context);
            Bitmap bitmap = BQMMBitmapCache.decodeSampledBitmapFromFile(sticker.getPathofThumb(), size, size);
            imageView.setImageBitmap(bitmap);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissShortcutPopWindow();
                    IBqmmSendMessageListener listener = BQMM.getInstance().getBqmmSendMsgListener();
                    if (listener != null) {
                        listener.onSendFace(sticker);
                    }
                    if (!BQMM.isManualClearBQMMEditView() && BQMM.getInstance().getEditView() != null) {
                        BQMM.getInstance().clearBQMMEditView();
                    }
                }
            });
            layout.addView(imageView, new LinearLayout.LayoutParams(size, size));
        }
        int width = size * stickers.size() + DensityUtils.dip2px(10);
        int height = size + DensityUtils.dip2px(15);
        popupWindow = new PopupWindow(layout, width, height);
        popupWindow.setOutsideTouchable(true);
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] + anchor.getWidth() - width + xOffset,
                location[1] - height + yOffset);
    }
}
