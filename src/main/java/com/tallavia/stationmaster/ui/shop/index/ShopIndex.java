/*
 * Builds the shop dashboard screen: a row of stock, purchase and sales totals, alert counts, hot
 * and slow seller bar charts, a monthly sales and profit grouped bar chart, and a gross margin
 * line chart. Each time the fragment becomes visible it fires four independent GET requests, and
 * each success callback fills its own part of the screen, so they can arrive in any order. The
 * selected tab is kept in the types field and sent with the sales ranking request, so changing
 * tabs refetches only the two seller charts. Tapping a tile opens the matching detail or alert
 * screen.
 */
package com.tallavia.stationmaster.ui.shop.index;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.base.BaseVPFragment;
import com.tallavia.stationmaster.http.HttpRequest;
import com.tallavia.stationmaster.http.HttpStringCallBack;
import com.tallavia.stationmaster.ui.shop.activity.GoodsProfitActivity;
import com.tallavia.stationmaster.ui.shop.activity.GoodsPurchaseActivity;
import com.tallavia.stationmaster.ui.shop.activity.GoodsSalesActivity;
import com.tallavia.stationmaster.ui.shop.activity.GoodsStockActivity;
import com.tallavia.stationmaster.ui.shop.activity.HighInventoryAlertActivity;
import com.tallavia.stationmaster.ui.shop.activity.LinqiAlertActivity;
import com.tallavia.stationmaster.ui.shop.activity.LowInventoryAlertActivity;
import com.tallavia.stationmaster.ui.shop.model.LittleInfoModel;
import com.tallavia.stationmaster.ui.shop.model.ProfitAnalysisModel;
import com.tallavia.stationmaster.ui.shop.model.ProfitPercentAnalysisModel;
import com.tallavia.stationmaster.ui.shop.model.SalesAnalysisModel;
import com.tallavia.stationmaster.utils.DisplayUtil;
import com.tallavia.stationmaster.utils.StringUtils;
import com.tallavia.stationmaster.widget.MyBarChart;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.google.android.material.tabs.TabLayout;
import com.lzy.okgo.model.HttpParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 店铺首页
 */

public class ShopIndex extends BaseVPFragment implements View.OnClickListener {

    /**
     * Inflated layout, cached so that a second onCreateView returns the same view tree instead of
     * inflating and wiring it again.
     */
    private View view;
    /**
     * Hosting activity, taken in initView and used for colours, dp conversion and starting
     * activities, so it is null until the view is first created.
     */
    private Context context;
    private LinearLayout llPurchase;
    private TextView tvPurchaseNum;
    private TextView tvPurchaseMoney;
    private LinearLayout llSales;
    private TextView tvSalesNum;
    private TextView tvSalesMoney;
    private LinearLayout llStock;
    private TextView tvStockNum;
    private TextView tvStockMoney;
    private LinearLayout llStockHigh;
    private TextView tvStockHighNum;
    private LinearLayout llStockLow;
    private TextView tvStockLowNum;
    private LinearLayout llLinqi;
    private TextView tvLinqiNum;
    private int types = 0; //热销/滞销统计类型，对应选中的tab位置0~3
    private TextView tvCheckProfit;
    private TextView tvSalesVolume;
    private TextView tvProfit;
    private MyBarChart chartHot;
    private MyBarChart chartUnhot;
    private BarChart chartProfit;
    private LineChart mLineChart;
    private TabLayout tab1;
    /**
     * Latest hot seller list from getSalesAnalysis, read only by setHotData right after it is
     * assigned.
     */
    private List<SalesAnalysisModel.DataBean.Hot10Bean> hotListData;
    /**
     * Latest slow seller list from getSalesAnalysis, read only by setUnHotData right after it is
     * assigned.
     */
    private List<SalesAnalysisModel.DataBean.Unhot10Bean> unhotListData;

    /**
     * Creates the fragment with the given name stored in its arguments under the key "string".
     */
    public static ShopIndex newInstance(String name) {
        Bundle args = new Bundle();
        args.putString("string", name);
        ShopIndex fragment = new ShopIndex();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflation and listener setup run only on the first call; later calls reuse the cached
        // view, so the listeners are not added twice.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_shop_index, container, false);
            initView();
        }
        return view;
    }

    private void initView() {
        // Taken before any request can run, because the chart setup methods read colours through
        // this context.
        context = getActivity();

        llPurchase = (LinearLayout) view.findViewById(R.id.llPurchase);
        tvPurchaseNum = (TextView) view.findViewById(R.id.tvPurchaseNum);
        tvPurchaseMoney = (TextView) view.findViewById(R.id.tvPurchaseMoney);
        llSales = (LinearLayout) view.findViewById(R.id.llSales);
        tvSalesNum = (TextView) view.findViewById(R.id.tvSalesNum);
        tvSalesMoney = (TextView) view.findViewById(R.id.tvSalesMoney);
        llStock = (LinearLayout) view.findViewById(R.id.llStock);
        tvStockNum = (TextView) view.findViewById(R.id.tvStockNum);
        tvStockMoney = (TextView) view.findViewById(R.id.tvStockMoney);
        llStockHigh = (LinearLayout) view.findViewById(R.id.llStockHigh);
        tvStockHighNum = (TextView) view.findViewById(R.id.tvStockHighNum);
        llStockLow = (LinearLayout) view.findViewById(R.id.llStockLow);
        tvStockLowNum = (TextView) view.findViewById(R.id.tvStockLowNum);
        llLinqi = (LinearLayout) view.findViewById(R.id.llLinqi);
        tvLinqiNum = (TextView) view.findViewById(R.id.tvLinqiNum);
        tvCheckProfit = (TextView) view.findViewById(R.id.tvCheckProfit);
        tvSalesVolume = (TextView) view.findViewById(R.id.tvSalesVolume);
        tvProfit = (TextView) view.findViewById(R.id.tvProfit);
        chartHot = (MyBarChart) view.findViewById(R.id.chartHot);
        chartUnhot = (MyBarChart) view.findViewById(R.id.chartUnhot);
        chartProfit = (BarChart) view.findViewById(R.id.chartProfit);
        mLineChart = (LineChart) view.findViewById(R.id.mLineChart);
        tab1 = (TabLayout) view.findViewById(R.id.tab1);

        llPurchase.setOnClickListener(this);
        llSales.setOnClickListener(this);
        llStock.setOnClickListener(this);
        llStockHigh.setOnClickListener(this);
        llStockLow.setOnClickListener(this);
        llLinqi.setOnClickListener(this);
        tvCheckProfit.setOnClickListener(this);

        // Each tab selection stores its position (0 to 3) in types and then refetches the
        // rankings, so the request always sends the tab just chosen. Positions outside 0 to 3 keep
        // the previous types value but still refetch.
        tab1.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                switch (tab.getPosition()) {
                    case 0:
                        types = 0;
                        break;
                    case 1:
                        types = 1;
                        break;
                    case 2:
                        types = 2;
                        break;
                    case 3:
                        types = 3;
                        break;
                }
                getSalesAnalysis();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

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

    /**
     * Runs on every change to visible, not only the first one, so the dashboard reloads all four
     * sections each time the page is shown.
     */
    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        if (isVisible) {
            getLittleInfo();
            getSalesAnalysis();
            getProfitAnalysis();
            getProfitPercentAnalysis();
        }
    }

    /**
     * 获取店铺上方统计数据
     */
    private void getLittleInfo() {
        // Success hands the parsed model to setView. Failures are ignored, so the previous numbers
        // stay on screen.
        new HttpRequest(getContext()).doGet("/app0/littleinfo/", "", new HttpParams(), LittleInfoModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object result) {
                if (result instanceof LittleInfoModel) {
                    LittleInfoModel littleInfoModel = (LittleInfoModel) result;
                    setView(littleInfoModel.getData());
                }
            }

            @Override
            public void onFailure(int code, String msg) {

            }
        });
    }

    /**
     * Item counts are shown as plain integers, while the three money totals go through
     * StringUtils.formatMoney. The high, low and near expiry alert counts fill the alert tiles.
     */
    private void setView(LittleInfoModel.DataBean data) {
        tvPurchaseNum.setText(String.valueOf(data.getIn_count()));
        tvSalesNum.setText(String.valueOf(data.getOut_count()));
        tvStockNum.setText(String.valueOf(data.getNow_count()));

        tvPurchaseMoney.setText(StringUtils.formatMoney(data.getIn_price()));
        tvSalesMoney.setText(StringUtils.formatMoney(data.getOut_price()));
        tvStockMoney.setText(StringUtils.formatMoney(data.getNow_price()));
        tvStockHighNum.setText(String.valueOf(data.getUp_count()));
        tvStockLowNum.setText(String.valueOf(data.getDown_count()));
        tvLinqiNum.setText(String.valueOf(data.getNear_count()));
    }

    /**
     * 获取热销10&滞销10
     */
    private void getSalesAnalysis() {
        HttpParams params = new HttpParams();
        // Sends the current tab index, so the server returns rankings for that category.
        params.put("types", types, new boolean[0]);
        new HttpRequest(getContext()).doGet("/app0/salesanalysis/", "", params, SalesAnalysisModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object result) {
                if (result instanceof SalesAnalysisModel) {
                    SalesAnalysisModel analysisModel = (SalesAnalysisModel) result;
                    // Both lists are stored before either chart is drawn, because setHotData and
                    // setUnHotData read the fields rather than taking parameters.
                    hotListData = analysisModel.getData().getHot_10();
                    unhotListData = analysisModel.getData().getUnhot_10();
                    setHotData();
                    setUnHotData();
                }
            }

            @Override
            public void onFailure(int code, String msg) {

            }
        });
    }

    /**
     * Feeds chartHot with at most seven bars. Names longer than 15 characters are cut to their
     * first 12 plus "...", so a 20 character name shows as 12 characters and an ellipsis. An empty
     * list still calls setData, with empty lists and the default scale of 5.
     */
    private void setHotData() {
        List<Integer> values = new ArrayList<>();
        List<String> xAxis = new ArrayList<>();
        // Caps the bar count at seven: a list of 10 gives 7, a list of 4 gives 4.
        int item = (hotListData.size() < 7) ? hotListData.size() : 7;
        int yAxisScaleValue = 5;
        if (item > 0) {
            // The axis scale is derived only from the first item's count, and only when it exceeds
            // 30. Otherwise the default of 5 is kept.
            if (hotListData.get(0).getCount() > 30) {
                yAxisScaleValue = getyAxisScaleValue(hotListData.get(0).getCount());
            }
            for (int i = 0; i < item; i++) {
                values.add(hotListData.get(i).getCount());
                if (hotListData.get(i).getGoods_name().length() > 15) {
                    xAxis.add(hotListData.get(i).getGoods_name().substring(0, 12) + "...");
                } else {
                    xAxis.add(hotListData.get(i).getGoods_name());
                }
            }
        }
        chartHot.setData(yAxisScaleValue, values, xAxis);
    }

    /**
     * Same bar building as setHotData, for chartUnhot, with the same seven bar cap and name
     * shortening.
     */
    private void setUnHotData() {
        List<Integer> values = new ArrayList<>();
        List<String> xAxis = new ArrayList<>();
        int item = (unhotListData.size() < 7) ? unhotListData.size() : 7;
        int yAxisScaleValue = 5;
        if (item > 0) {
            // Here the scale is derived from the count of the last shown item, index item - 1,
            // rather than the first.
            if (unhotListData.get(item - 1).getCount() > 30) {
                yAxisScaleValue = getyAxisScaleValue(unhotListData.get(item - 1).getCount());
            }
            for (int i = 0; i < item; i++) {
                values.add(unhotListData.get(i).getCount());
                if (unhotListData.get(i).getGoods_name().length() > 15) {
                    xAxis.add(unhotListData.get(i).getGoods_name().substring(0, 12) + "...");
                } else {
                    xAxis.add(unhotListData.get(i).getGoods_name());
                }
            }
        }
        chartUnhot.setData(yAxisScaleValue, values, xAxis);
    }

    /**
     * Adds 20% headroom, divides by six, truncates, then rounds up to the next multiple of 5. For
     * example, 100 gives 120, then 20, then (4 + 1) * 5 = 25, and 31 gives 37.2, then 6, then 10.
     * An exact multiple still moves up one step (group 20 gives 25), so six times the result
     * always exceeds value * 1.2.
     */
    private int getyAxisScaleValue(int value) {
        double v = value * 1.2;
        int group = (int) (v / 6);
        return (group / 5 + 1) * 5;
    }

    /**
     * 获取销售额分析
     */
    private void getProfitAnalysis() {
        // No query parameters are added, so the server decides which months to return.
        HttpParams params = new HttpParams();
        new HttpRequest(getContext()).doGet("/app0/profitanalysis/", "", params, ProfitAnalysisModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object result) {
                if (result instanceof ProfitAnalysisModel) {
                    ProfitAnalysisModel profitAnalysisModel = (ProfitAnalysisModel) result;
                    // Totals are written before the chart is built. initProfitBarChart also
                    // assigns xAxisProfit, which showBarChart needs.
                    setProfitAnalysis(profitAnalysisModel.getData());
                    initProfitBarChart(profitAnalysisModel.getData());
                }
            }

            @Override
            public void onFailure(int code, String msg) {

            }
        });
    }

    /**
     * Prints the two grand totals with String.valueOf, without the money formatting used by
     * setView.
     */
    private void setProfitAnalysis(ProfitAnalysisModel.DataBeanX data) {
        tvSalesVolume.setText(String.valueOf(data.getPrice_sum_sum()));
        tvProfit.setText(String.valueOf(data.getProfit_sum_sum()));
    }

    /**
     * Profit chart axes, kept as fields because showBarChart sets the x axis formatter and range
     * after initProfitBarChart has stored them.
     */
    XAxis xAxisProfit;
    YAxis leftAxisProfit;

    /**
     * Styles the profit chart, then turns each month of the response into a label plus one sales
     * value and one profit value, and draws them as two grouped series.
     */
    private void initProfitBarChart(ProfitAnalysisModel.DataBeanX data) {
        chartProfit.setBackgroundColor(Color.WHITE);
        chartProfit.setDrawGridBackground(false);
        chartProfit.setDrawBarShadow(false);
        chartProfit.setHighlightFullBarEnabled(false);
        chartProfit.setDrawBorders(true);
        chartProfit.setBorderColor(context.getResources().getColor(R.color.ccc));
        chartProfit.setScaleEnabled(false);
        chartProfit.animateY(1000, Easing.Linear);
        chartProfit.animateX(1000, Easing.Linear);
        Description description = new Description();
        description.setEnabled(true);
        description.setText("单位：万元");
        description.setTextSize(12f);
        description.setTextColor(context.getResources().getColor(R.color.gray6));
        description.setTextAlign(Paint.Align.RIGHT);
        // The unit caption is right aligned 20dp left of the chart's current right edge and 17dp
        // from the top, in pixels from DisplayUtil.dip2px.
        description.setPosition(chartProfit.getRight() - DisplayUtil.dip2px(context, 20), DisplayUtil.dip2px(context, 17));
        chartProfit.setDescription(description);
        xAxisProfit = chartProfit.getXAxis();
        xAxisProfit.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxisProfit.setGranularity(1f);
        xAxisProfit.setDrawGridLines(false);
        leftAxisProfit = chartProfit.getAxisLeft();
        YAxis rightAxis = chartProfit.getAxisRight();
        rightAxis.setEnabled(false);
        leftAxisProfit.setGridColor(context.getResources().getColor(R.color.ccc));
        // Pads the left axis one unit below the server minimum and one above its maximum. For
        // example, min 2 and max 8 give an axis from 1 to 9.
        leftAxisProfit.setAxisMinimum(data.getMin() - 1f);
        leftAxisProfit.setAxisMaximum(data.getMax() + 1f);


        Legend legend = chartProfit.getLegend();
        legend.setForm(Legend.LegendForm.SQUARE);
        legend.setTextSize(12f);
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        legend.setYOffset(5.0f);
        legend.setDrawInside(false);

        // LinkedHashMap keeps insertion order, so sales is drawn first and gets the first colour,
        // and profit gets the second.
        LinkedHashMap<String, List<Float>> series = new LinkedHashMap<>();
        List<String> monthLabels = new ArrayList<>();
        List<Float> salesSums = new ArrayList<>();
        List<Float> profitSums = new ArrayList<>();
        // One colour per series, in series order. showBarChart indexes this list by series
        // position.
        List<Integer> colors = Arrays.asList(getResources().getColor(R.color.title_bg), getResources().getColor(R.color.green_light));
        for (int i = 0; i < data.getData().size(); i++) {
            monthLabels.add(data.getData().get(i).getMonth() + "月");
            salesSums.add((float) data.getData().get(i).getPrice_sum());
            profitSums.add((float) data.getData().get(i).getProfit_sum());
        }
        series.put("销售额", salesSums);
        series.put("利润", profitSums);
        showBarChart(monthLabels, series, colors);
    }

    /**
     * @param dataNames 多个系列对应的数据对应名称
     * @param series    map key 表示 series 名字 value: 一维数组 表示对应的数据
     * @param colors    多系列颜色
     */
    public void showBarChart(List<String> dataNames, LinkedHashMap<String, List<Float>> series, List<Integer> colors) {
        List<IBarDataSet> dataSets = new ArrayList<>();
        int colorIndex = 0;
        for (Map.Entry<String, List<Float>> entry : series.entrySet()) {

            String seriesName = entry.getKey();
            List<Float> values = entry.getValue();
            List<BarEntry> entries = new ArrayList<>();
            for (int i = 0; i < values.size(); i++) {
                entries.add(new BarEntry(i, values.get(i)));
            }

            BarDataSet barDataSet = new BarDataSet(entries, seriesName);
            initBarDataSet(barDataSet, colors.get(colorIndex));
            dataSets.add(barDataSet);
            colorIndex++;
        }


        xAxisProfit.setValueFormatter(new ValueFormatter() {
            @Override
            public String getAxisLabel(float value, AxisBase axis) {
                // Maps an axis position back to its label. The absolute value and modulo keep any
                // float the axis asks for inside the list, so for 12 labels the value 13 gives
                // index 1.
                return dataNames.get((int) Math.abs(value) % dataNames.size());
            }
        });

        BarData data = new BarData(dataSets);
        // Each group's bars share 0.6 of one x unit. With two series each bar is 0.3 wide.
        data.setBarWidth(0.6f / (float) series.size());
        // With a group space of 0.4 and no bar space, each group is 0.4 + 2 * 0.3 = 1.0 wide.
        // Group i therefore covers x from i to i + 1, which matches the 0 to dataNames.size()
        // range and the centred labels set below.
        data.groupBars(0, 0.4f, 0);
        chartProfit.setData(data);
        // The axis range is set after setData so that it matches the grouped layout: n groups of
        // width 1 fill exactly 0 to n.
        xAxisProfit.setAxisMinimum(0f);
        xAxisProfit.setAxisMaximum(dataNames.size());
        xAxisProfit.setCenterAxisLabels(true);
    }

    /**
     * 对dataset进行具体设置
     */
    private void initBarDataSet(BarDataSet barDataSet, int color) {
        barDataSet.setColor(color);
        barDataSet.setFormLineWidth(1f);
        barDataSet.setFormSize(15.f);
        barDataSet.setHighlightEnabled(false);
        barDataSet.setDrawValues(true);
        barDataSet.setValueTextSize(8f);
        barDataSet.setValueTextColor(color);
    }

    /**
     * 获取毛利率分析
     */
    private void getProfitPercentAnalysis() {
        HttpParams params = new HttpParams();
        // Success hands the parsed data to setLineChart. A failed request leaves the previous line
        // chart in place.
        new HttpRequest(getContext()).doGet("/app0/profitpercentanalysis/", "", params, ProfitPercentAnalysisModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object result) {
                if (result instanceof ProfitPercentAnalysisModel) {
                    ProfitPercentAnalysisModel profitPercentAnalysisModel = (ProfitPercentAnalysisModel) result;
                    setLineChart(profitPercentAnalysisModel.getData());
                }
            }

            @Override
            public void onFailure(int code, String msg) {

            }
        });
    }

    /**
     * 毛利率分析
     */
    private void setLineChart(ProfitPercentAnalysisModel.DataBeanX data) {
        mLineChart.setBackgroundColor(Color.WHITE);
        mLineChart.setDrawBorders(true);
        mLineChart.setBorderColor(context.getResources().getColor(R.color.ccc));
        mLineChart.setScaleEnabled(false);
        XAxis xAxis = mLineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        // Forcing the label count to the number of months, together with the 0 to size - 1 range,
        // places exactly one label on each point's x index.
        xAxis.setLabelCount(data.getData().size(), true);
        xAxis.setGranularity(1f);
        xAxis.setAxisMaximum(data.getData().size() - 1);
        xAxis.setAxisMinimum(0f);
        xAxis.setGridColor(Color.TRANSPARENT);
        YAxis leftAxis = mLineChart.getAxisLeft();
        YAxis rightAxis = mLineChart.getAxisRight();
        rightAxis.setEnabled(false);
        leftAxis.setAxisMinimum(data.getMin() - 5f);
        leftAxis.setAxisMaximum(data.getMax() + 5f);
        leftAxis.setGridColor(context.getResources().getColor(R.color.ccc));
        Description description = new Description();
        description.setEnabled(true);
        description.setText("单位：%");
        description.setTextColor(context.getResources().getColor(R.color.gray6));
        description.setTextSize(12f);
        description.setTextAlign(Paint.Align.RIGHT);
        description.setPosition(mLineChart.getRight() - DisplayUtil.dip2px(context, 20), DisplayUtil.dip2px(context, 10));
        mLineChart.setDescription(description);
        mLineChart.getLegend().setEnabled(false);

        // Filled in the loop below and captured by the formatter, which looks up labels by the x
        // value cast to int.
        final List<String> labels = new ArrayList<>();
        List<Entry> values = new ArrayList<>();
        for (int i = 0; i < data.getData().size(); i++) {
            labels.add(data.getData().get(i).getMonth() + "月");
            values.add(new Entry(i, data.getData().get(i).getPercent()));
        }

        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return labels.get((int) value);
            }
        });

        // The label is not visible, because the legend is disabled above.
        LineDataSet dataSet = new LineDataSet(values, "毛利率分析");
        dataSet.setColor(context.getResources().getColor(R.color.yellow));
        dataSet.setCircleColor(context.getResources().getColor(R.color.yellow));
        dataSet.setDrawValues(true);
        dataSet.setValueTextSize(8f);
        dataSet.setValueTextColor(context.getResources().getColor(R.color.title_bg));

        LineData lineData = new LineData(dataSet);
        mLineChart.setData(lineData);
    }

    @Override
    public void onClick(View v) {
        // The three summary tiles clear all three backgrounds, highlight the tapped one and open
        // their detail screen. The alert tiles and the profit link only open their screen and
        // leave the highlight unchanged.
        switch (v.getId()) {
            case R.id.llPurchase: //进货统计
                resetBg();
                llPurchase.setBackgroundResource(R.drawable.manage_left_bg_10);
                GoodsPurchaseActivity.actionStart(context);
                break;
            case R.id.llSales: //销量统计
                resetBg();
                llSales.setBackgroundResource(R.drawable.manage_center_bg);
                GoodsSalesActivity.actionStart(context);
                break;
            case R.id.llStock: //库存统计
                resetBg();
                llStock.setBackgroundResource(R.drawable.manage_right_bg_10);
                GoodsStockActivity.actionStart(context);
                break;
            case R.id.llStockHigh://库存预警（超高）
                HighInventoryAlertActivity.actionStart(context);
                break;
            case R.id.llStockLow://库存预警（超低）
                LowInventoryAlertActivity.actionStart(context);
                break;
            case R.id.llLinqi://临期预警
                LinqiAlertActivity.actionStart(context);
                break;
            case R.id.tvCheckProfit:
                GoodsProfitActivity.actionStart(context);
                break;
        }
    }

    /**
     * Puts the white background back on all three summary tiles, so that only one is highlighted
     * after a tap.
     */
    private void resetBg() {
        llPurchase.setBackgroundResource(R.drawable.manage_left_bg_white10);
        llSales.setBackgroundResource(R.drawable.manage_center_bg_white);
        llStock.setBackgroundResource(R.drawable.manage_right_bg_white10);
    }
}
