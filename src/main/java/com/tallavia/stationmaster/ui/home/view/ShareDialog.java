/*
 * Presents a bottom sheet with a goods card (first image, name, retail price) plus share and save
 * actions. Each share or save button runs the same pipeline: check storage permission, render the
 * card view into a bitmap and save it to the album. It then either confirms the save or opens a
 * reminder dialog that launches WeChat or QQ. The action code doubles as the permission request
 * code, so onRequestPermissionsResult can resume the same action after access is granted. bindView
 * must have run before any save, because the card view it looks up is what gets rendered.
 */
package com.tallavia.stationmaster.ui.home.view;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.base.BaseBottomDialog;
import com.tallavia.stationmaster.ui.home.model.GoodsDetailsModel;
import com.tallavia.stationmaster.utils.GlideUtil;
import com.tallavia.stationmaster.utils.ImageCompress;
import com.tallavia.stationmaster.utils.IntentUtils;
import com.tallavia.stationmaster.utils.StringUtils;
import com.tallavia.stationmaster.utils.TimeUtils;
import com.tallavia.stationmaster.utils.ViewToImageView;
import com.tallavia.stationmaster.widget.ReminderDialog;
import com.shehuan.niv.NiceImageView;

/**
 * @Description : 分享弹框
 */
public class ShareDialog extends BaseBottomDialog implements View.OnClickListener {
    private Context context;
    private LinearLayout llWechat, llWechatFrends, llQq, llGoodsInfo;
    private NiceImageView ivPic;
    private TextView tvGoodsName, tvPriceValue, tvOldPrice, tvCancel;
    private ImageView ivUpload;
    private GoodsDetailsModel.DataBean goodsInfoData;
    /**
     * Cached rendering of llGoodsInfo, created on the first save or share and reused afterwards,
     * so later changes to the card would not appear in it.
     */
    private Bitmap bitmap;

    public ShareDialog(Context context, GoodsDetailsModel.DataBean goodsInfoData) {
        this.context = context;
        this.goodsInfoData = goodsInfoData;
    }

    @Override
    public void onClick(View view) {
        // Codes 0, 1 and 2 are share targets and 100 means save only; savePic and sharePic branch
        // on these same values.
        switch (view.getId()) {
            case R.id.llWechat://微信（好友）
                checkPermission(0);
                break;
            case R.id.llWechatFrends://微信（朋友圈）
                checkPermission(1);
                break;
            case R.id.llQq://QQ
                checkPermission(2);
                break;
            case R.id.ivUpload://保存本地
                checkPermission(100);
                break;
            case R.id.tvCancel://取消
                dismiss();
                break;
        }
    }

    /**
     * 检测存储调用权限
     */
    private void checkPermission(int type) {
        // Runtime permissions exist only from Android 6.0 (API 23); below that the grant happened
        // at install, so the image is saved directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permission = ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permission != PackageManager.PERMISSION_GRANTED) {
                // The action type goes in as the request code so the result callback knows which
                // action to continue.
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, type);
            } else {
                savePic(type);
            }
        } else {
            savePic(type);
        }
    }

    private void savePic(int type) {
        // Sharing also saves first: the share targets are opened with only a context and no image,
        // so the user picks the saved picture from the album.
        boolean isSaveSuccess = ImageCompress.saveBitmap(context, getViewBitmap(), TimeUtils.gainCurrenTime());
        if (isSaveSuccess) {
            if (type == 100) {//保存本地
                Toast.makeText(getContext(), "图片已保存到本地相册", Toast.LENGTH_SHORT).show();
            } else {//分享
                sharePic(type);
            }
        } else {
            Toast.makeText(getContext(), "图片保存到本地相册失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // On a denial the user is told that the image cannot be saved.
        if (grantResults.length > 0 && grantResults[0] == context.getPackageManager().PERMISSION_GRANTED) {
            // requestCode is the action type from checkPermission, so a grant resumes exactly the
            // tapped action; for example, code 2 saves and then offers QQ.
            savePic(requestCode);
        } else {
            Toast.makeText(getContext(), "未获得存储权限，无法保存图片", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 分享图片
     */
    private void sharePic(int type) {
        // Types other than 0 to 2 leave the label empty; savePic is the only caller here, and it
        // never passes 100 to this method.
        String lable = "";
        switch (type) {
            case 0:
                lable = "去微信分享给好友";
                break;
            case 1:
                lable = "去微信分享至朋友圈";
                break;
            case 2:
                lable = "去QQ分享";
                break;
        }
        //跳转页面
        ReminderDialog dialog = new ReminderDialog(getContext(), "图片已保存到本地相册", getViewBitmap(), lable);
        dialog.show();
        dialog.setClicklistener(new ReminderDialog.ClickListenerInterface() {
            @Override
            public void doConfirm() {
                dialog.dismiss();
                // Friends and Moments both just open WeChat; the two codes differ only in the
                // label shown above.
                switch (type) {
                    case 0://微信（好友）
                    case 1://微信（朋友圈）
                        IntentUtils.openWechat(context);
                        break;
                    case 2://QQ
                        IntentUtils.openQQ(context);
                        break;
                }
            }
        });
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_share;
    }

    @Override
    public void bindView(View v) {
        llWechat = v.findViewById(R.id.llWechat);
        llWechatFrends = v.findViewById(R.id.llWechatFrends);
        llQq = v.findViewById(R.id.llQq);
        llGoodsInfo = v.findViewById(R.id.llGoodsInfo);
        ivPic = v.findViewById(R.id.ivPic);
        tvGoodsName = v.findViewById(R.id.tvGoodsName);
        tvPriceValue = v.findViewById(R.id.tvPriceValue);
        tvOldPrice = v.findViewById(R.id.tvOldPrice);
        ivUpload = v.findViewById(R.id.ivUpload);
        tvCancel = v.findViewById(R.id.tvCancel);

        llWechat.setOnClickListener(this);
        llWechatFrends.setOnClickListener(this);
        llQq.setOnClickListener(this);
        ivUpload.setOnClickListener(this);
        tvCancel.setOnClickListener(this);

        //加载图片
        GlideUtil.GlideWithRound(getContext(), goodsInfoData.getGoodsimage_set().get(0), 10).into(ivPic);
        tvGoodsName.setText(goodsInfoData.getGoods_name());
        tvPriceValue.setText(StringUtils.formatMoney(goodsInfoData.getRetail_price()));
    }

    /**
     * 生成ImageView图片
     */
    private Bitmap getViewBitmap() {
        if (null == bitmap) {
            bitmap = ViewToImageView.createViewBitmap(llGoodsInfo);
        }
        return bitmap;
    }
}
