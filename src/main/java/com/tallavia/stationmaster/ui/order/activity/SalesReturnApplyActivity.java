/*
 * Runs a return-application screen for one SKU, whose id comes from the launching intent. On start
 * it loads the product's image, name and spec text, and separately loads the list of production
 * dates for the current return type. Picking a date from that list sets the unit price and the
 * maximum returnable count. Quantity typing, the plus and minus buttons and date picks all go
 * through setView, which clamps the count and recomputes the total, and through check, which
 * allows submission only once a date is chosen and at least one photo has been uploaded. Photos
 * are compressed into the external cache directory and uploaded, and the strings the upload
 * returns are posted with id, count, type, date and remark. Switching the return type clears the
 * chosen date and reloads the date list.
 */
package com.tallavia.stationmaster.ui.order.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.base.BaseActivity;
import com.tallavia.stationmaster.base.BaseModel;
import com.tallavia.stationmaster.common.MethodUtils;
import com.tallavia.stationmaster.http.HttpRequest;
import com.tallavia.stationmaster.http.HttpStringCallBack;
import com.tallavia.stationmaster.ui.order.adapter.ImageAdapter;
import com.tallavia.stationmaster.ui.order.model.SalesReturnApplyModel;
import com.tallavia.stationmaster.ui.order.model.SalesReturnProductDateModel;
import com.tallavia.stationmaster.ui.order.view.ReturnTypeSelectDialog;
import com.tallavia.stationmaster.utils.GlideUtil;
import com.tallavia.stationmaster.utils.ImageCompress;
import com.tallavia.stationmaster.utils.StringUtils;
import com.tallavia.stationmaster.utils.TimeUtils;
import com.tallavia.stationmaster.widget.SpaceItemDecoration;
import com.donkingliang.imageselector.utils.ImageSelector;
import com.lzy.okgo.model.HttpParams;
import com.shehuan.niv.NiceImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SalesReturnApplyActivity extends BaseActivity implements View.OnClickListener {

    private NiceImageView ivGoodsPic;
    private TextView tvGoodsName;
    private TextView tvGoodsProper;
    private TextView tvGoodsNum;
    private TextView tvMaxCount;
    private RelativeLayout rlReturnType;
    private TextView tvReturnType;
    private TextView tvMoney;
    private EditText etMiaoshu;
    private TextView tvCommit;
    private Button btnDecrease;
    private Button btnIncrease;
    private EditText etAmount;
    private RelativeLayout rlProductDate;
    private TextView tvProductDate;

    private int id;//商品id
    /**
     * Starts at 1 to match the label set in initView and the first date request; the type dialog's
     * two callbacks set it to 0 or 1.
     */
    private int types = 1;//申请类型 0:非临期退货 1:临期退货
    /**
     * Falls back to 1 when the amount field is emptied; it has an upper bound only while max_count
     * is nonzero.
     */
    private int count = 1;//退货数量
    private String remark = "";//描述
    /**
     * Empty means no date chosen, which check uses to keep submission disabled; resetData returns
     * it to empty.
     */
    private String product_date = "";

    /**
     * Set only by a getData response whose data is non-null; setView reads its unit text whenever
     * max_count is positive.
     */
    private SalesReturnApplyModel model;


    /**
     * Comes from the chosen date entry; zero means no date picked, so setView neither clamps nor
     * shows a limit.
     */
    private int max_count;
    /**
     * Unit price of the chosen date entry, multiplied by count to get the displayed total.
     */
    private double play_price = 0;


    private RecyclerView recyclerView;

    private ImageAdapter adapter;

    /**
     * Cache directory used as the parent folder for compressed photos before upload.
     */
    private File file;

    /**
     * The same list object is handed to the adapter, so every add or remove here must be followed
     * by a notify call. Holds the upload results that commit sends as image_set.
     */
    private List<String> photo_set = new ArrayList<>();

    /**
     * Tags the image-picker launch so onActivityResult can recognise its result.
     */
    private int REQUEST_CODE = 100;

    private OptionsPickerView pvOptions;

    /**
     * Built in the same order as dataBeans, so the picker's selected index addresses both lists.
     */
    private List<String> options1Items;

    private List<SalesReturnProductDateModel.DataBean> dataBeans;


    /**
     * The id extra is read back in initView, where 0 is used if it is missing.
     */
    public static void actionStart(Context context, int id) {
        Intent intent = new Intent(context, SalesReturnApplyActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_sales_return_apply;
    }

    @Override
    protected void init(Bundle savedInstanceState) {

    }

    @Override
    protected void initView() {
        setTitleText("申请退货");

        file = new File(getExternalCacheDir().getPath());

        id = getIntent().getIntExtra("id", 0);

        ivGoodsPic = findViewById(R.id.ivGoodsPic);
        tvGoodsName = findViewById(R.id.tvGoodsName);
        tvGoodsProper = findViewById(R.id.tvGoodsProper);
        tvGoodsNum = findViewById(R.id.tvGoodsNum);
        tvMaxCount = findViewById(R.id.tvMaxCount);
        rlReturnType = findViewById(R.id.rlReturnType);
        tvReturnType = findViewById(R.id.tvReturnType);
        tvMoney = findViewById(R.id.tvMoney);
        etMiaoshu = findViewById(R.id.etMiaoshu);
        tvCommit = findViewById(R.id.tvCommit);
        btnDecrease = findViewById(R.id.btnDecrease);
        btnIncrease = findViewById(R.id.btnIncrease);
        etAmount = findViewById(R.id.etAmount);
        recyclerView = findViewById(R.id.recyclerView);
        rlProductDate = findViewById(R.id.rlProductDate);
        tvProductDate = findViewById(R.id.tvProductDate);

        rlProductDate.setOnClickListener(this);
        rlReturnType.setOnClickListener(this);
        tvCommit.setOnClickListener(this);
        btnDecrease.setOnClickListener(this);
        btnIncrease.setOnClickListener(this);

        // Three photo tiles per row.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        recyclerView.addItemDecoration(new SpaceItemDecoration(getResources().getDimensionPixelSize(R.dimen.dp_10), 1));

        adapter = new ImageAdapter(photo_set, getContext());

        recyclerView.setAdapter(adapter);

        tvGoodsNum.setVisibility(View.GONE);

        adapter.setOnItemClickListener(new ImageAdapter.OnItemClickListener() {
            @Override
            public void onClick(View view, ImageAdapter.ViewName view_name, int position) {
                switch (view.getId()) {
                    case R.id.llUploadImage:
                        // Square crop (ratio 1); the chosen image comes back through
                        // onActivityResult under REQUEST_CODE.
                        ImageSelector.builder().setCrop(true).setCropRatio(1).onlyTakePhoto(false).start(SalesReturnApplyActivity.this, REQUEST_CODE); // 打开相册
                        break;
                    case R.id.delete1:
                        photo_set.remove(position);
                        adapter.notifyItemRemoved(position);
                        // Rebinds from the removed position onward so later tiles get their new
                        // positions. With 3 photos, deleting position 1 leaves size 2 and notifies
                        // range (1, 2).
                        adapter.notifyItemRangeChanged(position, photo_set.size() - position + 1);
                        // Removing the last photo has to disable submission again.
                        check();
                        break;
                }
            }
        });

        etMiaoshu.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Kept in sync on every edit because commit reads remark, not the field.
                remark = s.toString();
            }
        });
        etAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field counts as 1. Typing 50 with max_count 12 makes setView set count
                // to 12 and rewrite the field. That rewrite fires this watcher once more with
                // "12", which no longer exceeds the limit, so the loop stops.
                if (!"".equals(s.toString())) {
                    count = Integer.parseInt(s.toString());
                } else {
                    count = 1;
                }
                setView();
            }
        });

        tvReturnType.setText("临期退货");

        // Both requests are asynchronous. The check below runs before either returns, so
        // submission starts disabled.
        getData();
        getBackDate();

        check();


    }

    /**
     * Enables the submit view and turns it green only when a production date is set and at least
     * one photo is present; otherwise it makes the view unclickable and gray.
     */
    private void check() {
        if (!"".equals(product_date) && photo_set.size() > 0) {
            tvCommit.setClickable(true);
            tvCommit.setBackgroundResource(R.drawable.green_bg_10);
        } else {
            tvCommit.setClickable(false);
            tvCommit.setBackgroundResource(R.drawable.gray_bg_10);
        }
    }

    @Override
    protected void initData() {

    }

    /**
     * Loads the selectable production dates for the current SKU and type. It only stores them; the
     * picker is built when the date row is tapped.
     */
    private void getBackDate() {
        Map<String, String> params = new HashMap<>();
        params.put("center_sku_id", String.valueOf(id));
        params.put("types", String.valueOf(types));
        new HttpRequest(getContext()).doGet("/app0/backgetdate/", "", params, SalesReturnProductDateModel.class, new HttpStringCallBack() {
            @Override
            public void onFailure(int errorNo, String strMsg) {

            }

            @Override
            public void onSuccess(Object t) {
                if (t instanceof BaseModel) {
                    BaseModel baseModel = (BaseModel) t;
                    // A nonzero errno shows the server message, but a date model in the same
                    // response is still stored below.
                    if (!"0".equals(baseModel.getErrno())) {
                        Toast.makeText(getContext(), baseModel.getErrmsg(), Toast.LENGTH_SHORT).show();
                    }
                }
                if (t instanceof SalesReturnProductDateModel) {
                    SalesReturnProductDateModel salesReturnApplyProductModel = (SalesReturnProductDateModel) t;
                    dataBeans = salesReturnApplyProductModel.getData();
                }
            }
        });
    }

    private void getData() {
        // The SKU id is part of the path here and no query parameters are sent; the response fills
        // the product header.
        new HttpRequest(getContext()).doGet("/app0/backgetdate/" + id + "/", "", new HttpParams(), SalesReturnApplyModel.class, new HttpStringCallBack() {
            @Override
            public void onFailure(int errorNo, String strMsg) {

            }

            @Override
            public void onSuccess(Object t) {
                if (t instanceof BaseModel) {
                    BaseModel baseModel = (BaseModel) t;
                    if (!"0".equals(baseModel.getErrno())) {
                        Toast.makeText(getContext(), baseModel.getErrmsg(), Toast.LENGTH_SHORT).show();
                    }
                }
                // A response without data leaves model untouched, so the header stays blank.
                if (t instanceof SalesReturnApplyModel && ((SalesReturnApplyModel) t).getData() != null) {
                    model = (SalesReturnApplyModel) t;

                    GlideUtil.GlideWithCropRound(getContext(), model.getData().getImage(), 5).into(ivGoodsPic);
                    tvGoodsName.setText(model.getData().getGoods_name());
                    tvGoodsProper.setText(StringUtils.listToString(model.getData().getSpecoption_set()));
                }
            }
        });
    }

    /**
     * Clamps count to max_count when a limit exists, then shows the limit with its unit and the
     * total. For example, count 4 at play_price 2.5 gives formatMoney(10.0).
     */
    private void setView() {
        if (count > max_count && max_count != 0) {
            count = max_count;
            etAmount.setText(String.valueOf(count));
        }

        if (max_count > 0) {
            tvMaxCount.setText("(最多可退" + max_count + model.getData().getPlay_unit() + ")");
        } else {
            tvMaxCount.setText("");
        }

        tvMoney.setText(StringUtils.formatMoney(count * play_price));
    }

    /**
     * Rebuilds the picker from the current dataBeans on every tap, so a list reloaded after a type
     * switch is picked up. Tapping before the dates arrive does nothing.
     */
    private void setProductDate() {
        // production dates not loaded yet
        if (dataBeans == null) {
            return;
        }
        options1Items = new ArrayList<>();

        for (int i = 0; i < dataBeans.size(); i++) {
            options1Items.add(dataBeans.get(i).getProduct_date());
        }
        //条件选择器
        pvOptions = new OptionsPickerBuilder(getContext(), new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                if (options1Items.size() > 0) {
                    // Copies price and limit from the same entry, so the date, price and maximum
                    // shown always belong together.
                    product_date = dataBeans.get(options1).getProduct_date();
                    play_price = dataBeans.get(options1).getPlay_price();
                    max_count = dataBeans.get(options1).getMax_count();
                    tvProductDate.setText(product_date);
                    // setView runs first so that a count above the new limit is clamped before
                    // submission is re-enabled.
                    setView();
                    check();
                }
            }
        })
                .setTitleText("")
                .isCenterLabel(false)
                .setCyclic(false, false, false)
                .setCancelText("取消")
                .setSubmitText("完成")
                .setTitleSize(18)
                .setOutSideCancelable(true)
                .setTitleColor(getResources().getColor(R.color.black_light))
                .setSubmitColor(getResources().getColor(R.color.title_bg))
                .setCancelColor(getResources().getColor(R.color.gray9))
                .build();
        pvOptions.setPicker(options1Items);
        pvOptions.show();
    }

    @Override
    protected int getTitleBarType() {
        return 0;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rlProductDate:
                setProductDate();
                break;
            case R.id.rlReturnType:
                // The dialog receives the current type; each callback acts only when the type
                // actually changes, so picking the same type again keeps the chosen date.
                ReturnTypeSelectDialog dialog = new ReturnTypeSelectDialog(getContext(), types);
                dialog.show(getSupportFragmentManager());
                dialog.setClicklistener(new ReturnTypeSelectDialog.ClickListenerInterface() {
                    @Override
                    public void selectFirst() {
                        if (types != 0) {
                            types = 0;
                            tvReturnType.setText("非临期退货");

                            // The chosen date belongs to the old type's list, so it is cleared
                            // before dates for the new type are requested.
                            resetData();

                            getBackDate();
                        }
                    }

                    @Override
                    public void selectSecond() {
                        if (types != 1) {
                            types = 1;
                            tvReturnType.setText("临期退货");

                            resetData();

                            getBackDate();
                        }
                    }
                });
                break;
            case R.id.tvCommit:
                commit();
                break;
            case R.id.btnDecrease:
                // The count cannot go below 1 through this button.
                if (count > 1) {
                    count--;
                    etAmount.setText(String.valueOf(count));
                    setView();
                }
                break;
            case R.id.btnIncrease:
                // Bounded by max_count, so the count cannot be raised before a date is chosen,
                // while max_count is still 0.
                if (count < max_count) {
                    count++;
                    etAmount.setText(String.valueOf(count));
                    setView();
                }
                break;
        }
    }

    /**
     * Zeroing price and limit makes setView show no limit and a zero total, and check then
     * disables submission.
     */
    private void resetData() {
        product_date = "";
        play_price = 0;
        max_count = 0;
        tvProductDate.setText(product_date);
        setView();
        check();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with no data is ignored.
        if (null != data) {
            ArrayList<String> images = data.getStringArrayListExtra("select_result");
            // Only the first selected path is used.
            Bitmap bitmap1 = BitmapFactory.decodeFile(images.get(0));
            //用requestCode来判断返回
            if (requestCode == REQUEST_CODE) {
                // The time-based key serves both as the cached file name and as the upload key
                // passed to getYuntoken.
                String key = TimeUtils.gainCurrenTime() + "returngoods";
                //将图片转成文件
                File file2 = new File(file, key);
                ImageCompress.qualityCompress(bitmap1, file2);
                //上传图片
                MethodUtils.getYuntoken(getContext(), key, file2, new HttpStringCallBack() {
                    @Override
                    public void onFailure(int errorNo, String strMsg) {

                    }

                    @Override
                    public void onSuccess(Object t) {
                        // The callback's result string is what gets shown in the grid and later
                        // sent in image_set.
                        photo_set.add(t.toString());

                        adapter.notifyItemInserted(photo_set.size() - 1);
                        // Also rebinds the position after the new photo.
                        adapter.notifyItemRangeChanged(photo_set.size() - 1, 2);

                        // The first uploaded photo can enable submission if a date is already
                        // chosen.
                        check();
                    }
                });
            }
        }
    }

    /**
     * Builds the JSON body from the current field values and posts it. A zero errno opens the
     * order list; any other value shows the server message and leaves the screen as it is.
     */
    private void commit() {
        JSONArray array = new JSONArray();
        for (int i = 0; i < photo_set.size(); i++) {
            array.put(photo_set.get(i));
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("center_sku_id", id);
            jsonObject.put("count", count);
            jsonObject.put("types", types);
            jsonObject.put("product_date", product_date);
            jsonObject.put("remark", remark);
            jsonObject.put("image_set", array);
        } catch (JSONException e) {
            // A failure here is only logged, and the request is still sent with whatever keys were
            // already added.
            e.printStackTrace();
        }

        new HttpRequest(getContext()).doPost("/app0/backorderlist/", "", jsonObject, BaseModel.class, new HttpStringCallBack() {
            @Override
            public void onFailure(int errorNo, String strMsg) {

            }

            @Override
            public void onSuccess(Object t) {
                if (t instanceof BaseModel) {
                    BaseModel baseModel = (BaseModel) t;
                    if (!"0".equals(baseModel.getErrno())) {
                        Toast.makeText(getContext(), baseModel.getErrmsg(), Toast.LENGTH_SHORT).show();
                    } else {
                        // Opens the order list screen with argument 4 once the server reports
                        // errno "0".
                        MyOrderActivity.actionStart(getContext(), 4);
                    }

                }
            }
        });
    }
}
