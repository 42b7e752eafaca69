/*
 * Shows one commodity's details inside GoodsDetailsActivity: an image banner, name and badges,
 * price and promotion, reduction tags, address, stock, a coupon entry and a list of detail images.
 * onCreate reads the commodity id from the arguments that newInstance stores, and onCreateView
 * inflates the layout and binds views and click listeners. setView must run after the view exists
 * and after the host activity holds its data bean, because it reads that bean and fills every
 * widget from it. While the page scrolls, a MyScrollViewListener gets 1 or 0 depending on whether
 * the scroll has passed the top of the detail section. setScrollTo and a drag past the last banner
 * image move the page back to a position.
 */
package com.tallavia.stationmaster.ui.home.fragment;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tallavia.stationmaster.Interface.MyScrollViewListener;
import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.base.BaseVPFragment;
import com.tallavia.stationmaster.ui.home.activity.CouponActivity;
import com.tallavia.stationmaster.ui.home.activity.GoodsDetailsActivity;
import com.tallavia.stationmaster.ui.home.adapter.FlowAdapter;
import com.tallavia.stationmaster.ui.home.adapter.GoodsDetailsAdapter;
import com.tallavia.stationmaster.ui.home.model.GoodsBannerBean;
import com.tallavia.stationmaster.ui.home.model.GoodsDetailsModel;
import com.tallavia.stationmaster.ui.home.model.ReduceBean;
import com.tallavia.stationmaster.ui.home.view.GoodsDetailsParameterDialog;
import com.tallavia.stationmaster.utils.IntentUtils;
import com.tallavia.stationmaster.utils.ScreenUtil;
import com.tallavia.stationmaster.utils.StringUtils;
import com.tallavia.stationmaster.widget.MyScrollView;
import com.library.flowlayout.FlowLayoutManager;
import com.library.flowlayout.SpaceItemDecoration;
import com.stx.xhb.androidx.XBanner;

import java.util.ArrayList;
import java.util.List;

public class GoodsDetailsFragment extends BaseVPFragment implements View.OnClickListener, MyScrollView.ScrollViewListener {

    /**
     * Host activity, set by the cast in initView. setView, onClick and the image loaders call its
     * getDataBean and showAddCartDialog and use it as the Context, so it is null until initView
     * has run.
     */
    private GoodsDetailsActivity context;
    private MyScrollView mMsvGoodsDetails;
    private XBanner banner;
    private TextView tvXiaoliang;
    private TextView tvGoodsName;
    private TextView tvZiying;
    private TextView tvQG;
    private TextView tvHot;
    private TextView tvNew;
    private TextView tvPrice;
    private TextView tvManzeng;
    private TextView tvOldPrice;
    private TextView tvStockCount;
    private TextView tvJianyiPrice;
    public RecyclerView nrvPrice;
    private RecyclerView nrvReduce;
    private TextView tvAddress;
    private TextView tvBeizhu;
    private TextView tvCoupon;
    private LinearLayout llCoupon;
    private LinearLayout llSelect, llParams;
    private LinearLayout mLlGoodsDetails;
    private RecyclerView mRecyclerView;
    /**
     * Taken from the arguments under the key "commodityId". It stays 0 when the fragment has no
     * arguments.
     */
    private int commodityId;
    /**
     * Stays null until setMyScrollViewListener is called. onScrollChanged returns at once while it
     * is null.
     */
    private MyScrollViewListener myScrollViewListener;
    /**
     * Built on the first tap on the parameters row and then reused. It keeps the parameter list of
     * the data bean it was built with.
     */
    private GoodsDetailsParameterDialog parameterDialog;
    public TextView tvGoodsInfo;

    /**
     * Snapshot copied from the host activity in setView. onClick and the listeners created in
     * setView read it, so they assume setView has already run.
     */
    private GoodsDetailsModel.DataBean dataBean;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_goods_details, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is null when the fragment was built without newInstance. In that case
        // commodityId keeps its default of 0.
        Bundle bundle = getArguments();
        if (bundle != null) {
            commodityId = bundle.getInt("commodityId", 0);
        }
    }

    private void initView(View view) {
        // Throws ClassCastException if another activity hosts this fragment.
        context =  (GoodsDetailsActivity)getActivity();
        mMsvGoodsDetails = (MyScrollView) view.findViewById(R.id.mMsvGoodsDetails);
        // A fill viewport stretches the content to at least the viewport height when the details
        // are shorter than the screen.
        mMsvGoodsDetails.setFillViewport(true);
        mMsvGoodsDetails.setScrollViewListener(this);
        banner = (XBanner) view.findViewById(R.id.bannerGoodsImage);
        tvXiaoliang = (TextView) view.findViewById(R.id.tvXiaoliang);
        tvGoodsName = (TextView) view.findViewById(R.id.tvGoodsName);
        tvZiying = (TextView) view.findViewById(R.id.tvZiying);
        tvQG = (TextView) view.findViewById(R.id.tvQG);
        tvHot = (TextView) view.findViewById(R.id.tvHot);
        tvNew = (TextView) view.findViewById(R.id.tvNew);
        tvPrice = (TextView) view.findViewById(R.id.tvPrice);
        tvManzeng = (TextView) view.findViewById(R.id.tvManzeng);
        tvOldPrice = (TextView) view.findViewById(R.id.tvOldPrice);
        tvStockCount = (TextView) view.findViewById(R.id.tvStockCount);
        tvJianyiPrice = (TextView) view.findViewById(R.id.tvJianyiPrice);
        nrvReduce = (RecyclerView) view.findViewById(R.id.nrvReduce);
        nrvPrice = (RecyclerView) view.findViewById(R.id.nrvPrice);
        tvAddress = (TextView) view.findViewById(R.id.tvAddress);
        tvBeizhu = (TextView) view.findViewById(R.id.tvBeizhu);
        tvGoodsInfo = (TextView) view.findViewById(R.id.tvGoodsInfo);
        llCoupon = (LinearLayout) view.findViewById(R.id.llCoupon);
        tvCoupon = (TextView) view.findViewById(R.id.tvCoupon);
        llSelect = (LinearLayout) view.findViewById(R.id.llSelect);
        llParams = (LinearLayout) view.findViewById(R.id.llParams);
        llCoupon.setOnClickListener(this);
        llSelect.setOnClickListener(this);
        llParams.setOnClickListener(this);

        mLlGoodsDetails = (LinearLayout) view.findViewById(R.id.mLlGoodsDetails);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.mRecyclerView);

        // A 5dp gap is converted to pixels for this screen. The flow layout wraps the price items
        // onto new lines when a row is full.
        nrvPrice.addItemDecoration(new SpaceItemDecoration(ScreenUtil.dp2px(context, 5)));
        nrvPrice.setLayoutManager(new FlowLayoutManager());
    }

    /**
     * Fills every view from the activity's current data bean and builds new adapters for the
     * reduction tags and the detail images. It reads the reduce list, address, coupon set and
     * image lists without null checks, so the bean must carry all of them.
     */
    public void setView(){
        dataBean = context.getDataBean();
        setBanner();
        tvXiaoliang.setText(String.valueOf(dataBean.getSales()));
        tvGoodsName.setText(dataBean.getGoods_name());
        if (dataBean.isSelfsupport()){
            tvZiying.setVisibility(View.VISIBLE);
        }else {
            tvZiying.setVisibility(View.GONE);
        }
        if (dataBean.isIs_recommend()){
            tvHot.setVisibility(View.VISIBLE);
        }else {
            tvHot.setVisibility(View.GONE);
        }
        if (dataBean.isIs_new()){
            tvNew.setVisibility(View.VISIBLE);
        }else {
            tvNew.setVisibility(View.GONE);
        }

        tvPrice.setText(StringUtils.formatMoney(dataBean.getPlay_price()));
        // When a promotion exists, tvQG is always shown. A type outside 0 to 2 shows tvQG but
        // changes neither its text nor the old-price and gift views.
        if (dataBean.getPromote()!=null){
            //0-特惠|1-折扣|2-满赠
            tvQG.setVisibility(View.VISIBLE);
            switch (dataBean.getPromote().getTypes()){
                case 0:
                    tvQG.setText("特价");
                    tvManzeng.setVisibility(View.GONE);
                    tvOldPrice.setVisibility(View.VISIBLE);
                    // For example, an old price of 12.5 is formatted by StringUtils.formatMoney
                    // after the "原价：¥" prefix. The strike-through flag is ORed into the existing
                    // paint flags, so flags already set stay on.
                    tvOldPrice.setText("原价：¥" + StringUtils.formatMoney(dataBean.getPromote().getOld_price()));
                    //设置中划线
                    tvOldPrice.getPaint().setFlags(tvOldPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    break;
                case 1:
                    tvQG.setText("折扣");
                    tvManzeng.setVisibility(View.GONE);
                    tvOldPrice.setVisibility(View.VISIBLE);
                    tvOldPrice.setText("原价：¥" + StringUtils.formatMoney(dataBean.getPromote().getOld_price()));
                    //设置中划线
                    tvOldPrice.getPaint().setFlags(tvOldPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    break;
                case 2:
                    tvQG.setText("满赠");
                    tvManzeng.setVisibility(View.VISIBLE);
                    tvOldPrice.setVisibility(View.GONE);
                    // For example, full 10 and give 1 give "每满10件赠1件".
                    tvManzeng.setText("每满" + dataBean.getPromote().getFull() + "件赠"+dataBean.getPromote().getGive()+"件");
                    break;
            }
        }else {
            tvQG.setVisibility(View.GONE);
            tvOldPrice.setVisibility(View.GONE);
            tvManzeng.setVisibility(View.GONE);
        }
        tvStockCount.setText("库存量："+dataBean.getStock());
        // The suggested retail price line shows only when the price is above zero. Zero or
        // negative hides it.
        if (dataBean.getRetail_price() > 0.0f) {
            tvJianyiPrice.setVisibility(View.VISIBLE);
            tvJianyiPrice.setText("建议零售价：¥" + StringUtils.formatMoney(dataBean.getRetail_price()));
        } else {
            tvJianyiPrice.setVisibility(View.GONE);
        }
        List<ReduceBean> reduceList;
        // An empty reduce list still gets an empty adapter, so the RecyclerView keeps a valid
        // adapter while it is hidden.
        if (dataBean.getReduce().size()>0){
            reduceList = dataBean.getReduce();
            nrvReduce.setVisibility(View.VISIBLE);
        }else {
            reduceList = new ArrayList<>();
            nrvReduce.setVisibility(View.GONE);
        }
        nrvReduce.setLayoutManager(new FlowLayoutManager());
        nrvReduce.addItemDecoration(new SpaceItemDecoration(ScreenUtil.dp2px(context, 1)));

        FlowAdapter reduceAdapter = new FlowAdapter(reduceList);
        nrvReduce.setAdapter(reduceAdapter);

        // The three place parts and the street address are joined with no separators.
        tvAddress.setText(dataBean.getAddress().getPlace1()+dataBean.getAddress().getPlace2()+dataBean.getAddress().getPlace3()+dataBean.getAddress().getAddress());
        // Stock of 0 or below counts as out of stock.
        if (dataBean.getStock() > 0){
            tvBeizhu.setText("有货");
        }else {
            tvBeizhu.setText("无货");
        }
        // The coupon row shows only when the coupon set is not empty. Tapping it opens
        // CouponActivity through onClick.
        if (dataBean.getCoupon_set().size()>0){
            llCoupon.setVisibility(View.VISIBLE);
        }else {
            llCoupon.setVisibility(View.GONE);
        }

        //防止滑动卡顿
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The tapped position indexes the same detail image list the adapter shows, so the image
        // viewer opens the image that was tapped.
        GoodsDetailsAdapter adapter = new GoodsDetailsAdapter(dataBean.getDetailimage_set());
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                IntentUtils.imageWatch(context, dataBean.getDetailimage_set().get(position));
            }
        });
        // 处理滑动卡顿
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // State 0 is RecyclerView's idle state. Dragging or settling pauses Glide requests
                // tied to the host activity, and reaching idle resumes them.
                if(newState == 0){
                    Glide.with(getActivity()).resumeRequests();//继续加载
                }else{
                    Glide.with(getActivity()).pauseRequests();//暂停：防止快速滑动时加载图片
                }
            }
        });
    }

    /**
     * Sets the banner to change pages only by hand and wraps each goods image URL in a
     * GoodsBannerBean. It then hooks page, load and click callbacks that all index the same
     * bannerList.
     */
    private void setBanner() {
        //关闭自动轮播
        banner.setAutoPlayAble(false);
        //设置是否可以手动轮播
        banner.setHandLoop(true);
        //只有一张图时也显示指示器
        banner.setShowIndicatorOnlyOne(true);
        List<GoodsBannerBean> bannerList = new ArrayList<>();
        // Each image is wrapped so XBanner can take its URL from getXBannerUrl when loading.
        for (int i = 0; i < dataBean.getGoodsimage_set().size(); i++) {
            GoodsBannerBean goodsBannerBean = new GoodsBannerBean();
            goodsBannerBean.setGoodsimage(dataBean.getGoodsimage_set().get(i));
            bannerList.add(goodsBannerBean);
        }
        banner.setBannerData(bannerList);
        banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                // Here i is the page position and i1 is the offset in pixels. With 3 images, a
                // drag that starts on page 2 and moves toward a next page gives i1 > 0. That
                // scrolls the page to the detail section and switches the activity to tab 1, and
                // it repeats on each scroll callback during that drag.
                if (i == dataBean.getGoodsimage_set().size() - 1 && i1 > 0) {
                    setScrollTo(1);
                    ((GoodsDetailsActivity) getActivity()).setTab(1);
                }
            }

            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Always starts on the first image.
        banner.setBannerCurrentItem(0);
        // A failed load shows the no_data mipmap in the page's ImageView.
        banner.loadImage(new XBanner.XBannerAdapter() {
            @Override
            public void loadBanner(XBanner banner, Object model, View view, int position) {
                //加载图片
                Glide.with(context).load(bannerList.get(position).getXBannerUrl()).error(R.mipmap.no_data).into((ImageView) view);
            }
        });
        //设置点击
        banner.setOnItemClickListener(new XBanner.OnItemClickListener() {
            @Override
            public void onItemClick(XBanner banner, Object model, View view, int position) {
                IntentUtils.imageWatch(context,  bannerList.get(position).getGoodsimage());
            }
        });
    }


    /**
     * Stores the id in the arguments bundle, which the fragment framework keeps when it recreates
     * the fragment.
     */
    public static GoodsDetailsFragment newInstance(int commodityId) {
        GoodsDetailsFragment mFragment = new GoodsDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("commodityId", commodityId);
        mFragment.setArguments(bundle);
        return mFragment;
    }

    public void setMyScrollViewListener(MyScrollViewListener myScrollViewListener) {
        this.myScrollViewListener = myScrollViewListener;
    }

    @Override
    protected void onFragmentFirstVisible() {

    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
    }

    /**
     * Each of the three rows bound in initView is handled here. Every branch reads dataBean or
     * context, so a tap before setView passes a null bean.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llSelect:
                // Opens the activity's add-to-cart dialog for this bean, with 0 as the second
                // argument.
                context.showAddCartDialog(dataBean, 0);
                break;
            case R.id.llParams:
                // The cached dialog is shown again, so it keeps the parameters of the bean it was
                // built with.
                if (parameterDialog != null){
                    parameterDialog.show(getFragmentManager());
                }else {
                    parameterDialog = new GoodsDetailsParameterDialog(context, dataBean.getArguments_set());
                    parameterDialog.show(getFragmentManager());
                }
                break;
            case R.id.llCoupon:
                CouponActivity.actionStart(context);
                break;
        }
    }


    /**
     * y is the scroll offset, compared with the top of the detail section inside the scrolled
     * content. For example, with that top at 800px, y = 801 reports 1 and y = 800 reports 0. The
     * report fires on every scroll change, so the same value repeats.
     */
    @Override
    public void onScrollChanged(MyScrollView scrollView, int x, int y, int oldx, int oldy) {
        if (myScrollViewListener == null)
            return;
        if (y > mLlGoodsDetails.getTop()) {
            myScrollViewListener.onScrollListener(1);
        } else {
            if (myScrollViewListener != null)
                myScrollViewListener.onScrollListener(0);
        }
    }

    /**
     * Type 0 scrolls to the very top and type 1 puts the detail section at the top edge. Any other
     * value does nothing.
     */
    public void setScrollTo(int type) {
        switch (type) {
            case 0:
                mMsvGoodsDetails.fullScroll(View.FOCUS_UP);
                break;
            case 1:
                mMsvGoodsDetails.scrollTo(0, mLlGoodsDetails.getTop());
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
