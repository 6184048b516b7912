/*
 * Shows the attachment slots in a RecyclerView and turns taps into picking, viewing or clearing an
 * image. Each slot's CardBean holds both its data and its state: a base64 string means a fresh
 * upload, a file id alone means an image to fetch from the server, and neither means the
 * placeholder. The delete icon's visibility works as the flag that the image click checks to see
 * whether the slot holds an image. The context must be an UploadAttachmentActivity, because the
 * adapter casts it to call showSelect.
 */
package com.norretia.lcsa.lcsap.manager.uploadattachment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norretia.androidbase.common.des.Base64;
import com.norretia.androidbase.utils.EmptyUtils;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.activity.ImageScaleActivity;
import com.norretia.lcsa.lcsap.bean.CardBean;
import com.norretia.lcsa.lcsap.util.ImageUtil;

import java.util.List;

public class UploadAttachmentAdapter extends RecyclerView.Adapter<UploadAttachmentAdapter.MyViewHolder> {

    private Context mContext;

    /**
     * The same list the activity passes to setData and reads back through getData, so changes made
     * to the beans here are what the next button collects.
     */
    private List<CardBean> list;

    public UploadAttachmentAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_attachment_upload, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, @SuppressLint("RecyclerView") int position) {
        CardBean cardBean = list.get(position);
        // Images are drawn only for type 1; for other types only the click listeners are set.
        if(cardBean.getType() == 1) {
            if(EmptyUtils.isEmpty(cardBean.getImageBase64())) {
                if(EmptyUtils.isEmpty(cardBean.getFileId())) {
                    holder.ivImage.setImageResource(cardBean.isFront() ? R.mipmap.image_card_front : R.mipmap.image_card_back);
                    holder.ivDelete.setVisibility(View.GONE);
                }
                else {
                    // The id is captured because the bean can be changed or cleared before the
                    // download finishes.
                    final String requestedFileId = cardBean.getFileId();
                    ImageUtil.loadBitmap((Activity)mContext, requestedFileId, "downLoadFileByArrayP", true, new ImageUtil.GetBitmapListener() {
                        @Override
                        public void onSuccess(Bitmap bitmap) {
                            // Drops the result if the slot got a different id or a new upload
                            // while the download ran.
                            if(!requestedFileId.equals(cardBean.getFileId()) || !EmptyUtils.isEmpty(cardBean.getImageBase64())) {
                                return;
                            }
                            // Also drops it if this holder was recycled for another bean, so a
                            // late bitmap never lands in the wrong row.
                            int pos = holder.getAdapterPosition();
                            if(pos == RecyclerView.NO_POSITION || list == null || pos >= list.size() || list.get(pos) != cardBean) {
                                return;
                            }
                            holder.ivImage.setImageBitmap(bitmap);
                            holder.ivDelete.setVisibility(View.VISIBLE);
                            // Kept on the bean so the image viewer can show it.
                            cardBean.setBitmap(bitmap);
                        }

                        @Override
                        public void onFail(String err) {
                        }
                    });
                }

            }
            else {
                // A fresh upload is decoded from its base64 string on every bind.
                byte[] bytes = Base64.decode(cardBean.getImageBase64());
                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                holder.ivImage.setImageBitmap(bitmap);
                holder.ivDelete.setVisibility(View.VISIBLE);
                cardBean.setBitmap(bitmap);
            }
        }

        holder.ivImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A visible delete icon means the slot holds an image, so the tap opens the
                // viewer; otherwise it starts a new pick for this slot.
                if(holder.ivDelete.getVisibility() == View.VISIBLE) {
                    ImageScaleActivity.startActivity(mContext, holder.ivImage, cardBean.getBitmap());
                }
                else {
                    ((UploadAttachmentActivity)mContext).showSelect(new OnGetImageListener() {
                        @Override
                        public void onGetImage(String fileId, String imageBase64, String fileType, String fileName) {
                            // Setting the base64 makes the next bind decode it directly instead of
                            // downloading by id.
                            cardBean.setFileId(fileId);
                            cardBean.setImageBase64(imageBase64);
                            cardBean.setFileType(fileType);
                            cardBean.setFileName(fileName);
                            // Uses the position captured at bind time, which stays correct as long
                            // as the list keeps its order.
                            notifyItemChanged(position);
                        }
                    });
                }
            }
        });
        holder.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing both the id and the base64 sends the rebind to the placeholder and
                // keeps the slot out of the next button's result. The bitmap, name and type stay
                // on the bean, but nothing reaches them any more.
                cardBean.setFileId("");
                cardBean.setImageBase64("");
                notifyItemChanged(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Zero until setData is called.
        return list == null ? 0 : list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private final ImageView ivImage;
        private final ImageView ivDelete;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            ivImage = itemView.findViewById(R.id.iv_image);
            ivDelete = itemView.findViewById(R.id.iv_delete);
        }
    }

    public void setData(List<CardBean> list) {
        this.list = list;
    }

    public List<CardBean> getData() {
        return list;
    }



    /**
     * A slot supplies this when it asks for a pick, and the activity calls it once the upload
     * returns.
     */
    public interface OnGetImageListener {
        void onGetImage(String fileId, String imageBase64, String fileType, String fileName);
    }
}
