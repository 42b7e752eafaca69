/*
 * Renders a product's specification groups as rows, each with a title and a nested flow-wrapped
 * list of option chips, and reports option picks upward. The outer adapter binds one SpecSetBean
 * per row and builds a fresh FlowAdapter over that group's children. The inner adapter keeps the
 * group's selection by changing each ChildrenBean's select flag, so the bound model list is the
 * shared state that survives rebinding. A tap travels from the chip's click handler through
 * IsSelecterChildListener to IsSelectedListener as the pair (group row, option index).
 * setSelectedListener has to be called before any chip is tapped, because the forwarding callback
 * calls the listener without a null check.
 */
package com.tallavia.stationmaster.ui.home.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.ui.home.model.GoodsDetailsModel;
import com.library.flowlayout.FlowLayoutManager;
import com.library.flowlayout.SpaceItemDecoration;

import java.util.List;

public class GoodsValueAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used to inflate rows and chips, load chip drawables and convert dp to pixels.
     */
    private Context context;
    /**
     * Held by reference, so select flags set by the inner adapters on these child beans are seen
     * on the next bind.
     */
    private List<GoodsDetailsModel.DataBean.SpecSetBean> specSetBeans;

    public GoodsValueAdapter(Context context, List<GoodsDetailsModel.DataBean.SpecSetBean> specSetBeans) {
        this.context = context;
        this.specSetBeans = specSetBeans;
    }

    /**
     * Receives (group row, option index) for each chip tap.
     */
    private IsSelectedListener selectedListener;

    public void setSelectedListener(IsSelectedListener selectedListener) {
        this.selectedListener = selectedListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ProductHolder(View.inflate(context, R.layout.item_goods_value, null));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        ProductHolder proholder = (ProductHolder) holder;
        final GoodsDetailsModel.DataBean.SpecSetBean bean = specSetBeans.get(position);
        // Created fresh on every bind because a LayoutManager can be attached to only one
        // RecyclerView at a time.
        FlowLayoutManager mlayoutmanager = new FlowLayoutManager();
        proholder.title.setText(bean.getSpec_name());
        // The tag marks a row view that already has its spacing decoration, so a recycled row does
        // not get a second 10dp gap added on each bind.
        if (proholder.itemView.getTag() == null) {
            proholder.des.addItemDecoration(new SpaceItemDecoration(dp2px(10)));
            proholder.itemView.setTag("item");
        }
        proholder.des.setLayoutManager(mlayoutmanager);

        // Scans for the flagged child. If several are flagged the last one wins, and null means
        // nothing is chosen yet; for example, flags [false, true, true] give the child at index 2.
        GoodsDetailsModel.DataBean.SpecSetBean.ChildrenBean selectValues = null;
        for (int i = 0; i < bean.getChildren().size(); i++) {
            if (bean.getChildren().get(i).isSelect()) {
                selectValues = bean.getChildren().get(i);
            }
        }
        // A new inner adapter is made on each bind and seeded with the current selection, so its
        // click handler knows which bean to clear.
        FlowAdapter adapter = new FlowAdapter(bean.getChildren(), selectValues);
        adapter.setSelecterChildListener(new IsSelecterChildListener() {
            @Override
            public void isChildSelected(int pos) {
                // Forwards the outer row position captured at bind time, together with the tapped
                // option index.
                selectedListener.isSelected(position, pos);
            }
        });
        proholder.des.setAdapter(adapter);

    }

    /**
     * Hook from FlowAdapter back to the row that owns it.
     */
    interface IsSelecterChildListener {
        void isChildSelected(int position);
    }

    /**
     * Callback for the screen: position is the spec group row and pos is the option within it.
     */
    public interface IsSelectedListener {
        void isSelected(int position, int pos);
    }

    @Override
    public int getItemCount() {
        return specSetBeans.size();
    }

    class ProductHolder extends RecyclerView.ViewHolder {

        private TextView title;
        private RecyclerView des;

        public ProductHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            des = (RecyclerView) itemView.findViewById(R.id.des);
        }
    }

    /**
     * Single-choice chip list for one spec group. The selection is held both in the beans' select
     * flags and in selectValues.
     */
    class FlowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<GoodsDetailsModel.DataBean.SpecSetBean.ChildrenBean> list;
        /**
         * The bean currently flagged, or null. This is the bean that gets cleared when another
         * chip is tapped.
         */
        private GoodsDetailsModel.DataBean.SpecSetBean.ChildrenBean selectValues;
        private IsSelecterChildListener selecterChildListener;

        public void setSelecterChildListener(IsSelecterChildListener selecterChildListener) {
            this.selecterChildListener = selecterChildListener;
        }

        public FlowAdapter(List<GoodsDetailsModel.DataBean.SpecSetBean.ChildrenBean> list, GoodsDetailsModel.DataBean.SpecSetBean.ChildrenBean selectValues) {
            this.list = list;
            this.selectValues = selectValues;
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyHolder(View.inflate(context, R.layout.item_goods_spec, null));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            TextView tvSpec = ((MyHolder) holder).tvSpec;
            final GoodsDetailsModel.DataBean.SpecSetBean.ChildrenBean values = list.get(position);
            // The background is set on both branches because recycled chip views keep whatever
            // drawable they had before.
            if (values.isSelect()) {
                tvSpec.setBackground(context.getResources().getDrawable(R.drawable.goods_spec_select_bg));
            } else {
                tvSpec.setBackground(context.getResources().getDrawable(R.drawable.goods_spec_bg));
            }
            tvSpec.setText(values.getSpecoption_name());

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The previous choice is cleared only when a different chip is tapped, so
                    // tapping the selected chip keeps it selected. For example, with option 0
                    // chosen, tapping option 2 unsets 0, sets 2 and redraws all chips.
                    if (values != selectValues) {
                        if (selectValues != null) {
                            selectValues.setSelect(false);
                        }
                    }
                    values.setSelect(true);
                    selectValues = values;
                    // A full redraw is needed because both the old chip and the new chip change
                    // background.
                    notifyDataSetChanged();
                    // Runs after the flags are updated, so the listener sees the new selection
                    // already in the model.
                    selecterChildListener.isChildSelected(position);
                }
            });

        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        class MyHolder extends RecyclerView.ViewHolder {

            private TextView tvSpec;

            public MyHolder(View itemView) {
                super(itemView);
                tvSpec = (TextView) itemView.findViewById(R.id.tvSpec);
            }
        }
    }

    /**
     * Converts dp to whole pixels using the display density and truncates the result. At density
     * 1.5, 10dp gives 15 px; at 2.625, 10dp gives 26 px.
     */
    private int dp2px(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

}
