/*
 * Draws one indicator dot per guide item, orange for the item at mPosition and gray for every
 * other item.
 */
package com.tallavia.stationmaster.ui.login.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tallavia.stationmaster.R;
import com.shehuan.niv.NiceImageView;

import java.util.List;

public class GuideDianAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {

	private int mPosition = 0;

	public GuideDianAdapter(List data) {
		super(R.layout.item_guide_dian, data);
	}

	public int getmPosition() {
		return mPosition;
	}

	public void setmPosition(int mPosition) {
		this.mPosition = mPosition;
		notifyDataSetChanged();
	}

	@Override
	protected void convert(BaseViewHolder helper, Integer item) {
		NiceImageView ivDian = helper.getView(R.id.ivDian);

		// setmPosition rebinds every row, so moving the index repaints both the old and new dot;
		// an index outside the list leaves all dots gray.
		ivDian.setImageDrawable(
				mContext.getResources().getDrawable(
						mPosition == helper.getLayoutPosition() ? R.drawable.yuandian_orange : R.drawable.yuandian_gray));
	}
}
