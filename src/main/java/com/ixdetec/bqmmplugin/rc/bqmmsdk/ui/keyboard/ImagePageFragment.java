package com.ixdetec.bqmmplugin.rc.bqmmsdk.ui.keyboard;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;

import com.ixdetec.bqmmplugin.rc.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.BQMM;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.EmojiDao;

import java.util.ArrayList;
import java.util.List;

/**
 * The keyboard tab of a downloaded package of small emojis: its emojis (read from the database, or given
 * by the keyboard when read before) in pages of the grid, each page closed by a delete key.
 */
@SuppressLint("ValidFragment")
public class ImagePageFragment extends EmojiKeyboardFragment {

    private List<Emoji> emojis;

    public ImagePageFragment() {
        super(0, LoadState.error);
    }

    public ImagePageFragment(int parentPageIndex) {
        super(parentPageIndex, LoadState.error);
    }

    public void setEmojis(List<Emoji> emojis) {
        this.emojis = emojis;
    }

    @Override
    protected void loadData() {
        super.loadData();
        final EmojiPackage emojiPackage = (EmojiPackage) getArguments().getSerializable("face_folder_path");
        if (emojis != null) {
            showEmojis(withDeleteKeys(emojis));
            return;
        }
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<Emoji> read = EmojiDao.getInstance().findEmojisByPackageId(emojiPackage.getGuid());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        emojis = read;
                        KeyboardDataListener keyboard = BQMM.getInstance().getKeyboard();
                        if (keyboard != null) {
                            keyboard.onInitFaceData(emojiPackage.getGuid(), read);
                        }
                        if (isAdded()) {
                            showEmojis(withDeleteKeys(read));
                        }
                    }
                });
            }
        }).start();
    }

    /** Small emojis get a delete key after every 20; stickers none. */
    private static List<Emoji> withDeleteKeys(List<Emoji> emojis) {
        List<Emoji> keys = new ArrayList<>();
        for (int i = 0; i < emojis.size(); i++) {
            keys.add(emojis.get(i));
            if (emojis.get(0).isEmoji() && (i % 20 == 19 || i == emojis.size() - 1)) {
                Emoji delete = new Emoji();
                delete.setEmoCode("delete_flag");
                keys.add(delete);
            }
        }
        return keys;
    }
}
