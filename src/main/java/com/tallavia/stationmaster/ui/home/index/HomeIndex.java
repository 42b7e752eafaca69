package com.tallavia.stationmaster.ui.home.index;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.base.BaseModel;
import com.tallavia.stationmaster.base.BaseVPFragment;
import com.tallavia.stationmaster.common.UserData;
import com.tallavia.stationmaster.http.HttpRequest;
import com.tallavia.stationmaster.http.HttpStringCallBack;
import com.tallavia.stationmaster.ui.cart.activity.CartActivity;
import com.tallavia.stationmaster.ui.home.activity.ActivitysAreaActivity;
import com.tallavia.stationmaster.ui.home.activity.ClassifyActivity;
import com.tallavia.stationmaster.ui.home.activity.GoodsDetailsActivity;
import com.tallavia.stationmaster.ui.home.activity.HotRecommendActivity;
import com.tallavia.stationmaster.ui.home.activity.SearchActivity;
import com.tallavia.stationmaster.ui.home.activity.SearchResultActivity;
import com.tallavia.stationmaster.ui.home.activity.TodaySpecialActivity;
import com.tallavia.stationmaster.ui.home.adapter.HomeActiveAdapter;
import com.tallavia.stationmaster.ui.home.adapter.HomeHuodongAdapter;
import com.tallavia.stationmaster.ui.home.adapter.HomeTejiaAdapter;
import com.tallavia.stationmaster.ui.home.adapter.HomeTuijianAdapter;
import com.tallavia.stationmaster.ui.home.model.HomeActiveModel;
import com.tallavia.stationmaster.ui.home.model.HomeBannerModel;
import com.tallavia.stationmaster.ui.home.model.HomeHuodongModel;
import com.tallavia.stationmaster.ui.home.model.HomeTejiaModel;
import com.tallavia.stationmaster.ui.home.model.HomeTuijianModel;
import com.tallavia.stationmaster.ui.msg.activity.MsgActivity;
import com.tallavia.stationmaster.ui.my.activity.RechargeActivity;
import com.tallavia.stationmaster.ui.my.model.UserInfoModel;
import com.tallavia.stationmaster.widget.SpaceHorizontalItemDecoration;
import com.tallavia.stationmaster.widget.SpaceItemDecoration;
import com.lzy.okgo.model.HttpParams;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.shehuan.niv.NiceImageView;
import com.stx.xhb.androidx.XBanner;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页-首页
 */
public class HomeIndex extends BaseVPFragment implements View.OnClickListener {

    public static String LOCAL_BROADCAST = "com.tallavia.stationmaster.ui.home.index.HomeIndex";
    public static LocalBroadcastManager localBroadcastManager;
    private IntentFilter filter;
    private MyBroadcastReceiver myBroadcastReceiver;

    private LinearLayout llSearch, llTodaySpecial, llGoActivitysArea, llTuijian;
    private RelativeLayout rlMsg, rlHuodong, rlTejia;
    private ImageView ivMessageTag;
    private NestedScrollView scrollView;
    private XBanner banner;
    private NiceImageView nivCart, nivToTop;
    private SmartRefreshLayout smartLayout;
    private RecyclerView rcvActive, rcvTuijian, rcvHuodong, rcvTejia;
    private Context context;
    private View view;
    private HomeActiveAdapter activeAdapter;
    private List<HomeActiveModel> activeModels;
    private HomeTuijianAdapter tuijianAdapter;
    private List<HomeTuijianModel.DataBean> tuijianModels;
    private HomeHuodongAdapter huodongAdapter;
    private List<HomeHuodongModel.DataBean> huodongModels;
    private HomeTejiaAdapter tejiaAdapter;
    private List<HomeTejiaModel.DataBean> tejiaModels;

    public static HomeIndex newInstance(String s) {
        Bundle args = new Bundle();
        args.putString("string", s);
        HomeIndex fragment = new HomeIndex();
        fragment.setArguments(args);
        return fragment;
    }

    public void registerMessageReceiver() {
        localBroadcastManager = LocalBroadcastManager.getInstance(context); // 获取实例
        myBroadcastReceiver = new MyBroadcastReceiver();
        filter = new IntentFilter();
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction(LOCAL_BROADCAST);
        localBroadcastManager.registerReceiver(myBroadcastReceiver, filter);
    }

    public class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (LOCAL_BROADCAST.equals(intent.getAction())) {
                    int action = intent.getIntExtra("action", 1);
                    if (action == 1) {
                        getMsgCount();
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    private void getMsgCount() {
        new HttpRequest(getContext()).doGet("/app0/homeordercount/", null, new HttpParams(), UserInfoModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object obj) {
                if (obj instanceof UserInfoModel) {
                    UserInfoModel userInfoModel = (UserInfoModel) obj;
                    UserData.create(context).changeUserData("msgCount", userInfoModel.getData().getMessage_count());
                    if (userInfoModel.getData().getMessage_count() > 0) {
                        ivMessageTag.setVisibility(View.VISIBLE);
                    } else {
                        ivMessageTag.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                smartLayout.finishRefresh();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 取消注册广播
        localBroadcastManager.unregisterReceiver(myBroadcastReceiver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        if (view == null) {
            view = inflater.inflate(R.layout.fragment_home_index, container, false);
            context = getActivity();
            initView();
        }
        return view;
    }

    private void initView() {
        registerMessageReceiver();
        llSearch = view.findViewById(R.id.llSearch);
        rlMsg = view.findViewById(R.id.rlMsg);
        ivMessageTag = view.findViewById(R.id.ivMessageTag);
        smartLayout = view.findViewById(R.id.smartLayout);
        scrollView = view.findViewById(R.id.scrollView);
        banner = view.findViewById(R.id.banner);
        rcvActive = view.findViewById(R.id.rcvActive);
        rcvTuijian = view.findViewById(R.id.rcvTuijian);
        llGoActivitysArea = view.findViewById(R.id.llGoActivitysArea);
        rcvHuodong = view.findViewById(R.id.rcvHuodong);
        rcvTejia = view.findViewById(R.id.rcvTejia);
        nivCart = view.findViewById(R.id.nivCart);
        nivToTop = view.findViewById(R.id.nivToTop);
        llTodaySpecial = view.findViewById(R.id.llTodaySpecial);
        llTuijian = view.findViewById(R.id.llTuijian);
        rlHuodong = view.findViewById(R.id.rlHuodong);
        rlTejia = view.findViewById(R.id.rlTejia);

        llSearch.setOnClickListener(this);
        rlMsg.setOnClickListener(this);
        llTodaySpecial.setOnClickListener(this);
        llGoActivitysArea.setOnClickListener(this);
        nivCart.setOnClickListener(this);
        nivToTop.setOnClickListener(this);

        smartLayout.setEnableLoadMore(false);
        smartLayout.setEnableNestedScroll(true);
        smartLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                refreshlayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getData();
                        getMsgCount();
                    }
                }, 0);
            }
        });

        rcvActive.setLayoutManager(new GridLayoutManager(context, 4));
        rcvTuijian.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        rcvTuijian.addItemDecoration(new SpaceHorizontalItemDecoration(context, R.dimen.dp_8));
        rcvHuodong.setLayoutManager(new GridLayoutManager(context, 2));
        rcvHuodong.addItemDecoration(new SpaceItemDecoration(getResources().getDimensionPixelSize(R.dimen.dp_8), false, 1));
        rcvTejia.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        setTools();
    }

    private void getData() {
        new HttpRequest(context).doGet("/app0/banner/", null, new HttpParams(), HomeBannerModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object obj) {
                smartLayout.finishRefresh();
                if (obj instanceof BaseModel) {
                    BaseModel baseModel = (BaseModel) obj;
                    if (!"0".equals(baseModel.getErrno())) {
                        Toast.makeText(context, baseModel.getErrmsg(), Toast.LENGTH_SHORT).show();
                    }
                }
                if (obj instanceof HomeBannerModel) {
                    HomeBannerModel bannerModel = (HomeBannerModel) obj;
                    setBanner(bannerModel);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                smartLayout.finishRefresh();
            }
        });
        new HttpRequest(context).doGet("/app0/homerecommendgoods/", null, new HttpParams(), HomeTuijianModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object obj) {
                smartLayout.finishRefresh();
                if (obj instanceof BaseModel) {
                    BaseModel baseModel = (BaseModel) obj;
                    if (!"0".equals(baseModel.getErrno())) {
                        Toast.makeText(context, baseModel.getErrmsg(), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                if (obj instanceof HomeTuijianModel) {
                    HomeTuijianModel tuijianModel = (HomeTuijianModel) obj;
                    tuijianModels = tuijianModel.getData();
                    setTuijian();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                smartLayout.finishRefresh();
            }
        });
        new HttpRequest(context).doGet("/app0/homereducegoods/", null, new HttpParams(), HomeHuodongModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object obj) {
                smartLayout.finishRefresh();
                if (obj instanceof BaseModel) {
                    BaseModel baseModel = (BaseModel) obj;
                    if (!"0".equals(baseModel.getErrno())) {
                        Toast.makeText(context, baseModel.getErrmsg(), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                if (obj instanceof HomeHuodongModel) {
                    HomeHuodongModel huodongModel = (HomeHuodongModel) obj;
                    huodongModels = huodongModel.getData();
                    setHuodong();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                smartLayout.finishRefresh();
            }
        });
        new HttpRequest(context).doGet("/app0/homepromotegoods/", null, new HttpParams(), HomeTejiaModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object obj) {
                smartLayout.finishRefresh();
                if (obj instanceof BaseModel) {
                    BaseModel baseModel = (BaseModel) obj;
                    if (!"0".equals(baseModel.getErrno())) {
                        Toast.makeText(context, baseModel.getErrmsg(), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                if (obj instanceof HomeTejiaModel) {
                    HomeTejiaModel tejiaModel = (HomeTejiaModel) obj;
                    tejiaModels = tejiaModel.getData();
                    setTejia();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                smartLayout.finishRefresh();
            }
        });
    }

    private void setBanner(HomeBannerModel bannerModel) {
        banner.setBannerData(bannerModel.getData());
        banner.setOnItemClickListener(new XBanner.OnItemClickListener() {
            @Override
            public void onItemClick(XBanner banner, Object model, View view, int position) {
                switch (bannerModel.getData().get(position).getTypes()) {
                    case 0://商品详情
                        GoodsDetailsActivity.actionStart(context, bannerModel.getData().get(position).getCenter_goods_id());
                        break;
                    case 1://分类详情
                        SearchResultActivity.actionStart(context, bannerModel.getData().get(position).getCategory_id(), "");
                        break;
                    case 4://余额充值
                        RechargeActivity.actionStart(context);
                        break;
                }
            }
        });
        banner.loadImage(new XBanner.XBannerAdapter() {
            @Override
            public void loadBanner(XBanner banner, Object model, View view, int position) {
                Glide.with(context)
                        .load(bannerModel.getData().get(position).getXBannerUrl())
                        .error(R.mipmap.no_data)
                        .into((ImageView) view);
            }
        });
    }

    private void setTejia() {
        tejiaAdapter = new HomeTejiaAdapter(tejiaModels);
        rcvTejia.setAdapter(tejiaAdapter);
        if (tejiaModels.size() > 0) {
            rlTejia.setVisibility(View.VISIBLE);
        } else {
            rlTejia.setVisibility(View.GONE);
        }
        tejiaAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                GoodsDetailsActivity.actionStart(context, tejiaModels.get(position).getId());
            }
        });
        tejiaAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                GoodsDetailsActivity.actionStart(context, tejiaModels.get(position).getId());
            }
        });
    }

    private void setHuodong() {
        huodongAdapter = new HomeHuodongAdapter(huodongModels);
        rcvHuodong.setAdapter(huodongAdapter);
        if (huodongModels.size() > 0) {
            rlHuodong.setVisibility(View.VISIBLE);
        } else {
            rlHuodong.setVisibility(View.GONE);
        }
        huodongAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                GoodsDetailsActivity.actionStart(context, huodongModels.get(position).getId());
            }
        });
    }

    private void setTuijian() {
        tuijianAdapter = new HomeTuijianAdapter(tuijianModels);
        rcvTuijian.setAdapter(tuijianAdapter);
        if (tuijianModels.size() > 0) {
            llTuijian.setVisibility(View.VISIBLE);
        } else {
            llTuijian.setVisibility(View.GONE);
        }
        tuijianAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                GoodsDetailsActivity.actionStart(context, tuijianModels.get(position).getId());
            }
        });
    }

    private void setTools() {
        activeModels = new ArrayList<>();
        activeModels.add(new HomeActiveModel(R.mipmap.home_tejia, "每日特价"));
        activeModels.add(new HomeActiveModel(R.mipmap.home_active, "活动专区"));
        activeModels.add(new HomeActiveModel(R.mipmap.home_tuijian, "热门推荐"));
        activeModels.add(new HomeActiveModel(R.mipmap.home_goods_classify, "商品分类"));
        activeAdapter = new HomeActiveAdapter(activeModels);
        rcvActive.setAdapter(activeAdapter);
        activeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                switch (activeModels.get(position).getActiveName()) {
                    case "每日特价":
                        TodaySpecialActivity.actionStart(context);
                        break;
                    case "活动专区":
                        ActivitysAreaActivity.actionStart(context, 0);
                        break;
                    case "热门推荐":
                        HotRecommendActivity.actionStart(context);
                        break;
                    case "商品分类":
                        ClassifyActivity.actionStart(context);
                        break;
                }
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onFragmentFirstVisible() {

    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        if (isVisible) {
            smartLayout.autoRefresh();
            scrollView.fling(0);//滑动顶部
            scrollView.smoothScrollTo(0, 0);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llSearch:
                SearchActivity.actionStart(context);
                break;
            case R.id.llTodaySpecial:
                TodaySpecialActivity.actionStart(context);
                break;
            case R.id.llGoActivitysArea:
                ActivitysAreaActivity.actionStart(context, 2);
                break;
            case R.id.rlMsg:
                MsgActivity.actionStart(context);
                break;
            case R.id.nivCart:
                CartActivity.actionStart(context);
                break;
            case R.id.nivToTop:
                scrollView.fling(0);//滑动顶部
                scrollView.smoothScrollTo(0, 0);
                break;
        }
    }

}
