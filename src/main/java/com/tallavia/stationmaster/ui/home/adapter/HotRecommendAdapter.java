/*
 * Binds hot-recommendation goods cards: picture, name, price, a promote badge with either a
 * struck-through old price or a per-quantity gift line, status badges, and a nested flow-wrapped
 * list built from the item's reduce rules. The nested list gets a new FlowAdapter on each bind,
 * but its spacing decoration is added only once per view. Touches on the nested list are handed to
 * the card's own view, and the buy icon is registered as a clickable child.
 */
package com.tallavia.stationmaster.ui.home.adapter;

import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.ui.home.model.TodaySpecialModel;
import com.tallavia.stationmaster.utils.GlideUtil;
import com.tallavia.stationmaster.utils.ScreenUtil;
import com.tallavia.stationmaster.utils.StringUtils;
import com.library.flowlayout.FlowLayoutManager;
import com.library.flowlayout.SpaceItemDecoration;
import com.shehuan.niv.NiceImageView;

import java.util.List;

public class HotRecommendAdapter extends BaseQuickAdapter<TodaySpecialModel.DataBean.ResultsBean, BaseViewHolder> {

    public HotRecommendAdapter(List<TodaySpecialModel.DataBean.ResultsBean> data) {
        super(R.layout.item_hot_recommend, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, TodaySpecialModel.DataBean.ResultsBean item) {
        NiceImageView ivPic = helper.getView(R.id.ivPic);
        // Crop-and-round load with radius 5 into the NiceImageView.
        GlideUtil.GlideWithCropRound(mContext, item.getGoods_image(), 5).into(ivPic);
        helper.setText(R.id.tvGoodsName, item.getGoods_name());

        helper.setText(R.id.tvPrice, StringUtils.formatMoney(item.getPlay_price()));
        TextView tvZiying = helper.getView(R.id.tvZiying);
        TextView tvQG = helper.getView(R.id.tvQG);
        TextView tvHot = helper.getView(R.id.tvHot);
        TextView tvNew = helper.getView(R.id.tvNew);
        TextView tvOldPrice = helper.getView(R.id.tvOldPrice);
        TextView tvManzeng = helper.getView(R.id.tvManzeng);

        if (item.getPromote() != null) {
            tvQG.setVisibility(View.VISIBLE);
            // Types 0 and 1 differ only in the badge text: both show the old price struck through
            // and hide the gift line, and type 2 does the opposite. A type outside 0 to 2 leaves
            // both lines as the recycled view had them.
            switch (item.getPromote().getTypes()) {
                case 0://特价
                    tvQG.setText("特价");
                    tvManzeng.setVisibility(View.GONE);
                    tvOldPrice.setVisibility(View.VISIBLE);
                    tvOldPrice.setText("¥" + StringUtils.formatMoney(item.getPromote().getOld_price()));
                    tvOldPrice.getPaint().setFlags(tvOldPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    break;
                case 1://折扣
                    tvQG.setText("折扣");
                    tvManzeng.setVisibility(View.GONE);
                    tvOldPrice.setVisibility(View.VISIBLE);
                    tvOldPrice.setText("¥" + StringUtils.formatMoney(item.getPromote().getOld_price()));
                    tvOldPrice.getPaint().setFlags(tvOldPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    break;
                case 2://满赠
                    tvQG.setText("满赠");
                    tvManzeng.setVisibility(View.VISIBLE);
                    tvOldPrice.setVisibility(View.GONE);
                    // Quantities are appended as raw numbers, while prices go through formatMoney.
                    tvManzeng.setText("每满" + item.getPromote().getFull() + "件赠" + item.getPromote().getGive() + "件");
                    break;
            }
        } else {
            tvQG.setVisibility(View.GONE);
            tvManzeng.setVisibility(View.GONE);
            tvOldPrice.setVisibility(View.GONE);
        }

        if (item.isSelfsupport()) {
            tvZiying.setVisibility(View.VISIBLE);
        } else {
            tvZiying.setVisibility(View.GONE);
        }

        if (item.isIs_recommend()) {
            tvHot.setVisibility(View.VISIBLE);
        } else {
            tvHot.setVisibility(View.GONE);
        }

        if (item.isIs_new()) {
            tvNew.setVisibility(View.VISIBLE);
        } else {
            tvNew.setVisibility(View.GONE);
        }

        RecyclerView nrvReduce = helper.getView(R.id.nrvReduce);
        // An empty reduce list hides the nested list. Otherwise the list is set up again for this
        // item.
        if (item.getReduce().size() > 0) {
            nrvReduce.setVisibility(View.VISIBLE);

            // A new layout manager is needed on each bind because a LayoutManager can be attached
            // to only one RecyclerView.
            nrvReduce.setLayoutManager(new FlowLayoutManager());
            // The decoration count serves as an already-set-up marker, so recycled cards do not
            // collect extra 1dp spacers.
            if (nrvReduce.getItemDecorationCount() == 0) {
                nrvReduce.addItemDecoration(new SpaceItemDecoration(ScreenUtil.dp2px(mContext, 1)));
            }
            FlowAdapter flowAdapter = new FlowAdapter(item.getReduce());
            nrvReduce.setAdapter(flowAdapter);
        } else {
            nrvReduce.setVisibility(View.GONE);
        }

        //把列表上的触摸事件交给item处理，点击列表区域时也能触发item点击
        nrvReduce.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // When this returns true, the nested RecyclerView's own onTouchEvent is skipped
                // for that event, so the card view handles it instead.
                return helper.itemView.onTouchEvent(event);
            }
        });

        // ivBuy is the tappable child here; taps are reported through BaseQuickAdapter's
        // item-child click callback.
        helper.addOnClickListener(R.id.ivBuy);
    }
}
