/*
 * Shows a grid of photos from a list of FileBean entries. An entry of type "add" becomes an add
 * tile, or an empty placeholder view once the list is longer than maxLength. Every other entry
 * shows a photo decoded from its cached Base64 string. If no string is cached yet, the row stays
 * hidden while ImageUtil loads the bitmap by file id; the result is stored back into the bean as
 * JPEG Base64 and the row is refreshed. Tapping a photo opens ImageScaleActivity, passing the
 * photo's on-screen bounds as extras and the bitmap through a static field. setData and
 * setTaskState must be called before the list is bound.
 */
package com.norretia.lcsa.lcsap.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norretia.androidbase.common.Const;
import com.norretia.androidbase.common.des.Base64;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.activity.ImageScaleActivity;
import com.norretia.lcsa.lcsap.bean.FileBean;
import com.norretia.lcsa.lcsap.util.ImageUtil;

import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * 照片列表
 */
public class ImageUploadAdapter extends RecyclerView.Adapter<ImageUploadAdapter.ViewHolder> {

    /**
     * View types returned by getItemViewType and used to choose the layout in onCreateViewHolder.
     */
    final int TYPE_ADD = 1;
    final int TYPE_IMAGE = 2;
    final int TYPE_HIDE = 3;
    /**
     * Hard cap on the number of rows shown, and the starting value of maxLength.
     */
    private final int DEFAULT_MAXT_LENGTH = 4;
    private final Context mContext;
    private List<FileBean> fileList;
    private String flag;
    private String taskState;
    private int grandParentPosition;

    public void setGrandParentPosition(int grandParentPosition) {
        this.grandParentPosition = grandParentPosition;
    }

    public void setParentPosition(int parentPosition) {
        this.parentPosition = parentPosition;
    }

    private int parentPosition;

    /**
     * Only decides when an "add" entry becomes hidden; the row count is still capped by
     * DEFAULT_MAXT_LENGTH.
     */
    private int maxLength = DEFAULT_MAXT_LENGTH;

    public ImageUploadAdapter(Context context) {
        mContext = context;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if (TYPE_ADD == viewType) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rcy_add_image, parent, false);
        } else if (TYPE_HIDE == viewType) {
            // A bare View with no children, so the ImageView fields of its holder come back null.
            view = new View(parent.getContext());
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rcy_image, parent, false);
        }
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        int itemViewType = getItemViewType(position);
        if (TYPE_ADD == itemViewType) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            // The add tile shows while the list has at most four entries, such as three photos
            // plus the tile.
            holder.itemView.setVisibility(fileList.size() <= 4 ? View.VISIBLE : View.GONE);
        } else if (TYPE_IMAGE == itemViewType) {
            // The cached Base64 string lets rebinding skip loading the image again.
            String imageBase64 = fileList.get(position).getImageBase64();
            if (imageBase64 != null) {
                byte[] img = Base64.decode(imageBase64);
                final Bitmap bitmap = BitmapFactory.decodeByteArray(img, 0, img.length);
                holder.ivPhoto.setImageBitmap(bitmap);
                holder.itemView.setVisibility(View.VISIBLE);
                //taskState 为 1 或 4 时隐藏删除按钮
                if ("1".equals(taskState) || "4".equals(taskState)) {
                    holder.ivDelete.setVisibility(View.GONE);
                }
                holder.ivDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes by the bound position, then rebinds every row so later rows'
                        // captured positions move down by one.
                        fileList.remove(position);
                        notifyDataSetChanged();
                    }
                });

                holder.ivPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //点击图片
                        Rect frame = new Rect();
                        // Screen coordinates of the visible part of the photo, sent as the four
                        // extras below.
                        holder.ivPhoto.getGlobalVisibleRect(frame);
                        Intent intent = new Intent(mContext, ImageScaleActivity.class);
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                        intent.putExtra("left", frame.left);
                        intent.putExtra("top", frame.top);
                        intent.putExtra("right", frame.right);
                        intent.putExtra("bottom", frame.bottom);
                        // The bitmap is handed over through a shared static field rather than the
                        // Intent.
                        Const.ImageConst.IMAGE_SCALE_BITMAP = bitmap;
                        mContext.startActivity(intent);
                    }
                });
            } else {
                // Hidden until a bitmap has been loaded and cached into the bean.
                holder.itemView.setVisibility(View.GONE);
                final FileBean fileBean = fileList.get(position);
                String fileId = fileBean.getFileId();
                // The context must be an Activity, or this cast throws ClassCastException.
                ImageUtil.loadEvaluateBitmap((Activity) mContext, fileId, new ImageUtil.OnGetBitmapListener() {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                        String imageBase64 = Base64.encode(baos.toByteArray());
                        fileBean.setImageBase64(imageBase64);
                        // The Handler uses the current thread's looper. The refresh is posted to
                        // run later, and the index is looked up again, because removals may have
                        // shifted the bean; if the bean is gone by then (index -1), nothing is
                        // refreshed.
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                int index = fileList.indexOf(fileBean);
                                if (index >= 0) {
                                    notifyItemChanged(index);
                                }
                            }
                        });
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 when no data is set and never more than four rows: six entries give 4.
        return null == fileList ? 0 : fileList.size() > DEFAULT_MAXT_LENGTH ? DEFAULT_MAXT_LENGTH : fileList.size();
    }

    private int getImageCoutnt() {
        int result = 0;
        for (int i = 0; i < fileList.size(); i++) {
            String type = fileList.get(i).getType();
            if (!"add".equals(type)) {
                result++;
            }
        } return result;
    }

    private boolean checkHasAddType() {
        boolean hasAddType = false;
        for (int i = 0; i < fileList.size(); i++) {
            String type = fileList.get(i).getType();
            if ("add".equals(type)) {
                hasAddType = true;
                break;
            }
        }
        return hasAddType;
    }

    @Override
    public int getItemViewType(int position) {
        // With maxLength 4, an "add" entry in a list of five gives TYPE_HIDE, and in a list of
        // four it gives TYPE_ADD.
        String type = fileList.get(position).getType();
        if ("add".equals(type)) {
            if (fileList.size() > maxLength) {
                return TYPE_HIDE;
            }
            return TYPE_ADD;
        } else {
            return TYPE_IMAGE;
        }
    }

    /**
     * Read during binding; "1" or "4" hides the delete icons.
     */
    public void setTaskState(String taskState) {
        this.taskState = taskState;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView ivAdd;
        private final ImageView ivPhoto;
        private final ImageView ivDelete;
        /**
         * Refers to the same view as the inherited itemView.
         */
        private final View itemView;

        public ViewHolder(View view) {
            super(view);
            ivAdd = view.findViewById(R.id.iv_add);
            ivPhoto = view.findViewById(R.id.iv_photo);
            ivDelete = view.findViewById(R.id.iv_delete);
            itemView = view;
        }
    }


    /**
     * Keeps the caller's list by reference without notifying; deletes made here change that list.
     */
    public void setData(List<FileBean> data) {
        this.fileList = data;
    }

    public void setMaxLength(int length) {
        maxLength = length;
    }
}
