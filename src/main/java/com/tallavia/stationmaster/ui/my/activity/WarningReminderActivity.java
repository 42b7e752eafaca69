/*
 * Hosts two alert tabs, inventory and Linqi, and switches between them with two text buttons that
 * restyle themselves and swap fragments. The first fragment is placed with replace. Later switches
 * hide the previous fragment and add or show the next, so both instances stay alive. When the
 * launch carries a from value equal to Constants.NotifyMessage, both the title-bar back button and
 * the back key open MainActivity with 4 instead of finishing.
 */
package com.tallavia.stationmaster.ui.my.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.base.BaseActivity;
import com.tallavia.stationmaster.constants.Constants;
import com.tallavia.stationmaster.ui.main.MainActivity;
import com.tallavia.stationmaster.ui.my.fragment.InventoryAlertFragment;
import com.tallavia.stationmaster.ui.my.fragment.LinqiAlertFragment;

public class WarningReminderActivity extends BaseActivity implements View.OnClickListener{
    private TextView tvStockWarn;
    private TextView tvLinqiWarn;
    private InventoryAlertFragment inventoryAlertFragment;
    private LinqiAlertFragment linqiAlertFragment;
    /**
     * Indexed by tab: 0 is the inventory fragment and 1 the Linqi fragment. lastfragment holds the
     * index currently shown.
     */
    private Fragment[] fragments;
    /**
     * Caller tag read from the intent, defaulting to 0 when absent. It decides where back
     * navigation goes.
     */
    private int from = 0;
    private int lastfragment = 0;

    public static void actionStart(Context context){
        Intent intent=new Intent(context, WarningReminderActivity.class);
        context.startActivity(intent);
    }

    public static void actionStart(Context context,int from){
        Intent intent=new Intent(context, WarningReminderActivity.class);
        intent.putExtra("from",from);
        // The new-task flag lets a context that is not an activity start this screen. Clear-top
        // removes activities above an existing instance of this screen in the task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_warning_reminder;
    }

    @Override
    protected int getTitleBarType() {
        return 0;
    }

    @Override
    protected void init(Bundle bundle) {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        setTitleText("预警提醒");
        from = getIntent().getIntExtra("from",0);
        tvStockWarn = findViewById(R.id.tvStockWarn);
        tvLinqiWarn = findViewById(R.id.tvLinqiWarn);

        tvStockWarn.setOnClickListener(this);
        tvLinqiWarn.setOnClickListener(this);

        inventoryAlertFragment = new InventoryAlertFragment();
        linqiAlertFragment = new LinqiAlertFragment();
        fragments= new Fragment[]{inventoryAlertFragment,linqiAlertFragment};

        // lastfragment starts at 0, so on first setup the inventory tab is styled and placed with
        // replace.
        switch (lastfragment) {
            case 0:{
                changeMode(true);
                getSupportFragmentManager().beginTransaction().replace(R.id.mainFrame,inventoryAlertFragment).commit();
                break;
            }
            case 1:{
                changeMode(false);
                getSupportFragmentManager().beginTransaction().replace(R.id.mainFrame,linqiAlertFragment).commit();
                break;
            }
        }
    }

    @Override
    public void onTitleBarBackBtnClick(View v) {
        super.onTitleBarBackBtnClick(v);
        // After the base class handles the button, a launch tagged Constants.NotifyMessage goes to
        // MainActivity with 4, and any other launch just finishes.
        if (from == Constants.NotifyMessage){
            MainActivity.actionStart(getContext(), 4);
        }else{
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key mirrors the title-bar back button. The method returns false for every key,
        // including back.
        if (keyCode == KeyEvent.KEYCODE_BACK ) {
            if (from == Constants.NotifyMessage){
                MainActivity.actionStart(getContext(), 4);
            }else{
                finish();
            }
        }
        return false;
    }

    /**
     * 切换模式
     */
    private void changeMode(boolean isStock) {
        if (isStock) {
            tvStockWarn.setTextColor(getResources().getColor(R.color.white));
            tvLinqiWarn.setTextColor(getResources().getColor(R.color.title_bg));
            tvStockWarn.setBackgroundResource(R.drawable.order_left_select_bg);
            tvLinqiWarn.setBackgroundResource(R.drawable.order_right_unselect_bg);
        } else {
            tvStockWarn.setTextColor(getResources().getColor(R.color.title_bg));
            tvLinqiWarn.setTextColor(getResources().getColor(R.color.white));
            tvStockWarn.setBackgroundResource(R.drawable.order_left_unselect_bg);
            tvLinqiWarn.setBackgroundResource(R.drawable.order_right_select_bg);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tvStockWarn:{
                changeMode(true);
                // Tapping the tab already shown only restyles it, so the fragment transaction runs
                // only on a real change.
                if (lastfragment != 0) {
                    switchFragment(lastfragment, 0);
                    lastfragment = 0;
                }
                break;
            }
            case R.id.tvLinqiWarn:{
                changeMode(false);
                if (lastfragment != 1) {
                    switchFragment(lastfragment, 1);
                    lastfragment = 1;
                }
                break;
            }
        }
    }

    // Fragment切换
    private void switchFragment(int lastFragmentIndex, int currentFragmentIndex) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // The previous fragment is hidden rather than removed, so its view state survives. The
        // target is added to mainFrame only the first time: the first Linqi tap adds fragment 1,
        // and later taps just show it. commitAllowingStateLoss lets the commit run even after
        // state was saved, in which case this change is not kept in the saved state.
        fragmentTransaction.hide(fragments[lastFragmentIndex]);
        if (!fragments[currentFragmentIndex].isAdded()) {
            fragmentTransaction.add(R.id.mainFrame, fragments[currentFragmentIndex]);
        }
        fragmentTransaction.show(fragments[currentFragmentIndex])
                .commitAllowingStateLoss();
    }
}
