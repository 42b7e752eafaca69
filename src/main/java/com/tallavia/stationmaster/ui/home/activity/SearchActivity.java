/*
 * Shows a search screen whose keyword history is stored as a JSON list of strings under the
 * "searchHistory" key in UserData and drawn as a flow of chips. initData must run after initView:
 * getHistoryList fills searchHistoryList, then setSearchHistoryView builds the adapter from that
 * same list, so later edits to it appear after a notify call. The right bar button changes its
 * label as the text field empties or fills, and onClick reads that label to decide between closing
 * and searching. Typing a keyword and tapping a chip both go through saveHistoryList, which moves
 * the keyword to the front, saves the list and opens SearchKeywordsResultActivity.
 */
package com.tallavia.stationmaster.ui.home.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.base.BaseActivity;
import com.tallavia.stationmaster.common.UserData;
import com.tallavia.stationmaster.ui.home.adapter.SearchAdapter;
import com.tallavia.stationmaster.utils.StringUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.library.flowlayout.FlowLayoutManager;
import com.library.flowlayout.NestedRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Starts this screen with no extras, because the history is read from storage rather than
     * passed in.
     */
    public static void actionStart(Context context) {
        Intent intent = new Intent(context, SearchActivity.class);
        context.startActivity(intent);
    }

    private ImageView _barBack;
    private EditText etGoodsName;
    private TextView _barTvRight;
    private ImageView ivDelete;
    private NestedRecyclerView nrvSearchHistory;

    private SearchAdapter adapter;
    /**
     * Used by the adapter and by both the save and delete methods, with the newest keyword at
     * index 0.
     */
    private List<String> searchHistoryList;

    @Override
    protected void init(Bundle savedInstanceState) {
        setSteepStatusBar(true);
    }

    @Override
    protected void initView() {
        _barBack = findViewById(R.id._barBack);
        etGoodsName = findViewById(R.id.etGoodsName);
        _barTvRight = findViewById(R.id._barTvRight);
        ivDelete = findViewById(R.id.ivDelete);
        nrvSearchHistory = findViewById(R.id.nrvSearchHistory);
        _barBack.setOnClickListener(this);
        _barTvRight.setOnClickListener(this);
        ivDelete.setOnClickListener(this);
        etGoodsName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field sets the label that onClick treats as close, and any text sets
                // the other label, so this label text decides what the button does.
                if (StringUtils.isEmpty(s.toString())) {
                    _barTvRight.setText("取消");
                } else {
                    _barTvRight.setText("搜索");
                }
            }
        });
    }

    @Override
    protected void initData() {
        getHistoryList();
        setSearchHistoryView();
    }

    private void setSearchHistoryView() {
        // Vertical scrolling is turned off in the layout manager, so the history chips do not
        // scroll on their own inside the NestedRecyclerView.
        FlowLayoutManager layoutManager = new FlowLayoutManager() {
            //禁止纵向滚动
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        nrvSearchHistory.setLayoutManager(layoutManager);
        adapter = new SearchAdapter(searchHistoryList);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping a chip searches that keyword again: it moves to the front of the history
                // and the result screen opens.
                saveHistoryList(searchHistoryList.get(position));
            }
        });
        nrvSearchHistory.setAdapter(adapter);
    }

    private void getHistoryList() {
        // A missing key and an empty stored string both give a fresh empty list instead of being
        // parsed.
        if (UserData.create(getContext()).hasKey("searchHistory")) {
            String str = UserData.create(getContext()).get("searchHistory");
            if (!StringUtils.isEmpty(str)) {
                searchHistoryList = new Gson().fromJson(str, new TypeToken<List<String>>() {
                }.getType());
            } else {
                searchHistoryList = new ArrayList<>();
            }
        } else {
            searchHistoryList = new ArrayList<>();
        }
    }

    public void delHistoryList() {
        // Clears the stored key first, then empties the list in place and passes it back to the
        // adapter so the chips disappear.
        if (UserData.create(getContext()).hasKey("searchHistory")) {
            UserData.create(getContext()).delKey("searchHistory");
        }
        searchHistoryList.clear();
        adapter.setNewData(searchHistoryList);
        adapter.notifyDataSetChanged();
    }

    /**
     * Moves goodName to index 0 without keeping a second copy, saves the whole list as JSON, then
     * opens the results. Example: with [tea, rice], saving rice removes it at index 1, giving
     * [tea], and adding at 0 gives [rice, tea].
     */
    public void saveHistoryList(String goodName) {
        for (int i = 0; i < searchHistoryList.size(); i++) {
            if (searchHistoryList.get(i).equals(goodName)) {
                searchHistoryList.remove(goodName);
            }
        }
        searchHistoryList.add(0, goodName);
        adapter.notifyDataSetChanged();
        String strList = new Gson().toJson(searchHistoryList);
        UserData.create(getContext()).changeUserData("searchHistory", strList);
        SearchKeywordsResultActivity.actionStart(getContext(), goodName);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id._barBack:
                finish();
                break;
            case R.id._barTvRight:
                if ("取消".equals(_barTvRight.getText().toString().trim())) {
                    finish();
                } else {
                    String goods_name = etGoodsName.getText().toString().trim();
                    // Clearing the field before saving also switches the label back through the
                    // text watcher.
                    etGoodsName.setText("");
                    saveHistoryList(goods_name);
                }
                break;
            case R.id.ivDelete:
                delHistoryList();
                break;
        }
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_search;
    }

    @Override
    protected int getTitleBarType() {
        return -1;
    }
}
