/*
 * Groups the view check photo pairs with a flag telling whether a fault view exists.
 */
package com.brirono.xbs.eng.bean.screen;

import java.io.Serializable;
import java.util.List;

public class ViewCheckPhotos implements Serializable {
    private boolean hasFaultView;
    /**
     * The list is stored and returned as the same reference. It stays null until set, and outside
     * changes to it show here.
     */
    private List<ViewCheckPhoto> viewCheckPhotos;

    public boolean isHasFaultView() {
        return hasFaultView;
    }

    public void setHasFaultView(boolean hasFaultView) {
        this.hasFaultView = hasFaultView;
    }

    public List<ViewCheckPhoto> getViewCheckPhotos() {
        return viewCheckPhotos;
    }

    public void setViewCheckPhotos(List<ViewCheckPhoto> viewCheckPhotos) {
        this.viewCheckPhotos = viewCheckPhotos;
    }
}
