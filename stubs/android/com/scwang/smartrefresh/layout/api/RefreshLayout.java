/* Stand-in for SmartRefreshLayout 1.x (not served here): only the members the app calls. */
package com.scwang.smartrefresh.layout.api;

import android.view.ViewGroup;

/**
 * The refresh layout as its listeners see it.
 */
public interface RefreshLayout {

    /** The layout view itself. */
    ViewGroup getLayout();
}
