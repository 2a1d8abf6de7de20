package com.ixdetec.bqmmplugin.rc.bqmmsdk.ui.keyboard;

import android.annotation.SuppressLint;

/**
 * The keyboard tab of a downloaded sticker package: its stickers with their texts in pages of the grid.
 */
@SuppressLint("ValidFragment")
public class TextPageFragment extends ImagePageFragment {

    public TextPageFragment() {
    }

    public TextPageFragment(int parentPageIndex) {
        super(parentPageIndex);
    }
}
