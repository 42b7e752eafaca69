/*
 * Shows a share sheet for one goods item passed in as JSON. initView parses the goodsInfo extra
 * with Gson into GoodsDetailsModel.DataBean, then fills in the rounded first image, the name and
 * the price. When a promotion has an old price above 0, it also shows that price struck through.
 * Each of the three share options and the save button save the item's first image under the public
 * pictures directory through ImageCompress.saveImage, and cancel closes the screen.
 */
package com.tallavia.stationmaster.ui.home.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.base.BaseActivity;
import com.tallavia.stationmaster.ui.home.model.GoodsDetailsModel;
import com.tallavia.stationmaster.utils.GlideUtil;
import com.tallavia.stationmaster.utils.ImageCompress;
import com.tallavia.stationmaster.utils.StringUtils;
import com.google.gson.Gson;
import com.shehuan.niv.NiceImageView;

public class ShareActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout llWechat;
    private LinearLayout llWechatFrends;
    private LinearLayout llQq;
    private NiceImageView ivPic;
    private TextView tvGoodsName;
    private TextView tvPriceValue;
    private TextView tvOldPrice;
    private ImageView ivUpload;
    private TextView tvCancel;
    private String goodsInfo;
    private GoodsDetailsModel.DataBean goodsInfoData;

    /**
     * goodsInfo must be the JSON form of GoodsDetailsModel.DataBean, because initView parses it
     * with Gson into that type.
     */
    public static void actionStart(Context context, String goodsInfo) {
        Intent intent = new Intent(context, ShareActivity.class);
        intent.putExtra("goodsInfo", goodsInfo);
        context.startActivity(intent);
    }

    @Override
    protected void init(Bundle savedInstanceState) {

    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_share;
    }

    @Override
    protected void initView() {
        goodsInfo = getIntent().getStringExtra("goodsInfo");
        // goodsimage_set needs at least one entry, since both the display and every save read
        // element 0.
        goodsInfoData = new Gson().fromJson(goodsInfo, GoodsDetailsModel.DataBean.class);

        llWechat = findViewById(R.id.llWechat);
        llWechatFrends = findViewById(R.id.llWechatFrends);
        llQq = findViewById(R.id.llQq);
        ivPic = findViewById(R.id.ivPic);
        tvGoodsName = findViewById(R.id.tvGoodsName);
        tvPriceValue = findViewById(R.id.tvPriceValue);
        tvOldPrice = findViewById(R.id.tvOldPrice);
        ivUpload = findViewById(R.id.ivUpload);
        tvCancel = findViewById(R.id.tvCancel);

        llWechat.setOnClickListener(this);
        llWechatFrends.setOnClickListener(this);
        llQq.setOnClickListener(this);
        ivUpload.setOnClickListener(this);
        tvCancel.setOnClickListener(this);

        GlideUtil.GlideWithRound(getContext(), goodsInfoData.getGoodsimage_set().get(0), 10).into(ivPic);
        tvGoodsName.setText(goodsInfoData.getGoods_name());
        tvPriceValue.setText(StringUtils.formatMoney(goodsInfoData.getPlay_price()));
        // The old price appears only when a promotion exists and its old price is above 0;
        // otherwise tvOldPrice keeps its layout content.
        if (goodsInfoData.getPromote() != null && goodsInfoData.getPromote().getOld_price() > 0) {
            tvOldPrice.setText("原价：¥" + StringUtils.formatMoney(goodsInfoData.getPromote().getOld_price()));
            // ORs the strike-through flag into the existing paint flags, so flags already set stay
            // on.
            tvOldPrice.getPaint().setFlags(tvOldPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);//中划线
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getTitleBarType() {
        return -1;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llWechat://微信
                sharePic(0);
                break;
            case R.id.llWechatFrends://微信朋友圈
                sharePic(1);
                break;
            case R.id.llQq://QQ
                sharePic(2);
                break;
            case R.id.ivUpload://保存到本地
                ImageCompress.saveImage(getContext(),goodsInfoData.getGoodsimage_set().get(0),Environment.DIRECTORY_PICTURES);
                Toast.makeText(getContext(), "图片已保存到本地相册", Toast.LENGTH_SHORT).show();
                break;
            case R.id.tvCancel:
                finish();
                break;
        }
    }

    /**
     * Called from onClick with 0, 1 or 2 for the three share options; the body saves the first
     * goods image to the pictures directory.
     */
    private void sharePic(int type){
        //保存图片到本地
        ImageCompress.saveImage(getContext(),goodsInfoData.getGoodsimage_set().get(0),Environment.DIRECTORY_PICTURES);
    }
}
