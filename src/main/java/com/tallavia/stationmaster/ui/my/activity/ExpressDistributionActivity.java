/*
 * Screen titled 快递分润 that binds its own title-bar views from its layout, since getTitleBarType
 * returns -1. initView finds the back icon, the title and the right text view, sets the title and
 * the right label 收件, and routes both clicks to onClick. In onClick only the back icon has an
 * action, which finishes the activity.
 */
package com.tallavia.stationmaster.ui.my.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.base.BaseActivity;

/**
 * 
 * 快递分润
 *
 */
public class ExpressDistributionActivity extends BaseActivity implements View.OnClickListener{

	private ImageView _barBack;
	private TextView _barTitle,_barTvRight;
	
	@Override
	protected int getTitleBarType() {
		return -1;
	}

	@Override
	protected void init(Bundle savedInstanceState) {}


	public static void actionStart(Context context) {
		context.startActivity(new Intent(context, ExpressDistributionActivity.class));
	}

	@Override
	protected void initView() {
		_barBack = (ImageView) findViewById(R.id._barBack);
		_barTitle = (TextView) findViewById(R.id._barTitle);
		_barTvRight = (TextView) findViewById(R.id._barTvRight);
		_barBack.setOnClickListener(this);
		_barTvRight.setOnClickListener(this);
		
		_barTitle.setText("快递分润");
		_barTvRight.setText("收件");
	}

	@Override
	protected void initData() {}

	@Override
	protected int setLayoutResourceID() {
		return R.layout.activity_express_distribution;
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back icon closes the screen; any other id falls to default and does nothing.
		case R.id._barBack:
			this.finish();
			break;

		default:
			break;
		}
		
	}

}
