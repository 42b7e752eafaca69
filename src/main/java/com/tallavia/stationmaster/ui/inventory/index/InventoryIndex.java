/*
 * Hosts two InventoryFragment children, built with arguments 0 and 1, in the R.id.mainFrame
 * container, and lets the user switch between them with the tvZhoupan and tvYuepan tabs, while
 * _barIvRight opens InventoryAddActivity. The root view is inflated once and cached, and initView
 * wires the clicks and paints the tab styling from types. Each time the fragment becomes visible,
 * onFragmentVisibleChange builds fresh children and places the one at index lastfragment. Tab taps
 * then go through switchFragment, which hides one child and shows the other, so the fragments
 * array must be built by a visible change before a tab tap can switch.
 */
package com.tallavia.stationmaster.ui.inventory.index;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.base.BaseVPFragment;
import com.tallavia.stationmaster.ui.inventory.activity.InventoryAddActivity;
import com.tallavia.stationmaster.ui.inventory.fragment.InventoryFragment;
import com.tallavia.stationmaster.utils.LogUtils;

/**
 * @Description:盘点清单
 */
public class InventoryIndex extends BaseVPFragment implements View.OnClickListener {
    /**
     * Root view cached across onCreateView calls, so the layout is inflated and wired only once
     * per fragment instance.
     */
    private View view;
    private Context context;
    /**
     * Read from the "string" argument in onCreate and used only as the log tag.
     */
    private String string;

    private ImageView _barIvRight;
    private TextView tvZhoupan;
    private TextView tvYuepan;

    private int types=0;//0周盘，1月盘
    private InventoryFragment zpFragment;
    private InventoryFragment ypFragment;
    /**
     * Indexed by the same 0/1 values as types and lastfragment: slot 0 holds zpFragment and slot 1
     * holds ypFragment.
     */
    private Fragment[] fragments;
    /**
     * Starts at 0, so the first visible change places zpFragment; it also decides which child is
     * restored after later visible changes.
     */
    private int lastfragment=0;//用于记录上个选择的Fragment

    private void initView() {
        context=getActivity();
        _barIvRight=view.findViewById(R.id._barIvRight);
        tvZhoupan=view.findViewById(R.id.tvZhoupan);
        tvYuepan=view.findViewById(R.id.tvYuepan);

        _barIvRight.setOnClickListener(this);
        tvZhoupan.setOnClickListener(this);
        tvYuepan.setOnClickListener(this);

        // Values other than 0 and 1 match no case, and the tabs keep their layout styling.
        switch(types){
            case 0:
                changeMode(true);
                break;
            case 1:
                changeMode(false);
                break;
        }
    }

    /**
     * The value goes into the "string" argument that onCreate reads back as the log tag.
     */
    public static InventoryIndex newInstance(String string) {
        Bundle args = new Bundle();
        args.putString("string", string);
        InventoryIndex fragment = new InventoryIndex();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Later calls reuse the cached view and skip initView, so the click listeners are not
        // registered a second time.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_inventory_index, container, false);
            initView();
        }
        return view;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Falls back to "" when the key is absent; with no arguments at all, string stays
            // null.
            string=getArguments().getString("string", "");
        }
    }

    @Override
    protected void onFragmentFirstVisible() {
        LogUtils.d(string,"onFragmentVisibleChange: first");
    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        LogUtils.d(string,"onFragmentVisibleChange: "+isVisible);
        // Every transition to visible creates new child instances and replaces whatever was in
        // mainFrame, so the children start fresh each time this fragment is shown.
        if(isVisible){
            zpFragment=InventoryFragment.newInstance(0);
            ypFragment=InventoryFragment.newInstance(1);

            fragments=new Fragment[]{zpFragment,ypFragment};

            // Only the selected child is placed here; the other one is added later by
            // switchFragment on its first tab tap.
            switch(lastfragment){
                case 0:
                    getChildFragmentManager().beginTransaction().replace(R.id.mainFrame,zpFragment).commit();
                    break;
                case 1:
                    getChildFragmentManager().beginTransaction().replace(R.id.mainFrame,ypFragment).commit();
            }
        }
    }

    /**
     * Hides fromFragment, adds toFragment to mainFrame if it is not yet attached, then shows it.
     * Example: with lastfragment 0, a tvYuepan tap calls switchFragment(0,1); ypFragment was never
     * added, so it is added and then shown.
     */
    private void switchFragment(int fromFragment, int toFragment) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.hide(fragments[fromFragment]);

        // The isAdded check stops the same child being added to the container twice on repeated
        // switches.
        if(!fragments[toFragment].isAdded()){
            transaction.add(R.id.mainFrame, fragments[toFragment]);
        }
        transaction.show(fragments[toFragment]).commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id._barIvRight:
                InventoryAddActivity.actionStart(context);
                break;
            case R.id.tvZhoupan:
                types=0;
                changeMode(true);

                // Tapping the tab that is already selected restyles it but runs no transaction.
                if(lastfragment!=0){
                    switchFragment(lastfragment,0);
                    // Updated only after the switch, because switchFragment needs the old index to
                    // know which child to hide.
                    lastfragment=0;
                }
                break;
            case R.id.tvYuepan:
                types=1;
                changeMode(false);

                if(lastfragment!=1){
                    switchFragment(lastfragment,1);
                    lastfragment=1;
                }
                break;
        }
    }

    /**
     * true paints tvZhoupan with the selected colours and background and tvYuepan with the
     * unselected ones; false does the reverse.
     */
    private void changeMode(boolean isMon) {
        if(isMon){
            tvZhoupan.setTextColor(getResources().getColor(R.color.white));
            tvYuepan.setTextColor(getResources().getColor(R.color.title_bg));
            //设置背景图片
            tvZhoupan.setBackgroundResource(R.drawable.order_left_select_bg);
            tvYuepan.setBackgroundResource(R.drawable.order_right_unselect_bg);
        }else{
            tvZhoupan.setTextColor(getResources().getColor(R.color.title_bg));
            tvYuepan.setTextColor(getResources().getColor(R.color.white));
            //设置背景图片
            tvZhoupan.setBackgroundResource(R.drawable.order_left_unselect_bg);
            tvYuepan.setBackgroundResource(R.drawable.order_right_select_bg);
        }
    }

    /**
     * Adds nothing beyond the superclass call.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
