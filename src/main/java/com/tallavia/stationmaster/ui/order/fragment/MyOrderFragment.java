package com.tallavia.stationmaster.ui.order.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.tallavia.stationmaster.R;
import com.google.android.material.tabs.TabLayout;

/**
 * 要货订单: order status tabs (全部, 待付款, 待发货, 待收货, 退换货) over a ViewPager. The first four
 * pages are MyOrderYaohuoFragment with the tab index as its page, the last is MyOrderReturnFragment.
 */
public class MyOrderFragment extends Fragment {

    private static final String ARG_FROM = "from";
    /**
     * Tab titles in page order. Their count sets the page count, and each index needs a matching
     * case in getItem.
     */
    private static final String mTitle[] = {"全部", "待付款", "待发货", "待收货", "退换货"};
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private MyOrderStatusAdapter mAdapter;
    private int from;

    /**
     * @param from index of the tab selected at start, 0 to 4
     */
    public static MyOrderFragment newInstance(int from) {
        Bundle args = new Bundle();
        args.putInt(ARG_FROM, from);
        MyOrderFragment fragment = new MyOrderFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        from = getArguments().getInt(ARG_FROM);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_order, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(View view) {
        mTabLayout = view.findViewById(R.id.tabs);
        mViewPager = view.findViewById(R.id.viewpager);
        // Keeps all pages alive, so switching tabs does not rebuild their fragments.
        mViewPager.setOffscreenPageLimit(mTitle.length);

        mAdapter = new MyOrderStatusAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mAdapter);
        mTabLayout.setupWithViewPager(mViewPager);

        // Must run after setAdapter, because with no adapter the call is ignored.
        mViewPager.setCurrentItem(from);
    }

    class MyOrderStatusAdapter extends FragmentPagerAdapter {

        /**
         * The one-argument constructor keeps the user-visible-hint behaviour, which BaseVPFragment
         * relies on to load a page when it is shown.
         */
        @SuppressWarnings("deprecation")
        public MyOrderStatusAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions 0 to 3 are MyOrderYaohuoFragment pages; 4 is the return list.
            if (position == mTitle.length - 1) {
                return MyOrderReturnFragment.newInstance();
            }
            return MyOrderYaohuoFragment.newInstance(position);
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
