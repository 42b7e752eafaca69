package com.tallavia.stationmaster.Interface;

/**
 * Description :  监听滑动接口
 */
public interface MyScrollViewListener {

    /**
     *   监听滑动
     * @param scrollY y轴滑动距离
     */
    void onScrollListener(int scrollY);
}
