/*
 * Callback interface that receives the Classify2Model child entry when an item is clicked.
 */
package com.tallavia.stationmaster.ui.home.Interface;

import com.tallavia.stationmaster.ui.home.model.Classify2Model;

public interface OnClassifyItemClickListener {
    public void onItemClick(Classify2Model.DataBean.ChildrenBean item);
}
