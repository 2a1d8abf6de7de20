package com.ixdetec.bqmmplugin.rc.baseframe.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the keyboard's pages: the view comes from {@link #createView}, then {@link #loadData()} fills it.
 */
public abstract class BaseFragment2 extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = createView(inflater, container, savedInstanceState);
        loadData();
        return view;
    }

    protected abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /** Fills the view made by {@link #createView}. */
    protected void loadData() {
    }

    /** A key telling which content the page shows (null when unknown). */
    public String getCacheKey() {
        return null;
    }

    /** Title of the page, if it has one. */
    public String getTitle() {
        return null;
    }
}
