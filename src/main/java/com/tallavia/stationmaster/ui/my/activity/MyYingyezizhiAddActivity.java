/*
 * Lets the user enter a business qualification name and attach square-cropped photos, then submits
 * both to the server. Each picked photo is decoded, compressed into the external cache directory
 * and passed to MethodUtils.getYuntoken, whose success result is appended to photo_set. Typing in
 * the name field, adding or deleting a photo, and the end of initView all call check, which keeps
 * the commit button clickable and green only while the name is non-empty and at least one photo is
 * listed. commit POSTs the name and photo list as JSON, and an errno of "0" returns RESULT_OK to
 * the caller and closes the screen.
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
import com.tallavia.stationmaster.widget.SpaceItemDecoration;
import com.donkingliang.imageselector.utils.ImageSelector;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新增营业资质
 */
public class MyYingyezizhiAddActivity extends BaseActivity implements View.OnClickListener{

    private TextView tvLable,tvCommit;
    private EditText etName;

    /**
     * Starts as an empty string, so check treats an untouched name field as missing.
     */
    private String name = "";
    /**
     * Upload results in display order; the grid adapter is built over this list, so each add or
     * remove here is paired with a matching notify call.
     */
    private List<String> photo_set = new ArrayList<>();

    private ImageAdapter adapter;

    /**
     * Directory that compressed images are written to; set in initView to the external cache
     * directory.
     */
    private File file;

    private RecyclerView mRecyclerView;

    //上传图片的请求码
    private int REQUEST_CODE1 = 100;

    /**
     * The caller gets RESULT_OK for its requestCode only after a successful commit.
     */
    public static void actionStart(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, MyYingyezizhiAddActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_my_yingyezizhi_add;
    }

    @Override
    protected int getTitleBarType() {
        return 0;
    }

    @Override
    protected void init(Bundle savedInstanceState) {

    }

    @Override
    protected void initView() {
        setTitleText("新增营业资质");
        file = new File(getExternalCacheDir().getPath());
        tvLable = (TextView) findViewById(R.id.tvLable);

        etName = (EditText) findViewById(R.id.etName);

        tvCommit = (TextView) findViewById(R.id.tvCommit);
        tvCommit.setOnClickListener(this);

        mRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
        // Photos are laid out in a three-column grid.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        int space = getContext().getResources().getDimensionPixelSize(R.dimen.dp_10);
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(space, 1));

        etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                name = editable.toString();
                check();
            }
        });

        // The adapter receives photo_set itself; the notify calls below rely on it showing this
        // list's contents and positions.
        adapter = new ImageAdapter(photo_set,getContext());
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new ImageAdapter.OnItemClickListener() {
            @Override
            public void onClick(View view, ImageAdapter.ViewName viewName, int pos) {
                // The upload cell opens the image selector with a 1:1 crop, and its result arrives
                // in onActivityResult under REQUEST_CODE1.
                switch (view.getId()) {
                    case R.id.llUploadImage:
                        //上传图片
                        ImageSelector.builder()
                                .setCrop(true)
                                .setCropRatio(1.F)
                                .start(MyYingyezizhiAddActivity.this, REQUEST_CODE1);
                        break;
                    case R.id.delete1:
                        //删除
                        photo_set.remove(pos);
                        // Positions after the removed item are refreshed so later delete clicks
                        // report the right index; e.g. removing pos 0 of three photos leaves two
                        // and refreshes from 0 with a count of 3.
                        adapter.notifyItemRemoved(pos);
                        adapter.notifyItemRangeChanged(pos, photo_set.size() - pos + 1);

                        check();
                        break;
                }
            }
        });

        // Runs once so the button starts gray and unclickable, since the name is empty and no
        // photo is listed yet.
        check();
    }

    @Override
    protected void initData() {

    }

    /**
     * The button counts as ready only when the name is non-empty and at least one photo exists;
     * otherwise clicks on it are disabled.
     */
    private void check() {
        if (!"".equals(name) && photo_set.size() > 0) {
            tvCommit.setClickable(true);
            tvCommit.setBackgroundResource(R.drawable.green_bg_10);
        } else {
            tvCommit.setClickable(false);
            tvCommit.setBackgroundResource(R.drawable.gray_bg_10);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tvCommit) {
            commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A closed or cancelled selector can return no data, and then nothing is added.
        if (data == null)   return;
        ArrayList<String> images;
        Bitmap bitmap;

        // The selector returns its paths under "select_result"; only the first path is decoded.
        images = data.getStringArrayListExtra("select_result");
        bitmap = BitmapFactory.decodeFile(images.get(0));

        if (requestCode == REQUEST_CODE1) {
            // The same name is used for the cache file and for the upload call, built from
            // TimeUtils.gainCurrenTime() plus a fixed suffix.
            String imageName = TimeUtils.gainCurrenTime() + "_yingyezizhi";
            File compressedImage = new File(file, imageName);
            // The compressed file must be written before the upload call reads it.
            ImageCompress.qualityCompress(bitmap, compressedImage);

            //获取上传的token
            MethodUtils.getYuntoken(getContext(), imageName, compressedImage, new HttpStringCallBack() {
                @Override
                public void onSuccess(Object obj) {
                    //获取成功是返回上传后的图片地址
                    photo_set.add(obj.toString());
                    // Notifies the new last index, then refreshes two positions from there: the
                    // new photo and the one after it.
                    adapter.notifyItemInserted(photo_set.size()-1);
                    adapter.notifyItemRangeChanged(photo_set.size()-1, 2);

                    check();
                }

                @Override
                public void onFailure(int state, String msg) {

                }
            });
        }
    }

    /**
     * 提交资质数据
     */
    private void commit() {
        // Body sent to the server: {"name": name, "photo_set": [each string in order]}.
        JSONObject map = new JSONObject();
        JSONArray array = new JSONArray();
        for (int i = 0; i < photo_set.size(); i++) {
            array.put(photo_set.get(i));
        }
        try {
            map.put("name", name);
            map.put("photo_set", array);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // POSTs to /app0/qualify/ with an empty second argument; the reply is parsed into a
        // BaseModel.
        new HttpRequest(getContext()).doPost("/app0/qualify/", "", map, BaseModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object obj) {
                if (obj instanceof BaseModel) {
                    BaseModel model = (BaseModel) obj;
                    // errno is compared as the string "0", not as a number.
                    if ("0".equals(model.getErrno())) {
                        //提示成功，并返回结果

                        Toast.makeText(getContext(), "新增营业资质成功", Toast.LENGTH_SHORT).show();
                        // Hands the launching intent back as result data before closing.
                        setResult(RESULT_OK, getIntent());
                        finish();
                    } else {
                        Toast.makeText(getContext(), model.getErrmsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(int state, String msg) {

            }
        });
    }
}
