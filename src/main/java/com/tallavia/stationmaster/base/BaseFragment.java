/*
 * Abstract base fragment that inflates the subclass layout, then runs initView and initData in
 * that order each time its view is created.
 */
package com.tallavia.stationmaster.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {
    private View mContentView = null;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; the view is stored before the hooks run.
        mContentView = inflater.inflate(setLayoutResourceID(), container, false);
        initView();
        initData();
        return mContentView;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();

    }
    protected abstract void initView();
    protected abstract void initData();
    protected abstract int setLayoutResourceID();
}
