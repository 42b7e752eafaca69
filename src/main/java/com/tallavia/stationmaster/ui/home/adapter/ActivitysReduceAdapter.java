/*
 * Binds TodaySpecialModel result entries into item_activitys_reduce rows with the same image,
 * price, promotion tag and badge rules as ActivitysQianggouAdapter. Each row also has a nested
 * flow-laid list of the item's reduce entries, shown through FlowAdapter. Touches on that nested
 * list are passed on to the row, and the buy icon is registered as a child click for the host's
 * item-child listener.
 */
package com.tallavia.stationmaster.ui.home.adapter;

import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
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

public class ActivitysReduceAdapter extends BaseQuickAdapter<TodaySpecialModel.DataBean.ResultsBean, BaseViewHolder> {

    public ActivitysReduceAdapter(@Nullable List<TodaySpecialModel.DataBean.ResultsBean> data) {
        super(R.layout.item_activitys_reduce, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, TodaySpecialModel.DataBean.ResultsBean item) {
        NiceImageView ivPic = helper.getView(R.id.ivPic);
        GlideUtil.GlideWithCropRound(mContext, item.getGoods_image(), 5).into(ivPic);
        helper.setText(R.id.tvGoodsName, item.getGoods_name());
        helper.setText(R.id.tvPrice, StringUtils.formatMoney(item.getPlay_price()));

        TextView tvZiying = helper.getView(R.id.tvZiying);
        TextView tvQG = helper.getView(R.id.tvQG);
        TextView tvHot = helper.getView(R.id.tvHot);
        TextView tvNew = helper.getView(R.id.tvNew);
        TextView tvOldPrice = helper.getView(R.id.tvOldPrice);
        TextView tvManzeng = helper.getView(R.id.tvManzeng);

        // All three promotion views get a visibility on every bind, so a recycled row never keeps
        // the previous item's tag, old price or gift line.
        if (item.getPromote() != null) {
            tvQG.setVisibility(View.VISIBLE);
            // Type 0 is 特价 (special price) and type 1 is 折扣 (discount), both with a struck-through
            // old price. Type 2 is 满赠 (gift with purchase), with a rule such as 每满2件赠1件 for full 2
            // and give 1.
            switch (item.getPromote().getTypes()) {
                case 0:
                    tvQG.setText("特价");
                    tvManzeng.setVisibility(View.GONE);
                    tvOldPrice.setVisibility(View.VISIBLE);
                    tvOldPrice.setText("¥" + StringUtils.formatMoney(item.getPromote().getOld_price()));
                    // OR-ing in the strike-through flag keeps the paint's other flags intact.
                    tvOldPrice.getPaint().setFlags(tvOldPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    break;
                case 1:
                    tvQG.setText("折扣");
                    tvManzeng.setVisibility(View.GONE);
                    tvOldPrice.setVisibility(View.VISIBLE);
                    tvOldPrice.setText("¥" + StringUtils.formatMoney(item.getPromote().getOld_price()));
                    tvOldPrice.getPaint().setFlags(tvOldPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    break;
                case 2:
                    tvQG.setText("满赠");
                    tvManzeng.setVisibility(View.VISIBLE);
                    tvOldPrice.setVisibility(View.GONE);
                    tvManzeng.setText("每满" + item.getPromote().getFull() + "件赠" + item.getPromote().getGive() + "件");
                    break;
            }
        } else {
            tvQG.setVisibility(View.GONE);
            tvManzeng.setVisibility(View.GONE);
            tvOldPrice.setVisibility(View.GONE);
        }


        // Badges are set both ways on each bind for the same recycling reason.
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
        // An empty reduce list hides the nested list. Otherwise a new layout manager and
        // FlowAdapter are set on each bind, so the recycled view shows this item's entries.
        if (item.getReduce().size() > 0) {
            nrvReduce.setVisibility(View.VISIBLE);
            nrvReduce.setLayoutManager(new FlowLayoutManager());
            // The decoration stays on the view across rebinds, so it is added only once; without
            // the check each bind would stack another 1dp gap.
            if (nrvReduce.getItemDecorationCount() == 0) {
                nrvReduce.addItemDecoration(new SpaceItemDecoration(ScreenUtil.dp2px(mContext, 1)));
            }
            FlowAdapter flowAdapter = new FlowAdapter(item.getReduce());
            nrvReduce.setAdapter(flowAdapter);
        } else {
            nrvReduce.setVisibility(View.GONE);
        }

        // Forwards every touch to the row's itemView and returns its result, so taps on the nested
        // list are handled by the row rather than by the inner RecyclerView.
        nrvReduce.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return helper.itemView.onTouchEvent(event);
            }
        });

        //数据绑定子控件和设置点击事件
        helper.addOnClickListener(R.id.ivBuy);
    }
}
