/*
 * Abstract base for lazily loaded pager fragments, driven by the deprecated setUserVisibleHint.
 * Hints that arrive before the view exists are dropped and replayed in onViewCreated, so
 * onFragmentFirstVisible fires once per fragment lifetime and onFragmentVisibleChange follows
 * later hints. Glide requests are resumed when the fragment becomes visible and paused when it
 * becomes hidden. initVariable resets rootView, isFirstVisible, isFragmentVisible and isReuseView
 * together in onCreate and onDestroy.
 */
package com.tallavia.stationmaster.base;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;

@SuppressWarnings("deprecation")
public abstract class BaseVPFragment extends Fragment {

    private static final String TAG = BaseFragment.class.getSimpleName();
    private View rootView;
    // 是否第一次可见,可见时间只会触发一次
    private boolean isFirstVisible;
    // 是否可见
    private boolean isFragmentVisible;
    // 是否复用view
    private boolean isReuseView;

    /**
     * 懒加载：根据可见状态回调首次可见和可见状态变化
     *
     * @param isVisibleToUser 是否显示
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        super.setUserVisibleHint(isVisibleToUser);

        // Hints before onViewCreated are ignored; onViewCreated reads getUserVisibleHint to catch
        // up.
        if (rootView == null) {
            return;
        }
        if (isFirstVisible && isVisibleToUser) {
            // View 已创建且第一次可见
            onFragmentFirstVisible();
            isFirstVisible = false;
        }

        // Runs for every true hint, even when already visible, while the hidden callback below
        // fires only after a visible state.
        if (isVisibleToUser) {
            onFragmentVisibleChange(true);
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    Glide.with(getContext()).resumeRequests();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            isFragmentVisible = true;

            return;
        }

        // Only a change from visible to hidden reports false, so repeated false hints do nothing.
        if (isFragmentVisible) {
            isFragmentVisible = false;
            onFragmentVisibleChange(false);
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    Glide.with(getContext()).pauseRequests();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 初始化Fragment
        initVariable();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // rootView survives onDestroyView and is cleared only in onDestroy, so a recreated view
        // skips this block. Example: a true hint before view creation returns early in
        // setUserVisibleHint, then here getUserVisibleHint() is true, so the first-visible and
        // visible callbacks both run.
        if (rootView == null) {

            rootView = view;
            // setUserVisibleHint() 可能在 View 创建之前就已传入 true，
            // 此时没有回调，所以在这里重新判断是否可见
            if (this.getUserVisibleHint()) {
                if (isFirstVisible) {
                    // 第一次可见的时候触发
                    onFragmentFirstVisible();
                    isFirstVisible = false;
                }
                onFragmentVisibleChange(true);
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        Glide.with(getContext()).resumeRequests();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                isFragmentVisible = true;
            }
        }
        // With reuse on, the superclass receives the first created view instead of the new one.
        if (isReuseView && rootView != null) {
            view = rootView;
        }
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        initVariable();
    }

    /**
     * Starting state: first visibility pending, not visible, no view, and reuse on.
     */
    private void initVariable() {
        isFirstVisible = true;
        isFragmentVisible = false;
        rootView = null;
        isReuseView = true;
    }

    /**
     * 设置是否复用第一次创建的 view，默认开启
     *
     * @param isReuse isReuse
     */
    protected void reuseView(boolean isReuse) {
        isReuseView = isReuse;
    }

    /**
     * 只有当fragment可见状态发生变化时才回调
     *
     * @param isVisible true  不可见 -> 可见
     *                  false 可见  -> 不可见
     */
    protected abstract void onFragmentVisibleChange(boolean isVisible);

    /**
     * 第一次显示时回调该方法
     */
    protected abstract void onFragmentFirstVisible();

    protected boolean isFragmentVisible() {
        return isFragmentVisible;
    }
}
