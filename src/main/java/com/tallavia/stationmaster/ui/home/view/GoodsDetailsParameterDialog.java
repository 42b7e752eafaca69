/*
 * Bottom sheet listing a goods item's parameter entries. The list given to the constructor is
 * handed to GoodsDetailsParameterAdapter, which shows it in a vertical RecyclerView with dividers,
 * and tvComplete closes the sheet.
 */
package com.tallavia.stationmaster.ui.home.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.base.BaseBottomDialog;
import com.tallavia.stationmaster.ui.home.adapter.GoodsDetailsParameterAdapter;
import com.tallavia.stationmaster.ui.home.model.GoodsDetailsModel;
import com.tallavia.stationmaster.widget.RecyclerViewDivider;

import java.util.List;

/**
 * 描述：商品详情参数dialog
 */

public class GoodsDetailsParameterDialog extends BaseBottomDialog implements View.OnClickListener {

    /**
     * The context is used only for the layout manager and divider; the constructor does not pass
     * it to the base dialog.
     */
    private Context context;
    /**
     * The list reference is kept until bindView runs, so changes made to it before then show in
     * the sheet.
     */
    private List<GoodsDetailsModel.DataBean.ArgumentsSetBean> arguments_set;
    private RecyclerView mRecyclerView;
    private TextView tvComplete;

    public GoodsDetailsParameterDialog(Context context, List<GoodsDetailsModel.DataBean.ArgumentsSetBean> arguments_set) {
        this.context = context;
        this.arguments_set = arguments_set;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_goods_details_parameter;
    }

    @Override
    public void bindView(View v) {
        tvComplete = v.findViewById(R.id.tvComplete);
        tvComplete.setOnClickListener(this);
        mRecyclerView = v.findViewById(R.id.mRecyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        // A divider decoration drawn in line_color goes between rows; its numeric arguments go
        // unchanged to RecyclerViewDivider.
        mRecyclerView.addItemDecoration(new RecyclerViewDivider(context, LinearLayoutManager.VERTICAL, 1, 10, 10, R.color.line_color));
        // The adapter lives only in a local variable here, so the RecyclerView is what keeps it.
        GoodsDetailsParameterAdapter adapter = new GoodsDetailsParameterAdapter(arguments_set);
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        // Only tvComplete is registered with this listener, so closing the sheet is the only
        // action.
        switch (v.getId()) {
            case R.id.tvComplete:
                dismiss();
                break;
        }
    }
}
