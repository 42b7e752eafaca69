/*
 * Declares a callback that reports an item click with its adapter, clicked view, position and
 * type.
 */
package com.tallavia.stationmaster.Interface;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

public interface MyItemClickListener {
    /**
     * 回调点击监听
     */
    void onItemClick(BaseQuickAdapter adapter, View itemView, int position, int Type);



}
