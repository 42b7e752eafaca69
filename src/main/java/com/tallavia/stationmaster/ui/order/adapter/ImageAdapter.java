/*
 * Lists image URLs as tiles, each with a delete button, followed by one trailing upload tile.
 * Positions 0 to data.size()-1 are images and position data.size() is the upload tile. Taps go out
 * through OnItemClickListener: PRACTISE with the image index for a delete button, ITEM for the
 * upload tile. The listener must be set through setOnItemClickListener before any tap is handled.
 */
package com.tallavia.stationmaster.ui.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.utils.GlideUtil;

import java.util.List;

public class ImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Held by reference, so the caller's later changes to this list change both the tile count and
     * the URLs bound.
     */
    private List<String> data;
    private LayoutInflater minflater;
    /**
     * TYPE_UPLOAD is the upload tile (UploadHolder) and TYPE_IMAGE an image (ImageHolder).
     */
    private int TYPE_UPLOAD = 1;
    private int TYPE_IMAGE = 2;
    private Context mContext;
    private OnItemClickListener listener;
    public ImageAdapter(List<String> data, Context context) {
        this.data = data;
        minflater = LayoutInflater.from(context);
        this.mContext = context;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than TYPE_UPLOAD gets an image holder.
        if (viewType == TYPE_UPLOAD) {
            return new UploadHolder(minflater.inflate(R.layout.layout_upload_image, parent, false));
        } else {
            return new ImageHolder(minflater.inflate(R.layout.item_picture, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ImageHolder) {

            GlideUtil.GlideWithCropRound(mContext,data.get(position),5).into(((ImageHolder) holder).imageView);

            ((ImageHolder) holder).delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the delete button as PRACTISE, with the position captured when this
                    // row was bound.
                    listener.onClick(v, ViewName.PRACTISE, position);
                }
            });
        }else if (holder instanceof UploadHolder){
            ((UploadHolder) holder).llUploadImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the upload tile as ITEM; its position always equals data.size() at
                    // bind time.
                    listener.onClick(v, ViewName.ITEM, position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // One extra slot for the upload tile: 3 URLs give 4 items with the tile at position 3, and
        // an empty list gives only the tile.
        return data.size()+1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the position just past the last URL is the upload tile.
        if(position==data.size()){
            return TYPE_UPLOAD;
        }else {
            return TYPE_IMAGE;
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public class UploadHolder extends RecyclerView.ViewHolder {
        private LinearLayout llUploadImage;
        public UploadHolder(View view) {
            super(view);
            llUploadImage = (LinearLayout) view.findViewById(R.id.llUploadImage);
        }

    }
    public class ImageHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private ImageView delete;

        public ImageHolder(View view) {
            super(view);

            // The delete button uses the id delete1 in item_picture.
            delete = (ImageView) view.findViewById(R.id.delete1);
            imageView = (ImageView) view.findViewById(R.id.image);

        }
    }



    public interface OnItemClickListener {
        /**
         * Item点击回调方法
         * @param view 点击的View
         * @param itemView itemView还是删除按钮
         * @param position 点击的Item位置
         */
        void onClick(View view, ViewName itemView, int position);
    }

    /**
     * In this adapter ITEM marks the upload tile and PRACTISE marks an image's delete button.
     */
    public enum ViewName {
        ITEM,
        PRACTISE
    }


}
