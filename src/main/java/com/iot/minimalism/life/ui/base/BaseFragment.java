/*
 * Subclasses supply a layout id, their view setup and a loader. The base class runs the loader
 * once per instance, and only after the view exists and the page is reported visible, whichever of
 * the two happens last.
 */
package com.iot.minimalism.life.ui.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Inflates the page's layout, lets the page set up its views, and fetches its data once, the first
 * time the page is shown.
 */
public abstract class BaseFragment extends Fragment {

    private boolean mDataFetched;

    protected abstract int getLayoutId();

    protected abstract void initViews();

    protected abstract void lazyFetchData();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are set up before the possible fetch, so lazyFetchData can use them.
        initViews();
        fetchDataIfShown();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        fetchDataIfShown();
    }

    private void fetchDataIfShown() {
        // A pager may report visibility before the view is made, so both conditions are checked on
        // each path. The flag stops later visibility changes from fetching again.
        if (!mDataFetched && getUserVisibleHint() && getView() != null) {
            mDataFetched = true;
            lazyFetchData();
        }
    }
}
