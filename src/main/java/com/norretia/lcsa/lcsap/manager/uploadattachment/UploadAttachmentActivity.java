/*
 * Lets the user fill two photo slots, a front and a back, and returns the uploaded file ids to the
 * caller. onCreate reads the card type and any earlier attachments from the intent, and getData
 * turns them into two CardBeans for the adapter. When an empty slot is tapped, the adapter calls
 * showSelect, which keeps that slot's listener and opens the camera or the gallery.
 * onActivityResult compresses the chosen picture, and uploadPhoto sends it and hands the server's
 * file id back through that listener. The next button gathers every slot that has a file id into a
 * JSON array and finishes with RESULT_OK.
 */
package com.norretia.lcsa.lcsap.manager.uploadattachment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.norretia.androidbase.utils.BitmapUtils;
import com.norretia.androidbase.utils.CommonUtil;
import com.norretia.androidbase.utils.EmptyUtils;
import com.norretia.androidbase.utils.FileUtil;
import com.norretia.androidbase.utils.PermissionManager;
import com.norretia.androidbase.utils.ToastUtil;
import com.norretia.lcsa.evaluatetool.base.BaseActivity;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.bean.CardBean;
import com.norretia.lcsa.lcsap.bean.FileBean;
import com.norretia.lcsa.lcsap.bean.ImageUploadResponsBean;
import com.norretia.lcsa.lcsap.dialog.PicSelectDialog;
import com.norretia.lcsa.lcsap.util.ImageManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UploadAttachmentActivity extends BaseActivity {

    /**
     * Request codes that onActivityResult uses to tell a camera result from a gallery pick, so the
     * two values must stay different.
     */
    private static final int CAMERA_PIC = 10000;
    private static final int REQUEST_GALLERY = 10001;

    /**
     * Card type from the intent, default 1. It is copied into every CardBean, and the adapter
     * draws images only for type 1.
     */
    private int type;
    /**
     * Path of the picture being handled: the camera output file, or the gallery file once it is
     * resolved. It is saved in onSaveInstanceState so a camera result can still find the file if
     * the activity was recreated while the camera app ran.
     */
    private String tempPhoto;
    /**
     * Callback of the slot that opened the picker. showSelect sets it and uploadPhoto calls it
     * after a successful upload, so each new showSelect replaces the previous slot's callback.
     */
    private UploadAttachmentAdapter.OnGetImageListener onGetImageListener;
    /**
     * Earlier attachments parsed from the fileBeans extra. It stays null when that extra is
     * missing or empty.
     */
    private List<FileBean> beanList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_attachment);

        type = getIntent().getIntExtra("type", 1);
        String fileBeanStr = getIntent().getStringExtra("fileBeans");
        if (EmptyUtils.isNotEmpty(fileBeanStr)) {
            beanList = JSON.parseArray(fileBeanStr, FileBean.class);
        }
        setTitle("上传证件照片");
        // Restores the camera path kept by onSaveInstanceState.
        if (savedInstanceState != null) {
            tempPhoto = savedInstanceState.getString("tempPhoto");
        }

        initView();
    }

    private void initView() {
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        Button btnNext = findViewById(R.id.btn_next);

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        UploadAttachmentAdapter uploadAttachmentAdapter = new UploadAttachmentAdapter(mContext);
        uploadAttachmentAdapter.setData(getData());
        recyclerView.setAdapter(uploadAttachmentAdapter);

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<CardBean> data = uploadAttachmentAdapter.getData();
                JSONArray array = new JSONArray();
                for (int i = 0; i < data.size(); i++) {
                    CardBean bean = data.get(i);
                    // Only slots with a non-empty file id are returned, and a deleted slot has its
                    // id cleared to an empty string, so it is left out. Each entry carries fileId,
                    // fileName and the file type under the key type. With only the front uploaded,
                    // the result is a one-element array.
                    if(EmptyUtils.isNotEmpty(bean.getFileId())) {
                        JSONObject object = new JSONObject();
                        object.put("fileId", bean.getFileId());
                        object.put("fileName", bean.getFileName());
                        object.put("type", bean.getFileType());
                        array.add(object);
                    }
                }

                // The caller reads the array as a JSON string from the attachment extra.
                Intent intent = new Intent();
                intent.putExtra("attachment", JSON.toJSONString(array));
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * Builds exactly two slots, with index 0 as the front and 1 as the back. Only the file id is
     * carried over from beanList, matched by position. With one earlier attachment, the front gets
     * its id and is loaded from the server, while the back shows the empty placeholder.
     */
    private List<CardBean> getData() {
        List<CardBean> list = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            CardBean bean = new CardBean();
            bean.setType(type);
            if(beanList != null && beanList.size() > i) {
                bean.setFileId(beanList.get(i).getFileId());
            }

            bean.setFront(i == 0);
            list.add(bean);
        }

        return list;
    }

    /**
     * Called by the adapter when an empty slot is tapped. Camera shots go to one fixed file in the
     * external cache dir, so each new shot overwrites the last. For the gallery, storage
     * permission is checked first; without it only the permission request is made, and the user
     * must tap again after granting it.
     */
    public void showSelect(UploadAttachmentAdapter.OnGetImageListener onGetImageListener) {
        this.onGetImageListener = onGetImageListener;
        PicSelectDialog picSelectDialog = new PicSelectDialog(mContext);
        picSelectDialog.setOnClickListener((photograph) -> {
            picSelectDialog.dismiss();
            if (photograph) {
                tempPhoto = getExternalCacheDir() + File.separator + "cache_photo.jpg";
                CommonUtil.cameraMethod(mContext, CAMERA_PIC, tempPhoto);
            } else {
                if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    //权限请求的代码
                    PermissionManager.with(mContext).requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
                } else {
                    Intent intentPhoto = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intentPhoto, REQUEST_GALLERY);
                }
            }
        });
        picSelectDialog.show();
    }

    /**
     * Uploads one compressed file. On success it passes the first returned file id and name, plus
     * the base64 string and type from compression, to the listener of the slot that started the
     * pick. An empty response list leaves the slot unchanged, and a failure is shown as a toast.
     */
    private void uploadPhoto(final String imageBase64, File file, String fileType) {
        List<File> list = new ArrayList<>();
        list.add(file);
        ImageManager.getInstance().uploadImage("uploadFileIOP", list, new ImageManager.UploadImageIOListener() {

            @Override
            public void onSuccess(List<ImageUploadResponsBean> list1) {
                if(list1.size() == 0) {
                    return;
                }

                if (onGetImageListener != null) {
                    onGetImageListener.onGetImage(list1.get(0).getFileId(), imageBase64, fileType, list1.get(0).getFileName());
                }
            }

            @Override
            public void onFail(String err) {
                ToastUtil.show(err);

            }
        });
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("tempPhoto", tempPhoto);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //从摄像头获取照片
        if (requestCode == CAMERA_PIC) {
            if (resultCode == Activity.RESULT_OK) {
                getExternalFilesDir("photo");
                // The camera wrote to tempPhoto, so the file is read from that path rather than
                // from the returned intent.
                File file = new File(tempPhoto);
                // Both branches compress before uploading, and the type of the compressed file is
                // what is sent and stored.
                CommonUtil.compressImageWithHeader(mContext, file, new CommonUtil.OnImageCompressListener() {
                    @Override
                    public void onSuccess(String bitmapStr, File compressFile, boolean resized) {
                        String fileType = BitmapUtils.getFileType2(compressFile.getAbsolutePath());
                        uploadPhoto(bitmapStr, compressFile, fileType);
                    }

                    @Override
                    public void onError(String err) {
                        ToastUtil.show(err);
                    }
                });
            }
        } else if (requestCode == REQUEST_GALLERY) {
            if (resultCode == Activity.RESULT_OK) {
                // The content Uri is resolved to a file path. When that fails, the pick is dropped
                // without a message.
                Uri imageUri = data.getData();
                String picturePath = FileUtil.getPath(this, imageUri);
                if (picturePath == null) {
                    return;
                }
                tempPhoto = picturePath;
                String fileType = BitmapUtils.getFileType(tempPhoto);
                // Only files whose type contains jpg, png or bmp go on; any other type is ignored
                // without a message.
                if (fileType.contains("jpg") || fileType.contains("png") || fileType.contains("bmp")) {
                    File file = new File(tempPhoto);
                    getExternalFilesDir("photo");

                    // If the size cannot be read, s stays 0 and the file passes the limit check.
                    long s = 0;
                    try {
                        s = FileUtil.getFileSize(file);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The limit is 10 × 1024 × 1024 = 10,485,760 bytes, and a file of exactly that
                    // size is still accepted.
                    if (s > 1024 * 1024 * 10) {
                        ToastUtil.show("选择的图片大于10MB");
                        return;
                    }

                    CommonUtil.compressImageWithHeader(mContext, file, new CommonUtil.OnImageCompressListener() {
                        @Override
                        public void onSuccess(String bitmapStr, File compressFile, boolean resized) {
                            String fileType = BitmapUtils.getFileType2(compressFile.getAbsolutePath());
                            uploadPhoto(bitmapStr, compressFile, fileType);
                        }

                        @Override
                        public void onError(String err) {
                            ToastUtil.show(err);
                        }
                    });
                }
            }
        }
    }

}
