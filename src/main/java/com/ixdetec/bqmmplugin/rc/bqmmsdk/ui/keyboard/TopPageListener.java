package com.ixdetec.bqmmplugin.rc.bqmmsdk.ui.keyboard;

/**
 * Told which keyboard tab is shown, of how many.
 */
public interface TopPageListener {
    void onTopPageChanged(int currentPosition, int pageCount);
}
