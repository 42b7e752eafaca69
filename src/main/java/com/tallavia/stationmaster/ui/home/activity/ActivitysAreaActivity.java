/*
 * Hosts a three-tab screen where a TabLayout is bound to a ViewPager whose pages are coupon,
 * flash-sale and promotion fragments. The "from" intent extra picks the opening tab, and it also
 * decides what back does. When "from" equals Constants.NotifyMessage, back opens MainActivity at
 * index 0. Otherwise back just finishes the screen.
 */
package com.tallavia.stationmaster.ui.home.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.base.BaseActivity;
import com.tallavia.stationmaster.constants.Constants;
import com.tallavia.stationmaster.ui.home.fragment.ActivitysCuxiaoFragment;
import com.tallavia.stationmaster.ui.home.fragment.ActivitysQianggouFragment;
import com.tallavia.stationmaster.ui.home.fragment.CouponFragment;
import com.tallavia.stationmaster.ui.main.MainActivity;
import com.google.android.material.tabs.TabLayout;

/**
 * @Description: 活动专区
 */
public class ActivitysAreaActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Tab titles. The array length sets the page count, the tab labels and the offscreen limit, so
     * it must stay in step with the cases in getItem.
     */
    private static final String mTitle[] = {"优惠券区", "抢购专区", "促销专区"};
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private ImageView _barBack;
    private ImageView _barIvRight;
    /**
     * Opening tab index from the intent, defaulting to 0. It is also compared against
     * Constants.NotifyMessage to choose what back does.
     */
    private int from = 0;
    private ActivitysStatusAdapter mAdapter;

    public static void actionStart(Context context, int from) {
        Intent intent = new Intent(context, ActivitysAreaActivity.class);
        intent.putExtra("from", from);
        // NEW_TASK lets callers start this screen from a non-activity Context. CLEAR_TOP reuses an
        // existing instance, removing any activities that sit above it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_activitys_area_new;
    }

    @Override
    protected int getTitleBarType() {
        return -1;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
    }

    @Override
    protected void initView() {
        from = getIntent().getIntExtra("from", 0);


        _barBack = (ImageView) findViewById(R.id._barBack);
        _barIvRight = (ImageView) findViewById(R.id._barIvRight);
        mTabLayout = (TabLayout) findViewById(R.id.tabs);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        // A limit of 3 keeps all three fragments alive, so switching tabs does not recreate the
        // other pages.
        mViewPager.setOffscreenPageLimit(mTitle.length);

        _barBack.setOnClickListener(this);
        _barIvRight.setOnClickListener(this);

        mAdapter = new ActivitysStatusAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);
        // setupWithViewPager fills the tabs from the adapter's getPageTitle, so the adapter must
        // be set before this call.
        mTabLayout.setupWithViewPager(mViewPager);

        // For example, from = 1 opens the flash-sale tab.
        mViewPager.setCurrentItem(from);
    }

    /**
     * Title-bar back: if the screen was opened with Constants.NotifyMessage, go to MainActivity
     * tab 0 instead of only closing.
     */
    @Override
    public void onTitleBarBackBtnClick(View v) {
        super.onTitleBarBackBtnClick(v);
        if (from==Constants.NotifyMessage){
            MainActivity.actionStart(getContext(),0);
        }else {
            finish();
        }
    }

    /**
     * Hardware back follows the same rule as the title-bar back. Any other key returns false
     * without being handled here.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK){
            if (from==Constants.NotifyMessage){
                MainActivity.actionStart(getContext(),0);
            }else {
                finish();
            }
        }
        return false;
    }


    @Override
    protected void initData() {
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The _barBack icon always finishes the screen and does not check "from".
            case R.id._barBack:
                finish();
                break;
            case R.id._barIvRight:
                SearchActivity.actionStart(getContext());
                break;
            default:
                break;
        }
    }

    /**
     * Builds each page's fragment when the pager asks for it. getCount limits positions to 0–2.
     */
    class ActivitysStatusAdapter extends FragmentPagerAdapter {

        public ActivitysStatusAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return CouponFragment.newInstance();
                case 1:
                    return ActivitysQianggouFragment.newInstance();
                case 2:
                    return ActivitysCuxiaoFragment.newInstance();
            }
            // Not reached, because getCount allows only positions 0–2.
            return null;
        }

        @Override
        public int getCount() {
            return mTitle.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitle[position];
        }
    }

}
