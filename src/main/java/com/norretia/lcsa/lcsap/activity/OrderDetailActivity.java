/*
 * Shows one order's details, fetched by the "orderId" intent extra, and lets the user add
 * payment-voucher images to an unpaid order and submit them. onCreate runs initView to bind views
 * and create both image adapters, then initData requests the order; its callback fills the text
 * views and picks the paid or unpaid layout from the status code. Voucher images come from the
 * album or camera through onActivityResult, are compressed, sent by uploadImage and inserted into
 * fileListBeanList, the list shared with the unpaid adapter, where an empty trailing entry acts as
 * the add slot. submitOrder sends the uploaded entries, and getPowerData shows the plan's feature
 * list in a dialog.
 */
package com.norretia.lcsa.lcsap.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.norretia.androidbase.common.des.Base64;
import com.norretia.androidbase.net.BaseResponse;
import com.norretia.androidbase.net.CommonCallback;
import com.norretia.androidbase.net.InnerResponse;
import com.norretia.androidbase.net.RetrofitManager;
import com.norretia.androidbase.uibase.activity.BaseActivity;
import com.norretia.androidbase.utils.CommonUtil;
import com.norretia.androidbase.utils.EmptyUtils;
import com.norretia.androidbase.utils.FileUtil;
import com.norretia.androidbase.utils.TokenManager;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.adapter.OrderDetailPayFinishAdapter;
import com.norretia.lcsa.lcsap.adapter.OrderDetailWaitPayAdapter;
import com.norretia.lcsa.lcsap.base.BaseDialog;
import com.norretia.lcsa.lcsap.base.BottomDialog;
import com.norretia.lcsa.lcsap.bean.ImageUploadResponsBean;
import com.norretia.lcsa.lcsap.bean.OrderListDetailBean;
import com.norretia.lcsa.lcsap.bean.OrderListDetailBean.FileListBean;
import com.norretia.lcsa.lcsap.bean.PowerDetailBean;
import com.norretia.lcsa.lcsap.dialog.ServicePlanDetailDialog;
import com.norretia.lcsa.lcsap.net.ApiService;
import com.norretia.lcsa.lcsap.util.HttpUtils;
import com.norretia.lcsa.lcsap.util.PermissionManager;
import com.norretia.lcsa.lcsap.util.ToastUtil;

import ezy.ui.layout.LoadingLayout;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.Call;

public class OrderDetailActivity extends BaseActivity {
    /**
     * Request code for the album picker, matched in onActivityResult; the camera flow uses 802 in
     * the same way.
     */
    private static final int PICK_PHOTO_ALBUM_CODE = 201;
    /**
     * Null until the first order request succeeds; submitOrder and getPowerData read typeCd,
     * validityYears and code from it.
     */
    private OrderListDetailBean orderListDetailBean;
    private TextView tv_organization_name, tv_organization_address, tv_name, tv_phone, tv_plan_name, tv_time_money, tv_money, tv_body;
    private RelativeLayout rl_money;
    private TextView tv_company_name, tv_bank_account, tv_open_bank;

    private TextView tv_save;

    private OrderDetailPayFinishAdapter payFinishAdapter;
    private RecyclerView recyclerView_wait_pay, recyclerView_pay_finish;
    private LinearLayout ll_wait_pay;
    private LinearLayout ll_pay_finish;
    private LinearLayout ll_bottom;
    private LoadingLayout loading_layout;
    private TextView tv_pay_result, tv_pay_result_detail;
    private TextView tv_order_id, tv_order_time, tv_pay_time, tv_money_start;
    private TextView tv_pay_order, tv_pay_creat_time, tv_pay_money;


    private BottomDialog selectPhotoDialog;
    /**
     * Absolute path the camera is told to write to; onActivityResult reads it back, so it is saved
     * and restored across recreation.
     */
    private String tempPhoto;
    private OrderDetailWaitPayAdapter waitPayAdapter;

    private String orderId;
    /**
     * The same list object given to waitPayAdapter, mutated in place by uploadImage and
     * submitOrder; only set for unpaid orders, so the click, save and upload paths that read it
     * rely on that branch having run.
     */
    private List<FileListBean> fileListBeanList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The camera app can cause this activity to be recreated before the result arrives;
        // restoring the path here keeps onActivityResult able to find the captured file.
        if (savedInstanceState != null) {
            tempPhoto = savedInstanceState.getString("tempPhoto");
        }
        setContentView(R.layout.activity_order_detail);
        setTitle("订单详情");

        orderId = getIntent().getStringExtra("orderId");

        // initView must come first because the request callback writes into the views and adapters
        // it creates.
        initView();
        initData();
    }

    private void initData() {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("sessionId", TokenManager.getToken());
        paramsMap.put("orderId", orderId);
        // Sends the session token and order id; the callback runs after the response, so every
        // view update below happens asynchronously.
        RetrofitManager.getInstance().create(ApiService.class).getOrderDetail(HttpUtils.getRequestBody(paramsMap, "getOrderDetailsP")).enqueue(new CommonCallback<OrderListDetailBean>() {
            @Override
            public void onSuccess(Call<BaseResponse<InnerResponse<OrderListDetailBean>>> call, OrderListDetailBean orderListDetailBean) {
                // Kept for later requests that need fields of the loaded order.
                OrderDetailActivity.this.orderListDetailBean = orderListDetailBean;

                // Status "1" shows the awaiting-payment text with the bottom bar, "2" the
                // paid-and-authorising text, "3" the completed text; any other code leaves these
                // two texts unset.
                if ("1".equals(orderListDetailBean.getStatusCd())) {
                    tv_pay_result.setText("待支付");
                    tv_pay_result_detail.setText("请尽快支付，支付后为您提供对应的服务");
                    ll_bottom.setVisibility(View.VISIBLE);
                } else if ("2".equals(orderListDetailBean.getStatusCd())) {
                    tv_pay_result.setText("已支付");
                    tv_pay_result_detail.setText("支付成功，功能授权中，请耐心等待");
                    ll_bottom.setVisibility(View.GONE);

                } else if ("3".equals(orderListDetailBean.getStatusCd())) {
                    tv_pay_result.setText("已完成");
                    ll_bottom.setVisibility(View.GONE);
                    // The completion message is built from HTML so the link line can carry its own
                    // colour.
                    tv_pay_result_detail.setText(Html.fromHtml("功能已授权，请登录泰照护" + "<br><font color=\"#FF7833\">https://care-portal.example</font>使用服务"));
                }
                tv_organization_name.setText(orderListDetailBean.getOrgName());
                tv_organization_address.setText(orderListDetailBean.getAddress());
                tv_name.setText(orderListDetailBean.getContactPersonName());
                tv_phone.setText(orderListDetailBean.getContactPhone());
                tv_plan_name.setText(orderListDetailBean.getTypeName());
                // Two fixed decimals with at least one integer digit, so 0.5 becomes "0.50" and
                // 1200 becomes "1200.00".
                DecimalFormat df = new DecimalFormat("#0.00");
                // The period price is the total minus the setup fee, shown after the validity
                // count; for example validityYears 12, total 1200 and fee 200 give "12月/¥1000.00".
                // Skipped unless both amounts are present.
                if (EmptyUtils.isNotEmpty(orderListDetailBean.getRealToalAmount()) && EmptyUtils.isNotEmpty(orderListDetailBean.getInitialSetupFee())) {
                    tv_time_money.setText(orderListDetailBean.getValidityYears() + "月/¥" + df.format(orderListDetailBean.getRealToalAmount().subtract(orderListDetailBean.getInitialSetupFee())));
                }
                // Without a setup fee the whole fee row is hidden rather than showing an empty
                // amount.
                if (orderListDetailBean.getInitialSetupFee() != null && EmptyUtils.isNotEmpty(orderListDetailBean.getInitialSetupFee())) {
                    tv_money.setText("¥" + df.format(orderListDetailBean.getInitialSetupFee()));
                } else {
                    rl_money.setVisibility(View.GONE);
                }

                tv_body.setText(orderListDetailBean.getDes());

                tv_company_name.setText(orderListDetailBean.getAccountName());
                tv_bank_account.setText(orderListDetailBean.getAccountCode());
                tv_open_bank.setText(orderListDetailBean.getBankName());
                // Statuses "2" and "3" switch to the paid layout with order number, times and
                // read-only voucher images; this also re-hides the bottom bar.
                if ("2".equals(orderListDetailBean.getStatusCd()) || "3".equals(orderListDetailBean.getStatusCd())) {
                    ll_wait_pay.setVisibility(View.GONE);
                    ll_pay_finish.setVisibility(View.VISIBLE);
                    ll_bottom.setVisibility(View.GONE);
                    tv_order_id.setText(orderListDetailBean.getNo());
                    tv_order_time.setText(orderListDetailBean.getCreatedTime());
                    tv_pay_time.setText(orderListDetailBean.getProvideVoucherTimeStr() + "");
                    // The amount is wrapped in a font tag so the currency sign renders smaller and
                    // the whole amount in the accent colour.
                    String payMoney = "<font color='" + "#ffff7833" + "'><small>¥</small>" + df.format(orderListDetailBean.getRealToalAmount()) + "</font>";
                    tv_money_start.setText(Html.fromHtml(payMoney));

                    payFinishAdapter.setList(orderListDetailBean.getFileList());
                    payFinishAdapter.notifyDataSetChanged();
                } else {
                    ll_wait_pay.setVisibility(View.VISIBLE);
                    ll_pay_finish.setVisibility(View.GONE);
                    ll_bottom.setVisibility(View.VISIBLE);
                    tv_pay_order.setText(orderListDetailBean.getNo());
                    tv_pay_creat_time.setText(orderListDetailBean.getCreatedTime());
                    tv_pay_money.setText("¥" + df.format(orderListDetailBean.getRealToalAmount()));

                    // The server's list is reused directly, so the add-slot entry appended below
                    // becomes part of the order's file list in memory.
                    fileListBeanList = orderListDetailBean.getFileList();
                    // An empty FileListBean with no fileId marks the add slot; it is only appended
                    // while fewer than five files exist, e.g. 2 files give 3 entries with the slot
                    // last.
                    if (orderListDetailBean.getFileList().size() < 5) {
                        fileListBeanList.add(new FileListBean());
                    }

                    waitPayAdapter.setList(fileListBeanList);
                    waitPayAdapter.notifyDataSetChanged();
                }
                // Only a successful load replaces the loading view.
                loading_layout.showContent();
            }

            @Override
            public void onFailure(String errorMsg) {
                // On failure only a toast appears and the loading view stays visible.
                ToastUtil.show(errorMsg);
            }
        });
    }

    private void initView() {
        loading_layout = findViewById(R.id.loading_layout);
        loading_layout.showLoading();

        tv_pay_result = findViewById(R.id.tv_pay_result);
        tv_pay_result_detail = findViewById(R.id.tv_pay_result_detail);

        tv_organization_name = findViewById(R.id.tv_organization_name);
        tv_organization_address = findViewById(R.id.tv_organization_address);
        tv_name = findViewById(R.id.tv_name);
        tv_phone = findViewById(R.id.tv_phone);
        tv_plan_name = findViewById(R.id.tv_plan_name);
        tv_time_money = findViewById(R.id.tv_time_money);
        tv_money = findViewById(R.id.tv_money);
        tv_body = findViewById(R.id.tv_body);

        rl_money = findViewById(R.id.rl_money);

        ll_wait_pay = findViewById(R.id.ll_wait_pay);
        ll_pay_finish = findViewById(R.id.ll_pay_finish);

        tv_order_id = findViewById(R.id.tv_order_id);
        tv_order_time = findViewById(R.id.tv_order_time);
        tv_pay_time = findViewById(R.id.tv_pay_time);
        tv_money_start = findViewById(R.id.tv_money_start);

        tv_pay_order = findViewById(R.id.tv_pay_order);
        tv_pay_creat_time = findViewById(R.id.tv_pay_creat_time);
        tv_pay_money = findViewById(R.id.tv_pay_money);

        tv_company_name = findViewById(R.id.tv_company_name);
        tv_bank_account = findViewById(R.id.tv_bank_account);
        tv_open_bank = findViewById(R.id.tv_open_bank);

        ll_bottom = findViewById(R.id.ll_bottom);

        tv_save = findViewById(R.id.tv_save);

        //已完成缴费底部展示图片
        recyclerView_pay_finish = findViewById(R.id.recyclerView_pay_finish);
        // Voucher thumbnails scroll horizontally with 10 dp gaps from the inner decoration class.
        recyclerView_pay_finish.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerView_pay_finish.addItemDecoration(new HorizontalItemDecoration(10, this));
        // Created with no list; initData fills it once the order arrives.
        payFinishAdapter = new OrderDetailPayFinishAdapter(this, null);
        recyclerView_pay_finish.setAdapter(payFinishAdapter);

        //待缴费底部展示图片
        recyclerView_wait_pay = findViewById(R.id.recyclerView_wait_pay);
        recyclerView_wait_pay.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerView_wait_pay.addItemDecoration(new HorizontalItemDecoration(10, this));
        waitPayAdapter = new OrderDetailWaitPayAdapter(this, null);
        recyclerView_wait_pay.setAdapter(waitPayAdapter);
        waitPayAdapter.setOnItemClickListener(new OrderDetailWaitPayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ImageView image, int position) {
                // A tap on the last entry opens the picker only when that entry has no fileId,
                // i.e. it is the add slot; after five files no slot exists, so every tap previews.
                if (position == fileListBeanList.size() - 1 && EmptyUtils.isEmpty(fileListBeanList.get(fileListBeanList.size() - 1).getFileId())) {
                    showSelectPhotoDialog();
                } else {
                    // Entries without Base64 content cannot be previewed; entries added by
                    // uploadImage set only fileId and fileName, so tapping them does nothing.
                    if (EmptyUtils.isEmpty(fileListBeanList.get(position).getContent())) {
                        return;
                    }
                    // The stored content is Base64 image bytes, decoded into a Bitmap for the
                    // full-screen viewer.
                    byte[] bytes = Base64.decode(fileListBeanList.get(position).getContent());
                    Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    ImageScaleActivity.startActivity(OrderDetailActivity.this.mContext, image, bitmap);
                }
            }
        });

        // Type 1 selects the PC feature list in getPowerData.
        findViewById(R.id.tv_h5_power).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //pc端权益
                getPowerData(1);
            }
        });

        // Type 2 selects the mobile feature list.
        findViewById(R.id.tv_mobile_power).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //移动端权益
                getPowerData(2);
            }
        });
        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A list holding only the empty add slot means no voucher was uploaded, so a
                // dialog asks for one instead of submitting.
                if (fileListBeanList.size() == 1 && EmptyUtils.isEmpty(fileListBeanList.get(fileListBeanList.size() - 1).getFileId())) {
                    BaseDialog baseDialog = new BaseDialog(OrderDetailActivity.this, "请上传支付凭证", "继续付款", "放弃");
                    baseDialog.setRightTextColor(R.color.color_ff7833);
                    baseDialog.setListener(new BaseDialog.OnButtonClickListener() {
                        @Override
                        public void onClick(boolean isRightClick) {
                            // The right button closes the dialog and keeps the user on the page;
                            // the other button closes the activity.
                            if (isRightClick) {
                                baseDialog.dismiss();
                            } else {
                                finish();
                            }
                        }
                    });
                    baseDialog.show();
                } else {
                    submitOrder();
                }
            }
        });
    }

    //提交订单
    private void submitOrder() {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("orderId", orderId);
        // Order type and validity are copied from the loaded order, and the payment method is
        // fixed to code "3" paired with the bank-card name.
        paramsMap.put("typeCd", orderListDetailBean.getTypeCd());
        paramsMap.put("validityYears", String.valueOf(orderListDetailBean.getValidityYears()));
        paramsMap.put("payMethodCd", "3");
        paramsMap.put("payMethodName", "银行卡");
        List<FileListBean> fileList = new ArrayList<>();
        // Only entries with a fileId are sent, which drops the add slot.
        for (FileListBean fileListBean : fileListBeanList) {
            if (!EmptyUtils.isEmpty(fileListBean.getFileId())) {
                // Content is cleared on the shared beans themselves, so after submitting, those
                // list entries no longer carry preview data.
                fileListBean.setContent(null);
                fileList.add(fileListBean);
            }
        }
        // Round-tripping through fastjson turns the beans into a JSON array of plain objects for
        // the request map.
        paramsMap.put("fileList", JSON.parseArray(JSON.toJSONString(fileList)));
        RetrofitManager.getInstance().create(ApiService.class).getMap(HttpUtils.getRequestBody(paramsMap, "submitOrgOrderVoucherP")).enqueue(new CommonCallback<Map>() {
            @Override
            public void onSuccess(Call<BaseResponse<InnerResponse<Map>>> call, Map map) {
                // Only an "isSuccess" of "Y", in any case, opens the success page and closes this
                // one; any other value leaves the screen unchanged without a message.
                if ("Y".equalsIgnoreCase((String) map.get("isSuccess"))) {
                    Intent intent = new Intent(OrderDetailActivity.this, ServicePlanSuccessActivity.class);
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                ToastUtil.show(errorMsg);
            }
        });
    }


    /**
     * 选择图片
     */
    private void showSelectPhotoDialog() {
        // The dialog and its listener are built once and reused on later calls.
        if (selectPhotoDialog == null) {
            selectPhotoDialog = new BottomDialog(this, R.layout.mine_dialog_select_photo, new int[]{R.id.pick_photo_album, R.id.pick_photo_camera, R.id.pick_photo_cancel});
            selectPhotoDialog.setOnBottomMenuItemClickListener(new BottomDialog.OnBottomMenuItemClickListener() {
                @Override
                public void onBottomMenuItemClick(BottomDialog dialog, View view) {
                    int id = view.getId();
                    if (id == R.id.pick_photo_album) {//从相册选择

                        // Without read permission the request is raised and the dialog stays open;
                        // the user must tap the album option again after granting.
                        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            PermissionManager.with(mContext).requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
                            return;
                        }
                        Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(i, PICK_PHOTO_ALBUM_CODE);
                    } else if (id == R.id.pick_photo_camera) {//拍照
                        // The camera always writes to the same file in the external cache dir, so
                        // each capture overwrites the previous one.
                        tempPhoto = getExternalCacheDir() + File.separator + "card_positive.jpg";
                        CommonUtil.cameraMethod(OrderDetailActivity.this, 802, tempPhoto);
                    }
                    // Reached for the camera and cancel buttons and after launching the album
                    // picker.
                    selectPhotoDialog.dismiss();
                }
            });
        }
        selectPhotoDialog.show();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the restore in onCreate so the camera output path survives recreation.
        outState.putString("tempPhoto", tempPhoto);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Camera result: the file at tempPhoto is compressed and uploaded only when the
            // capture returned RESULT_OK.
            case 802://拍照
                if (resultCode == RESULT_OK) {
                    CommonUtil.compressImage(OrderDetailActivity.this, new File(tempPhoto), 500, new CommonUtil.OnImageCompressListener() {
                        @Override
                        public void onSuccess(String tag, File imgFile, boolean isCompressed) {
                            uploadImage("1", imgFile, isCompressed);
                        }

                        @Override
                        public void onError(String errorMsg) {
                            ToastUtil.show(errorMsg);
                        }
                    });
                }
                break;

            case PICK_PHOTO_ALBUM_CODE://相册
                // Album result: any non-null data is accepted; a selection whose Uri cannot be
                // resolved to a file path is ignored.
                if (data != null) {
                    Uri selectedImageUri = data.getData();
                    String picturePath = FileUtil.getPath(this, selectedImageUri);
                    if (picturePath == null) {
                        break;
                    }
                    CommonUtil.compressImage(OrderDetailActivity.this, new File(picturePath), 500, new CommonUtil.OnImageCompressListener() {

                        @Override
                        public void onSuccess(String tag, File imgFile, boolean isCompressed) {
                            uploadImage(tag, imgFile, isCompressed);
                        }

                        @Override
                        public void onError(String errorMsg) {
                            ToastUtil.show(errorMsg);
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    /**
     * Needs orderListDetailBean loaded, since the plan code comes from it; the result is shown in
     * a dialog rather than on this page.
     */
    private void getPowerData(int type) {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("sessionId", TokenManager.getToken());
        paramsMap.put("domainCd", "06");
        paramsMap.put("code", orderListDetailBean.getCode());
        RetrofitManager.getInstance().create(ApiService.class).getServicePlanPowerDetailList(HttpUtils.getRequestBody(paramsMap, "getFunctionListP")).enqueue(new CommonCallback<PowerDetailBean>() {
            @Override
            public void onSuccess(Call<BaseResponse<InnerResponse<PowerDetailBean>>> call, PowerDetailBean powerDetailBean) {
                HashMap<String, String> map = new HashMap<>();
                List<PowerDetailBean.FunctionListPcBean> ableFunctionListPc;
                String menuTitle;
                // Type 1 takes the PC list and title; every other value takes the app list and
                // mobile title.
                if (type == 1) {
                    ableFunctionListPc = powerDetailBean.getAbleFunctionListPc();
                    menuTitle = "泰照护网页端";
                } else {
                    ableFunctionListPc = powerDetailBean.getAbleFunctionListApp();
                    menuTitle = "泰照护机构版移动端";
                }

                // Every returned feature is marked selected so the dialog shows the full list as
                // ticked.
                for (int i = 0; i < ableFunctionListPc.size(); i++) {
                    ableFunctionListPc.get(i).setSelected(true);
                    map.put(ableFunctionListPc.get(i).getCode(), ableFunctionListPc.get(i).getName());
                }
                new ServicePlanDetailDialog(OrderDetailActivity.this, menuTitle, ableFunctionListPc).show();
            }

            @Override
            public void onFailure(String errorMsg) {
                ToastUtil.show(errorMsg);
            }
        });
    }

    /**
     * Sends one file as multipart and, on success, inserts a file entry just before the add slot.
     */
    private void uploadImage(String tag, final File imgFile, final boolean isCompressed) {
        showProgressDialog();
        ArrayList<File> files = new ArrayList<>();
        files.add(imgFile);
        ApiService apiService = RetrofitManager.getInstance().create(ApiService.class);
        // The multipart body and the query map carry the same request type name.
        MultipartBody multipartBody = RetrofitManager.uploadImage("uploadFileIOWithTelP", files);
        Map<String, Object> paramsMap = new HashMap();
        paramsMap.put("requestType", "uploadFileIOWithTelP");
        paramsMap.put("serverVersion", "1.0");
        apiService.uploadFile(paramsMap, multipartBody).enqueue(new CommonCallback<List<ImageUploadResponsBean>>() {
            @Override
            public void onSuccess(Call<BaseResponse<InnerResponse<List<ImageUploadResponsBean>>>> call, List<ImageUploadResponsBean> imageUploadResponsBeans) {
                // Only a compressed copy is deleted; when compression was skipped imgFile is the
                // user's original and is kept. A failed upload deletes nothing.
                if (imgFile.exists() && isCompressed) {
                    imgFile.delete();
                }
                closeProgressDialog();

                // Only the first returned record is used.
                if (imageUploadResponsBeans.size() > 0 && imageUploadResponsBeans.get(0) != null) {
                    FileListBean fileListBean = new FileListBean();
                    fileListBean.setFileId(imageUploadResponsBeans.get(0).getFileId());
                    fileListBean.setFileName(imageUploadResponsBeans.get(0).getFileName());
                    // Inserting at size - 1 places the new entry before the trailing add slot,
                    // e.g. [a, slot] becomes [a, new, slot].
                    fileListBeanList.add(fileListBeanList.size() - 1, fileListBean);
                    // When the list reaches six entries with the slot last, the slot is dropped so
                    // exactly five files remain, e.g. four files plus slot gives five files after
                    // the fifth upload.
                    if (fileListBeanList.size() > 5 && EmptyUtils.isEmpty(fileListBeanList.get(fileListBeanList.size() - 1).getFileId())) {
                        fileListBeanList.remove(fileListBeanList.size() - 1);
                    }
                    waitPayAdapter.setList(fileListBeanList);

                    // With five real files the new entry is last, at index 4; otherwise it sits
                    // just before the slot at size - 2, and that index is the one refreshed.
                    if (fileListBeanList.size() == 5 && !EmptyUtils.isEmpty(fileListBeanList.get(fileListBeanList.size() - 1).getFileId())) {
                        waitPayAdapter.notifyItemChanged(fileListBeanList.size() - 1);
                    } else {
                        waitPayAdapter.notifyItemChanged(fileListBeanList.size() - 2);
                    }
                }

            }

            @Override
            public void onFailure(String errorMsg) {
                // The progress dialog is closed on both outcomes so it never stays up after the
                // request ends.
                closeProgressDialog();
                ToastUtil.show(errorMsg);
            }
        });

    }

    /**
     * Adds half the gap on each inner side, so two neighbours together get the full gap and the
     * outer edges get none; at density 3.0 a 10 dp gap is 30 px, giving the first item 0 left and
     * 15 right, middle items 15 and 15, and the last 15 left and 0 right.
     */
    public class HorizontalItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public HorizontalItemDecoration(int space, final Context context) {
            this.space = dip2px(space, context);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Offsets depend on the adapter position and the current item count, so the first and
            // last items are detected per layout pass.
            int itemPosition = parent.getChildAdapterPosition(view);
            int totalCount = parent.getAdapter().getItemCount();
            // A list with a single item matches this first branch, so it gets a right offset but
            // no left.
            if (itemPosition == 0) {
                outRect.left = 0;
                outRect.right = space / 2;
            } else if (itemPosition == totalCount - 1) {
                outRect.left = space / 2;
                outRect.right = 0;
            } else {
                outRect.left = space / 2;
                outRect.right = space / 2;
            }

        }

        /**
         * Converts dp to pixels using the display density, adding 0.5 before truncation to round,
         * e.g. 10 dp at 2.75 gives 28.0 and then 28.
         */
        public int dip2px(float dpValue, final Context context) {
            final float scale = context.getResources().getDisplayMetrics().density;
            return (int) (dpValue * scale + 0.5f);
        }
    }
}
