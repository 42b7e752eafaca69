/*
 * A fragment that builds a user-center screen once and caches its root view. On first inflation it
 * binds the widgets, registers a local broadcast receiver and fills a five-column order grid. Each
 * time the fragment becomes visible, getData runs an HTTP GET that refreshes the grid counts,
 * balance, warning and message badges and the head photo. The image field is shared by
 * setHeadPhoto, getData and the click handler. Other code can send LOCAL_BROADCAST with an int
 * "action" extra: 1 reloads the stored head photo and 2 refetches the data.
 */
package com.tallavia.stationmaster.ui.my.index;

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
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.base.BaseVPFragment;
import com.tallavia.stationmaster.common.MethodUtils;
import com.tallavia.stationmaster.common.UserData;
import com.tallavia.stationmaster.http.HttpRequest;
import com.tallavia.stationmaster.http.HttpStringCallBack;
import com.tallavia.stationmaster.ui.msg.activity.MsgActivity;
import com.tallavia.stationmaster.ui.my.activity.AddressActivity;
import com.tallavia.stationmaster.ui.my.activity.BalanceActivity;
import com.tallavia.stationmaster.ui.my.activity.ComplaintCenterActivity;
import com.tallavia.stationmaster.ui.my.activity.DailySalesEntryActivity;
import com.tallavia.stationmaster.ui.my.activity.DemandListActivity;
import com.tallavia.stationmaster.ui.my.activity.LinqiDiscountListActivity;
import com.tallavia.stationmaster.ui.my.activity.MyYingyezizhiActivity;
import com.tallavia.stationmaster.ui.my.activity.PersonalInfoActivity;
import com.tallavia.stationmaster.ui.my.activity.WarningReminderActivity;
import com.tallavia.stationmaster.ui.my.adapter.UserCenterOrderNavAdapter;
import com.tallavia.stationmaster.ui.my.model.UserCenterOrderNavModel;
import com.tallavia.stationmaster.ui.my.model.UserInfoModel;
import com.tallavia.stationmaster.ui.order.activity.MyOrderActivity;
import com.tallavia.stationmaster.utils.GlideUtil;
import com.tallavia.stationmaster.utils.IntentUtils;
import com.tallavia.stationmaster.utils.StringUtils;
import com.lzy.okgo.model.HttpParams;
import com.shehuan.niv.NiceImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Every clickable widget routes to the single onClick below, which dispatches on view id.
 */
public class UserCenterIndex extends BaseVPFragment implements View.OnClickListener {
    private View view;
    private Context context;
    /**
     * 广播的使用
     */
    private MyBroadcastReceiver myBroadcastReceiver;
    /**
     * Static and public, so the manager set by the most recent registerMessageReceiver call is
     * shared by all instances and reachable from other classes that send the broadcast.
     */
    public static LocalBroadcastManager localBroadcastManager;
    private IntentFilter filter;
    //    抽取一个常量 ，用来传输
    public static String LOCAL_BROADCAST = "com.tallavia.stationmaster.ui.my.index.UserCenterIndex";

    /**
     * Uses context, so initView must assign context before calling this. Each call creates a new
     * receiver and filter and overwrites the fields.
     */
    public void registerMessageReceiver() {
        localBroadcastManager = LocalBroadcastManager.getInstance(context);
        myBroadcastReceiver = new MyBroadcastReceiver();
        filter = new IntentFilter();
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);//设置优先级
        filter.addAction(LOCAL_BROADCAST);
        localBroadcastManager.registerReceiver(myBroadcastReceiver, filter);
    }

    private ImageView ivSet;
    private RelativeLayout rlMsg;
    private ImageView ivMsg;
    private TextView tvMsgNum;
    private LinearLayout llPersonalInfo;
    private NiceImageView nivHeadPhoto;
    private TextView tvNickname;
    private TextView tvCheckOrder;
    private RecyclerView rcvOrderType;
    private RelativeLayout rlYue;
    private TextView tvYue;
    private RelativeLayout rlBisnessZz;
    private RelativeLayout rlLuru;
    private RelativeLayout rlFenrun;
    private RelativeLayout rlYujing;
    private TextView tvYujingNum;
    private RelativeLayout rlShangbao;
    private RelativeLayout rlTousu;
    private RelativeLayout rlYaohuo;
    private RelativeLayout rlAddress;
    private RelativeLayout rllogout;
    private List<UserCenterOrderNavModel> orderNavModelList;
    private UserCenterOrderNavAdapter orderNavAdapter;

    /**
     * Holds the current head photo URL, and the empty string means none. getData compares against
     * it to skip redundant reloads, and onClick only opens the preview when it is non-empty.
     */
    private String image = "";

    /**
     * Reads the "headPhoto" key from UserData, falling back to an empty string when the key is
     * absent. Glide then shows the logo_headphoto placeholder with corner radius 25.
     */
    private void setHeadPhoto() {
        if (UserData.create(getContext()).hasKey("headPhoto"))
            image = UserData.create(getContext()).get("headPhoto");
        else
            image = "";

        GlideUtil.GlideWithCropRound(context, image, R.mipmap.logo_headphoto, 25).into(nivHeadPhoto);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver that initView registered, through the shared static manager.
        localBroadcastManager.unregisterReceiver(myBroadcastReceiver);
    }

    /**
     * Runs on the main thread for local broadcasts, so it may touch views directly.
     */
    public class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (LOCAL_BROADCAST.equals(intent.getAction())) {
                    // The default of 1 means an intent without the extra reloads the head photo.
                    // Any value other than 1 or 2 is ignored.
                    int action = intent.getIntExtra("action", 1);
                    switch (action) {
                        case 1:
                            setHeadPhoto();
                            break;
                        case 2:
                            getData();
                            break;
                        default:
                            break;
                    }
                }
            } catch (Exception e) {

            }
        }
    }

    private void initView() {
        // Must come before registerMessageReceiver and before any UserData or Glide call that uses
        // context.
        context = getActivity();
        registerMessageReceiver();
        ivSet = view.findViewById(R.id.ivSet);
        rlMsg = view.findViewById(R.id.rlMsg);
        ivMsg = view.findViewById(R.id.ivMsg);
        tvMsgNum = view.findViewById(R.id.tvMsgNum);
        llPersonalInfo = view.findViewById(R.id.llPersonalInfo);
        nivHeadPhoto = view.findViewById(R.id.nivHeadPhoto);
        tvNickname = view.findViewById(R.id.tvNickname);
        tvCheckOrder = view.findViewById(R.id.tvCheckOrder);
        rcvOrderType = view.findViewById(R.id.rcvOrderType);
        rlYue = view.findViewById(R.id.rlYue);
        tvYue = view.findViewById(R.id.tvYue);
        rlBisnessZz = view.findViewById(R.id.rlBisnessZz);
        rlLuru = view.findViewById(R.id.rlLuru);
        rlFenrun = view.findViewById(R.id.rlFenrun);
        rlYujing = view.findViewById(R.id.rlYujing);
        tvYujingNum = view.findViewById(R.id.tvYujingNum);
        rlShangbao = view.findViewById(R.id.rlShangbao);
        rlTousu = view.findViewById(R.id.rlTousu);
        rlYaohuo = view.findViewById(R.id.rlYaohuo);
        rlAddress = view.findViewById(R.id.rlAddress);
        rllogout = view.findViewById(R.id.rllogout);
        ivSet.setOnClickListener(this);
        rlMsg.setOnClickListener(this);
        llPersonalInfo.setOnClickListener(this);
        tvCheckOrder.setOnClickListener(this);
        rlYue.setOnClickListener(this);
        rlBisnessZz.setOnClickListener(this);
        rlLuru.setOnClickListener(this);
        rlFenrun.setOnClickListener(this);
        rlYujing.setOnClickListener(this);
        rlShangbao.setOnClickListener(this);
        rlTousu.setOnClickListener(this);
        rlYaohuo.setOnClickListener(this);
        rlAddress.setOnClickListener(this);
        rllogout.setOnClickListener(this);
        // The nickname comes from stored user data and is set only once here; getData does not
        // refresh it.
        tvNickname.setText(UserData.create(context).get("name"));
        // Five columns match the five entries added in setOrderNav, so they sit in one row.
        rcvOrderType.setLayoutManager(new GridLayoutManager(context, 5));
        // Disabling nested scrolling lets the grid scroll together with its parent instead of
        // separately.
        rcvOrderType.setNestedScrollingEnabled(false);

        // Shows the cached photo immediately, before the network result in getData arrives.
        setHeadPhoto();

        setOrderNav();
    }

    private void setOrderNav() {
        // The order of these entries matters, because getData writes counts by index 0 to 2. All
        // counts start at 0.
        orderNavModelList = new ArrayList<>();
        orderNavModelList.add(new UserCenterOrderNavModel(R.mipmap.order_daifukuan, "待付款", 0));
        orderNavModelList.add(new UserCenterOrderNavModel(R.mipmap.order_daifahuo, "待发货", 0));
        orderNavModelList.add(new UserCenterOrderNavModel(R.mipmap.order_daishouhuo, "待收货", 0));
        orderNavModelList.add(new UserCenterOrderNavModel(R.mipmap.order_tuihuanhuo, "退货中", 0));
        orderNavModelList.add(new UserCenterOrderNavModel(R.mipmap.order_chexiao, "车销", 0));
        orderNavAdapter = new UserCenterOrderNavAdapter(orderNavModelList);
        rcvOrderType.setAdapter(orderNavAdapter);
        orderNavAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The tapped entry's label is mapped first to a tab index and then to the code
                // passed to MyOrderActivity. For example, the fifth item gives tab_order 4, which
                // launches with code 11, while the first gives 0, which launches with code 1. A
                // label that matches no case leaves -1, so nothing launches.
                String orderType = orderNavModelList.get(position).getOrderStatus();
                int tab_order = -1;
                switch (orderType) {
                    case "待付款":
                        tab_order = 0;
                        break;
                    case "待发货":
                        tab_order = 1;
                        break;
                    case "待收货":
                        tab_order = 2;
                        break;
                    case "退货中":
                        tab_order = 3;
                        break;
                    case "车销":
                        tab_order = 4;
                        break;
                }
                switch (tab_order) {
                    case 0:
                        MyOrderActivity.actionStart(context, 1);
                        break;
                    case 1:
                        MyOrderActivity.actionStart(context, 2);
                        break;
                    case 2:
                        MyOrderActivity.actionStart(context, 3);
                        break;
                    case 3:
                        MyOrderActivity.actionStart(context, 4);
                        break;
                    case 4:
                        MyOrderActivity.actionStart(context, 11);
                        break;
                }
            }
        });
    }

    /**
     * 传递参数
     *
     * @param s 传递的参数
     */
    public static UserCenterIndex newInstance(String s) {
        // The argument is stored in the fragment arguments under the key "string".
        Bundle args = new Bundle();
        args.putString("string", s);
        UserCenterIndex fragment = new UserCenterIndex();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached, so when the view is re-created, for example by a pager, the
        // same root is returned. initView, and therefore receiver registration, then runs only
        // once per instance.
        if (view == null) {
            //加载布局
            view = inflater.inflate(R.layout.fragment_user_center_index, container, false);
            initView();
        }
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 界面可见时刷新数据
     */
    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        // Refreshes every time the fragment becomes visible, not only the first time, so counts
        // stay current after returning from other screens.
        if (isVisible) {
            getData();
        }
    }

    private void getData() {
        // The GET goes to "/app0/homeordercount/" with empty params, and the response is parsed
        // into UserInfoModel before onSuccess receives it.
        new HttpRequest(getContext()).doGet("/app0/homeordercount/", "", new HttpParams(), UserInfoModel.class, new HttpStringCallBack() {

            @Override
            public void onSuccess(Object data) {
                if (data instanceof UserInfoModel) {
                    UserInfoModel model = (UserInfoModel) data;
                    // The photo is replaced only when the server sends a non-null URL, the
                    // fragment still has a context, and the URL differs from image. The new URL is
                    // also saved under "headPhoto", so later setHeadPhoto calls and broadcasts
                    // show it.
                    if (model.getData().getHead_photo() != null && getContext() != null)
                        if (!image.equals(model.getData().getHead_photo())) {
                            image = model.getData().getHead_photo();
                            GlideUtil.GlideWithCropRound(getContext(), image, R.mipmap.logo_headphoto, 25).into(nivHeadPhoto);
                            UserData.create(getContext()).changeUserData("headPhoto", image);
                        }

                    // Only the first three grid entries get server counts, and entries 3 and 4
                    // keep the 0 set in setOrderNav.
                    orderNavModelList.get(0).setOrderNum(model.getData().getOrder_count().getCount0());
                    orderNavModelList.get(1).setOrderNum(model.getData().getOrder_count().getCount1());
                    orderNavModelList.get(2).setOrderNum(model.getData().getOrder_count().getCount2());

                    // A full refresh is needed because three items may have changed at once.
                    orderNavAdapter.notifyDataSetChanged();

                    // The balance is shown with a "¥" prefix after StringUtils.formatMoney.
                    tvYue.setText("¥" + StringUtils.formatMoney(model.getData().getBalance()));
                    // Each badge is shown only for a positive count. For example, warn_count 3
                    // shows "3", while 0 hides the badge entirely with GONE, so it takes no space.
                    if (model.getData().getWarn_count() > 0) {
                        tvYujingNum.setVisibility(View.VISIBLE);
                        tvYujingNum.setText(String.valueOf(model.getData().getWarn_count()));
                    } else
                        tvYujingNum.setVisibility(View.GONE);

                    if (model.getData().getMessage_count() > 0) {
                        tvMsgNum.setVisibility(View.VISIBLE);
                        tvMsgNum.setText(String.valueOf(model.getData().getMessage_count()));
                    } else
                        tvMsgNum.setVisibility(View.GONE);

                }
            }

            // On failure nothing changes, so the views keep whatever values the last successful
            // call set.
            @Override
            public void onFailure(int code, String msg) {

            }
        });

    }

    /**
     * Left empty because the first load already comes from onFragmentVisibleChange(true).
     */
    @Override
    protected void onFragmentFirstVisible() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivSet:
                // The settings icon opens PersonalInfoActivity.
                PersonalInfoActivity.actionStart(context);
                break;
            case R.id.rlMsg:
                MsgActivity.actionStart(context);

                break;
            case R.id.llPersonalInfo:
                // The photo preview opens only when image holds a URL, whether loaded from storage
                // or from the server.
                if (!"".equals(image))
                    IntentUtils.imageWatch(context, image);
                break;
            case R.id.tvCheckOrder:
                // Passes 0, which differs from the codes 1 to 4 and 11 that the grid items pass.
                MyOrderActivity.actionStart(context, 0);
                break;
            case R.id.rlYue:
                BalanceActivity.actionStart(context);
                break;
            case R.id.rlBisnessZz:
                MyYingyezizhiActivity.actionStart(context);
                break;
            case R.id.rlLuru:
                DailySalesEntryActivity.actionStart(context);
                break;
            case R.id.rlFenrun:
                // This entry only shows a toast and opens no screen.
                Toast.makeText(context, "功能开发中", Toast.LENGTH_SHORT).show();
                break;
            case R.id.rlYujing:
                WarningReminderActivity.actionStart(context);

                break;
            case R.id.rlShangbao:
                DemandListActivity.actionStart(context);
                break;
            case R.id.rlTousu:
                ComplaintCenterActivity.actionStart(context);
                break;
            case R.id.rlYaohuo:
                LinqiDiscountListActivity.actionStart(context);
                break;

            case R.id.rlAddress:
                AddressActivity.actionStart(context);
                break;

            case R.id.rllogout:
                // Logout handling is delegated entirely to MethodUtils.logoutAfter with the
                // activity context.
                MethodUtils.logoutAfter(context);

                break;
        }
    }
}
