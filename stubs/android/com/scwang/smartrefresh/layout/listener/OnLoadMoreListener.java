/* Stand-in for SmartRefreshLayout 1.x (not served here): only the members the app calls. */
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * Called when loading the next page starts (the content reached its end, or a pull up there).
 */
public interface OnLoadMoreListener {
    void onLoadMore(RefreshLayout refreshLayout);
}
