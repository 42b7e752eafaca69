/* Stand-in for SmartRefreshLayout 1.x (not served here): only the members the app calls. */
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * Called when a refresh starts (autoRefresh, or a pull down at the top of the content).
 */
public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshLayout);
}
