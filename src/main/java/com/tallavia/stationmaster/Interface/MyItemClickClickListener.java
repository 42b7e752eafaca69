package com.tallavia.stationmaster.Interface;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * Like MyItemClickListener, but with an extra btnType index for which button inside the clicked
 * control was tapped.
 */
public interface MyItemClickClickListener {
    /**
     * 回调点击监听
     */
    /**
     * @param adapter  item的适配器
     * @param itemView 点击的itemView
     * @param position item的position
     * @param Type     点击item上控件的位置
     * @param btnType  点击的按钮的位置
     */
    void onItemClick(BaseQuickAdapter adapter, View itemView, int position, int Type, int btnType);
}
