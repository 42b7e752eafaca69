/*
 * Binds a list of goods results to RecyclerView rows in one of two layouts, a grid card or a list
 * row, and the isTable flag picks the same layout for every row. setList replaces the list and
 * addList extends it. Each bind reads the result at its position and fills the image, name, price,
 * promotion badge, flag badges and discount tags. The grid form writes out only the first discount
 * and adds a "more" marker, while the list form shows every discount in a nested flow
 * RecyclerView. Taps on the buy icon and on the whole row go to one optional MyItemClickListener,
 * which tells them apart by the view it receives.
 */
package com.tallavia.stationmaster.ui.home.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.ui.home.model.GoodsListModel;
import com.tallavia.stationmaster.utils.GlideUtil;
import com.tallavia.stationmaster.utils.ScreenUtil;
import com.tallavia.stationmaster.utils.StringUtils;
import com.library.flowlayout.FlowLayoutManager;
import com.library.flowlayout.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * Goods list that shows every row either as a grid card (GridHolder) or as a list row
 * (ListHolder). The isTable flag chooses one form for the whole list.
 */
public class GoodsListAdapter extends RecyclerView.Adapter {
    /**
     * Backing list. It is never null, because every assignment turns null into an empty list. It
     * is the caller's own list object, so addList grows that list as well.
     */
    private List<GoodsListModel.DataBean.ResultsBean> data;
    /**
     * Optional; while it is null, taps are ignored.
     */
    private MyItemClickListener myItemClickListener;
    private Context context;
    private LayoutInflater inflater;
    /**
     * True gives every row the grid card, false gives every row the list row.
     */
    private boolean isTable = false;
    /**
     * The two view type codes returned by getItemViewType; no other type is ever produced.
     */
    private int TYPE_GRID = 1;
    private int TYPE_LIST = 2;

    public GoodsListAdapter(Context context, List<GoodsListModel.DataBean.ResultsBean> result) {
        this.context = context;
        this.data = result == null ? new ArrayList<GoodsListModel.DataBean.ResultsBean>() : result;
        inflater = LayoutInflater.from(context);
    }

    public void setMyItemClickListener(MyItemClickListener myItemClickListener) {
        this.myItemClickListener = myItemClickListener;
    }

    /**
     * Replaces the whole list and redraws every row. A null argument becomes an empty list, which
     * shows no rows.
     */
    public void setList(List<GoodsListModel.DataBean.ResultsBean> results) {
        this.data = results == null ? new ArrayList<GoodsListModel.DataBean.ResultsBean>() : results;
        notifyDataSetChanged();
    }

    /**
     * Appends after the existing rows and removes nothing. A null argument adds nothing but still
     * triggers a full redraw.
     */
    public void addList(List<GoodsListModel.DataBean.ResultsBean> results) {
        results = results == null ? new ArrayList<GoodsListModel.DataBean.ResultsBean>() : results;
        this.data.addAll(results);
        notifyDataSetChanged();
    }

    /**
     * Only stores the flag and does not notify the adapter. Rows already on screen keep their old
     * layout until the caller refreshes the list, for example with setList, which calls
     * notifyDataSetChanged and so makes the view types be read again.
     */
    public void switchStyle(boolean isTable) {
        this.isTable = isTable;
    }

    public boolean isTable() {
        return this.isTable;
    }

    @Override
    public int getItemViewType(int position) {
        // The position is not used, so every row gets the same type and grid cards and list rows
        // never mix.
        return isTable ? TYPE_GRID : TYPE_LIST;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType ignores its argument, so the holder kind follows the value of isTable
        // when the holder is created, not the viewType passed in.
        if (getItemViewType(viewType) == TYPE_GRID) {
            View view = inflater.inflate(R.layout.item_goods_grid, parent, false);
            return new GridHolder(view);
        } else if (getItemViewType(viewType) == TYPE_LIST) {
            View view = inflater.inflate(R.layout.item_goods_list, parent, false);
            return new ListHolder(view);
        }
        // Reached only if getItemViewType returns neither TYPE_GRID nor TYPE_LIST.
        return null;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // The result for this row. item and position are captured by the click listeners below, so
        // a tap reports the values from this holder's most recent bind.
        final GoodsListModel.DataBean.ResultsBean item = data.get(position);
        if (holder instanceof GridHolder) {
            final GridHolder gridHolder = (GridHolder) holder;

            // Loads the image with rounded corners; the list form uses the crop variant for the
            // same image.
            GlideUtil.GlideWithRound(context, item.getGoods_image(), 5).into(gridHolder.ivPic);

            gridHolder.tvGoodsName.setText(item.getGoods_name());
            // Current price formatted by StringUtils.formatMoney, shown without the "¥" prefix
            // that the old price gets.
            gridHolder.tvPrice.setText(StringUtils.formatMoney(item.getPlay_price()));

            // Promotion badge. Types 0 and 1 show a struck-through old price, and type 2 hides it
            // and shows the buy-and-get text instead. A types value outside 0 to 2 matches no
            // case, so the badge stays visible and keeps the text and child visibility left by an
            // earlier bind.
            if (item.getPromote() != null) {
                gridHolder.tvQG.setVisibility(View.VISIBLE);
                switch (item.getPromote().getTypes()) {
                    case 0:
                        gridHolder.tvQG.setText("特价");
                        gridHolder.tvManzeng.setVisibility(View.GONE);
                        gridHolder.tvOldPrice.setVisibility(View.VISIBLE);
                        gridHolder.tvOldPrice.setText("¥" + StringUtils.formatMoney(item.getPromote().getOld_price()));
                        // ORs the strike-through bit into the existing paint flags rather than
                        // replacing them. The bit is never cleared, but the old-price view is
                        // hidden whenever no struck price is shown.
                        gridHolder.tvOldPrice.getPaint().setFlags(gridHolder.tvOldPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        break;
                    case 1:
                        gridHolder.tvQG.setText("折扣");
                        gridHolder.tvManzeng.setVisibility(View.GONE);
                        gridHolder.tvOldPrice.setVisibility(View.VISIBLE);
                        gridHolder.tvOldPrice.setText("¥" + StringUtils.formatMoney(item.getPromote().getOld_price()));
                        gridHolder.tvOldPrice.getPaint().setFlags(gridHolder.tvOldPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        break;
                    case 2:
                        gridHolder.tvQG.setText("满赠");
                        gridHolder.tvManzeng.setVisibility(View.VISIBLE);
                        gridHolder.tvOldPrice.setVisibility(View.GONE);
                        // For example, full 3 and give 1 produce "每满3件赠1件". These counts go in as
                        // they are and are not formatted as money.
                        gridHolder.tvManzeng.setText("每满" + item.getPromote().getFull() + "件赠" + item.getPromote().getGive() + "件");
                        break;
                }
            } else {
                // With no promotion, all three promotion views are hidden so that a recycled
                // holder drops the previous item's badge.
                gridHolder.tvQG.setVisibility(View.GONE);
                gridHolder.tvManzeng.setVisibility(View.GONE);
                gridHolder.tvOldPrice.setVisibility(View.GONE);
            }

            // Each of the three flag badges is set both ways on every bind, because a recycled
            // holder may still show one from an earlier item.
            if (item.isSelfsupport()) {
                gridHolder.tvZiying.setVisibility(View.VISIBLE);
            } else {
                gridHolder.tvZiying.setVisibility(View.GONE);
            }

            if (item.isIs_recommend()) {
                gridHolder.tvHot.setVisibility(View.VISIBLE);
            } else {
                gridHolder.tvHot.setVisibility(View.GONE);
            }
            if (item.isIs_new()) {
                gridHolder.tvNew.setVisibility(View.VISIBLE);
            } else {
                gridHolder.tvNew.setVisibility(View.GONE);
            }

            // Only the first discount entry is written out, and its types value picks the wording:
            // 0 is an amount off, 1 a discount rate, 2 a gift. The threshold and the cut go
            // through formatMoney, while the rate and the gift go in as they are.
            if (item.getReduce().size() > 0) {
                gridHolder.tvHuodong.setVisibility(View.VISIBLE);
                switch (item.getReduce().get(0).getTypes()) {
                    case 0:
                        gridHolder.tvHuodong.setText("满" + StringUtils.formatMoney(item.getReduce().get(0).getFull()) + "减" + StringUtils.formatMoney(item.getReduce().get(0).getCut()));
                        break;
                    case 1:
                        // For example, a discount value of 8 gives "打8折" after the formatted
                        // threshold.
                        gridHolder.tvHuodong.setText("满" + StringUtils.formatMoney(item.getReduce().get(0).getFull()) + "打" + item.getReduce().get(0).getDiscount() + "折");
                        break;
                    case 2:
                        gridHolder.tvHuodong.setText("满" + StringUtils.formatMoney(item.getReduce().get(0).getFull()) + "赠" + item.getReduce().get(0).getGive());
                        break;
                }
                // The marker shows that more discounts exist than the one in the text; three
                // entries, for instance, show the first entry plus the marker.
                if (item.getReduce().size() > 1) {
                    gridHolder.tvMore.setVisibility(View.VISIBLE);
                } else {
                    gridHolder.tvMore.setVisibility(View.GONE);
                }
            } else {
                gridHolder.tvHuodong.setVisibility(View.GONE);
                gridHolder.tvMore.setVisibility(View.GONE);
            }

            // Each bind sets a new listener, replacing the one from the item this holder showed
            // before.
            gridHolder.ivBuy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (myItemClickListener != null) {
                        myItemClickListener.onItemClick(item, gridHolder.ivBuy, position);
                    }
                }
            });

            // A tap on the whole card goes to the same callback; the view argument is itemView
            // here instead of ivBuy.
            gridHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (myItemClickListener != null) {
                        myItemClickListener.onItemClick(item, gridHolder.itemView, position);
                    }
                }
            });

        } else {
            // Any holder that is not a GridHolder is treated as a ListHolder.
            final ListHolder listHolder = (ListHolder) holder;

            GlideUtil.GlideWithCropRound(context, item.getGoods_image(), 5).into(listHolder.ivPic);

            listHolder.tvGoodsName.setText(item.getGoods_name());
            listHolder.tvPrice.setText(StringUtils.formatMoney(item.getPlay_price()));


            // Same promotion rules as the grid form, including the unchanged badge when the types
            // value matches no case.
            if(item.getPromote()!=null){
                listHolder.tvQG.setVisibility(View.VISIBLE);
                switch (item.getPromote().getTypes()) {
                    case 0:
                        listHolder.tvQG.setText("特价");
                        listHolder.tvManzeng.setVisibility(View.GONE);
                        listHolder.tvOldPrice.setVisibility(View.VISIBLE);
                        listHolder.tvOldPrice.setText("¥" + StringUtils.formatMoney(item.getPromote().getOld_price()));
                        listHolder.tvOldPrice.getPaint().setFlags(listHolder.tvOldPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        break;
                    case 1:
                        listHolder.tvQG.setText("折扣");
                        listHolder.tvManzeng.setVisibility(View.GONE);
                        listHolder.tvOldPrice.setVisibility(View.VISIBLE);
                        listHolder.tvOldPrice.setText("¥" + StringUtils.formatMoney(item.getPromote().getOld_price()));
                        listHolder.tvOldPrice.getPaint().setFlags(listHolder.tvOldPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        break;
                    case 2:
                        listHolder.tvQG.setText("满赠");
                        listHolder.tvManzeng.setVisibility(View.VISIBLE);
                        listHolder.tvOldPrice.setVisibility(View.GONE);
                        listHolder.tvManzeng.setText("每满" + item.getPromote().getFull() + "件赠" + item.getPromote().getGive() + "件");
                        break;
                }
            }else{
                listHolder.tvQG.setVisibility(View.GONE);
                listHolder.tvManzeng.setVisibility(View.GONE);
                listHolder.tvOldPrice.setVisibility(View.GONE);
            }

            // Every discount is shown as a tag in the nested RecyclerView. Each bind gives it a
            // fresh FlowLayoutManager and a new FlowAdapter over this item's discount list.
            if(item.getReduce().size()>0){
                listHolder.nrvReduce.setVisibility(View.VISIBLE);
                listHolder.nrvReduce.setLayoutManager(new FlowLayoutManager());
                // The spacing decoration is added only when none is present. Without this check,
                // every rebind of a recycled holder would add another decoration and widen the
                // gaps.
                if (listHolder.nrvReduce.getItemDecorationCount() == 0) {
                    listHolder.nrvReduce.addItemDecoration(new SpaceItemDecoration( ScreenUtil.dp2px(context,1)));
                }
                FlowAdapter adapter=new FlowAdapter(item.getReduce());
                listHolder.nrvReduce.setAdapter(adapter);
            }else{
                listHolder.nrvReduce.setVisibility(View.GONE);
            }
            // Passes touches on the tag strip to the row view's own touch handling and returns its
            // result, so taps on the tags can reach the row's click listener.
            listHolder.nrvReduce.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return listHolder.itemView.onTouchEvent(event);
                }
            });

            // Same badge rules as the grid form. The list form has no tvMore, because the tag
            // strip already shows every discount.
            if(item.isSelfsupport()){
                listHolder.tvZiying.setVisibility(View.VISIBLE);
            }else{
                listHolder.tvZiying.setVisibility(View.GONE);
            }

            if(item.isIs_recommend()){
                listHolder.tvHot.setVisibility(View.VISIBLE);
            }else{
                listHolder.tvHot.setVisibility(View.GONE);
            }
            if(item.isIs_new()){
                listHolder.tvNew.setVisibility(View.VISIBLE);
            }else{
                listHolder.tvNew.setVisibility(View.GONE);
            }

            listHolder.ivBuy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (myItemClickListener != null) {
                        myItemClickListener.onItemClick(item, listHolder.ivBuy, position);
                    }
                }
            });

            listHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (myItemClickListener != null) {
                        myItemClickListener.onItemClick(item, listHolder.itemView, position);
                    }
                }
            });


        }
    }

    @Override
    public int getItemCount() {
        // Row count is the list size, so an empty list shows no rows.
        return data.size();
    }

    /**
     * Views of the grid card, looked up once per holder so that binding does not search the layout
     * again.
     */
    class GridHolder extends RecyclerView.ViewHolder {
        private ImageView ivPic, ivBuy;
        private TextView tvGoodsName, tvPrice, tvOldPrice, tvHuodong, tvMore, tvZiying, tvQG, tvHot, tvNew, tvManzeng;

        public GridHolder(View itemView) {
            super(itemView);
            ivPic = itemView.findViewById(R.id.ivPic);
            tvGoodsName = itemView.findViewById(R.id.tvGoodsName);
            tvPrice = itemView.findViewById(R.id.tvPrice);
            tvOldPrice = itemView.findViewById(R.id.tvOldPrice);
            tvHuodong = itemView.findViewById(R.id.tvHuodong);
            tvMore = itemView.findViewById(R.id.tvMore);
            tvZiying = itemView.findViewById(R.id.tvZiying);
            tvQG = itemView.findViewById(R.id.tvQG);
            tvHot = itemView.findViewById(R.id.tvHot);
            tvNew = itemView.findViewById(R.id.tvNew);
            tvManzeng = itemView.findViewById(R.id.tvManzeng);
            ivBuy = itemView.findViewById(R.id.ivBuy);
        }
    }

    /**
     * Views of the list row, where nrvReduce takes the place of the grid card's tvHuodong and
     * tvMore.
     */
    class ListHolder extends RecyclerView.ViewHolder {
        private ImageView ivPic, ivBuy;
        private TextView tvGoodsName, tvPrice, tvOldPrice,tvZiying, tvQG, tvHot, tvNew, tvManzeng;
        private RecyclerView nrvReduce;

        public ListHolder(View itemView) {
            super(itemView);
            ivPic = itemView.findViewById(R.id.ivPic);
            tvGoodsName = itemView.findViewById(R.id.tvGoodsName);
            tvPrice = itemView.findViewById(R.id.tvPrice);
            tvOldPrice = itemView.findViewById(R.id.tvOldPrice);
            tvZiying = itemView.findViewById(R.id.tvZiying);
            tvQG = itemView.findViewById(R.id.tvQG);
            tvHot = itemView.findViewById(R.id.tvHot);
            tvNew = itemView.findViewById(R.id.tvNew);
            tvManzeng = itemView.findViewById(R.id.tvManzeng);
            nrvReduce=itemView.findViewById(R.id.nrvReduce);
            ivBuy = itemView.findViewById(R.id.ivBuy);
        }
    }

    /**
     * Called for both buy-icon and row taps. The view is either ivBuy or the row's itemView, and
     * position is the one captured at bind time.
     */
    public interface MyItemClickListener {
        void onItemClick(GoodsListModel.DataBean.ResultsBean bean, View view, int position);
    }
}
