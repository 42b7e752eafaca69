/*
 * Form for submitting a new demand report, started for a result by the list screen. Text watchers
 * copy the name, amount and info fields into string fields. check enables the commit button only
 * when the name is non-empty, the amount is positive and at least one image has been uploaded.
 * Images come from a bottom dialog offering camera or album; onActivityResult compresses each one
 * into the cache directory, uploads it through MethodUtils.getYuntoken and adds the returned
 * string to images1. commit posts everything as JSON; errno "0" finishes with RESULT_OK, and any
 * other result shows the server message in a toast.
 */
package com.tallavia.stationmaster.ui.my.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.base.BaseActivity;
import com.tallavia.stationmaster.base.BaseModel;
import com.tallavia.stationmaster.common.MethodUtils;
import com.tallavia.stationmaster.http.HttpRequest;
import com.tallavia.stationmaster.http.HttpStringCallBack;
import com.tallavia.stationmaster.ui.order.adapter.ImageAdapter;
import com.tallavia.stationmaster.utils.ImageCompress;
import com.tallavia.stationmaster.utils.TimeUtils;
import com.tallavia.stationmaster.widget.PhotoPickBottomDialog;
import com.tallavia.stationmaster.widget.SpaceItemDecoration;
import com.donkingliang.imageselector.utils.ImageSelector;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 需求上报页面
 */
public class DemandReportActivity extends BaseActivity implements View.OnClickListener {
    private EditText etName;
    private EditText etAmount;
    private EditText etInfo;
    private RecyclerView mRecyclerView;
    private TextView tvCommit;

    /**
     * Copies of the edit fields kept current by the text watchers; amount starts at "1" and
     * returns to "1" when the field is cleared.
     */
    private String name = "";
    private String amount = "1";
    private String info = "";

    /**
     * Request code given to ImageSelector for both camera and album; onActivityResult handles only
     * this code.
     */
    private int REQUEST_CODE1 = 100;
    /**
     * Uploaded image strings, shared with adapter1 and sent as photo_set; the list's size also
     * gates the commit button.
     */
    private ArrayList<String> images1 = new ArrayList<>();
    private ImageAdapter adapter1;
    /**
     * Directory that compressed images are written into before upload.
     */
    private File file;

    @Override
    protected int getTitleBarType() {
        return 0;
    }

    @Override
    protected void init(Bundle savedInstanceState) {

    }

    public static void actionStart(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, DemandReportActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void initView() {
        setTitleText("需求上报");
        file = new File(getExternalCacheDir().getPath());
        etName = (EditText) findViewById(R.id.etName);
        etAmount = (EditText) findViewById(R.id.etAmount);
        etInfo = (EditText) findViewById(R.id.etInfo);
        mRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
        tvCommit = (TextView) findViewById(R.id.tvCommit);
        tvCommit.setOnClickListener(this);

        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(getResources()
                .getDimensionPixelSize(R.dimen.dp_10), 1));
        adapter1 = new ImageAdapter(images1, getContext());
        mRecyclerView.setAdapter(adapter1);
        // Clicks are routed by view id: the upload cell opens the picker, and delete1 removes the
        // image at that position.
        adapter1.setOnItemClickListener(new ImageAdapter.OnItemClickListener() {
            @Override
            public void onClick(View view, ImageAdapter.ViewName viewName, int position) {
                switch (view.getId()) {
                    case R.id.llUploadImage:
                        takePhoto();
                        break;
                    case R.id.delete1:
                        images1.remove(position);
                        adapter1.notifyItemRemoved(position);
                        // Rebinds every item from the removed position onward; for example,
                        // removing index 0 of three images leaves two and rebinds 3 items starting
                        // at 0.
                        adapter1.notifyItemRangeChanged(position, images1.size() - position + 1);
                        // Removing the last image disables commit again.
                        check();
                        break;
                }
            }
        });

        etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                name = s.toString();
                check();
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
                amount = s.toString();
                // Resetting an emptied field to "1" means check never parses an empty string.
                if ("".equals(amount) || amount == null) {
                    amount = "1";
                }
                check();
            }
        });

        etInfo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // info is optional, so changing it does not re-run check.
                info = s.toString();
            }
        });

        // On the first run the name is empty and there are no images, so the button starts grey
        // and disabled.
        check();
    }

    private void check() {
        // All three conditions must hold; for example, name "water", amount "3" and one uploaded
        // image make the button clickable and green.
        if ("".equals(name) || Integer.parseInt(amount) <= 0 || images1.size() <= 0) {
            tvCommit.setClickable(false);
            tvCommit.setBackgroundResource(R.drawable.gray_bg_10);
        } else {
            tvCommit.setClickable(true);
            tvCommit.setBackgroundResource(R.drawable.green_bg_10);
        }
    }

    /**
     * 拍照 or 相册
     */
    private void takePhoto() {
        PhotoPickBottomDialog dialog = new PhotoPickBottomDialog();
        dialog.setClicklistener(new PhotoPickBottomDialog.ClickListenerInterface() {
            @Override
            public void takePhoto() {
                // Camera capture, cropped to a 1:1 ratio.
                ImageSelector.builder()
                        .setCrop(true)
                        .setCropRatio(1)
                        .onlyTakePhoto(true)
                        .start(DemandReportActivity.this, REQUEST_CODE1);


            }

            @Override
            public void selectFromAlbum() {
                // Album pick of a single image, cropped square, with the camera off and preview
                // allowed.
                ImageSelector.builder()
                        .useCamera(false)
                        .setCrop(true)
                        .setCropRatio(1)
                        .setSingle(true)
                        .canPreview(true)
                        .start(DemandReportActivity.this, REQUEST_CODE1);
            }

        });


        dialog.show(getSupportFragmentManager());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the first returned path is decoded.
        if (data != null) {
            ArrayList<String> paths = data.getStringArrayListExtra(ImageSelector.SELECT_RESULT);
            //解码图片
            Bitmap bitmap = BitmapFactory.decodeFile(paths.get(0));

            if (requestCode == REQUEST_CODE1) {
                //进行压缩
                String name = TimeUtils.gainCurrenTime() + "_demand";
                File fileCompress = new File(file, name);
                ImageCompress.qualityCompress(bitmap, fileCompress);
                // The upload callback's result object, converted to a string, becomes the entry in
                // images1; a failed upload adds nothing.
                MethodUtils.getYuntoken(getContext(), name, fileCompress, new HttpStringCallBack() {
                    @Override
                    public void onSuccess(Object object) {
                        images1.add(object.toString());
                        adapter1.notifyItemInserted(images1.size() - 1);
                        // Rebinds the new item and the position after it.
                        adapter1.notifyItemRangeChanged(images1.size() - 1, 2);
                        check();
                    }

                    @Override
                    public void onFailure(int code, String msg) {

                    }
                });

            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvCommit:
                commit();
                break;
        }
    }

    private void commit() {
        //图片获取
        JSONArray jsonArray = new JSONArray();
        // Copies each image string, in order, into the photo_set array.
        for (int i = 0; i < images1.size(); i++) {
            jsonArray.put(images1.get(i));
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", name);
            // Applies the amount watcher's fallback again just before sending.
            if ("".equals(amount) || amount == null) {
                amount = "1";
            }
            // amount is sent as a string, not as a number.
            jsonObject.put("amount", amount);
            jsonObject.put("info", info);
            jsonObject.put("photo_set", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new HttpRequest(getContext()).doPost("/app0/need/", "", jsonObject, BaseModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object object) {
                if (object instanceof BaseModel) {
                    BaseModel model = (BaseModel) object;
                    // On success, RESULT_OK makes DemandListActivity reload its list.
                    if ("0".equals(model.getErrno())) {
                        setResult(Activity.RESULT_OK, getIntent());
                        finish();
                    } else {
                        Toast.makeText(getContext(), model.getErrmsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg) {

            }
        });
    }

    @Override
    protected void initData() {
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_demand_report;
    }

}
