/*
 * Shows one message in full from a JSON copy passed in the "msg" extra. initView parses it with
 * Gson into the same row type the list uses, fills title, time and body, and shows the picture
 * block only when an image value is present.
 */
package com.tallavia.stationmaster.ui.msg.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.base.BaseActivity;
import com.tallavia.stationmaster.ui.msg.model.MsgModel;
import com.tallavia.stationmaster.utils.GlideUtil;
import com.tallavia.stationmaster.widget.MyRelativeLayout;
import com.google.gson.Gson;

public class MsgPlatformDetailsActivity extends BaseActivity {

    private String msg;
    private TextView tvTitle;
    private TextView tvTime;
    private TextView tvContent;
    private MyRelativeLayout mrlPic;
    private ImageView ivPic;

    /**
     * msg must be the Gson JSON of a MsgModel.DataBean.ResultsBean, as produced by the platform
     * list's item click.
     */
    public static void actionStart(Context context, String msg) {
        Intent intent = new Intent(context, MsgPlatformDetailsActivity.class);
        intent.putExtra("msg", msg);
        context.startActivity(intent);
    }

    @Override
    protected int getTitleBarType() {
        return 0;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_msg_platform_details;
    }

    @Override
    protected void initView() {
        setTitleText("平台消息详情");
        msg = getIntent().getStringExtra("msg");
        // Parsed before the views are looked up; any object field absent from the JSON comes back
        // null in the bean.
        MsgModel.DataBean.ResultsBean resultsBean = new Gson().fromJson(msg, MsgModel.DataBean.ResultsBean.class);
        tvTitle = findViewById(R.id.tvTitle);
        tvTime = findViewById(R.id.tvTime);
        tvContent = findViewById(R.id.tvContent);
        mrlPic = findViewById(R.id.mrlPic);
        ivPic = findViewById(R.id.ivPic);
        tvTitle.setText(resultsBean.getTitle());
        tvTime.setText(resultsBean.getCreate_time());
        tvContent.setText(resultsBean.getMessage());
        // Both null and an empty string count as no image, so the whole container is hidden
        // instead of leaving an empty frame.
        if(resultsBean.getImage()==null||"".equals(resultsBean.getImage())){
            mrlPic.setVisibility(View.GONE);
        }else {
            mrlPic.setVisibility(View.VISIBLE);
            // Loads the image through GlideUtil with a rounded crop, radius argument 10, into
            // ivPic.
            GlideUtil.GlideWithCropRound(getContext(),resultsBean.getImage(),10).into(ivPic);
        }

    }

    @Override
    protected void init(Bundle savedInstanceState) {

    }

    @Override
    protected void initData() {

    }
}
