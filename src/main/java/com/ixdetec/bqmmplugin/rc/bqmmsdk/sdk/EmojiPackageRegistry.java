package com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk;

import com.ixdetec.bqmmplugin.rc.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.utils.DownloadStateStore;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.utils.EmojiConverter;
import com.ixdetec.bqmmplugin.rc.sop.api.category.fetch.RecommendedCategoryFetcher;
import com.ixdetec.bqmmplugin.rc.sop.api.models.ApiResponse;
import com.ixdetec.bqmmplugin.rc.sop.api.models.open.modelinfos.PackageCategory;
import com.ixdetec.bqmmplugin.rc.sop.api.net.ModelResultCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Observable;

/**
 * The packages the user has downloaded (read from the database, in their display order) and the packages
 * the server recommends. Observers (the keyboard, the store, "my emojis") are told when they change.
 */
public class EmojiPackageRegistry extends Observable {

    private static EmojiPackageRegistry instance;

    private volatile List<EmojiPackage> recommended;
    private boolean recommendedRequested;

    public static synchronized EmojiPackageRegistry getInstance() {
        if (instance == null) {
            instance = new EmojiPackageRegistry();
        }
        return instance;
    }

    /**
     * Asks the server for the recommended packages, once (again after a failure).
     */
    public synchronized void loadPackages() {
        if (recommendedRequested) {
            return;
        }
        recommendedRequested = true;
        new RecommendedCategoryFetcher().fetchRecommendedCategories(new ModelResultCallback<PackageCategory>() {
            @Override
            public void onSuccess(ApiResponse<PackageCategory> response) {
                if (response.getCode() == 0 && response.getData() != null) {
                    recommended = EmojiConverter.toEmojiPackages(BQMM.getInstance().getApplicationContext(),
                            response.getData().getEmoticonPackages());
                    refreshPackages();
                }
            }

            @Override
            public void onError(Throwable throwable) {
                recommendedRequested = false;
            }
        });
    }

    /** Tells the observers that the packages changed. */
    public void refreshPackages() {
        setChanged();
        notifyObservers();
    }

    /** The downloaded packages, in their display order (a new list). */
    public List<EmojiPackage> getDownloadedPackages() {
        List<EmojiPackage> list = EmojiDao.getInstance().listEmojiPackages();
        Collections.sort(list, new Comparator<EmojiPackage>() {
            @Override
            public int compare(EmojiPackage a, EmojiPackage b) {
                return a.getDisplayOrder() - b.getDisplayOrder();
            }
        });
        return list;
    }

    /** The packages that get a tab on the keyboard: the downloaded ones (a new list). */
    public List<EmojiPackage> getKeyboardPackages() {
        return getDownloadedPackages();
    }

    /**
     * The packages the server recommends; none while unknown or once every one is downloaded.
     */
    public List<EmojiPackage> getAllPackages() {
        List<EmojiPackage> list = recommended;
        if (list == null || DownloadStateStore.getInstance().isAllDownloaded()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(list);
    }
}
