/*
 * Runs the near-expiry discount form. Taps on the goods row, the date row and the submit button go
 * through onClick, which opens the goods picker, opens the date picker or calls commit(). Answers
 * return through onActivityResult: it either stores the picked goods id and texts, or compresses
 * and uploads a chosen photo and appends the returned value to image_set. center_sku_id,
 * product_date and image_set hold the form state between these steps. commit() checks the state in
 * order, stops at the first gap with a toast, and otherwise posts a JSON body.
 */
package com.tallavia.stationmaster.ui.my.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.donkingliang.imageselector.utils.ImageSelector;
import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.base.BaseActivity;
import com.tallavia.stationmaster.base.BaseModel;
import com.tallavia.stationmaster.common.MethodUtils;
import com.tallavia.stationmaster.http.HttpRequest;
import com.tallavia.stationmaster.http.HttpStringCallBack;
import com.tallavia.stationmaster.ui.order.adapter.ImageAdapter;
import com.tallavia.stationmaster.utils.ImageCompress;
import com.tallavia.stationmaster.utils.SoftKeyboardUtils;
import com.tallavia.stationmaster.utils.TimeUtils;
import com.tallavia.stationmaster.widget.SpaceItemDecoration;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 临期优惠申请: picks one near-expiry goods item through LinqiDiscountGoodsSelectActivity, takes
 * the count, production date, activity price and photos, and posts the application to
 * /app0/nearaction/. Success returns RESULT_OK so the list screen reloads.
 */
public class LinqiDiscountApplyActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rlGoods, rlProductDate;
    private TextView tvGoodsName, tvGuige, tvUnit, tvProductDate, tvCommit;
    private EditText etCount, etActionPrice;
    /**
     * Shows image_set as a photo grid through ImageAdapter.
     */
    private RecyclerView mRecyclerView;

    /**
     * 0 means no goods chosen yet; it is also passed to the picker as the current choice.
     */
    private int center_sku_id = 0;
    /**
     * Empty until the date picker sets it; commit() refuses an empty value, and the picker opens
     * at this value through TimeUtils.getCalendar.
     */
    private String product_date = "";

    /**
     * These two request codes tell the goods picker's answer apart from the image selector's
     * answer in onActivityResult, so they must stay different.
     */
    private int REQUEST_GOODS = 1;
    private int REQUEST_IMAGE = 100;
    /**
     * Upload results in upload order. The adapter is built on this list and notified after each
     * change, and commit() sends the list as image_set.
     */
    private ArrayList<String> image_set = new ArrayList<>();
    private ImageAdapter adapter;
    /**
     * Directory for compressed photos, set in initView before any photo can be picked.
     */
    private File file;

    /**
     * requestCode is the caller's own; this screen sets RESULT_OK only after the post succeeds.
     */
    public static void actionStart(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, LinqiDiscountApplyActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getTitleBarType() {
        return 0;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_linqi_discount_apply;
    }

    @Override
    protected void init(Bundle savedInstanceState) {

    }

    @Override
    protected void initView() {
        setTitleText("临期优惠申请");
        // Compressed photos are written to the app's external cache directory before upload.
        file = new File(getExternalCacheDir().getPath());

        rlGoods = findViewById(R.id.rlGoods);
        tvGoodsName = findViewById(R.id.tvGoodsName);
        tvGuige = findViewById(R.id.tvGuige);
        tvUnit = findViewById(R.id.tvUnit);
        etCount = findViewById(R.id.etCount);
        rlProductDate = findViewById(R.id.rlProductDate);
        tvProductDate = findViewById(R.id.tvProductDate);
        etActionPrice = findViewById(R.id.etActionPrice);
        mRecyclerView = findViewById(R.id.mRecyclerView);
        tvCommit = findViewById(R.id.tvCommit);

        rlGoods.setOnClickListener(this);
        rlProductDate.setOnClickListener(this);
        tvCommit.setOnClickListener(this);

        // Three photos per row, spaced by dp_10.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(getResources().getDimensionPixelSize(R.dimen.dp_10), 1));
        adapter = new ImageAdapter(image_set, getContext());
        mRecyclerView.setAdapter(adapter);
        // Clicks are told apart by view id: the upload cell opens the image selector, and a delete
        // mark removes the photo at that position.
        adapter.setOnItemClickListener(new ImageAdapter.OnItemClickListener() {
            @Override
            public void onClick(View view, ImageAdapter.ViewName viewName, int position) {
                switch (view.getId()) {
                    case R.id.llUploadImage:
                        // Crops to a square (ratio 1) and allows the gallery as well as the
                        // camera; the answer returns to onActivityResult under REQUEST_IMAGE.
                        ImageSelector.builder().setCrop(true).setCropRatio(1).onlyTakePhoto(false).start(LinqiDiscountApplyActivity.this, REQUEST_IMAGE);
                        break;
                    case R.id.delete1:
                        image_set.remove(position);
                        adapter.notifyItemRemoved(position);
                        // Later photos shift down one place, so the cells from position onward are
                        // redrawn. E.g. with 3 photos, deleting position 1 leaves size 2 and
                        // refreshes 2 - 1 + 1 = 2 cells starting at 1.
                        adapter.notifyItemRangeChanged(position, image_set.size() - position + 1);
                        break;
                }
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlGoods:
                // Passes the current id to the picker, 0 if nothing was picked yet; the picker
                // answers under REQUEST_GOODS.
                LinqiDiscountGoodsSelectActivity.actionStart(this, center_sku_id, REQUEST_GOODS);
                break;
            case R.id.rlProductDate:
                setProductDate();
                break;
            case R.id.tvCommit:
                commit();
                break;
        }
    }

    private void setProductDate() {
        // Hides the keyboard first so it is out of the way of the picker.
        SoftKeyboardUtils.hideSoftKeyboard(this);
        // The type array turns on the year, month and day wheels and turns off hour, minute and
        // second, so only a day is picked. The wheels are cyclic and open at the last picked date.
        new TimePickerBuilder(getContext(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Stored in yyyy-MM-dd form, which is the form commit() sends, and shown as is.
                product_date = TimeUtils.getDateStr(date, "yyyy-MM-dd");
                tvProductDate.setText(product_date);
            }
        }).setType(new boolean[]{true, true, true, false, false, false})
                .setCancelText("取消")
                .setSubmitText("确定")
                .setTitleSize(18)
                .setOutSideCancelable(true)
                .isCyclic(true)
                .setDate(TimeUtils.getCalendar(product_date))
                .setSubmitColor(getResources().getColor(R.color.gray6))
                .setCancelColor(getResources().getColor(R.color.title_bg))
                .setLabel("年", "月", "日", "时", "分", "秒")
                .isCenterLabel(true)
                .build()
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picked goods replaces the current one; any other result code, such as a cancel,
        // changes nothing.
        if (requestCode == REQUEST_GOODS && resultCode == RESULT_OK) {
            // Falls back to 0, meaning nothing chosen, if the picker's answer omits the id.
            center_sku_id = data.getIntExtra("center_sku_id", 0);
            tvGoodsName.setText(data.getStringExtra("goods_name"));
            tvGuige.setText(data.getStringExtra("specoption_str"));
            tvUnit.setText(data.getStringExtra("play_unit"));
        } else if (requestCode == REQUEST_IMAGE && data != null) {
            // Only the first selected image is used; a failed upload adds nothing.
            ArrayList<String> images = data.getStringArrayListExtra(ImageSelector.SELECT_RESULT);
            // The first path is decoded into a full Bitmap before compression.
            Bitmap bitmap = BitmapFactory.decodeFile(images.get(0));
            // The current time plus a suffix names both the cache file and the upload key, so
            // picks made at different times get different names.
            String key = TimeUtils.gainCurrenTime() + "_nearaction";
            File fileCompress = new File(file, key);
            // Compression must finish first, because this same file is what getYuntoken is given.
            ImageCompress.qualityCompress(bitmap, fileCompress);
            // The photo joins the list only in onSuccess, and what is stored is the returned
            // object's toString().
            MethodUtils.getYuntoken(getContext(), key, fileCompress, new HttpStringCallBack() {
                @Override
                public void onSuccess(Object object) {
                    // Appends, then notifies an insert at the new last index and refreshes 2 cells
                    // from there so the cell after it is redrawn too. E.g. the first upload
                    // inserts at 0 and refreshes cells 0 and 1.
                    image_set.add(object.toString());
                    adapter.notifyItemInserted(image_set.size() - 1);
                    adapter.notifyItemRangeChanged(image_set.size() - 1, 2);
                }

                @Override
                public void onFailure(int code, String msg) {

                }
            });
        }
    }

    private void commit() {
        String count = etCount.getText().toString();
        // Both inputs are read as text; count is parsed later, and the price is never parsed.
        String action_price = etActionPrice.getText().toString();
        // Checks run in form order and stop at the first failure, so only one toast shows at a
        // time.
        if (center_sku_id == 0) {
            Toast.makeText(getContext(), "请选择商品", Toast.LENGTH_SHORT).show();
            return;
        }
        // An empty string is caught before parsing, and values such as "0" or "-3" fail the <= 0
        // test.
        if ("".equals(count) || Integer.parseInt(count) <= 0) {
            Toast.makeText(getContext(), "请输入申请数量", Toast.LENGTH_SHORT).show();
            return;
        }
        if ("".equals(product_date)) {
            Toast.makeText(getContext(), "请选择生产日期", Toast.LENGTH_SHORT).show();
            return;
        }
        if ("".equals(action_price)) {
            Toast.makeText(getContext(), "请输入活动价格", Toast.LENGTH_SHORT).show();
            return;
        }
        // At least one successful upload is required.
        if (image_set.size() <= 0) {
            Toast.makeText(getContext(), "请上传图片", Toast.LENGTH_SHORT).show();
            return;
        }

        // Photo values go into a JSON array in image_set's order.
        JSONArray array = new JSONArray();
        for (int i = 0; i < image_set.size(); i++) {
            array.put(image_set.get(i));
        }
        // A JSONException here is only printed, and the post still runs with whatever keys were
        // already put.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("center_sku_id", center_sku_id);
            // Parsed again for the body, so the JSON holds a number, e.g. "12" becomes 12.
            jsonObject.put("count", Integer.parseInt(count));
            jsonObject.put("product_date", product_date);
            // Sent as typed, e.g. "12.5".
            jsonObject.put("action_price", action_price);
            jsonObject.put("image_set", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The answer is read as a plain BaseModel, since only errno and errmsg are checked.
        new HttpRequest(getContext()).doPost("/app0/nearaction/", "", jsonObject, BaseModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object object) {
                // Any other result type is ignored, leaving the form open.
                if (object instanceof BaseModel) {
                    BaseModel model = (BaseModel) object;
                    // Errno "0" means success. RESULT_OK makes LinqiDiscountListActivity reload;
                    // otherwise the server message is shown and the page stays open.
                    if ("0".equals(model.getErrno())) {
                        // The intent that started this screen is sent back as the result data.
                        setResult(Activity.RESULT_OK, getIntent());
                        finish();
                    } else {
                        Toast.makeText(getContext(), model.getErrmsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            // A failed request shows nothing here and leaves the form as it was filled in.
            @Override
            public void onFailure(int code, String msg) {

            }
        });
    }
}
