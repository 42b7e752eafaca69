/*
 * Lets the user pick a goods brand and returns it to the activity that launched it for a result.
 * initView reads the current brand id and requests the brand list. On success, a synthetic "all
 * brands" entry with id 0 is placed before the server's brands and the list is shown. Tapping a
 * row writes its id and name into the result intent and finishes with RESULT_OK. On failure
 * nothing is shown and no result is set.
 */
package com.tallavia.stationmaster.ui.shop.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.base.BaseActivity;
import com.tallavia.stationmaster.common.MethodUtils;
import com.tallavia.stationmaster.http.HttpStringCallBack;
import com.tallavia.stationmaster.ui.shop.adapter.GoodsBrandAdapter;
import com.tallavia.stationmaster.ui.shop.model.KeybrandModel;

import java.util.ArrayList;
import java.util.List;

public class GoodsBrandActivity extends BaseActivity {

    private RecyclerView recyclerView;

    private List<KeybrandModel.DataBean> data;
    private GoodsBrandAdapter mAdapter;

    private int brand_id;

    /**
     * The caller passes its current brand id, which initView reads back to mark the matching row.
     */
    public static void actionStart(Activity activity, int requestCode, int brand_id) {
        Intent intent = new Intent(activity, GoodsBrandActivity.class);
        intent.putExtra("brand_id", brand_id);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void initView() {
        setTitleText("请选择品牌");
        data = new ArrayList<>();
        // A missing extra becomes 0, which is the id given to the "all brands" entry below.
        brand_id = getIntent().getIntExtra("brand_id", 0);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        getKeybrand();
    }

    private void getKeybrand() {
        MethodUtils.getKeybrand(getContext(), new HttpStringCallBack() {
            @Override
            public void onFailure(int errorCode, String errorMsg) {

            }

            @Override
            public void onSuccess(Object model) {
                if (model instanceof KeybrandModel) {
                    KeybrandModel models = (KeybrandModel) model;
                    // The synthetic entry is added first so it always sits at position 0, ahead of
                    // every server brand.
                    KeybrandModel.DataBean bean = new KeybrandModel.DataBean();
                    bean.setId(0);
                    bean.setName("全部品牌");
                    data.add(bean);
                    for (int i = 0; i < models.getData().size(); i++) {
                        data.add(models.getData().get(i));
                    }
                    mAdapter = new GoodsBrandAdapter(data);
                    // The adapter receives the brand id rather than a list position. For example,
                    // brand_id 7 marks whichever row has id 7.
                    mAdapter.setClickPosition(brand_id);
                    recyclerView.setAdapter(mAdapter);
                    mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                            // The id is read from the tapped row's data, so it stays correct even
                            // though position 0 is the synthetic entry.
                            brand_id = data.get(position).getId();
                            mAdapter.setClickPosition(brand_id);
                            mAdapter.notifyItemChanged(position);

                            // The launching intent is reused, so the new brand_id overwrites the
                            // one passed in and name is added alongside it.
                            Intent intent = getIntent();
                            intent.putExtra("brand_id", brand_id);
                            intent.putExtra("name", data.get(position).getName());
                            GoodsBrandActivity.this.setResult(RESULT_OK, intent);
                            GoodsBrandActivity.this.finish();
                        }
                    });
                }
            }
        });

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void init(Bundle savedInstanceState) {

    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_goods_brand;
    }

    @Override
    protected int getTitleBarType() {
        return 0;
    }
}
