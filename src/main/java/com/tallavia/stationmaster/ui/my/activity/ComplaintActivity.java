/*
 * Collects a complaint and posts it as JSON: a reason picked from a server-supplied list, one or
 * more orders chosen on a separate screen, free text, and uploaded photos. The reason list is
 * fetched in initView, and tapping the reason row either opens a picker from that cached list or
 * refetches with type 2, which opens the picker when the reply arrives. Order ids come back
 * through a local broadcast to this activity's own action. Photos return through onActivityResult
 * and are uploaded before the value from the upload callback is stored. check() re-evaluates the
 * commit button after every change to name_id, m_child_order_set or images1, and a successful post
 * notifies the complaint list screen and closes this one.
 */
package com.tallavia.stationmaster.ui.my.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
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
import com.tallavia.stationmaster.ui.home.model.Classify1Model;
import com.tallavia.stationmaster.ui.order.adapter.ImageAdapter;
import com.tallavia.stationmaster.utils.ImageCompress;
import com.tallavia.stationmaster.utils.SoftKeyboardUtils;
import com.tallavia.stationmaster.utils.StringUtils;
import com.tallavia.stationmaster.utils.TimeUtils;
import com.tallavia.stationmaster.widget.PhotoPickBottomDialog;
import com.tallavia.stationmaster.widget.SpaceItemDecoration;
import com.donkingliang.imageselector.utils.ImageSelector;
import com.lzy.okgo.model.HttpParams;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ComplaintActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rlComplaintReason;
    private TextView tvComplaintReason;
    private RelativeLayout rlComplaintOrder;
    private TextView tvComplaintOrder;
    private EditText etComplaintContent;
    private RecyclerView mRecyclerView;
    private TextView tvCommit;

    /**
     * Id of the chosen reason; 0 means none is chosen, and check() then keeps the commit button
     * disabled.
     */
    private int name_id = 0;
    /**
     * Latest text of the content box, kept current by the TextWatcher and sent as info; it may be
     * empty, because commit does not require it.
     */
    private String info = "";
    /**
     * Request code given to ImageSelector for both camera and album, and matched again in
     * onActivityResult.
     */
    private int REQUEST_CODE1 = 100;
    private OptionsPickerView pvOptions;
    private List<String> options1Items;
    /**
     * Values returned by the upload callback, one per photo; backs adapter1 and becomes photo_set
     * on commit.
     */
    private ArrayList<String> images1 = new ArrayList<>();
    /**
     * Directory under the external cache where compressed photos are written before upload.
     */
    private File file;
    private ImageAdapter adapter1;
    /**
     * Reasons from the server; null until a fetch succeeds, which is how onClick decides whether
     * to refetch or open the picker.
     */
    private List<Classify1Model.DataBean> dataBeans;
    /**
     * Selected order ids, replaced as a whole by the broadcast receiver and sent as
     * m_child_order_set.
     */
    private List<Integer> m_child_order_set = new ArrayList<>();

    public static void actionStart(Context context) {
        context.startActivity(new Intent(context, ComplaintActivity.class));
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_complaint;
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
        setTitleText("投诉");
        // Must be set before any photo result arrives, since onActivityResult creates its output
        // files inside this directory.
        file = new File(getExternalCacheDir().getPath());
        // Registered during setup, before the order screen can be opened, so the order ids it
        // sends back reach this activity.
        registerMessageReceiver();
        rlComplaintReason = findViewById(R.id.rlComplaintReason);
        tvComplaintReason = findViewById(R.id.tvComplaintReason);
        rlComplaintOrder = findViewById(R.id.rlComplaintOrder);
        tvComplaintOrder = findViewById(R.id.tvComplaintOrder);
        etComplaintContent = findViewById(R.id.etComplaintContent);
        mRecyclerView = findViewById(R.id.mRecyclerView);
        tvCommit = findViewById(R.id.tvCommit);
        rlComplaintReason.setOnClickListener(this);
        rlComplaintOrder.setOnClickListener(this);
        tvCommit.setOnClickListener(this);
        // ImageAdapter reports taps on its upload tile and its delete buttons through the listener
        // below.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(
                getResources().getDimensionPixelSize(R.dimen.dp_10), 1));
        adapter1 = new ImageAdapter(images1, getContext());
        mRecyclerView.setAdapter(adapter1);

        adapter1.setOnItemClickListener(new ImageAdapter.OnItemClickListener() {
            @Override
            public void onClick(View view, ImageAdapter.ViewName viewName, int position) {
                switch (view.getId()) {
                    case R.id.llUploadImage://拍照
                        takePhoto();
                        break;
                    case R.id.delete1:
                        // Removing a photo can empty images1, so check() runs afterwards to
                        // disable commit again.
                        images1.remove(position);
                        adapter1.notifyItemRemoved(position);
                        adapter1.notifyItemRangeChanged(position, images1.size() - position + 1);
                        check();
                        break;
                }
            }
        });

       etComplaintContent.addTextChangedListener(new TextWatcher() {
           @Override
           public void beforeTextChanged(CharSequence s, int start, int count, int after) {

           }

           @Override
           public void onTextChanged(CharSequence s, int start, int before, int count) {

           }

           @Override
           public void afterTextChanged(Editable s) {
               info = s.toString();
           }
       });

        // Type 1 only caches the reasons; the picker does not appear until the user taps the
        // reason row.
        getReason(1);
        // Nothing is chosen yet, so the button starts unclickable with the gray background.
        check();

    }

    /**
     * Commit is enabled only when all three are present: a reason (name_id non-zero), at least one
     * order and at least one photo. For example, a reason and two orders but no photo keep the
     * button gray and unclickable.
     */
    private void check() {
        if (name_id != 0 && m_child_order_set.size() > 0 && images1.size() > 0) {
            tvCommit.setClickable(true);
            tvCommit.setBackgroundResource(R.drawable.green_bg_10);
        } else {
            tvCommit.setClickable(false);
            tvCommit.setBackgroundResource(R.drawable.gray_bg_10);
        }
    }

    /**
     * Index last chosen in the reason picker, passed to setSelectOptions so a reopened picker
     * starts on that item.
     */
    private int option = 0;

    /**
     * Fetches the reason list into dataBeans. Type 2 means the user tapped the row before data
     * existed, so the picker opens as soon as the reply lands; any other type only caches.
     * Failures are ignored and leave dataBeans unchanged, so a later tap with dataBeans still null
     * tries again.
     */
    private void getReason(int type) {
        new HttpRequest(getContext())
                .doGet("/app0/keydneedname/", null, new HttpParams(), Classify1Model.class, new HttpStringCallBack() {

                    @Override
                    public void onSuccess(Object data) {
                        if (data instanceof Classify1Model) {
                            Classify1Model model = (Classify1Model) data;
                            dataBeans = model.getData();
                            if (type == 2)
                                setReason();

                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String content) {

                    }
                });
    }

    /**
     * Builds a new single-column picker on each call from the names in dataBeans, in the same
     * order. Because of that order, the picker index options1 maps directly to the dataBeans entry
     * whose id and name are stored.
     */
    private void setReason() {
        options1Items = new ArrayList<>();
        for (int i = 0; i < dataBeans.size(); i++) {
            options1Items.add(dataBeans.get(i).getName());
        }
        pvOptions = new OptionsPickerBuilder(getContext(), new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                if (options1Items.size() > 0) {
                    option = options1;
                    // Picking index 2, for example, stores the id and shows the name of
                    // dataBeans.get(2), then re-checks commit.
                    name_id = dataBeans.get(options1).getId();
                    tvComplaintReason.setText(dataBeans.get(options1).getName());
                    check();
                }
            }
        })
                .setTitleText("")
                .isCenterLabel(false)//是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setCyclic(false, false, false)
                .setCancelText("取消")//取消按钮文字
                .setSubmitText("完成")//确认按钮文字
                .setTitleSize(18)//标题文字大小
                .setOutSideCancelable(true)//点击屏幕，点在控件外部范围时，是否取消显示
                .setTitleColor(getResources().getColor(R.color.black_light))//标题文字颜色
                .setSubmitColor(getResources().getColor(R.color.title_bg))//确定按钮文字颜色
                .setCancelColor(getResources().getColor(R.color.gray9))//取消按钮文字颜色
                .setSelectOptions(option)//当前选中的item
                .build();
        pvOptions.setPicker(options1Items);
        pvOptions.show();
    }

    /**
     * 相机相册选择图片
     */
    private void takePhoto() {
        // Both choices crop to a square (ratio 1.0) and report back under REQUEST_CODE1; the album
        // path is limited to a single image.
        PhotoPickBottomDialog photoPickBottomDialog = new PhotoPickBottomDialog();
        photoPickBottomDialog.setClicklistener(new PhotoPickBottomDialog.ClickListenerInterface() {
            @Override//拍照
            public void takePhoto() {
                ImageSelector.builder()
                        .setCrop(true)
                        .setCropRatio(1.0f)
                        .onlyTakePhoto(true)
                        .start(ComplaintActivity.this, REQUEST_CODE1);
            }

            @Override//从相册选择
            public void selectFromAlbum() {
                ImageSelector.builder()
                        .useCamera(false)
                        .setCrop(true)
                        .setCropRatio(1.0f)
                        .setSingle(true)
                        .canPreview(true)
                        .start(ComplaintActivity.this, REQUEST_CODE1);
            }
        });
        photoPickBottomDialog.show(getSupportFragmentManager());
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only results that carry data are handled. The first path in select_result is used
        // because both picker modes return one image.
        if (data != null) {
            List<String> photos = data.getStringArrayListExtra("select_result");
            //返回的图片地址
            Bitmap bitmap = BitmapFactory.decodeFile(photos.get(0));
            if (requestCode == REQUEST_CODE1) {
                // The same name is used for the compressed file in the cache directory and is
                // passed to getYuntoken along with that file.
                String imageName = TimeUtils.gainCurrenTime() + "_complaint";
                File outputFile = new File(file, imageName);
                ImageCompress.qualityCompress(bitmap, outputFile);
                // A photo is listed only after its upload succeeds, and the value the callback
                // returns, not the local path, is what commit sends. Upload failures are ignored,
                // so the grid and the commit state stay as they were.
                MethodUtils.getYuntoken(getContext(), imageName, outputFile, new HttpStringCallBack() {
                    @Override
                    public void onSuccess(Object data) {
                        images1.add(data.toString());
                        // The new photo is appended at the end, and a range of 2 also refreshes
                        // the row after it; check() may then enable commit now that a photo
                        // exists.
                        adapter1.notifyItemInserted(images1.size() - 1);
                        adapter1.notifyItemRangeChanged(images1.size() - 1, 2);
                        check();
                    }

                    @Override
                    public void onFailure(int statusCode, String content) {

                    }
                });

            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlComplaintReason://投诉原因
                SoftKeyboardUtils.hideSoftKeyboard(this);
                // There are three cases. A cached non-empty list opens the picker; a cached empty
                // list shows a toast that no reasons are configured; a list not yet fetched is
                // requested with type 2 so the picker opens on arrival.
                if (dataBeans != null) {
                    if (dataBeans.size() > 0) {
                        setReason();
                    } else {
                        Toast.makeText(getContext(), "平台未设置投诉原因", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    getReason(2);
                }
                break;
            case R.id.rlComplaintOrder://选择订单
                // The chosen orders are expected back as a local broadcast to LOCAL_BROADCAST,
                // which MyBroadcastReceiver handles.
                ComplaintOrderChooseActivity.actionStart(getContext());
                break;
            case R.id.tvCommit://提交
                // Reached only while check() has left the button clickable.
                commit();
                break;
        }
    }

    /**
     * Builds the body {name_id, info, m_child_order_set, photo_set}, copying both lists into
     * JSONArrays in their current order. On errno "0" it notifies the list screen and finishes.
     * Any other errno shows errmsg and keeps the form open, and network failures do nothing, so
     * the user can tap again.
     */
    private void commit() {
        JSONArray photo_set = new JSONArray();
        for (int i = 0; i < images1.size(); i++) {
            photo_set.put(images1.get(i));
        }

        JSONArray m_child_order = new JSONArray();

        for (int i = 0; i < m_child_order_set.size(); i++) {
            m_child_order.put(m_child_order_set.get(i));
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name_id", name_id);
            jsonObject.put("info", info);
            jsonObject.put("m_child_order_set", m_child_order);
            jsonObject.put("photo_set", photo_set);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new HttpRequest(getContext()).doPost("/app0/conplain/", "", jsonObject, BaseModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object data) {
                if (data instanceof BaseModel) {
                    BaseModel model = (BaseModel) data;
                    if ("0".equals(model.getErrno())) {
                        sendBroadcast();
                        ComplaintActivity.this.finish();
                    } else {
                        Toast.makeText(getContext(), model.getErrmsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String content) {

            }
        });

    }

    /**
     * Action this activity listens on, where other screens send order selections.
     */
    public static String LOCAL_BROADCAST = "com.tallavia.stationmaster.ui.my.activity.ComplaintActivity";
    /**
     * Static field reassigned on each registration; LocalBroadcastManager.getInstance returns one
     * app-wide manager, so the field keeps pointing at the same instance.
     */
    public static LocalBroadcastManager localBroadcastManager;
    private MyBroadcastReceiver myBroadcastReceiver;
    private IntentFilter filter;

    /**
     * 注册广播
     */
    public void registerMessageReceiver() {
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        myBroadcastReceiver = new MyBroadcastReceiver();
        filter = new IntentFilter();
        filter.setPriority(1000);
        filter.addAction(LOCAL_BROADCAST);
        localBroadcastManager.registerReceiver(myBroadcastReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the registration in initView, so the receiver stops updating the views of a
        // destroyed activity.
        localBroadcastManager.unregisterReceiver(myBroadcastReceiver);
    }

    /**
     * Handles action 1, which is also the default when the extra is missing. It replaces the order
     * id list, shows it as text via listToString1 and re-checks commit. Exceptions thrown inside
     * are caught and dropped.
     */
    public class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (LOCAL_BROADCAST.equals(intent.getAction())) {
                    switch (intent.getIntExtra("action", 1)) {
                        case 1:
                            m_child_order_set = intent.getIntegerArrayListExtra("m_child_order_set");
                            tvComplaintOrder.setText(StringUtils.listToString1(m_child_order_set));
                            check();
                            break;
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Sends action 1 to ComplaintCenterActivity's action, which makes that screen reload its list
     * from the first page.
     */
    private void sendBroadcast() {
        Intent intent = new Intent(ComplaintCenterActivity.LOCAL_BROADCAST);
        intent.putExtra("action", 1);
        localBroadcastManager.sendBroadcast(intent);
    }

    @Override
    protected void initData() {

    }
}
