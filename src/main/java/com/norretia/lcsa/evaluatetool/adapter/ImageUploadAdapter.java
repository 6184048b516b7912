/*
 * Shows a grid of upload image slots plus an "add" tile, and edits the backing list of ImageBeans
 * in place. getItemViewType types each item: a bean whose type is "add" becomes the add tile, or
 * an empty hidden view once its position reaches maxLength; every other bean is an image. Images
 * come either from an inline Base64 string, decoded during bind, or from a file id loaded
 * asynchronously through ImageUtil. The add tile asks the hosting EvaluateToolActivity to upload
 * an image and inserts the returned file id just before the last entry, so the "add" bean is kept
 * at the end of the list.
 */
package com.norretia.lcsa.evaluatetool.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.norretia.lcsa.evaluatetool.R;
import com.norretia.lcsa.evaluatetool.bean.ImageBean;
import com.norretia.lcsa.evaluatetool.des.Base64;
import com.norretia.lcsa.evaluatetool.evaluatetool.EvaluateToolActivity;
import com.norretia.lcsa.evaluatetool.evaluatetool.ImageScaleActivity;
import com.norretia.lcsa.evaluatetool.util.EmptyUtils;
import com.norretia.lcsa.evaluatetool.util.ImageUtil;
import com.norretia.lcsa.evaluatetool.util.ToastUtil;

import java.util.List;

public class ImageUploadAdapter extends RecyclerView.Adapter<ImageUploadAdapter.MyViewHolder> {
    private List<ImageBean> list;
    /**
     * When true, image rows hide their delete control.
     */
    private final boolean isFinish;
    private Context mContext;

    private static final int TYPE_ADD = 1;
    private static final int TYPE_IMAGE = 2;
    private static final int TYPE_HIDE = 3;

    /**
     * Only decides whether the add tile is enabled; image rows do not read it.
     */
    private final boolean editable;

    private final int DEFAULT_MAX_LENGTH = 9;

    /**
     * Position at or beyond which the add item is hidden. With the default 9, an add item at index
     * 9, after nine images, becomes TYPE_HIDE, so no tenth image can be added from the grid.
     */
    private int maxLength = DEFAULT_MAX_LENGTH;

    public ImageUploadAdapter(Context mContext, boolean isFinish, boolean editable) {
        this.mContext = mContext;
        this.isFinish = isFinish;
        this.editable = editable;
    }

    public Context getmContext() {
        return mContext;
    }

    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate;
        MyViewHolder vh;
        if (TYPE_ADD == viewType) {
            inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.et_layout_uploadimage, parent, false);
            vh = new MyViewHolder(inflate);
        } else if (TYPE_HIDE == viewType) {
            // A bare View has none of the looked-up ids, so this holder's three image fields are
            // null; onBindViewHolder has no branch for TYPE_HIDE, so they are never touched.
            inflate = new View(parent.getContext());
            vh = new MyViewHolder(inflate);
        } else {
            inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.er_layout_image, parent, false);
            vh = new MyViewHolder(inflate);
        }

        return vh;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        int itemViewType = getItemViewType(position);
        if (TYPE_ADD == itemViewType) {
            holder.ivAdd.setEnabled(editable);
            holder.ivAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The upload runs only when the context is an EvaluateToolActivity; with any
                    // other context the click does nothing.
                    if (mContext instanceof EvaluateToolActivity) {
                        EvaluateToolActivity evaluateToolActivity = (EvaluateToolActivity) mContext;

                        evaluateToolActivity.uploadImage(new UploadImageListener() {
                            @Override
                            public void onSuccess(String fileId, String base64WithHeader) {
                                ImageBean image = new ImageBean();
                                image.setFileId(fileId);
                                // Inserting at size - 1 keeps the add item last, so [img, img,
                                // add] becomes [img, img, new, add]. Only the file id is stored,
                                // so the new row loads through ImageUtil. The full refresh
                                // recomputes every type, which hides the add tile once it reaches
                                // maxLength.
                                list.add(list.size() - 1, image);
                                notifyDataSetChanged();
                            }
                        });
                    }
                }
            });
        } else if (TYPE_IMAGE == itemViewType) {
            // Finished forms show images without a delete control.
            if (isFinish) {
                holder.ivDelete.setVisibility(View.GONE);
            }
            ImageBean imageBean = list.get(position);
            // The bean is the tag, so the asynchronous load below can check by reference that this
            // view still shows the same bean when the bitmap arrives.
            holder.ivPhoto.setTag(imageBean);

            // An inline Base64 string takes precedence over a file id, and its decode runs on the
            // calling thread during bind.
            if (EmptyUtils.isNotEmpty(imageBean.getBase64())) {
                byte[] bytes = Base64.decode(imageBean.getBase64());
                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                holder.ivPhoto.setImageBitmap(bitmap);

                holder.ivPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ImageScaleActivity.startActivity(mContext, holder.ivPhoto, bitmap);
                    }
                });

                holder.ivDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes by the position captured at bind, then refreshes all rows so
                        // every handler is rebound with current positions.
                        list.remove(position);
                        notifyDataSetChanged();
                    }
                });
            } else if (EmptyUtils.isNotEmpty(imageBean.getFileId())) {
                // loadBitmap takes an Activity, so this branch needs the context to be one.
                ImageUtil.loadBitmap(((Activity) mContext), imageBean.getFileId(), new ImageUtil.GetBitmapListener() {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        // If the view was rebound to another bean in the meantime, the tag differs
                        // and this bitmap is dropped.
                        if (holder.ivPhoto.getTag() != imageBean) {
                            return;
                        }
                        holder.ivPhoto.setImageBitmap(bitmap);
                        holder.ivPhoto.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ImageScaleActivity.startActivity(mContext, holder.ivPhoto, bitmap);
                            }
                        });
                    }

                    @Override
                    public void onFail(String msg) {
                        // On failure the row only shows a toast; deleting still works because that
                        // handler is set outside this callback.
                        ToastUtil.show(msg);
                    }
                });

                holder.ivDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        list.remove(position);
                        notifyDataSetChanged();
                    }
                });
            }

        }
    }

    @Override
    public int getItemViewType(int position) {
        // Decided per item on each call, so a change to the list or to maxLength takes effect on
        // the next refresh.
        if ("add".equals(list.get(position).getType())) {
            if (position >= maxLength) {
                return TYPE_HIDE;
            }
            return TYPE_ADD;
        } else {
            return TYPE_IMAGE;
        }
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private final ImageView ivPhoto;
        private final ImageView ivAdd;
        private final ImageView ivDelete;

        public MyViewHolder(View itemView) {
            super(itemView);
            ivPhoto = itemView.findViewById(R.id.iv_photo);
            ivAdd = itemView.findViewById(R.id.iv_add);
            ivDelete = itemView.findViewById(R.id.iv_delete);
        }
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public void setData(List<ImageBean> list) {
        this.list = list;
    }

    /**
     * Result of an upload started from the add tile; the adapter uses only fileId.
     */
    public interface UploadImageListener {
        void onSuccess(String fileId, String base64WithHeader);
    }
}
