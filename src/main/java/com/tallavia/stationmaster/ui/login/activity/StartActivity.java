/*
 * Splash screen that shows the rounded app logo and, after a one-second delay, routes once. It
 * goes to the guide when the installed version code is newer than the one stored in UserData,
 * otherwise to the main screen if logged in or to SMS-code login if not. Routing runs through
 * handler messages so onDestroy can cancel a pending one.
 */
package com.tallavia.stationmaster.ui.login.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.base.BaseActivity;
import com.tallavia.stationmaster.common.UserData;
import com.tallavia.stationmaster.ui.main.MainActivity;
import com.tallavia.stationmaster.utils.GlideUtil;
import com.tallavia.stationmaster.utils.PackageInfoUtils;

/**
 * 启动页
 */
public class StartActivity extends BaseActivity {
	private static final long SPLASH_DELAY_MILLIS = 1000;
	private ImageView ivLogo;

	/** 未设置版本号 */
	private static final int VERSION_UNSET = 0;

	/** Handler 消息 */
	private static final int GO_HOME = 1;

	private static final int GO_GUIDE = 2;

	/**
	 * Overwritten in initData with the installed package's version code.
	 */
	private int versionCode = 1;


	@Override
	protected void init(Bundle savedInstanceState) {
		setSteepStatusBar(true);

	}

	@Override
	protected int setLayoutResourceID() {
		return R.layout.activity_start;
	}

	@Override
	public int getTitleBarType() {
		return -1;
	}

	@Override
	protected void initView() {
		ivLogo = (ImageView) findViewById(R.id.ivLogo);
		GlideUtil.GlideWithCropRound(getContext(),R.mipmap.app_logo,10).into(ivLogo);
	}

	@Override
	protected void initData() {
		versionCode = PackageInfoUtils.getVersionCode(getContext());
		// Example: with nothing stored the default 0 comes back, so installed version 3 > 0 routes
		// to the guide; stored 3 with installed 3 routes home.
		int currentVersion = UserData.create(getContext()).getVersion(VERSION_UNSET);
		if (versionCode > currentVersion) {
			goGuide();
		} else {
			goHome();
		}

	}

	/**
	 * 跳转到主页
	 */
	private void goHome() {
		handler.sendEmptyMessageDelayed(GO_HOME, SPLASH_DELAY_MILLIS);
	}

	/**
	 * 跳转到引导页
	 */
	private void goGuide() {
		handler.sendEmptyMessageDelayed(GO_GUIDE, SPLASH_DELAY_MILLIS);
	}

	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what){
				case GO_HOME:{
					// Login state is read when the delayed message fires, not when it is posted.
					if(UserData.create(getContext()).isLogin()){
						MainActivity.actionStart(getContext(),0);
					}else {
						// An empty phone leaves the login screen's number field blank.
						LoginVerificationCodeActivity.actionStart(getContext(), "");
					}
					finish();
					break;
				}

				case GO_GUIDE:{
					GuideActivity.actionStart(getContext());
					StartActivity.this.finish();
					break;
				}
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 设置成false 表示按了 back 键不会推出当前界面,就不销毁此activity了
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onDestroy() {
		// Removes a pending GO_HOME or GO_GUIDE so navigation cannot start after this activity is
		// destroyed.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
