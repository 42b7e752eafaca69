/*
 * A bottom dialog with three choices: take photo, pick from album, or cancel. bindView finds the
 * three text views in the view it is given and attaches a click listener to each. The listener
 * switches on the clicked id. Both photo choices dismiss the dialog and then call the matching
 * method on the object set with setClicklistener, so it must be set before either is tapped.
 * Cancel only dismisses.
 */
package com.tallavia.stationmaster.widget;

import android.view.View;
import android.widget.TextView;

import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.base.BaseBottomDialog;

public class PhotoPickBottomDialog extends BaseBottomDialog {
    private ClickListenerInterface clickListenerInterface;//父类dialog中被点击的接口类型对象
    private TextView tvTakePhoto;//拍照
    private TextView tvSelectFromAlbum;//从相册选择
    private TextView tvCancel;//取消
    @Override
    public void bindView(View v) {
        //初始化
        tvTakePhoto = v.findViewById(R.id.tvTakePhoto);
        tvSelectFromAlbum = v.findViewById(R.id.tvSelectFromAlbum);
        tvCancel = v.findViewById(R.id.tvCancel);
        //给每个View设置点击事件
        tvTakePhoto.setOnClickListener(new clickListener());
        tvSelectFromAlbum.setOnClickListener(new clickListener());
        tvCancel.setOnClickListener(new clickListener());
    }

    public interface ClickListenerInterface {
        void takePhoto();

        void selectFromAlbum();
    }

    private class clickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The dialog is dismissed before the callback runs, so the callback can start another
            // screen without the dialog still showing.
            switch (v.getId()) {
                case R.id.tvTakePhoto:
                    //拍照
                    dismiss();
                    clickListenerInterface.takePhoto();
                    break;
                case R.id.tvSelectFromAlbum:
                    //从相册选择
                    dismiss();
                    clickListenerInterface.selectFromAlbum();
                    break;
                case R.id.tvCancel:
                    dismiss();
                    break;
                default:
                    break;
            }
        }
    }

    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }

    @Override
    public int getLayoutRes() {
        // This layout must contain the three ids that bindView looks up.
        return R.layout.dialog_photo_pick;
    }
}
