package com.ixdetec.bqmmplugin.rc.bqmmsdk.ui.store;

import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ixdetec.bqmmplugin.rc.baseframe.ui.KJActivity;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.adapter.EmojiPackageListAdapter;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.emojiview.ViewFactory;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.resourceutil.ResourceStrings;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.EmojiDao;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.EmojiPackageRegistry;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.widget.drag.DragSortController;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.widget.drag.ListItemDragView;

import java.util.ArrayList;
import java.util.List;

/**
 * Orders the downloaded packages: an item dragged to another place keeps it; the order is saved as the
 * packages' display order, which the keyboard's tabs follow.
 */
public class EmojiPackageSort extends KJActivity implements DragSortController.DropListener {

    private ListView listView;
    private EmojiPackageListAdapter adapter;

    @Override
    public void setRootView() {
        LinearLayout root = ViewFactory.createTitledPage(this, ResourceStrings.Text.sort);
        FrameLayout listFrame = new FrameLayout(this);
        listView = new ListView(this);
        listView.setDivider(null);
        listFrame.addView(listView);
        root.addView(listFrame);
        setContentView(root);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        adapter = new EmojiPackageListAdapter(EmojiPackageRegistry.getInstance().getDownloadedPackages(), this);
        listView.setAdapter(adapter);
        new DragSortController(listView, new ListItemDragView(listView), this);
    }

    @Override
    public void drop(int from, int to) {
        EmojiPackage moved = (EmojiPackage) adapter.getItem(from);
        adapter.removePackage(from);
        adapter.addPackage(moved, to);
        final List<EmojiPackage> ordered = new ArrayList<>(adapter.getPackages());
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < ordered.size(); i++) {
                    ordered.get(i).setDisplayOrder(i);
                    EmojiDao.getInstance().saveEmojiPackage(ordered.get(i));
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        EmojiPackageRegistry.getInstance().refreshPackages();
                    }
                });
            }
        }).start();
    }
}
