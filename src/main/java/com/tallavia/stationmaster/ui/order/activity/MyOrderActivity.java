/*
 * Hosts two order lists behind a pair of tab buttons, swapping a MyOrderFragment and a
 * MyOrderChexiaoFragment inside mainFrame. initView reads from, builds both fragments and uses
 * replace to show the one that from selects. Later tab clicks restyle the tabs through changeView,
 * toggle the title-bar search image and call switchFragment, which hides the current fragment and
 * adds or shows the other. lastfragment holds the index of the visible fragment and is updated
 * after each switch, because switchFragment hides by that index.
 */
package com.tallavia.stationmaster.ui.order.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.base.BaseActivity;
import com.tallavia.stationmaster.ui.order.fragment.MyOrderChexiaoFragment;
import com.tallavia.stationmaster.ui.order.fragment.MyOrderFragment;

/**
 * 我的订单
 */
public class MyOrderActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvYaohuoOrder;
    private TextView tvChexiaoOrder;
    private FrameLayout mainFrame;
    private MyOrderFragment myOrderFragment;
    private MyOrderChexiaoFragment myOrderChexiaoFragment;
    /**
     * Index 0 is myOrderFragment and index 1 is myOrderChexiaoFragment; lastfragment and every
     * switchFragment call index into this array.
     */
    private Fragment[] fragments;
    /**
     * Index of the fragment shown now: 0, or 1 when the screen opens on the car-sales tab (from 11).
     */
    private int lastfragment = 0;
    /**
     * Read once in initView and also passed on to MyOrderFragment.newInstance.
     */
    private int from;

    /**
     * from picks the starting tab: 0 to 4 open the first tab and 11 opens the second.
     */
    public static void actionStart(Context context, int from) {
        Intent intent = new Intent(context, MyOrderActivity.class);
        intent.putExtra("from", from);
        context.startActivity(intent);
    }

    @Override
    protected int getTitleBarType() {
        return 2;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_my_order;
    }

    @Override
    protected void init(Bundle savedInstanceState) {

    }

    @Override
    protected void initView() {
        setTitleText("我的订单");
        from = getIntent().getIntExtra("from", 0);
        tvYaohuoOrder = findViewById(R.id.tvYaohuoOrder);
        tvChexiaoOrder = findViewById(R.id.tvChexiaoOrder);
        mainFrame = findViewById(R.id.mainFrame);

        tvYaohuoOrder.setOnClickListener(this);
        tvChexiaoOrder.setOnClickListener(this);

        myOrderFragment = MyOrderFragment.newInstance(from);
        myOrderChexiaoFragment = new MyOrderChexiaoFragment();
        fragments = new Fragment[]{myOrderFragment, myOrderChexiaoFragment};
        // A value other than 0 to 4 or 11 shows no fragment, sets no tab style and leaves
        // lastfragment at 0, so a first-tab click then adds nothing.
        switch (from) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
                setRightImgVisible(true);
                changeView(true);
                // replace places only the first fragment; the second is added later by
                // switchFragment on its first visit.
                getSupportFragmentManager().beginTransaction().replace(R.id.mainFrame, myOrderFragment).commit();
                break;
            case 11:
                setRightImgVisible(false);
                changeView(false);
                getSupportFragmentManager().beginTransaction().replace(R.id.mainFrame, myOrderChexiaoFragment).commit();
                // Recorded so that a later click on the first tab hides this fragment before
                // showing the other.
                lastfragment = 1;
                break;
        }
    }

    @Override
    protected void initData() {

    }

    /**
     * Hides by the index passed in, not the field, so callers pass the current lastfragment and
     * update it afterwards. add runs only on the first visit, and later visits just show the kept
     * instance. commitAllowingStateLoss lets the switch go through even after the state has been
     * saved.
     */
    private void switchFragment(int lastfragment, int index) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.hide(fragments[lastfragment]);//隐藏上个Fragment
        if (!fragments[index].isAdded()) {
            ft.add(R.id.mainFrame, fragments[index]);
        }
        ft.show(fragments[index]).commitAllowingStateLoss();
    }

    @Override
    public void onTitleBarRightClick(View view) {
        super.onTitleBarRightClick(view);
        // Opens the search screen; the right image that triggers this is visible only while the
        // first tab is selected.
        MyOrderSearchActivity.actionStart(getContext());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvYaohuoOrder:
                setRightImgVisible(true);
                changeView(true);
                // Skips the transaction when this tab is already showing, so repeated clicks do
                // not hide and re-show the same fragment.
                if (lastfragment != 0) {
                    switchFragment(lastfragment, 0);
                    lastfragment = 0;
                }
                break;
            case R.id.tvChexiaoOrder:
                setRightImgVisible(false);
                changeView(false);
                if (lastfragment != 1) {
                    switchFragment(lastfragment, 1);
                    lastfragment = 1;
                }
                break;
        }
    }

    /**
     * 切换样式
     *
     * @param isSelected true 要货订单, false 撤销订单
     */
    private void changeView(boolean isSelected) {
        // Keeps the two tabs opposite: the selected one gets white text and a select background,
        // and the other gets title_bg text and an unselect background.
        if (isSelected) {
            tvYaohuoOrder.setTextColor(getResources().getColor(R.color.white));
            tvChexiaoOrder.setTextColor(getResources().getColor(R.color.title_bg));
            tvYaohuoOrder.setBackgroundResource(R.drawable.order_left_select_bg);
            tvChexiaoOrder.setBackgroundResource(R.drawable.order_right_unselect_bg);
        } else {
            tvYaohuoOrder.setTextColor(getResources().getColor(R.color.title_bg));
            tvChexiaoOrder.setTextColor(getResources().getColor(R.color.white));
            tvYaohuoOrder.setBackgroundResource(R.drawable.order_left_unselect_bg);
            tvChexiaoOrder.setBackgroundResource(R.drawable.order_right_select_bg);
        }
    }
}
