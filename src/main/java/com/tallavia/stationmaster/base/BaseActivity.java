/*
 * Abstract base for the app's activities that keeps the font scale at its default, optionally
 * places each page under one of three title bar layouts, and offers helpers for starting
 * activities and editing the title bar. onCreate registers the activity with ActivityCollector and
 * picks a title bar from getTitleBarType(). It then calls setContentView with
 * setLayoutResourceID(), init, setStatusBar and initView in that order, while initData runs from
 * onResume on every resume. Title bar views are looked up only for the matching type, so setters
 * for views that type lacks hit null, and the exception is caught and printed. Glide loading is
 * resumed and paused along with the activity.
 */
package com.tallavia.stationmaster.base;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.transition.Fade;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.utils.StatusBarUtil;
import com.tallavia.stationmaster.utils.StringUtils;

public abstract class BaseActivity extends AppCompatActivity {
    //固定字体大小，不随系统字体缩放
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // A non-default scale calls getResources() only for its side effect of resetting the
        // configuration; the returned value is not needed here.
        if (newConfig.fontScale != 1)
            getResources();

        super.onConfigurationChanged(newConfig);
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        //如果非默认字体大小,就重置
        if (res.getConfiguration().fontScale != 1) {
            // setToDefaults resets every configuration field, not only fontScale, so a system
            // scale of 1.3 comes back as 1 along with any other non-default values.
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();//设置默认
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;
    }

    /**
     * Duration in milliseconds of the fade used for both the window enter and exit transitions.
     */
    private final int TRANSITION_TIME = 1000;

    /**
     * 无标题
     */
    protected final int TITLEBAR_NULL = -1;

    /**
     * 默认标题
     */
    protected final int TITLEBAR_DEFAULT = 0;

    /**
     * 白色背景的默认标题
     */
    protected final int TITLEBAR_DEFAULT_WHITE = 1;

    /**
     * 带图片的标题
     */
    protected final int TITLEBAR_RIGHT_IMG = 2;

    /**
     * Simple name of the runtime subclass, set in the constructor, so each subclass gets its own
     * tag rather than BaseActivity.
     */
    protected final String TAG;
    /**
     * Set to this in onCreate, so getContext() returns null before then.
     */
    private Context context;
    /**
     * Vertical container built by initContentView that holds the title bar followed by the page;
     * it stays null when there is no title bar, and setContentView branches on it.
     */
    private LinearLayout parentLinearLayout;
    public Fade mFadeTransition;

    /**
     * The title bar views below are looked up in onCreate only for the types whose layout contains
     * them, so any of them can stay null.
     */
    private ViewGroup _barToolbar;

    private ImageView _barBack;

    private ImageView _barIvRight;

    private TextView _barTvRight;

    private TextView _barTitle;

    /**
     * Runs after the page layout is set and before setStatusBar and initView, so calling
     * setSteepStatusBar(true) here turns on the dark status bar branch.
     */
    protected abstract void init(Bundle savedInstanceState);

    protected abstract void initView();

    protected abstract void initData();

    /**
     * Should return one of the TITLEBAR_ constants; TITLEBAR_NULL or any unknown value gives a
     * page without a title bar.
     */
    protected abstract int getTitleBarType();

    /**
     * Layout resource of the page, inflated below the title bar when one exists.
     */
    protected abstract int setLayoutResourceID();

    /**
     * 是否设置通知栏
     */
    private boolean isSetStatusBar = true;

    /**
     * 设置实现沉浸式效果
     *
     * @param setSteepStatusBar
     */
    public void setSteepStatusBar(boolean setSteepStatusBar) {
        this.isSetStatusBar = setSteepStatusBar;
    }

    /**
     * 沉浸式状态栏
     */

    protected void setStatusBar(boolean isFitsSystemWindows) {
        StatusBarUtil.setRootViewFitsSystemWindows(this, isFitsSystemWindows);
        StatusBarUtil.setTranslucentStatus(this);
        // onCreate sets this flag to false before init, so this branch runs only if the subclass
        // turned it back on.
        if (isSetStatusBar) {
            // When dark status bar text cannot be applied, a fixed status bar color is used
            // instead.
            if (!StatusBarUtil.setStatusBarDarkTheme(this, true)) {
                StatusBarUtil.setStatusBarColor(this, 0x55000000);
            }

        }

    }

    public BaseActivity() {
        TAG = this.getClass().getSimpleName();

    }



    /**
     * 初始化通用界面内容
     *
     * @param xml
     */
    private void initContentView(int xml) {
        try {
            // Clears the window content, adds a vertical LinearLayout and inflates the title bar
            // as its first child; exceptions are only printed, which can leave parentLinearLayout
            // set with no title bar inside it.
            ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
            content.removeAllViews();
            parentLinearLayout = new LinearLayout(this);
            parentLinearLayout.setOrientation(LinearLayout.VERTICAL);
            content.addView(parentLinearLayout);
            LayoutInflater.from(this).inflate(xml, parentLinearLayout,
                    true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void setContentView(int layoutResID) {

        // Without a title bar container the layout is set in the normal way; with one, the page is
        // appended after the title bar so it appears below it.
        if (parentLinearLayout == null) {
            super.setContentView(layoutResID);
        } else {
            LayoutInflater.from(this).inflate(layoutResID, parentLinearLayout,
                    true);
        }
    }


    //点击返回按钮
    public void onTitleBarBackBtnClick(View view) {
        finish();
    }

    //点击标题右侧按钮
    public void onTitleBarRightClick(View view) {

    }

    protected void setStatusBarColor(int color) {
        StatusBarUtil.setStatusBarColor(this, color);
    }

    /**
     * 深色字体
     *
     * @param isSetStatusBar true深色  false浅色
     */
    protected void setAndroidNativeLightStatusBar(boolean isSetStatusBar) {
        StatusBarUtil.setStatusBarDarkTheme(this, isSetStatusBar);
    }

    //上下文
    public Context getContext() {
        return context;
    }

    /**
     * 淡入淡出的窗口动画
     */
    private void setupWindowAnimation() {
        try {
            // Fade transitions need API 21, so older devices get no window animation and
            // mFadeTransition stays null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mFadeTransition = new Fade();
                mFadeTransition.setDuration(TRANSITION_TIME);
                getWindow().setEnterTransition(mFadeTransition);
                getWindow().setExitTransition(mFadeTransition);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and removed in onDestroy and on the back key.
        ActivityCollector.addActivity(this);
        context = this;
        setupWindowAnimation();
        setSteepStatusBar(false);
        // The default branch covers TITLEBAR_NULL and unknown values; it leaves every title bar
        // field and parentLinearLayout null, so the page fills the content area.
        switch (getTitleBarType()) {
            case TITLEBAR_DEFAULT:
                initContentView(R.layout.layout_toolbar_default);
                _barToolbar = (ViewGroup) findViewById(R.id._barToolbar);
                _barBack = (ImageView) findViewById(R.id._barBack);
                _barTitle = (TextView) findViewById(R.id._barTitle);
                _barTvRight = (TextView) findViewById(R.id._barTvRight);
                break;
            case TITLEBAR_DEFAULT_WHITE:

                initContentView(R.layout.layout_toolbar_default_white_bg);
                _barToolbar = (ViewGroup) findViewById(R.id._barToolbar);
                _barBack = (ImageView) findViewById(R.id._barBack);
                _barTitle = (TextView) findViewById(R.id._barTitle);
                _barTvRight = (TextView) findViewById(R.id._barTvRight);
                break;
            // This layout has a right image instead of right text, so _barTvRight stays null and
            // the right-text setters only print an exception.
            case TITLEBAR_RIGHT_IMG:

                initContentView(R.layout.layout_toolbar_img_click);
                _barToolbar = (ViewGroup) findViewById(R.id._barToolbar);
                _barBack = (ImageView) findViewById(R.id._barBack);
                _barTitle = (TextView) findViewById(R.id._barTitle);
                _barIvRight = (ImageView) findViewById(R.id._barIvRight);
                break;
            default:
                break;
        }

        // Must come after the title bar setup so the page is appended beneath it.
        setContentView(setLayoutResourceID());
        init(savedInstanceState);
        setStatusBar(false);
        // initData is not called here; onResume runs it, which also covers the first display.
        initView();


    }

    @Override
    protected void onStart() {
        super.onStart();

    }


    @Override
    protected void onResume() {
        super.onResume();
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Resumes the image requests that onPause paused.
                Glide.with(this).resumeRequests();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs on every resume, including the first after onCreate, so subclasses reload their
        // data whenever the page returns to the foreground.
        initData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Glide.with(this).pauseRequests();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityCollector.removeActivity(this);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes and unregisters here, onDestroy calls removeActivity again later, and the
        // event still reaches the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            ActivityCollector.removeActivity(this);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 通用页面跳转
     *
     * @param cls
     */
    public void startActivity(Class<?> cls) {
        Intent intent = new Intent(this, cls);
        startActivity(intent);
    }

    public void startActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(this, cls);
        // A null bundle starts the activity without extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }

        startActivity(intent);
    }

    public void startActivityForResult(Class<?> cls, Bundle bundle, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }


    /*通用标题布局修改*/
    //标题
    public void setTitleText(int strId) {
        try {
            // The try is there because _barTitle is null on pages without a title bar; the failure
            // is only printed.
            _barTitle.setText(getString(strId));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setTitleText(String str) {
        try {
            // Text that StringUtils.isEmpty reports as empty is shown as an empty title.
            if (StringUtils.isEmpty(str)) {
                str = "";
            }
            _barTitle.setText(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //标题背景色
    public void setTitleBackColor(int resId) {
        try {
            // resId is a color resource id, resolved to a color value through ContextCompat.
            _barToolbar.setBackgroundColor(ContextCompat.getColor(this, resId));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //标题文字色
    public void setTitleFontColor(int resId) {
        try {
            _barTitle.setTextColor(ContextCompat.getColor(this, resId));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //标题右侧文字
    public void setRightText(String str) {
        try {
            if (StringUtils.isEmpty(str)) {
                str = "";
            }
            _barTvRight.setText(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setRightText(int strId) {
        try {
            _barTvRight.setText(getString(strId));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //标题右侧文字颜色
    public void setRightFontColor(int resId) {
        try {
            _barTvRight.setTextColor(ContextCompat.getColor(this, resId));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //标题右侧图标
    public void setRightImg(int resId) {
        try {
            // _barIvRight exists only with TITLEBAR_RIGHT_IMG; with other types this call just
            // prints an exception.
            _barIvRight.setImageResource(resId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //标题右侧图标 控件
    public ImageView getRightImg() {
        // Returns null unless the title bar type is TITLEBAR_RIGHT_IMG.
        return _barIvRight;
    }

    //标题右侧图标 显隐
    public void setRightImgVisible(boolean isShow) {
        try {
            if (isShow) {
                _barIvRight.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the icon's space in the layout.
                _barIvRight.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //标题返回按钮 显隐
    public void setBackVisible(boolean isShow) {
        try {
            if (isShow) {
                _barBack.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the back button's space in the layout.
                _barBack.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //标题右侧文字 显隐
    public void setTvRightVisible(boolean isShow) {
        try {
            if (isShow) {
                _barTvRight.setVisibility(View.VISIBLE);
            } else {
                _barTvRight.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
