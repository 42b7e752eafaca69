/*
 * Shows a flattened category tree as an indented, collapsible list and reports which category the
 * user picks. categoryList holds every node in order, each with a level. initShowList builds
 * categoryShowList, the rows actually displayed, by skipping the descendants of any node whose id
 * is in shrinkIdList. Tapping a node's arrow toggles its id in shrinkIdList, rebuilds the visible
 * list and redraws. Tapping the row records it as the current choice, tells the listener and
 * redraws so the highlight moves. Rebuild the visible list before any notify call, since
 * getItemCount and onBindViewHolder read only categoryShowList.
 */
package com.tallavia.stationmaster.ui.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.ui.shop.model.BaseGoodsCategory;

import java.util.ArrayList;
import java.util.List;

public class GoodsCategoryAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    private List<BaseGoodsCategory> categoryList;
    private List<BaseGoodsCategory> categoryShowList;
    /**
     * Ids of collapsed categories. A collapsed node stays visible; only its descendants are
     * hidden.
     */
    private List<String> shrinkIdList;
    private OnItemClickListener listener;
    private Context context;
    private BaseGoodsCategory currentChooseCategory;

    public GoodsCategoryAdapter(Context context, List<BaseGoodsCategory> categoryList, BaseGoodsCategory currentChooseCategory) {
        this.context = context;
        this.categoryList = categoryList;
        this.categoryShowList = new ArrayList<>(categoryList.size());
        this.shrinkIdList = new ArrayList<>();
        this.currentChooseCategory = currentChooseCategory;
        initShowList();
    }

    /**
     * Rebuilds the visible rows from scratch. It assumes each node's descendants follow it
     * directly with higher levels, as in depth-first order.
     */
    public void initShowList() {
        categoryShowList.clear();
        for (int i = 0; i < categoryList.size(); i++) {
            BaseGoodsCategory category = categoryList.get(i);
            if (shrinkIdList.contains(category.getId())) {
                categoryShowList.add(category);
                int level = category.getLevel();
                // Skips every following entry deeper than the collapsed node. For levels A0, B1,
                // C2, D1, E0 with A collapsed, B, C and D are skipped and the loop stops at E.
                for (++i; i < categoryList.size(); ++i) {
                    if (categoryList.get(i).getLevel() <= level) {
                        // Steps back so the outer loop's increment lands on E, the first entry not
                        // deeper than the collapsed node. When the skip runs to the end instead, i
                        // reaches size and the outer loop ends.
                        --i;
                        break;
                    }
                }
            } else {
                categoryShowList.add(category);
            }
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(context).inflate(R.layout.item_goods_category, parent, false));
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder holder, int position) {
        final BaseGoodsCategory category = categoryShowList.get(position);
        LinearLayout llCategory = holder.getView(R.id.llCategory);
        TextView tvCName = holder.getView(R.id.tvCName);
        tvCName.setText(category.getName());
        ImageView ivLevel = holder.getView(R.id.ivLevel);

        // Selection is compared with equals, so the highlight follows whatever equality
        // BaseGoodsCategory defines.
        if (currentChooseCategory != null && category.equals(currentChooseCategory))
            tvCName.setTextColor(context.getResources().getColor(R.color.title_bg));
        else
            tvCName.setTextColor(context.getResources().getColor(R.color.black_light));

        int level = category.getLevel();

        if (category.isHasChildCategory()) {
            ivLevel.setVisibility(View.VISIBLE);
            if (shrinkIdList.contains(category.getId())) {
                ivLevel.setImageResource(R.mipmap.arrow_down_gray);
            } else {
                ivLevel.setImageResource(R.mipmap.arrow_up_gray);
            }
        } else {
            ivLevel.setVisibility(View.INVISIBLE);
        }

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tvCName.getLayoutParams();
        // Indents by 14dp per level from a 6dp start: level 0 gives 6dp, level 1 gives 20dp, level
        // 2 gives 34dp.
        layoutParams.setMargins(dip2px(context, 14 * (level + 1) - 8), 0, 0, 0);
        tvCName.setLayoutParams(layoutParams);
        ivLevel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shrinkIdList.contains(category.getId())) {
                    shrinkIdList.remove(category.getId());
                } else {
                    shrinkIdList.add(category.getId());
                }
                initShowList();
                notifyDataSetChanged();
            }
        });

        llCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentChooseCategory = category;
                if (listener != null)
                    listener.onItemClick(category);
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return categoryShowList.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }


    public interface OnItemClickListener {
        void onItemClick(BaseGoodsCategory category);
    }

    /**
     * Converts dp to pixels, rounding to nearest by adding 0.5 before the cast. For example, 7dp
     * at density 1.5 gives 10.5 + 0.5 = 11.0, cast to 11.
     */
    public static int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }
}
