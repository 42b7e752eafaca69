/*
 * Hosts the five-tab main screen, where a bottom navigation bar switches a pager through
 * MainPageController. The field from holds the current tab index (0 home, 1 inventory, 2 shop, 3
 * cart, 4 my) and is set by the launch extra, by tab selection and by the back key. Selecting a
 * tab opens the page only for a logged-in user and otherwise starts the verification-code login
 * screen, then sets the status bar mode: true for home, false for the rest. Back moves any other
 * tab to home, and on home it needs two presses within two seconds to end the process.
 */
package com.tallavia.stationmaster.ui.main;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.base.BaseActivity;
import com.tallavia.stationmaster.base.BaseModel;
import com.tallavia.stationmaster.common.UserData;
import com.tallavia.stationmaster.http.HttpRequest;
import com.tallavia.stationmaster.http.HttpStringCallBack;
import com.tallavia.stationmaster.ui.home.model.HomeAdModel;
import com.tallavia.stationmaster.ui.home.view.ActivityDialog;
import com.tallavia.stationmaster.ui.login.activity.LoginVerificationCodeActivity;
import com.tallavia.stationmaster.widget.NoScrollViewPager;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.lzy.okgo.model.HttpParams;

import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends BaseActivity {


	/**
	 * Current tab index, 0 to 4, in the same order as the pager pages.
	 */
	private int from = 0;
	private BottomNavigationView navigation;


	private NoScrollViewPager vpContent;
	private MainPageController pageController;

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Clearing the task makes this activity the only one in the new task; from picks the opening
	 * tab, so actionStart(ctx, 3) opens the cart tab.
	 */
	public static void actionStart(Context context, int from) {
		Intent intent = new Intent(context, MainActivity.class);
		// 注意本行的FLAG设置
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("from", from);
		context.startActivity(intent);
	}

	@Override
	protected int setLayoutResourceID() {
		return R.layout.activity_main;
	}


	@Override
	protected void init(Bundle savedInstanceState) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M){ //低于版本
			setSteepStatusBar(true);
		}
		// A value outside 0 to 4 matches no case and leaves the status bar mode unchanged.
		switch (from){
			case 0:
				setAndroidNativeLightStatusBar(true);
				break;
			case 1:
			case 2:
			case 3:
			case 4:
				setAndroidNativeLightStatusBar(false);
				break;
		}
	}

	@Override
	public int getTitleBarType() {
		return -1;
	}

	@Override
	protected void initView() {
		// A missing extra defaults to 0, the home tab.
		from = getIntent().getIntExtra("from",0);
		vpContent = findViewById(R.id.vpContent);
		pageController = new MainPageController(this,vpContent);
		navigation = findViewById(R.id.navigation);
		navigation.setItemIconTintList(null);
		navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
		// setSelectedItemId calls the selection listener, so the login check and page switch take
		// the same path as a tap on the tab.
		switch (from){
			case 0:
				navigation.setSelectedItemId(R.id.navigation_home);
				// The pop-up ad is requested only when the activity opens on the home tab.
				getActive();
				break;
			case 1:
				navigation.setSelectedItemId(R.id.navigation_inventory);
				break;
			case 2:
				navigation.setSelectedItemId(R.id.navigation_shop);
				break;
			case 3:
				navigation.setSelectedItemId(R.id.navigation_cart);
				break;
			case 4:
				navigation.setSelectedItemId(R.id.navigation_my);
				break;
		}
	}

	private void getActive() {
		// The response is parsed into HomeAdModel. An errno other than "0" shows errmsg as a
		// toast, and non-null data opens an ActivityDialog; the two checks are made separately.
		new HttpRequest(getContext()).doGet("/app0/popad/", null, new HttpParams(), HomeAdModel.class, new HttpStringCallBack() {
			@Override
			public void onSuccess(Object data) {
				if (data instanceof BaseModel){
					BaseModel model = (BaseModel) data;
					if (!"0".equals(model.getErrno())){
						Toast.makeText(MainActivity.this.getContext(), model.getErrmsg(), Toast.LENGTH_SHORT).show();
					}
				}
				if (data instanceof HomeAdModel){
					HomeAdModel adData = (HomeAdModel) data;
					if (adData.getData() != null) {
						new ActivityDialog(MainActivity.this.getContext(), adData.getData()).show();
					}
				}
			}

			@Override
			public void onFailure(int code, String msg) {

			}
		});
	}

	private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
			= new BottomNavigationView.OnNavigationItemSelectedListener() {

		@Override
		public boolean onNavigationItemSelected(@NonNull MenuItem item) {
			// Each branch records the tab in from even when the user is not logged in; then the
			// login screen opens and the pager stays on its earlier page. Returning true shows the
			// item as selected.
			switch (item.getItemId()) {
				case R.id.navigation_home:
					from = 0;
					if (UserData.create(getContext()).isLogin()) {
						pageController.ChangePage(0);
					} else {
						LoginVerificationCodeActivity.actionStart(getContext(), "");
					}
					setAndroidNativeLightStatusBar(true);
					return true;
				case R.id.navigation_inventory:
					from = 1;
					if (UserData.create(getContext()).isLogin()) {
						pageController.ChangePage(1);
					} else {
						LoginVerificationCodeActivity.actionStart(getContext(), "");
					}
					setAndroidNativeLightStatusBar(false);
					return true;
				case R.id.navigation_shop:
					from = 2;
					if (UserData.create(getContext()).isLogin()) {
						pageController.ChangePage(2);
					} else {
						LoginVerificationCodeActivity.actionStart(getContext(), "");
					}
					setAndroidNativeLightStatusBar(false);
					return true;
				case R.id.navigation_cart:
					from = 3;
					if (UserData.create(getContext()).isLogin()) {
						pageController.ChangePage(3);
					} else {
						LoginVerificationCodeActivity.actionStart(getContext(), "");
					}
					setAndroidNativeLightStatusBar(false);
					return true;
				case R.id.navigation_my:
					from = 4;
					if (UserData.create(getContext()).isLogin()) {
						pageController.ChangePage(4);
					} else {
						LoginVerificationCodeActivity.actionStart(getContext(), "");
					}
					setAndroidNativeLightStatusBar(false);
					return true;
			}
			// Unknown item ids return false, so the bar does not mark them as selected.
			return false;
		}
	};

	@Override
	protected void initData() {

	}



	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			switch (from){
				case 0:
					exitByDoubleClick();
					break;
				case 1:
				case 2:
				case 3:
				case 4:
					// Selecting home runs the listener's home branch again, including its login
					// check.
					from = 0;
					navigation.setSelectedItemId(R.id.navigation_home);
					setAndroidNativeLightStatusBar(true);
					break;
			}
		}
		return false;
	}

	/**
	 * True for two seconds after the first back press on home; a Timer thread resets it.
	 */
	boolean isExit = false;

	/**
	 * Example: a press at 0 s sets the flag and shows a toast, and a second press before 2 s
	 * finishes the activity and calls System.exit(0). After 2 s the flag is false again, so the
	 * next press starts over.
	 */
	private void exitByDoubleClick() {
		if (!isExit) {
			isExit = true;
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			new Timer().schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false;
				}
			}, 2000);
		} else {
			finish();
			System.exit(0);
		}
	}




}
