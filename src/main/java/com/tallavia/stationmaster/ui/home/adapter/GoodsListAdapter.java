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
 * Goods list that shows every row either as a grid card (ProductHolder) or as a list row
 * (ProductHolder2). The isTable flag chooses one form for the whole list.
 */
public class GoodsListAdapter extends RecyclerView.Adapter {
    private List<GoodsListModel.DataBean.ResultsBean> data;
    private MyItemClickListener myItemClickListener;
    private Context context;
    private LayoutInflater inflater;
    private boolean isTable = false;
    private int TYPE_1 = 1;
    private int TYPE_2 = 2;

    public GoodsListAdapter(Context context, List<GoodsListModel.DataBean.ResultsBean> result) {
        this.context = context;
        // A null list becomes an empty one. A non-null list is kept as given, not copied, so later
        // addList calls append into the caller's own list.
        this.data = result == null ? new ArrayList<GoodsListModel.DataBean.ResultsBean>() : result;
        inflater = LayoutInflater.from(context);
    }

    public void setMyItemClickListener(MyItemClickListener myItemClickListener) {
        this.myItemClickListener = myItemClickListener;
    }

    public void setList(List<GoodsListModel.DataBean.ResultsBean> results) {
        // Uses the same null rule as the constructor, then redraws the whole list.
        this.data = results == null ? new ArrayList<GoodsListModel.DataBean.ResultsBean>() : results;
        notifyDataSetChanged();
    }

    public void addList(List<GoodsListModel.DataBean.ResultsBean> results) {
        results = results == null ? new ArrayList<GoodsListModel.DataBean.ResultsBean>() : results;
        // Appends to the held list. A null argument adds nothing but still triggers a full redraw.
        this.data.addAll(results);
        notifyDataSetChanged();
    }

    public void switchStyle(boolean isTable) {
        // This only flips the flag. Rows already bound keep their old layout until the list is
        // rebound, for example by setting the adapter again or calling notifyDataSetChanged.
        this.isTable = isTable;
    }

    public boolean isTable() {
        return this.isTable;
    }

    @Override
    public int getItemViewType(int position) {
        // Every row gets the same type, so grid cards and list rows never mix in one pass.
        return isTable ? TYPE_1 : TYPE_2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType ignores its argument, so the layout chosen here follows isTable at
        // creation time, not viewType.
        if (getItemViewType(viewType) == TYPE_1) {
            View view = inflater.inflate(R.layout.item_goods_grid, parent, false);
            return new ProductHolder(view);
        } else if (getItemViewType(viewType) == TYPE_2) {
            View view = inflater.inflate(R.layout.item_goods_list, parent, false);
            return new ProductHolder2(view);
        }
        // Reached only if getItemViewType returns neither TYPE_1 nor TYPE_2.
        return null;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Both branches below set visibility on each side of every condition. Holders are recycled
        // and would otherwise keep the previous row's state.
        final GoodsListModel.DataBean.ResultsBean item = data.get(position);
        if (holder instanceof ProductHolder) {
            final ProductHolder holder1 = (ProductHolder) holder;

            GlideUtil.GlideWithRound(context, item.getGoods_image(), 5).into(holder1.ivPic);

            holder1.tvGoodsName.setText(item.getGoods_name());
            holder1.tvPrice.setText(StringUtils.formatMoney(item.getPlay_price()));

            if (item.getPromote() != null) {
                holder1.tvQG.setVisibility(View.VISIBLE);
                // Types 0 and 1 show the old price struck through. Type 2 shows the gift line
                // instead; for example, full 10 and give 1 produce 每满10件赠1件. Any other value
                // leaves tvQG visible with the text and sibling visibility of the previously bound
                // row.
                switch (item.getPromote().getTypes()) {
                    case 0:
                        holder1.tvQG.setText("特价");
                        holder1.tvManzeng.setVisibility(View.GONE);
                        holder1.tvOldPrice.setVisibility(View.VISIBLE);
                        holder1.tvOldPrice.setText("¥" + StringUtils.formatMoney(item.getPromote().getOld_price()));
                        holder1.tvOldPrice.getPaint().setFlags(holder1.tvOldPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        break;
                    case 1:
                        holder1.tvQG.setText("折扣");
                        holder1.tvManzeng.setVisibility(View.GONE);
                        holder1.tvOldPrice.setVisibility(View.VISIBLE);
                        holder1.tvOldPrice.setText("¥" + StringUtils.formatMoney(item.getPromote().getOld_price()));
                        holder1.tvOldPrice.getPaint().setFlags(holder1.tvOldPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        break;
                    case 2:
                        holder1.tvQG.setText("满赠");
                        holder1.tvManzeng.setVisibility(View.VISIBLE);
                        holder1.tvOldPrice.setVisibility(View.GONE);
                        holder1.tvManzeng.setText("每满" + item.getPromote().getFull() + "件赠" + item.getPromote().getGive() + "件");
                        break;
                }
            } else {
                holder1.tvQG.setVisibility(View.GONE);
                holder1.tvManzeng.setVisibility(View.GONE);
                holder1.tvOldPrice.setVisibility(View.GONE);
            }

            if (item.isSelfsupport()) {
                holder1.tvZiying.setVisibility(View.VISIBLE);
            } else {
                holder1.tvZiying.setVisibility(View.GONE);
            }

            if (item.isIs_recommend()) {
                holder1.tvHot.setVisibility(View.VISIBLE);
            } else {
                holder1.tvHot.setVisibility(View.GONE);
            }
            if (item.isIs_new()) {
                holder1.tvNew.setVisibility(View.VISIBLE);
            } else {
                holder1.tvNew.setVisibility(View.GONE);
            }

            // getReduce() must be non-null. The grid card shows only the first reduce entry, and
            // tvMore appears when there is more than one.
            if (item.getReduce().size() > 0) {
                holder1.tvHuodong.setVisibility(View.VISIBLE);
                // Type 0 is an amount off, type 1 a discount and type 2 a gift. Each is keyed by
                // the threshold from getFull(), which goes through formatMoney.
                switch (item.getReduce().get(0).getTypes()) {
                    case 0:
                        holder1.tvHuodong.setText("满" + StringUtils.formatMoney(item.getReduce().get(0).getFull()) + "减" + StringUtils.formatMoney(item.getReduce().get(0).getCut()));
                        break;
                    case 1:
                        holder1.tvHuodong.setText("满" + StringUtils.formatMoney(item.getReduce().get(0).getFull()) + "打" + item.getReduce().get(0).getDiscount() + "折");
                        break;
                    case 2:
                        holder1.tvHuodong.setText("满" + StringUtils.formatMoney(item.getReduce().get(0).getFull()) + "赠" + item.getReduce().get(0).getGive());
                        break;
                }
                if (item.getReduce().size() > 1) {
                    holder1.tvMore.setVisibility(View.VISIBLE);
                } else {
                    holder1.tvMore.setVisibility(View.GONE);
                }
            } else {
                holder1.tvHuodong.setVisibility(View.GONE);
                holder1.tvMore.setVisibility(View.GONE);
            }

            holder1.ivBuy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (myItemClickListener != null) {
                        // position is captured at bind time. The listener is replaced on every
                        // bind, so it matches the row only until items move without a rebind.
                        myItemClickListener.onItemClick(item, holder1.ivBuy, position);
                    }
                }
            });

            holder1.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (myItemClickListener != null) {
                        myItemClickListener.onItemClick(item, holder1.itemView, position);
                    }
                }
            });

        } else {
            final ProductHolder2 holder2 = (ProductHolder2) holder;

            GlideUtil.GlideWithCropRound(context, item.getGoods_image(), 5).into(holder2.ivPic);

            holder2.tvGoodsName.setText(item.getGoods_name());
            holder2.tvPrice.setText(StringUtils.formatMoney(item.getPlay_price()));


            if(item.getPromote()!=null){
                holder2.tvQG.setVisibility(View.VISIBLE);
                switch (item.getPromote().getTypes()) {
                    case 0:
                        holder2.tvQG.setText("特价");
                        holder2.tvManzeng.setVisibility(View.GONE);
                        holder2.tvOldPrice.setVisibility(View.VISIBLE);
                        holder2.tvOldPrice.setText("¥" + StringUtils.formatMoney(item.getPromote().getOld_price()));
                        holder2.tvOldPrice.getPaint().setFlags(holder2.tvOldPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        break;
                    case 1:
                        holder2.tvQG.setText("折扣");
                        holder2.tvManzeng.setVisibility(View.GONE);
                        holder2.tvOldPrice.setVisibility(View.VISIBLE);
                        holder2.tvOldPrice.setText("¥" + StringUtils.formatMoney(item.getPromote().getOld_price()));
                        holder2.tvOldPrice.getPaint().setFlags(holder2.tvOldPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        break;
                    case 2:
                        holder2.tvQG.setText("满赠");
                        holder2.tvManzeng.setVisibility(View.VISIBLE);
                        holder2.tvOldPrice.setVisibility(View.GONE);
                        holder2.tvManzeng.setText("每满" + item.getPromote().getFull() + "件赠" + item.getPromote().getGive() + "件");
                        break;
                }
            }else{
                holder2.tvQG.setVisibility(View.GONE);
                holder2.tvManzeng.setVisibility(View.GONE);
                holder2.tvOldPrice.setVisibility(View.GONE);
            }

            if(item.getReduce().size()>0){
                holder2.nrvReduce.setVisibility(View.VISIBLE);
                // The layout manager and a fresh FlowAdapter are set on every bind, because the
                // same nested RecyclerView is reused across rows.
                holder2.nrvReduce.setLayoutManager(new FlowLayoutManager());
                // Item decorations stack, so the 1dp spacing is added only the first time this
                // recycled view is bound.
                if (holder2.nrvReduce.getItemDecorationCount() == 0) {
                    holder2.nrvReduce.addItemDecoration(new SpaceItemDecoration( ScreenUtil.dp2px(context,1)));
                }
                FlowAdapter adapter=new FlowAdapter(item.getReduce());
                holder2.nrvReduce.setAdapter(adapter);
            }else{
                holder2.nrvReduce.setVisibility(View.GONE);
            }
            // Hands touches on the tag list to the row. Taps there then reach the row's click
            // listener instead of being consumed by the nested RecyclerView.
            holder2.nrvReduce.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return holder2.itemView.onTouchEvent(event);
                }
            });

            if(item.isSelfsupport()){
                holder2.tvZiying.setVisibility(View.VISIBLE);
            }else{
                holder2.tvZiying.setVisibility(View.GONE);
            }

            if(item.isIs_recommend()){
                holder2.tvHot.setVisibility(View.VISIBLE);
            }else{
                holder2.tvHot.setVisibility(View.GONE);
            }
            if(item.isIs_new()){
                holder2.tvNew.setVisibility(View.VISIBLE);
            }else{
                holder2.tvNew.setVisibility(View.GONE);
            }

            holder2.ivBuy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (myItemClickListener != null) {
                        myItemClickListener.onItemClick(item, holder2.ivBuy, position);
                    }
                }
            });

            holder2.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (myItemClickListener != null) {
                        myItemClickListener.onItemClick(item, holder2.itemView, position);
                    }
                }
            });


        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class ProductHolder extends RecyclerView.ViewHolder {
        private ImageView ivPic, ivBuy;
        private TextView tvGoodsName, tvPrice, tvOldPrice, tvHuodong, tvMore, tvZiying, tvQG, tvHot, tvNew, tvManzeng;

        public ProductHolder(View itemView) {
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

    class ProductHolder2 extends RecyclerView.ViewHolder {
        private ImageView ivPic, ivBuy;
        private TextView tvGoodsName, tvPrice, tvOldPrice,tvZiying, tvQG, tvHot, tvNew, tvManzeng;
        private RecyclerView nrvReduce;

        public ProductHolder2(View itemView) {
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

    public interface MyItemClickListener {
        void onItemClick(GoodsListModel.DataBean.ResultsBean bean, View view, int position);
    }
}
