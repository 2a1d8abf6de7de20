package com.ixdetec.bqmmplugin.rc.bqmmsdk.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.ixdetec.bqmmplugin.rc.baseframe.ui.BaseFragment2;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.EmojiDao;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.ui.keyboard.AllDownloadListener;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.ui.keyboard.DataInitListener;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.ui.keyboard.EmojiKeyboardFragment;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.ui.keyboard.FacePageFragment;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.ui.keyboard.ImagePageFragment;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.ui.keyboard.KeyboardListener;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.ui.keyboard.PreloadCallback;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.ui.keyboard.RecommendPackageFragment;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.ui.keyboard.RecommendPackageListener;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.ui.keyboard.TextPageFragment;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.ui.keyboard.TopPageListener;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.utils.DownloadStateStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Pages of the keyboard. In mode {@link #MODE_GRIDS} the pages are given grid views (the pages of one tab);
 * in mode {@link #MODE_TABS} they are the keyboard's tabs, a fragment per package by its tab type: the
 * recommend page (0), a preview of a preload package (1), or a package tab (2) — the built-in unicode
 * emojis, a package of small emojis, or a sticker package.
 */
public class EmojiPagerAdapter extends FragmentStatePagerAdapter {

    public static final int MODE_GRIDS = 0, MODE_TABS = 1;

    private final int mode;
    private GridView[] gridViews;
    private List<EmojiPackage> packages = new ArrayList<>();
    private List<EmojiPackage> allPackages;
    private KeyboardListener keyboardListener;
    private AllDownloadListener allDownloadListener;
    private DataInitListener dataInitListener;
    private TopPageListener topPageListener;
    private PreloadCallback preloadCallback;
    private Map<String, List<Emoji>> faceDataMap = new HashMap<>();
    private Map<String, List<Emoji>> preloadDataMap = new HashMap<>();
    private int primaryPosition = -1;
    private int reportedCount = -1;

    public EmojiPagerAdapter(GridView[] gridViews) {
        super(null);
        this.mode = MODE_GRIDS;
        this.gridViews = gridViews;
    }

    public EmojiPagerAdapter(FragmentManager fragmentManager, int mode, Context context) {
        super(fragmentManager);
        this.mode = mode;
    }

    public void setPackages(List<EmojiPackage> packages) {
        this.packages = packages;
    }

    /** The packages of the recommend page, known so far. */
    public void setAllPackages(List<EmojiPackage> allPackages) {
        this.allPackages = allPackages;
    }

    public void setKeyboardListener(KeyboardListener keyboardListener) {
        this.keyboardListener = keyboardListener;
    }

    public void setAllDownloadListener(AllDownloadListener allDownloadListener) {
        this.allDownloadListener = allDownloadListener;
    }

    public void setDataInitListener(DataInitListener dataInitListener) {
        this.dataInitListener = dataInitListener;
    }

    public void setTopPageListener(TopPageListener topPageListener) {
        this.topPageListener = topPageListener;
    }

    public void setPreloadCallback(PreloadCallback preloadCallback) {
        this.preloadCallback = preloadCallback;
    }

    public void setFaceDataMap(Map<String, List<Emoji>> faceDataMap) {
        this.faceDataMap = faceDataMap;
    }

    public void setPreloadDataMap(Map<String, List<Emoji>> preloadDataMap) {
        this.preloadDataMap = preloadDataMap;
    }

    @Override
    public int getCount() {
        return mode == MODE_GRIDS ? gridViews.length : packages.size();
    }

    @Override
    public Fragment getItem(int position) {
        EmojiPackage emojiPackage = packages.get(position);
        BaseFragment2 fragment;
        if ("0".equals(emojiPackage.getTab_type())) {
            RecommendPackageFragment recommend = new RecommendPackageFragment(position);
            recommend.setRecommendPackages(notDownloaded(allPackages));
            recommend.setListener(new RecommendPackageListener() {
                @Override
                public void onInitDataFinish(List<EmojiPackage> list) {
                    allPackages = list;
                    if (dataInitListener != null) {
                        dataInitListener.onInitDataFinish(list);
                    }
                }

                @Override
                public void onPackageAllDownload() {
                    if (allDownloadListener != null) {
                        allDownloadListener.onPackageAllDownload();
                    }
                }
            });
            fragment = recommend;
        } else if ("1".equals(emojiPackage.getTab_type())) {
            FacePageFragment preview = new FacePageFragment(position);
            preview.setPreloadCallback(preloadCallback);
            preview.setEmojis(preloadDataMap.get(emojiPackage.getGuid()));
            fragment = preview;
        } else if ("0".equals(emojiPackage.getIsDefaultPackage())) {
            fragment = new EmojiKeyboardFragment(position, emojiPackage.getIshaddown() ? EmojiKeyboardFragment.LoadState.inited
                    : "0".equals(emojiPackage.getDownstate()) ? EmojiKeyboardFragment.LoadState.initFailed : EmojiKeyboardFragment.LoadState.init);
        } else {
            ImagePageFragment page = emojiPackage.is_emoji() ? new ImagePageFragment(position) : new TextPageFragment(position);
            page.setEmojis(faceDataMap.get(emojiPackage.getGuid()));
            fragment = page;
        }
        Bundle args = new Bundle();
        args.putSerializable("face_folder_path", emojiPackage);
        fragment.setArguments(args);
        return fragment;
    }

    /** The recommended packages not downloaded, with their download state ("0", or "2" while downloading). */
    private static List<EmojiPackage> notDownloaded(List<EmojiPackage> recommended) {
        List<EmojiPackage> offered = new ArrayList<>();
        for (int i = 0; recommended != null && i < recommended.size(); i++) {
            EmojiPackage emojiPackage = recommended.get(i);
            if (EmojiDao.getInstance().findEmojiPackagesByGuid(emojiPackage.getGuid()).isEmpty()) {
                String state = DownloadStateStore.getInstance().getState(emojiPackage.getGuid());
                emojiPackage.setDownstate("downloading".equals(state) ? "2" : "0");
                offered.add(emojiPackage);
            }
        }
        return offered;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        EmojiPackage emojiPackage = packages.get(position);
        if ("0".equals(emojiPackage.getTab_type())) {
            return "\u2605";
        }
        return "0".equals(emojiPackage.getIsDefaultPackage()) ? "\u263a" : emojiPackage.getName();
    }

    /**
     * A tab keeps its page while its package keeps its place; the built-in tab is made again (its loading
     * state may have changed).
     */
    @Override
    public int getItemPosition(Object object) {
        if (mode == MODE_GRIDS) {
            return POSITION_UNCHANGED;
        }
        String key = ((BaseFragment2) object).getCacheKey();
        for (int i = 0; key != null && i < packages.size(); i++) {
            EmojiPackage emojiPackage = packages.get(i);
            Class<?> type = "1".equals(emojiPackage.getTab_type()) ? FacePageFragment.class : EmojiKeyboardFragment.class;
            if (!"0".equals(emojiPackage.getIsDefaultPackage()) && key.equals(type.getName() + emojiPackage.getGuid())) {
                return i;
            }
        }
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (mode == MODE_GRIDS) {
            container.addView(gridViews[position]);
            return gridViews[position];
        }
        return super.instantiateItem(container, position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (mode == MODE_GRIDS) {
            container.removeView((View) object);
        } else {
            super.destroyItem(container, position, object);
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return mode == MODE_GRIDS ? view == object : super.isViewFromObject(view, object);
    }

    @Override
    public void startUpdate(ViewGroup container) {
        if (mode == MODE_TABS) {
            super.startUpdate(container);
        }
    }

    /**
     * The tab shown: the keyboard listener hears which package it is, and the top page listener hears of
     * the tabs when they changed.
     */
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        if (mode == MODE_GRIDS) {
            return;
        }
        super.setPrimaryItem(container, position, object);
        if (position != primaryPosition) {
            primaryPosition = position;
            String guid = packages.get(position).getGuid();
            if (keyboardListener != null && guid != null) {
                keyboardListener.onPackageSelected(guid);
            }
        }
        if (getCount() != reportedCount && topPageListener != null) {
            reportedCount = getCount();
            topPageListener.onTopPageChanged(position, reportedCount);
        }
    }
}
