/*
 * Draws logistics entries as a vertical timeline that can collapse to its first four rows. Each
 * row splits the entry's time into date and clock parts and shows its info text. The first row
 * hides its top connector and shows either a sign marker (order status 3 or 5) or an orange dot;
 * later rows show a gray dot. The last visible row hides its bottom connector.
 */
package com.tallavia.stationmaster.ui.order.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.ui.order.model.LogisticsInfoModel;

import java.util.List;

public class LogisticsInfoAdapter extends BaseQuickAdapter<LogisticsInfoModel.DataBean.CrossBean, BaseViewHolder> {
    private List<LogisticsInfoModel.DataBean.CrossBean> data;
    private int tag = 2;  //1展开 2折叠
    /**
     * Order status, fixed at construction; it only chooses the marker on the first row.
     */
    private int status;

    public LogisticsInfoAdapter(List<LogisticsInfoModel.DataBean.CrossBean> data, int status) {
        super(R.layout.item_logistics_info, data);
        this.data = data;
        this.status = status;
    }

    public void setItemCount(int tag) {
        this.tag = tag;
    }

    @Override
    public int getItemCount() {
        // Any tag other than 1 counts as collapsed. With 6 entries, tag 2 shows 4 and tag 1 shows
        // 6; with 4 or fewer entries all are shown.
        if (data.size() > 4) {
            if (tag == 1) {
                return data.size();
            } else {
                return 4;
            }
        } else {
            return data.size();
        }
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, LogisticsInfoModel.DataBean.CrossBean crossBean) {

        TextView tvDate = baseViewHolder.getView(R.id.tvDate);
        TextView tvTime = baseViewHolder.getView(R.id.tvTime);
        View vTop = baseViewHolder.getView(R.id.vTop);
        View vBottom = baseViewHolder.getView(R.id.vBottom);
        ImageView ivTag = baseViewHolder.getView(R.id.ivTag);
        ImageView ivSignTag = baseViewHolder.getView(R.id.ivSignTag);
        TextView tvStatus = baseViewHolder.getView(R.id.tvStatus);
        TextView tvInfo = baseViewHolder.getView(R.id.tvInfo);

        // The time must contain a space: the date is the part before the first space, e.g. "A B"
        // gives "A". Without a space, indexOf returns -1 and substring throws
        // StringIndexOutOfBoundsException.
        tvDate.setText(crossBean.getTime().substring(0, crossBean.getTime().indexOf(" ")));
        // The clock part starts at the space itself, so "A B" shows " B" with a leading space.
        tvTime.setText(crossBean.getTime().substring(crossBean.getTime().indexOf(" ")));

        // Every branch sets all three markers explicitly, so a recycled row never keeps the
        // previous row's state.
        if (baseViewHolder.getLayoutPosition() == 0) {
            vTop.setVisibility(View.INVISIBLE);
            if (status == 3 || status == 5) {
                ivTag.setVisibility(View.GONE);
                ivSignTag.setVisibility(View.VISIBLE);
            } else {
                ivTag.setVisibility(View.VISIBLE);
                ivSignTag.setVisibility(View.GONE);
                ivTag.setImageResource(R.drawable.yuandian_orange);
            }

        } else {
            vTop.setVisibility(View.VISIBLE);
            ivTag.setVisibility(View.VISIBLE);
            ivSignTag.setVisibility(View.GONE);
            ivTag.setImageResource(R.drawable.yuandian_gray);
        }
        // Compared with getItemCount, not data.size(), so when collapsed the fourth row is drawn
        // as the end of the line.
        if (baseViewHolder.getLayoutPosition() == getItemCount() - 1) {
            vBottom.setVisibility(View.INVISIBLE);
        } else {
            vBottom.setVisibility(View.VISIBLE);
        }

        // The status label is always hidden; only the info text is shown.
        tvStatus.setVisibility(View.GONE);
        tvInfo.setText(crossBean.getInfo());

    }
}
