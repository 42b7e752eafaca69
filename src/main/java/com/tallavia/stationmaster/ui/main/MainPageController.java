/*
 * Creates the five tab fragments in a fixed order (home, inventory, shop, cart, user center) and
 * attaches them through MainPageAdapter to the pager that MainActivity passes in. A page's index
 * in this list is the number that MainActivity stores in from and passes to ChangePage.
 */
package com.tallavia.stationmaster.ui.main;

import androidx.fragment.app.Fragment;

import com.tallavia.stationmaster.ui.cart.index.CartIndex;
import com.tallavia.stationmaster.ui.home.index.HomeIndex;
import com.tallavia.stationmaster.ui.inventory.index.InventoryIndex;
import com.tallavia.stationmaster.ui.my.index.UserCenterIndex;
import com.tallavia.stationmaster.ui.shop.index.ShopIndex;
import com.tallavia.stationmaster.widget.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

public class MainPageController {

    /**
     * List order defines the page index, so adding or moving a fragment also changes the tab
     * mapping in MainActivity.
     */
    private List<Fragment> fragments;
    private NoScrollViewPager content_vp;
    private MainActivity context;

    public MainPageController(MainActivity context, NoScrollViewPager content_vp){
        this.context = context;
        this.content_vp = content_vp;
        fragments = new ArrayList<>();
        initViews();
    }

    private void initViews(){
        fragments.add(HomeIndex.newInstance("首页"));
        fragments.add(InventoryIndex.newInstance("盘点"));
        fragments.add(ShopIndex.newInstance("小店"));
        fragments.add(CartIndex.newInstance("购物车"));
        fragments.add(UserCenterIndex.newInstance("个人中心"));

        MainPageAdapter adapter = new MainPageAdapter(context.getSupportFragmentManager(),fragments);
        // A limit of 5 with five pages keeps every tab fragment alive when another tab is shown.
        content_vp.setOffscreenPageLimit(5);
        content_vp.setAdapter(adapter);
    }


    /**
     * Moves the pager directly to the given index, with no login check here; MainActivity does
     * that check before calling.
     */
    public void ChangePage(int position){
        content_vp.setCurrentItem(position);
    }



}
