/*
 * Displays a birthday greeting card for one customer, built from intent extras (name, organisation
 * name, sex, customer code), and lets the user save the card as an image. The greeting text and
 * default header picture depend on sex. A header photo is fetched asynchronously when a customer
 * code is present. Tapping the capture button renders the card container through the view drawing
 * cache, writes it to external storage as a JPEG, adds it to the media store, and previews the
 * bitmap in a dialog. The capture button stays disabled from the tap until that dialog is closed.
 */
package com.norretia.lcsa.lcsap.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;
import com.makeramen.roundedimageview.RoundedImageView;
import com.norretia.androidbase.uibase.activity.BaseActivity;
import com.norretia.androidbase.utils.EmptyUtils;
import com.norretia.androidbase.utils.ToastUtil;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.util.ImageUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class BirthdayCardActivity extends BaseActivity implements View.OnClickListener {


    private RelativeLayout rl_back;
    private TextView tv_tip;
    private TextView tv_message;
    private TextView tv_orgname;
    private TextView iv_bir_btn;
    private RoundedImageView iv_header;
    private RelativeLayout rl_image;


    /**
     * Read once from the launching intent in onCreate; any of them is null when its extra is
     * absent.
     */
    private String name;
    private String orgName;
    private String sex;
    private String customerCd;

    @Override
    protected boolean getFitsSystemWindow() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowNoTitle(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_birthday_card);
        ImmersionBar.with(this).statusBarDarkFont(true).init();
        name = getIntent().getStringExtra("name");
        orgName = getIntent().getStringExtra("orgName");
        sex = getIntent().getStringExtra("sex");
        customerCd = getIntent().getStringExtra("customerCd");
        initView();
        initListener();
    }


    private void initView() {
        rl_back = findViewById(R.id.rl_back);
        tv_tip = findViewById(R.id.tv_tip);
        tv_message = findViewById(R.id.tv_message);
        tv_orgname = findViewById(R.id.tv_orgname);
        iv_bir_btn = findViewById(R.id.iv_bir_btn);
        iv_header = findViewById(R.id.iv_header);
        rl_image = findViewById(R.id.rl_image);

        // Only the exact values "男" and "女" set the greeting and header. Any other value,
        // including null, leaves both as the layout defines them.
        if ("男".equals(sex)) {
            tv_tip.setText("祝贺尊敬的" + name + "先生：");
            iv_header.setImageResource(R.mipmap.home_image_head_man);
        } else if ("女".equals(sex)) {
            tv_tip.setText("祝贺尊敬的" + name + "女士：");
            iv_header.setImageResource(R.mipmap.home_image_head_woman);
        }
        tv_orgname.setText("- " + orgName + " -");

        // The default header set above stays visible until the photo arrives; if the load fails,
        // it is kept.
        if (EmptyUtils.isNotEmpty(customerCd)) {
            ImageUtil.loadBitmap(this, customerCd, "queryHeadPhotoP", new ImageUtil.GetBitmapListener() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    iv_header.setImageBitmap(bitmap);
                }

                @Override
                public void onFail(String message) {

                }
            });
        }
    }


    private void initListener() {
        rl_back.setOnClickListener(this);
        iv_bir_btn.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.iv_bir_btn:
                // Disabled until the preview dialog is closed, so repeated
                // taps cannot capture and save again.
                iv_bir_btn.setClickable(false);
                // Capturing also runs saveImage, so the file is written, or the failure toast
                // shown, before the preview appears.
                Bitmap cachebmp = loadBitmapFromViewBySystem(rl_image);
                showBitmapDialog(cachebmp);
                break;

        }
    }

    /**
     * 生成绘画布图
     *
     * @param v
     * @return
     */
    public Bitmap loadBitmapFromViewBySystem(View v) {
        if (v == null) {
            return null;
        }
        // Enabling the drawing cache lets getDrawingCache return the view's current rendering as a
        // bitmap; this same bitmap is saved and then shown in the dialog.
        v.setDrawingCacheEnabled(true);  // 开启view缓存bitmap
        Bitmap bitmap = v.getDrawingCache();
        saveImage(bitmap);
        return bitmap;
    }

    /**
     * 保存图片
     *
     * @param bitmap
     */
    public void saveImage(Bitmap bitmap) {
        // The millisecond timestamp keeps the names of successive saves distinct, as in
        // "<millis>.jpg".
        String fileName = System.currentTimeMillis() + ".jpg";
        String pathImage = "";
        // Build.BRAND is compared case-sensitively: two exact brand strings save under
        // DCIM/Camera, and every other device saves directly under DCIM.
        if (Build.BRAND.equals("xiaomi")) { // 小米手机
            pathImage = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/" + fileName;
        } else if (Build.BRAND.equals("Huawei")) {
            pathImage = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/" + fileName;
        } else {
            pathImage = Environment.getExternalStorageDirectory().getPath() + "/DCIM/" + fileName;
        }
        File file = new File(pathImage);
        // Removes any file with the same name so the stream below starts from an empty file.
        if (file.exists()) {
            file.delete();
        }
        try {
            FileOutputStream fos = new FileOutputStream(file);
            // 100 is the highest JPEG quality setting.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            ImmersionBar.with(this)
                    .statusBarDarkFont(true)
                    .reset()
                    .init();
            // Inserts the written file into the media store with fileName as its title; the file
            // written here is deleted right after.
            MediaStore.Images.Media.insertImage(this.getContentResolver(),
                    file.getAbsolutePath(), fileName, null);
            file.delete();
            ToastUtil.show("已保存到本地");

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            ToastUtil.show("保存失败");
            return;
        } catch (IOException e) {
            e.printStackTrace();
            ToastUtil.show("保存失败");
            return;
        }

        // Sent only when the save did not fail.
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"
                + pathImage)));
    }


    /**
     * 展示生成位图对话框
     *
     * @param cachebmp
     */
    private void showBitmapDialog(Bitmap cachebmp) {

        final Dialog dialog = new Dialog(this);
        View dView = LayoutInflater.from(this).inflate(R.layout.layout_bitmap_dialog, null);
        dialog.getWindow().setBackgroundDrawableResource(R.color.color_00000000);
        ImageView ivDel = dView.findViewById(R.id.iv_del);
        ImageView imgBitmap = dView.findViewById(R.id.img_bitmap);
        RelativeLayout rlBitmap = dView.findViewById(R.id.rl_bitmap);
        // The preview shows the same cached bitmap that was passed to saveImage.
        imgBitmap.setImageBitmap(cachebmp);
        dialog.setContentView(dView);
        // Taps outside do not close the dialog. The delete icon re-enables the capture button
        // before dismissing, and cancelling with the back key re-enables it too.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                iv_bir_btn.setClickable(true);
            }
        });
        dialog.show();

        ivDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_bir_btn.setClickable(true);
                dialog.dismiss();
            }
        });


    }

}
