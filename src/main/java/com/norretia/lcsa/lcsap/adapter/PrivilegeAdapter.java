/*
 * Manages a photo picker list in which each PrivilegePhotoTypeBean is either a photo (type
 * "photo", holding a Base64 image) or the add tile (type "0"). Tapping the tile requests
 * storage-write permission, then asks the hosting PrivilegeAcitivty to start the camera. The
 * returned image is inserted before the last entry, and the tile is removed once the list exceeds
 * four entries. Deleting a photo brings the tile back when none remains. After each change the
 * activity updates its commit button, so the adapter's Context must be that activity.
 */
package com.norretia.lcsa.lcsap.adapter;

import android.Manifest;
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
import com.norretia.androidbase.utils.FastClickUtil;
import com.norretia.androidbase.utils.PermissionManager;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.activity.ImageScaleActivity;
import com.norretia.lcsa.lcsap.activity.PrivilegeAcitivty;
import com.norretia.lcsa.lcsap.bean.PrivilegePhotoTypeBean;

import java.util.Iterator;
import java.util.List;

public class PrivilegeAdapter extends RecyclerView.Adapter<PrivilegeAdapter.MyViewHolder>{

    private static final int TYPE_ADD = 1;
    private static final int TYPE_PHOTO = 2;

    /**
     * Compared against each bean's type string; TEXT_TYPE_ADD marks the add tile, and every other
     * type is shown as a photo.
     */
    public String TEXT_TYPE_PHOTO = "photo";
    public String TEXT_TYPE_ADD = "0";

    private Context mContext;
    private List<PrivilegePhotoTypeBean> list;

    public PrivilegeAdapter(Context context){
        mContext = context;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view ;
        if (viewType == TYPE_ADD) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fl_add_photo, parent, false);
        }else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fl_photo, parent, false);
        }
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        if (TYPE_ADD == getItemViewType(position)) {
            setTypeAdd(holder, position);
        }else {
            setTypePhoto(holder, position);
        }
    }

    private void setTypePhoto(MyViewHolder holder, int position) {
        PrivilegePhotoTypeBean privilegePhotoTypeBean = list.get(position);
        String image = privilegePhotoTypeBean.getImage();
        // The Base64 image is decoded again on every bind of the row.
        byte[] bitmapArray = Base64.decode(image);
        Bitmap b = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
        holder.ivPhoto.setImageBitmap(b);
        holder.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //连续点击处理
                if (FastClickUtil.isFastClick()){
                    return;
                }
                // Removes by the position captured at bind time; the notifyDataSetChanged that
                // follows rebinds all rows with fresh positions.
                list.remove(position);
                //如果没有加号
                if (list.size() <= 4 && !checkHasAddType()) {
                    // Reuses the removed bean as the tile by changing only its type; its image and
                    // fileId stay set, but the tile row never reads them.
                    privilegePhotoTypeBean.setType(TEXT_TYPE_ADD);
                    list.add(privilegePhotoTypeBean);
                }
                notifyDataSetChanged();
                //控制按钮是否可以点击
                ((PrivilegeAcitivty)mContext).setBtnCommitState();
            }
        });
        holder.ivPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //连续点击处理
                if (FastClickUtil.isFastClick()){
                    return;
                }
                //查看大图
                ImageScaleActivity.startActivity(mContext, holder.ivPhoto, b);
            }
        });
    }

    /**
     * Scans the list and returns true at the first bean whose type equals TEXT_TYPE_ADD.
     */
    private boolean checkHasAddType() {
        for (int i = 0; i < list.size(); i++) {
            PrivilegePhotoTypeBean privilegePhotoTypeBean1 = list.get(i);
            String type = privilegePhotoTypeBean1.getType();
            if (TEXT_TYPE_ADD.equals(type)) {
                return true;
            }
        }
        return false;
    }

    private void setTypeAdd(MyViewHolder holder, int position) {
        //添加加号布局点击监听
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //连续点击处理
                if (FastClickUtil.isFastClick()){
                    return;
                }
                //权限申请
                PermissionManager.with(mContext).requestPermission(new PermissionManager.RequestCallBack() {
                    @Override
                    public void onGranted() {
                        //存储相册权限申请通过
                        ((PrivilegeAcitivty)mContext).startCamera(new OnPhotoGetListener() {
                            @Override
                            public void onGetImage(String image, String fileId) {
                                // The new bean is inserted at size()-1, just before the last
                                // entry, so the tile stays at the end.
                                PrivilegePhotoTypeBean privilegePhotoTypeBean = new PrivilegePhotoTypeBean();
                                privilegePhotoTypeBean.setType(TEXT_TYPE_PHOTO);
                                privilegePhotoTypeBean.setImage(image);
                                privilegePhotoTypeBean.setFileId(fileId);
                                //调用相册获取成功，设置类型
                                list.add(list.size() - 1, privilegePhotoTypeBean);
                                //如果加满了5个，删除加号
                                if (list.size() > 4) {
                                    // Example: photo, photo, photo, tile plus a new photo gives
                                    // five entries, which is over four, so the tile is removed and
                                    // four photos remain.
                                    removeAdd();
                                }
                                notifyDataSetChanged();
                                //控制按钮是否可以点击
                                ((PrivilegeAcitivty)mContext).setBtnCommitState();
                            }
                        });
                    }

                    // A denied permission leaves the list and the commit button unchanged.
                    @Override
                    public void onDenied(List<String> permissions) {
                    }
                }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        });
    }

    /**
     * Removes every add-type bean through Iterator.remove, which allows deletion during iteration
     * without a ConcurrentModificationException.
     */
    private void removeAdd() {
        Iterator<PrivilegePhotoTypeBean> iterator = list.iterator();
        if (iterator == null) return;
        while (iterator.hasNext()){
            PrivilegePhotoTypeBean next = iterator.next();
            // Calls equals on the bean's type, so every bean reaching this loop must have a
            // non-null type.
            if (next.getType().equals(TEXT_TYPE_ADD)){
                iterator.remove();
            }
        }
    }

    @Override
    public int getItemCount() {
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    /**
     * 获取item类型
     * 类型为加号时返回加号类型，否则返回相片类型
     * @param position
     * @return
     */
    @Override
    public int getItemViewType(int position) {
        // Compared from the constant side, so a bean with a null type is shown as a photo.
        if (TEXT_TYPE_ADD.equals(list.get(position).getType())) {
            return TYPE_ADD;
        }
        return TYPE_PHOTO;
    }

    public void setData(List<PrivilegePhotoTypeBean> list) {
        this.list = list;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{

        private final View itemView;
        private final ImageView ivPhoto;
        private final ImageView ivDelete;

        public MyViewHolder(View view) {
            super(view);
            itemView = view;
            ivPhoto = view.findViewById(R.id.iv_photo);
            ivDelete = view.findViewById(R.id.iv_delete);
        }

    }

    /**
     * The activity uses this callback to return the captured image as Base64 together with its
     * file id.
     */
    public interface OnPhotoGetListener {
        void onGetImage(String image, String fileId);
    }
}
