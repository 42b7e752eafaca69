/*
 * Shows a vertical column of category tabs beside a paged area of fragments, built from a category
 * list fetched once when the views are set up. initView binds the views, creates the pager adapter
 * and calls getData. Only after a Classify1Model arrives does setTab inflate one tab per category
 * plus one extra trailing tab, attach the adapter and start listening for page changes. Tab taps
 * and page selection share currentItem, the tab arrays and the cached scroll-view measurements. A
 * tap moves the pager and swaps the title bar, while a page change recolours the tabs and scrolls
 * the column so the chosen tab sits near its middle.
 */
package com.tallavia.stationmaster.ui.home.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.base.BaseActivity;
import com.tallavia.stationmaster.http.HttpRequest;
import com.tallavia.stationmaster.http.HttpStringCallBack;
import com.tallavia.stationmaster.ui.home.fragment.CarSalesFragment;
import com.tallavia.stationmaster.ui.home.fragment.ClassifyFragment;
import com.tallavia.stationmaster.ui.home.model.Classify1Model;
import com.tallavia.stationmaster.widget.NoScrollViewPager;
import com.lzy.okgo.model.HttpParams;

public class ClassifyActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout llTitle;
    private TextView _barTitle;
    private LinearLayout llTitleSearch;
    private LinearLayout llSearch;
    private ScrollView scrollView;
    private LinearLayout llClassify;
    private NoScrollViewPager viewpager;
    private ClassifyPagerAdapter adapter;
    private TextView[] classifyTextViews;
    private View[] views;
    private LayoutInflater inflater;
    /**
     * Index of the page last handled by onPageSelected; it starts at 0 to match the first tab,
     * which setTab highlights.
     */
    private int currentItem = 0;
    /**
     * Caches the scroll view's height, measured lazily on first use; 0 means not yet measured, so
     * a real height of 0 is measured again on every call.
     */
    private int scrllViewWidth = 0;
    /**
     * Half of the cached height, computed lazily in the same way.
     */
    private int scrollViewMiddle = 0;
    /**
     * Category list from the server; it stays null until getData succeeds, and setTab, the tab
     * click listener and the adapter all read it.
     */
    private Classify1Model model;


    public static void actionStart(Context context) {
        Intent intent = new Intent(context, ClassifyActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void init(Bundle savedInstanceState) {

    }

    @Override
    protected void initView() {
        inflater = LayoutInflater.from(getContext());
        llTitle = (LinearLayout) findViewById(R.id.llTitle);
        _barTitle = (TextView) findViewById(R.id._barTitle);
        llTitleSearch = (LinearLayout) findViewById(R.id.llTitleSearch);
        llSearch = (LinearLayout) findViewById(R.id.llSearch);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        llClassify = (LinearLayout) findViewById(R.id.llClassify);
        viewpager = findViewById(R.id.viewpager);
        llSearch.setOnClickListener(this);
        // The adapter is created here but given to the pager only in setTab, because getCount
        // reads model, which is null until the request succeeds.
        adapter = new ClassifyPagerAdapter(getSupportFragmentManager());
        getData();
    }

    @Override
    protected void initData() {

    }

    private void getData() {
        // A response that is not a Classify1Model is ignored, and so is a failure; in both cases
        // no tabs are built and the pager has no adapter.
        new HttpRequest(getContext()).doGet("/app0/category1/", "", new HttpParams(), Classify1Model.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object obj) {
                if (obj instanceof Classify1Model) {
                    model = (Classify1Model) obj;
                    setTab();
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {

            }
        });
    }

    //动态加载tab
    private void setTab() {
        // One slot per category plus one for the trailing tab; for example, 4 categories give
        // arrays of length 5, with the trailing tab at index 4.
        classifyTextViews = new TextView[model.getData().size() + 1];
        views = new View[model.getData().size() + 1];
        // Removing earlier tabs keeps a repeated call from adding them twice.
        llClassify.removeAllViews();
        for (int i = 0; i < model.getData().size() + 1; i++) {
            View view = inflater.inflate(R.layout.item_classify, null);
            // The view id holds the tab index, so the shared click listener can turn a tap into a
            // pager page through getId.
            view.setId(i);
            view.setOnClickListener(toolsItemListener);
            TextView tvGroupName = (TextView) view.findViewById(R.id.tvGroupName);
            // The index equal to the category count gets a fixed label instead of a category name;
            // it lines up with the CarSalesFragment page in the adapter.
            if (i == model.getData().size()) {
                tvGroupName.setText("车销");
            } else {
                tvGroupName.setText(model.getData().get(i).getName());
            }
            llClassify.addView(view);
            classifyTextViews[i] = tvGroupName;
            views[i] = view;
        }
        // Highlights the first tab to match currentItem 0 and the pager's first page.
        changeTextColor(0);
        viewpager.setAdapter(adapter);
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (viewpager.getCurrentItem() != position) {
                    viewpager.setCurrentItem(position);
                }
                // Recolours and scrolls only when the page really changed; currentItem is updated
                // afterwards in every case.
                if (currentItem != position) {
                    changeTextColor(position);
                    changeTextLocation(position);
                }
                currentItem = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private View.OnClickListener toolsItemListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Selecting the page by the tab's index lets onPageSelected do the recolouring and
            // scrolling when the page changes.
            viewpager.setCurrentItem(view.getId());
            // The trailing tab shows the plain title bar with a fixed title; every category tab
            // shows the search bar instead.
            if (view.getId() == model.getData().size()) {
                llTitleSearch.setVisibility(View.GONE);
                llTitle.setVisibility(View.VISIBLE);
                _barTitle.setText("商品");
            } else {
                llTitleSearch.setVisibility(View.VISIBLE);
                llTitle.setVisibility(View.GONE);
            }
        }
    };

    /**
     * 改变tab的颜色
     */
    private void changeTextColor(int position) {
        // Resets every tab except position to the normal colours and then highlights position;
        // position must be a valid index into the tab array.
        for (int i = 0; i < classifyTextViews.length; i++) {
            if (i != position) {
                classifyTextViews[i].setBackgroundColor(getResources().getColor(R.color.white));
                classifyTextViews[i].setTextColor(getResources().getColor(R.color.black_light));
            }
        }
        classifyTextViews[position].setBackgroundColor(getResources().getColor(R.color.common_bg));
        classifyTextViews[position].setTextColor(getResources().getColor(R.color.title_bg));
    }

    /**
     * 改变tab的位置
     */
    private void changeTextLocation(int position) {
        // Centres the tab in the scroll view. For example, a tab with top 500 and height 100 in a
        // view 800 high gives 500 - 400 + 50 = 150.
        int y = views[position].getTop() - getScrollViewMiddle() + getViewheight(views[position]) / 2;
        scrollView.smoothScrollTo(0, y);
    }

    /**
     * 获取ScrollView的中间位置
     */
    private int getScrollViewMiddle() {
        // Measured on first use rather than in initView, since layout bounds are known only after
        // layout.
        if (scrollViewMiddle == 0) {
            scrollViewMiddle = getScrollViewheight() / 2;
        }
        return scrollViewMiddle;
    }

    /**
     * 获取scrollview的高度
     */
    private int getScrollViewheight() {
        if (scrllViewWidth == 0) {
            scrllViewWidth = scrollView.getBottom() - scrollView.getTop();
        }
        return scrllViewWidth;
    }

    /**
     * 获取View的高度
     */
    private int getViewheight(View view) {
        // Height taken from the layout bounds; it is 0 before the view is laid out.
        return view.getBottom() - view.getTop();
    }

    @Override
    public void onTitleBarRightClick(View v) {
        super.onTitleBarRightClick(v);
        SearchActivity.actionStart(getContext());
    }

    @Override
    protected int getTitleBarType() {
        return -1;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_classify;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llSearch:
                SearchActivity.actionStart(getContext());
                break;
        }
    }

    class ClassifyPagerAdapter extends FragmentPagerAdapter {
        public ClassifyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // One page per category plus the trailing page, the same count setTab uses for tabs,
            // so tab indices and page indices match.
            return model.getData().size() + 1;
        }

        @Override
        public Fragment getItem(final int position) {
            Fragment fragment;
            // The last position gets a CarSalesFragment with no arguments; every other position
            // gets a ClassifyFragment carrying that category's id under "id".
            if (position == model.getData().size()) {
                fragment = new CarSalesFragment();
            } else {
                Bundle args = new Bundle();
                args.putInt("id", model.getData().get(position).getId());
                fragment = new ClassifyFragment();
                fragment.setArguments(args);
            }
            return fragment;
        }
    }
}
