/*
 * Shows the route of one order on an AMap map with a list of its tracking points below it. A
 * launcher puts the order id and an optional from code into the intent. initView reads them, sets
 * up the map and list, and calls getData. getData fetches the record and, when errno is "0",
 * stores it in model and calls setView. setView places the origin and destination markers, fills
 * the adapter and passes the point list to setUpMap, which moves the camera and draws the lines.
 * The MapView gets each Activity lifecycle callback forwarded to it, and back goes to MainActivity
 * instead of finishing when from equals Constants.NotifyMessage.
 */
package com.tallavia.stationmaster.ui.order.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.base.BaseActivity;
import com.tallavia.stationmaster.base.BaseModel;
import com.tallavia.stationmaster.constants.Constants;
import com.tallavia.stationmaster.http.HttpRequest;
import com.tallavia.stationmaster.http.HttpStringCallBack;
import com.tallavia.stationmaster.ui.main.MainActivity;
import com.tallavia.stationmaster.ui.order.adapter.LogisticsInfoAdapter;
import com.tallavia.stationmaster.ui.order.model.LogisticsInfoModel;
import com.lzy.okgo.model.HttpParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 物流信息
 */
public class LogisticsInfoActivity extends BaseActivity implements View.OnClickListener {

    private MapView mapView;
    /**
     * Taken from mapView once in initView; every marker and polyline in this class is added to it.
     */
    private AMap aMap;
    /**
     * Truck-icon options built once in initView; setUpMap reuses this same instance and only
     * changes its position and snippet.
     */
    private MarkerOptions markerOption;
    private RecyclerView recyclerView;
    private LogisticsInfoAdapter adapter;
    /**
     * Truck marker from the last setUpMap call; it is removed before a new one is added, so that
     * method keeps at most one.
     */
    private Marker marker = null;
    private LinearLayout llZhanShou;
    private TextView tvZhanShou;
    private ImageView ivZhanShou;
    /**
     * Order id from the intent, 0 when absent, inserted into the request path.
     */
    private int id;
    /**
     * From code from the intent, 0 when absent; it is only compared with Constants.NotifyMessage
     * to choose the back behaviour.
     */
    private int from;

    /**
     * Puts no from extra, so from reads 0 in initView.
     */
    public static void actionStart(Context context, int id) {
        Intent intent = new Intent(context, LogisticsInfoActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    /**
     * NEW_TASK lets a non-Activity context start this screen, and CLEAR_TOP clears any activities
     * above an existing instance in the task.
     */
    public static void actionStart(Context context, int id, int from) {
        Intent intent = new Intent(context, LogisticsInfoActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("from", from);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    public void onTitleBarBackBtnClick(View v) {
        super.onTitleBarBackBtnClick(v);
        // super is called first in both branches; MainActivity is opened with argument 4 in place
        // of finish().
        if (from == Constants.NotifyMessage) {
            MainActivity.actionStart(getContext(), 4);
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back key takes the same route as the title-bar back button; the method returns false for
        // every key and never calls super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (from == Constants.NotifyMessage) {
                MainActivity.actionStart(getContext(), 4);
            } else {
                finish();
            }
        }
        return false;
    }

    @Override
    protected int getTitleBarType() {
        return 0;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_logistics_info;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        mapView = (MapView) findViewById(R.id.map);
        //必须加上
        mapView.onCreate(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so that a later getIntent() reads the id and from of the newest
        // launch, not the first one.
        setIntent(intent);
    }

    @Override
    protected void initView() {
        setTitleText("物流信息");
        // Both extras default to 0, so a missing id requests the path /app0/orderpostinfo/0/.
        id = getIntent().getIntExtra("id", 0);
        from = getIntent().getIntExtra("from", 0);
        // The guard keeps the map from being fetched and configured a second time if initView runs
        // again.
        if (aMap == null) {
            aMap = mapView.getMap();
            aMap.setMapLanguage("zh_cn");
            aMap.setMapType(AMap.MAP_TYPE_NORMAL);
        }
        recyclerView = findViewById(R.id.recyclerView);
        llZhanShou = findViewById(R.id.llZhanShou);
        tvZhanShou = findViewById(R.id.tvZhanShou);
        ivZhanShou = findViewById(R.id.ivZhanShou);

        llZhanShou.setOnClickListener(this);

        markerOption = new MarkerOptions();
        markerOption.icon(BitmapDescriptorFactory
                .fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.wuliuche)));

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // Called last because setView, run when the reply arrives, writes to the map, the list and
        // the toggle views set up above.
        getData();
    }

    /**
     * xml转bitmap
     */
    private View getBitmapView(int type) {
        // Builds the label view that setView turns into a marker icon. Type 1 marks the origin in
        // orange. Type 2 marks the destination, gray unless status is 3 or 5. Any other type
        // returns the layout with only the icon made visible. It reads model without a check, so
        // it must run only after getData has stored a reply.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_marker_title, null);
        TextView tvTitle = view.findViewById(R.id.tvTitle);
        TextView tvAddress = view.findViewById(R.id.tvAddress);
        ImageView ivIcon = view.findViewById(R.id.ivIcon);
        ivIcon.setVisibility(View.VISIBLE);
        switch (type) {
            case 1:
                tvTitle.setBackgroundResource(R.mipmap.amap_address_orange_bg);
                ivIcon.setImageResource(R.mipmap.amap_address_orange);
                tvTitle.setText("发");
                tvAddress.setText(model.getData().getFrom().getName());
                break;
            case 2:
                // Statuses 3 and 5 are the only ones with an orange destination, and setUpMap
                // skips the gray remaining leg for those same two.
                if (model.getData().getStatus() != 3 && model.getData().getStatus() != 5) {
                    tvTitle.setBackgroundResource(R.mipmap.amap_address_gray_bg);
                    ivIcon.setImageResource(R.mipmap.amap_address_gray);
                } else {
                    tvTitle.setBackgroundResource(R.mipmap.amap_address_orange_bg);
                    ivIcon.setImageResource(R.mipmap.amap_address_orange);
                }
                tvTitle.setText("收");
                tvAddress.setText(model.getData().getTo().getName());
                break;
        }
        return view;
    }

    @Override
    protected void initData() {

    }

    /**
     * GETs the order record for id. onFailure is empty, so after a failed request the map and list
     * stay blank.
     */
    private void getData() {
        HttpParams params = new HttpParams();
        new HttpRequest(getContext()).doGet("/app0/orderpostinfo/" + id + "/", null, params, LogisticsInfoModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object model) {
                // An errno other than "0" shows errmsg and returns, so nothing is rendered below.
                if (model instanceof BaseModel) {
                    BaseModel baseModel = (BaseModel) model;
                    if (!"0".equals(baseModel.getErrno())) {
                        Toast.makeText(getContext(), baseModel.getErrmsg(), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                if (model instanceof LogisticsInfoModel) {
                    // Assigns the outer field, not the callback parameter, because getBitmapView,
                    // setView and setUpMap all read the field.
                    LogisticsInfoActivity.this.model = (LogisticsInfoModel) model;
                    setView();
                }
            }

            @Override
            public void onFailure(int code, String msg) {

            }
        });
    }

    /**
     * Origin and destination coordinates written by setView; nothing else in this class reads
     * them.
     */
    LatLng latLngFrom;
    LatLng latLngTo;

    private void setView() {

        // Coordinates come as strings. Double.valueOf throws on null or non-numeric text, which
        // stops setView before any marker is added.
        latLngFrom = new LatLng(Double.valueOf(model.getData().getFrom().getLat()), Double.valueOf(model.getData().getFrom().getLng()));
        latLngTo = new LatLng(Double.valueOf(model.getData().getTo().getLat()), Double.valueOf(model.getData().getTo().getLng()));
        // Each call to setView adds two more markers, and nothing here removes earlier ones.
        aMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromView(getBitmapView(1))).position(latLngFrom)).showInfoWindow();
        aMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromView(getBitmapView(2))).position(latLngTo)).showInfoWindow();

        adapter = new LogisticsInfoAdapter(model.getData().getCross(), model.getData().getStatus());
        recyclerView.setAdapter(adapter);

        // More than 4 tracking points shows the toggle and starts the adapter in its
        // setItemCount(2) state. For example, 6 points shows the toggle, while 0 to 4 points hide
        // it.
        if (model.getData().getCross().size() > 4) {
            llZhanShou.setVisibility(View.VISIBLE);
            adapter.setItemCount(2);
        } else {
            llZhanShou.setVisibility(View.GONE);
        }

        List<LatLng> points = new ArrayList<>();
        for (int i = 0; i < model.getData().getCross().size(); i++) {
            points.add(new LatLng(Double.valueOf(model.getData().getCross().get(i).getLat()), Double.valueOf(model.getData().getCross().get(i).getLng())));
        }
        // An empty point list skips setUpMap, so the camera stays where it is and no line is
        // drawn.
        if (points.size() > 0) {
            setUpMap(points);
        }
    }

    /**
     * 设置标记
     */
    private void setUpMap(List<LatLng> points) {
        // Centres on the last tracking point at zoom 12 with no tilt or rotation. With 3 points,
        // the camera sits on the third point while the truck marker below goes on the first.
        aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(points.get(points.size() - 1), 12, 0, 0)));
        if (marker != null) {
            marker.remove();
        }
        // Orange line joins every tracking point in list order.
        aMap.addPolyline(new PolylineOptions().
                addAll(points).width(10).setDottedLine(false).geodesic(true).color(getResources().getColor(R.color.orange)));

        // For any status other than 3 and 5, a gray line runs from the first tracking point to the
        // destination and the truck marker is placed on that first point.
        if (model.getData().getStatus() != 3 && model.getData().getStatus() != 5) {
            List<LatLng> points2 = new ArrayList<>();
            points2.add(points.get(0));
            points2.add(new LatLng(Double.valueOf(model.getData().getTo().getLat()), Double.valueOf(model.getData().getTo().getLng())));
            marker = aMap.addMarker(markerOption.position(points.get(0)).snippet("DefaultMarker"));
            aMap.addPolyline(new PolylineOptions().
                    addAll(points2).width(10).setDottedLine(false).geodesic(true).color(getResources().getColor(R.color.ccc)));
        }
    }

    //执行mapView生命周期
    @Override
    protected void onResume() {
        super.onResume();
        // MapView needs each Activity lifecycle call forwarded to it, here and in the three
        // overrides below.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the map state into the same bundle that init later hands to mapView.onCreate.
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    /**
     * Null until the first successful reply. The methods that read it do not check for null, and
     * onClick also uses adapter, which only setView creates.
     */
    private LogisticsInfoModel model;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llZhanShou:
                // When the adapter reports more than 4 rows, it is put back to setItemCount(2)
                // with the "view more" label and a down arrow. Otherwise it goes to
                // setItemCount(1) with the "tap to collapse" label and an up arrow.
                // notifyDataSetChanged then redraws the list.
                if (adapter.getItemCount() > 4) {
                    adapter.setItemCount(2);
                    tvZhanShou.setText("查看更多");
                    ivZhanShou.setImageResource(R.mipmap.arrow_down_gray);
                } else {
                    adapter.setItemCount(1);
                    tvZhanShou.setText("点击收起");
                    ivZhanShou.setImageResource(R.mipmap.arrow_up_gray);
                }
                adapter.notifyDataSetChanged();
                break;
        }
    }
}
