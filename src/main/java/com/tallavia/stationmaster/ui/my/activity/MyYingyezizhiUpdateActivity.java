/*
 * Edits an existing business qualification whose server id comes from the "id" intent extra, with
 * 0 used when the extra is missing. initView wires the views and then calls getData, which GETs
 * /app0/qualify/{id}/, copies each photo's image string into photo_set, fills the name field, and
 * only then creates the grid adapter and its click handling. Picking a photo follows the same path
 * as adding one: decode, compress into the cache directory, upload through
 * MethodUtils.getYuntoken, and append the returned string. commit PUTs the current name and full
 * photo list to the same path, and an errno of "0" returns RESULT_OK and closes the screen.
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
import com.tallavia.stationmaster.ui.my.model.MyYingyezizhiModel;
import com.tallavia.stationmaster.ui.order.adapter.ImageAdapter;
import com.tallavia.stationmaster.utils.ImageCompress;
import com.tallavia.stationmaster.utils.TimeUtils;
import com.tallavia.stationmaster.widget.SpaceItemDecoration;
import com.donkingliang.imageselector.utils.ImageSelector;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改营业资质
 */
public class MyYingyezizhiUpdateActivity extends BaseActivity implements View.OnClickListener{

    private TextView tvLable,tvCommit;
    private EditText etName;

    /**
     * Stays null until the text watcher or the loaded record sets it.
     */
    private String name;
    /**
     * Server id of the record being edited; it forms both the GET and PUT paths.
     */
    private int id;
    /**
     * Loaded photos come first, followed by any new uploads in the order they finish.
     */
    private List<String> photo_set = new ArrayList<>();

    private ImageAdapter adapter;

    private File file;

    private RecyclerView mRecyclerView;

    //上传图片的请求码
    private int REQUEST_CODE1 = 100;

    /**
     * Passes the record id as the "id" extra; the caller gets RESULT_OK for requestCode only after
     * a successful save.
     */
    public static void actionStart(Activity activity, int id,int requestCode) {
        Intent intent = new Intent(activity, MyYingyezizhiUpdateActivity.class);
        intent.putExtra("id", id);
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
        setTitleText("修改营业资质");
        file = new File(getExternalCacheDir().getPath());
        // Read before getData, which builds its path from this value.
        id = getIntent().getIntExtra("id",0);
        tvLable = (TextView) findViewById(R.id.tvLable);

        etName = (EditText) findViewById(R.id.etName);

        tvCommit = (TextView) findViewById(R.id.tvCommit);
        tvCommit.setOnClickListener(this);

        mRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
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

        // Called last so that etName already has its watcher when the loaded name is written into
        // it.
        getData();
    }

    @Override
    protected void initData() {

    }

    private void check() {
        if (!"".equals(name) && photo_set.size() > 0) {
            tvCommit.setClickable(true);
            tvCommit.setBackgroundResource(R.drawable.green_bg_10);
        } else {
            tvCommit.setClickable(false);
            tvCommit.setBackgroundResource(R.drawable.gray_bg_10);
        }
    }

    private void getData() {
        HashMap map = new HashMap<>();
        // GETs the single record at /app0/qualify/{id}/ with an empty parameter map and parses the
        // reply into MyYingyezizhiModel.
        new HttpRequest(getContext()).doGet("/app0/qualify/" + id + "/", "", map, MyYingyezizhiModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object obj) {
                if (obj instanceof MyYingyezizhiModel) {
                    MyYingyezizhiModel model = (MyYingyezizhiModel) obj;
                    // Copies each loaded photo's image string in order; e.g. a record with two
                    // photos fills positions 0 and 1.
                    for (int i = 0; i < model.getData().getMarketqualifyphoto_set().size(); i++) {
                        photo_set.add(model.getData().getMarketqualifyphoto_set().get(i).getImage());
                    }
                    name = model.getData().getName();
                    // setText fires afterTextChanged, which stores the same text in name and calls
                    // check, which touches only tvCommit.
                    etName.setText(name);

                    // The adapter is created only after photo_set holds the loaded photos, so its
                    // first layout already shows them; until then the grid has no adapter.
                    adapter = new ImageAdapter(photo_set,getContext());
                    mRecyclerView.setAdapter(adapter);
                    adapter.setOnItemClickListener(new ImageAdapter.OnItemClickListener() {
                        @Override
                        public void onClick(View view, ImageAdapter.ViewName viewName, int pos) {
                            switch (view.getId()) {
                                case R.id.llUploadImage:
                                    //上传图片
                                    ImageSelector.builder()
                                            .setCrop(true)
                                            .setCropRatio(1.F)
                                            .start(MyYingyezizhiUpdateActivity.this, REQUEST_CODE1);
                                    break;
                                case R.id.delete1:
                                    //删除
                                    photo_set.remove(pos);
                                    adapter.notifyItemRemoved(pos);
                                    // Positions after the removed one are refreshed so later
                                    // delete clicks report the correct index.
                                    adapter.notifyItemRangeChanged(pos, photo_set.size() - pos + 1);

                                    check();
                                    break;
                            }
                        }
                    });

                    // Re-evaluates the button now that both the loaded name and the photos are in
                    // place.
                    check();
                }
            }

            @Override
            public void onFailure(int state, String msg) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        // This local id is the clicked view's id and hides the record id field inside this method;
        // commit still reads the field.
        int id = view.getId();
        if (id == R.id.tvCommit) {
            commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (data == null)   return;
        ArrayList<String> images;
        Bitmap bitmap;

        images = data.getStringArrayListExtra("select_result");
        // Only the first returned path is decoded, even if the selector returns more.
        bitmap = BitmapFactory.decodeFile(images.get(0));

        if (requestCode == REQUEST_CODE1) {
            // The same name is used for the compressed cache file and for the upload call.
            String imageName = TimeUtils.gainCurrenTime() + "_yingyezizhi";
            File compressedImage = new File(file, imageName);
            ImageCompress.qualityCompress(bitmap, compressedImage);

            //获取上传的token
            MethodUtils.getYuntoken(getContext(), imageName, compressedImage, new HttpStringCallBack() {
                @Override
                public void onSuccess(Object obj) {
                    //获取成功是返回上传后的图片地址
                    photo_set.add(obj.toString());
                    // Notifies the inserted last index, then refreshes it and the next position.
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
        // Body matches the add request: {"name": name, "photo_set": [all current strings]}, so
        // photos deleted here are left out of the list.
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

        // PUTs the whole record to the same path it was loaded from.
        new HttpRequest(getContext()).doPut("/app0/qualify/" + id + "/", "", map, BaseModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object obj) {
                if (obj instanceof BaseModel) {
                    BaseModel model = (BaseModel) obj;
                    // Only errno "0" counts as success; any other value shows the server's errmsg
                    // and keeps the screen open.
                    if ("0".equals(model.getErrno())) {
                        //提示成功，并返回结果

                        Toast.makeText(getContext(), "修改营业资质成功", Toast.LENGTH_SHORT).show();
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
