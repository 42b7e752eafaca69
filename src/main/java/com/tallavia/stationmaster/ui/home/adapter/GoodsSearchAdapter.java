/*
 * Fills search results into item_goods_list, the same row layout that GoodsListAdapter uses for
 * its list form, through BaseQuickAdapter's convert for each row. Each row gets the image, name,
 * price, promotion badge, the tvZiying, tvHot and tvNew badges, and every discount as a tag in a
 * nested flow RecyclerView. A tap on the buy icon is registered as a child click, so it arrives
 * through the base adapter's child-click listener rather than through a callback of this class.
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
import com.tallavia.stationmaster.ui.home.model.GoodsListModel;
import com.tallavia.stationmaster.utils.GlideUtil;
import com.tallavia.stationmaster.utils.ScreenUtil;
import com.tallavia.stationmaster.utils.StringUtils;
import com.library.flowlayout.FlowLayoutManager;
import com.library.flowlayout.SpaceItemDecoration;
import com.shehuan.niv.NiceImageView;

import java.util.List;

public class GoodsSearchAdapter extends BaseQuickAdapter<GoodsListModel.DataBean.ResultsBean, BaseViewHolder> {

    public GoodsSearchAdapter(List<GoodsListModel.DataBean.ResultsBean> list) {
        super(R.layout.item_goods_list, list);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final GoodsListModel.DataBean.ResultsBean item) {
        // The cast requires the layout's ivPic to be a NiceImageView.
        NiceImageView view = (NiceImageView) helper.getView(R.id.ivPic);

        GlideUtil.GlideWithCropRound(mContext, item.getGoods_image(), 5).into(view);

        helper.setText(R.id.tvGoodsName, item.getGoods_name());
        RecyclerView recyclerView=helper.getView(R.id.nrvReduce);
        helper.setText(R.id.tvPrice, StringUtils.formatMoney(item.getPlay_price()));

        TextView tvZiying = (TextView) helper.getView(R.id.tvZiying);
        TextView tvQG = (TextView) helper.getView(R.id.tvQG);
        TextView tvHot = (TextView) helper.getView(R.id.tvHot);
        TextView tvNew = (TextView) helper.getView(R.id.tvNew);
        TextView tvOldPrice = (TextView) helper.getView(R.id.tvOldPrice);
        TextView tvManzeng = (TextView) helper.getView(R.id.tvManzeng);

        //商品标签 特价、满赠、折扣
        if (item.getPromote() != null) {
            // Types 0 and 1 show a struck-through old price. Type 2 hides it and shows the text
            // "每满" + full + "件赠" + give + "件", for example "每满3件赠1件". A types value outside 0 to 2
            // leaves the three views as an earlier bind set them.
            tvQG.setVisibility(View.VISIBLE);
            switch (item.getPromote().getTypes()) {
                case 0:
                    tvQG.setText("特价");
                    tvManzeng.setVisibility(View.GONE);
                    tvOldPrice.setVisibility(View.VISIBLE);
                    tvOldPrice.setText("¥" + StringUtils.formatMoney(item.getPromote().getOld_price()));
                    // The strike-through bit is ORed into the paint flags and never cleared; the
                    // old-price view is hidden whenever no old price is shown.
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
        // Each badge is set both ways on every bind, because the row view may be recycled from
        // another result.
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


        //商品优惠标签
        if(item.getReduce().size()>0){
            // Each bind creates a fresh FlowLayoutManager and FlowAdapter. The spacing decoration
            // is added only when the view has none, so recycled rows do not pile up extra gaps.
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.setLayoutManager(new FlowLayoutManager());
            if (recyclerView.getItemDecorationCount() == 0) {
                recyclerView.addItemDecoration(new SpaceItemDecoration( ScreenUtil.dp2px(mContext,1)));
            }
            FlowAdapter adapter=new FlowAdapter(item.getReduce());
            recyclerView.setAdapter(adapter);
        }else{
            recyclerView.setVisibility(View.GONE);
        }
        // Passes touches on the tag strip to the row view's own touch handling, so taps on the
        // tags can count as taps on the row.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return helper.itemView.onTouchEvent(event);
            }
        });
        // Registers ivBuy for the base adapter's child-click callback, which receives the clicked
        // view and the row position.
        helper.addOnClickListener(R.id.ivBuy);

    }

}
