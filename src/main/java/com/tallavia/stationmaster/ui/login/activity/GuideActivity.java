/*
 * Runs a three-page image guide in a ViewPager with a row of indicator dots in a RecyclerView.
 * Tapping a dot jumps to that page, and selecting a page moves the dot highlight. On the last
 * page, a leftward drag of at least a fifth of the screen width calls goToMainActivity. That
 * method saves the version code, opens MainActivity or the code-login screen depending on login
 * state, and finishes. The page listener and touch listener share currentItem and isMove, and
 * isMove guarantees the launch happens only once.
 */
package com.tallavia.stationmaster.ui.login.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.base.BaseActivity;
import com.tallavia.stationmaster.common.UserData;
import com.tallavia.stationmaster.ui.login.adapter.GuideAdapter;
import com.tallavia.stationmaster.ui.login.adapter.GuideDianAdapter;
import com.tallavia.stationmaster.ui.main.MainActivity;
import com.tallavia.stationmaster.utils.PackageInfoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 启动页引导页
 */
public class GuideActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener {

    private ViewPager vpGuide;
    private RecyclerView rvGuide;
    private GuideDianAdapter dianAdapter;

    /**
     * Mirrors the ViewPager's selected page; written by onPageSelected and read by the touch
     * listener.
     */
    private int currentItem=0;
    /**
     * Set true only once the last page has been selected; goToMainActivity requires it and clears
     * it, so the many MOVE events of one drag launch only once.
     */
    private boolean isMove=false;
    public static void actionStart(Context context){
        Intent intent=new Intent(context, GuideActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setSteepStatusBar(true);//全屏
    }
    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_guide;
    }

    @Override
    protected void initView() {
        vpGuide=findViewById(R.id.vpGuide);
        rvGuide=findViewById(R.id.rvGuide);

        setAdapter();
        setData();
    }

    private void setAdapter(){
        rvGuide.setLayoutManager(new LinearLayoutManager(getContext(),RecyclerView.HORIZONTAL,false));
        // Starts empty and is filled by setData, so setAdapter must run before setData.
        dianAdapter=new GuideDianAdapter(new ArrayList<>());
        dianAdapter.setOnItemClickListener(this);
        rvGuide.setAdapter(dianAdapter);
    }
    private void setData(){
        // Holds drawable resource ids; the same list feeds the dots and the pages, so dot count
        // always equals page count.
        List<Integer> urls=new ArrayList<>();
        urls.add(R.mipmap.guide_1);
        urls.add(R.mipmap.guide_2);
        urls.add(R.mipmap.guide_3);
        dianAdapter.setNewData(urls);

        vpGuide.setAdapter(new GuideAdapter(getSupportFragmentManager(),urls));

        vpGuide.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentItem = position;
                dianAdapter.setmPosition(position);
                // isMove is never reset when paging back from the last page, so once reached it
                // stays true until goToMainActivity consumes it.
                if (currentItem == urls.size() - 1) {
                    isMove = true;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        WindowManager wm = (WindowManager) getApplicationContext().getSystemService(WINDOW_SERVICE);
        vpGuide.setOnTouchListener(new View.OnTouchListener() {
            // startX 0 works as the "not set" marker checked in ACTION_MOVE; a real press at x 0
            // is treated the same way.
            float startX = 0;
            float startY;
            float moveX;
            float moveY;
            float endX;
            float endY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Point outSize = new Point();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startX = event.getX();
                        startY = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Covers a move that arrives without a recorded ACTION_DOWN by taking the
                        // first move position as the start.
                        if (startX == 0) {
                            startX = event.getX();
                        }
                        moveX = event.getX();
                        moveY = event.getY();
                        wm.getDefaultDisplay().getSize(outSize);
                        if (currentItem == urls.size() - 1 && outSize.x > 0) {
                            // Integer division of the width. Example: a 1080 px wide display gives
                            // 216, so the finger must be at least 216 px left of where it started.
                            if ((startX - moveX) >= outSize.x / 5) {
                                goToMainActivity();
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        endX = event.getX();
                        endY = event.getY();
                        wm.getDefaultDisplay().getSize(outSize);
                        if (currentItem == urls.size() - 1 && outSize.x > 0) {
                            // Same threshold on release, for a drag that ends before a move event
                            // crossed it.
                            if ((startX - endX) >= outSize.x / 5) {
                                goToMainActivity();
                            }
                        }
                        break;
                    default:
                        break;

                }
                // Returning false leaves the event to the ViewPager, so paging still works under
                // this listener.
                return false;
            }
        });
    }

    /**
     * Does nothing unless isMove is true, so calls from pages before the last are ignored.
     */
    public void goToMainActivity() {
        if (isMove){
            isMove = false;
            //保存版本号
            UserData.create(getContext()).saveVersion(PackageInfoUtils.getVersionCode(getContext()));

            // A logged-in user goes straight to MainActivity with argument 0; otherwise the code
            // login opens with an empty phone.
            if(UserData.create(getContext()).isLogin()){
                MainActivity.actionStart(getContext(),0);
            }else{
                LoginVerificationCodeActivity.actionStart(this,"");
            }
            finish();
            // Called right after finish so the given animations apply to this transition.
            overridePendingTransition(R.anim.activity_open, R.anim.activity_puse);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The ViewPager then fires onPageSelected, which moves the dot highlight and may set
        // isMove.
        vpGuide.setCurrentItem(position);
    }

    @Override
    public int getTitleBarType() {
        // -1 is also used by the login screens.
        return -1;
    }
    @Override
    protected void initData() {

    }
}
