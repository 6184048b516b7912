/*
 * An Android screen for paying an existing order by bank transfer, where the user uploads up to
 * five payment voucher images and then submits them. onCreate reads the order id from the intent,
 * initView binds the views and the horizontal voucher strip, and initData loads the order detail
 * and fills both. fileListBeanList is shared by the strip's adapter, the upload callback and the
 * submit step: it holds the uploaded vouchers plus a trailing entry with an empty file id that
 * acts as the "add" tile. A picked or photographed image is compressed, uploaded, and inserted
 * before that tile. Submitting sends only entries that have a file id, and a reply of isSuccess
 * "Y" opens the success screen; the back key and back button first ask for confirmation.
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
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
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
import com.norretia.lcsa.lcsap.adapter.OrderDetailWaitPayAdapter;
import com.norretia.lcsa.lcsap.base.BaseDialog;
import com.norretia.lcsa.lcsap.base.BottomDialog;
import com.norretia.lcsa.lcsap.bean.ImageUploadResponsBean;
import com.norretia.lcsa.lcsap.bean.OrderListDetailBean;
import com.norretia.lcsa.lcsap.bean.PowerDetailBean;
import com.norretia.lcsa.lcsap.dialog.ServicePlanDetailDialog;
import com.norretia.lcsa.lcsap.net.ApiService;
import com.norretia.lcsa.lcsap.util.FormatUtil;
import com.norretia.lcsa.lcsap.util.HttpUtils;
import com.norretia.lcsa.lcsap.util.PermissionManager;
import com.norretia.lcsa.lcsap.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

public class SubmitOrderActivity extends BaseActivity {
    /**
     * Request code for the album picker; the camera path uses the literal 802 instead, and
     * onActivityResult tells them apart by these two values.
     */
    private static final int PICK_PHOTO_ALBUM_CODE = 201;
    private TextView tv_organization_name;
    private TextView tv_organization_address;
    private TextView tv_name;
    private TextView tv_phone;
    private TextView tv_plan_name;
    private TextView tv_time_money;
    private TextView tv_money;
    private TextView tv_body;
    private TextView tv_company_name;
    private TextView tv_bank_account;
    private TextView tv_open_bank;
    private TextView tv_order_id;
    private TextView tv_order_time;
    private TextView tv_money_order;
    private RelativeLayout rl_jifen;
    private BottomDialog selectPhotoDialog;
    /**
     * Path of the file the camera writes to. It is saved in onSaveInstanceState and restored in
     * onCreate, so the camera result can still be found if the activity is recreated while the
     * camera is open.
     */
    private String tempPhoto;
    private String orderId;
    /**
     * Stays null until initData succeeds; submitOrder and getPowerData return early while it is
     * null, so taps made before the detail arrives do nothing.
     */
    private OrderListDetailBean orderListDetailBean;
    /**
     * Backing list for the voucher strip, created empty in initView. An entry with an empty file
     * id in the last slot is the add tile; it is present only while there are fewer than five real
     * vouchers.
     */
    private List<OrderListDetailBean.FileListBean> fileListBeanList;
    private OrderDetailWaitPayAdapter waitPayAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored before the views are built so a pending camera result in onActivityResult still
        // has its target path.
        if (savedInstanceState != null) {
            tempPhoto = savedInstanceState.getString("tempPhoto");
        }
        requestWindowNoTitle(true);
        setContentView(R.layout.activity_submit_order);
        // May be null if the caller passed no "orderId" extra; it is sent to the server as is.
        orderId = getIntent().getStringExtra("orderId");
        initView();
        initData();

    }

    /**
     * Posts the session token and order id under the request type getOrderDetailsP, then fills
     * every text view and seeds the voucher list from the reply; failures only show a toast.
     */
    private  void initData(){
        Map<String,String> param = new HashMap<>();
        param.put("sessionId",TokenManager.getToken());
        param.put("orderId", orderId);
        RetrofitManager.getInstance().create(ApiService.class).getOrderDetail(HttpUtils.getRequestBody(param, "getOrderDetailsP")).enqueue(new CommonCallback<OrderListDetailBean>() {
            @Override
            public void onSuccess(Call<BaseResponse<InnerResponse<OrderListDetailBean>>> call, OrderListDetailBean orderListDetailBean) {
                // Kept for submitOrder and getPowerData, which read typeCd and validityYears from
                // it.
                SubmitOrderActivity.this.orderListDetailBean = orderListDetailBean;
                tv_organization_name.setText(orderListDetailBean.getOrgName());
                tv_organization_address.setText(orderListDetailBean.getAddress());
                tv_name.setText(orderListDetailBean.getContactPersonName());
                tv_phone.setText(orderListDetailBean.getContactPhone());
                tv_plan_name.setText(orderListDetailBean.getTypeName());
                // Shows the validity period followed by the price without the setup fee: for a
                // real total of 1200 and a setup fee of 200, the value 1000 goes to
                // FormatUtil.getTwoDecimalPlaces after "/¥".
                tv_time_money.setText(orderListDetailBean.getValidityYears()+orderListDetailBean.getValidityUnit()+"/¥"+
                        FormatUtil.getTwoDecimalPlaces(orderListDetailBean.getRealToalAmount().subtract(orderListDetailBean.getInitialSetupFee())));
                tv_money.setText("¥"+FormatUtil.getTwoDecimalPlaces(orderListDetailBean.getInitialSetupFee()));
                tv_body.setText(orderListDetailBean.getDes());

                tv_order_id.setText(orderListDetailBean.getNo());
                tv_order_time.setText(orderListDetailBean.getCreatedTime());
                tv_money_order.setText("¥"+FormatUtil.getTwoDecimalPlaces(orderListDetailBean.getRealToalAmount()));

                tv_company_name.setText(orderListDetailBean.getAccountName());
                tv_bank_account.setText(orderListDetailBean.getAccountCode());
                tv_open_bank.setText(orderListDetailBean.getBankName());
                // Server files come first; the add tile is appended only below five files, so 3
                // files give a list of 4 whose last entry is empty, while 5 files give no tile at
                // all.
                fileListBeanList.addAll(orderListDetailBean.getFileList());
                if (orderListDetailBean.getFileList().size() < 5) {
                    OrderListDetailBean.FileListBean addImage = new OrderListDetailBean.FileListBean();
                    fileListBeanList.add(addImage);
                }
                // Hands the filled list to the adapter and redraws every item, since the adapter
                // was created with no data.
                SubmitOrderActivity.this.waitPayAdapter.setList(fileListBeanList);
                waitPayAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String errMsg) {
                ToastUtil.show(errMsg);
            }
        });
    }

    /**
     * Binds the text views, builds the horizontal voucher strip and attaches the click handlers
     * for back, vouchers, submit and the two feature-list links.
     */
    private void initView() {

        this.findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCloseDialog();
            }
        });
        tv_organization_name  = findViewById(R.id.tv_organization_name);
        tv_organization_address  = findViewById(R.id.tv_organization_address);
        tv_name  = findViewById(R.id.tv_name);
        tv_phone  = findViewById(R.id.tv_phone);
        tv_plan_name  = findViewById(R.id.tv_plan_name);
        tv_time_money  = findViewById(R.id.tv_time_money);
        tv_money  = findViewById(R.id.tv_money);
        tv_body  = findViewById(R.id.tv_body);

        tv_company_name  = findViewById(R.id.tv_company_name);
        tv_bank_account  = findViewById(R.id.tv_bank_account);
        tv_open_bank  = findViewById(R.id.tv_open_bank);

        tv_order_id  = findViewById(R.id.tv_order_id);
        tv_order_time  = findViewById(R.id.tv_order_time);
        tv_money_order  = findViewById(R.id.tv_money_order);
        rl_jifen = findViewById(R.id.rl_jifen);
        // The rl_jifen row is never shown on this screen.
        rl_jifen.setVisibility(View.GONE);

        RecyclerView orderRecycler = findViewById(R.id.recyclerView);
        orderRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // A total gap of 10 dp between items, split by HorizontalItemDecoration into half on each
        // side.
        orderRecycler.addItemDecoration(new HorizontalItemDecoration(10,this));
        fileListBeanList =new ArrayList<>();
        // Created without data; initData supplies the list once the order detail arrives.
        waitPayAdapter = new OrderDetailWaitPayAdapter(this, null);
        orderRecycler.setAdapter(waitPayAdapter);
        waitPayAdapter.setOnItemClickListener(new OrderDetailWaitPayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ImageView imageView, int position) {
                // A tap on the last item whose file id is empty is the add tile and opens the
                // photo-source dialog; any other tap previews that voucher.
                if (position==fileListBeanList.size()-1&&EmptyUtils.isEmpty(fileListBeanList.get(fileListBeanList.size()-1).getFileId())){
                    showSelectPhotoDialog();
                }else{
                    // Vouchers added by uploadImage carry only a file id and name, and submitOrder
                    // clears the content of submitted entries, so tapping them does nothing here.
                    if (EmptyUtils.isEmpty(fileListBeanList.get(position).getContent())){
                        return;
                    }
                    // The stored content is Base64 image data; it is decoded to a bitmap and
                    // handed to the zoom screen together with the tapped view.
                    byte[] decode = Base64.decode(fileListBeanList.get(position).getContent());
                    Bitmap bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
                    ImageScaleActivity.startActivity(mContext,imageView,bitmap);
                }

            }

        });
        TextView tv_submit = findViewById(R.id.tv_submit);
        tv_submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A single entry with an empty file id means only the add tile is present, so
                // nothing has been uploaded. The dialog asks the user to upload a payment voucher:
                // the left button ("continue paying") just closes it, the right one ("give up")
                // closes the screen.
                if (fileListBeanList.size() == 1 && EmptyUtils.isEmpty(fileListBeanList.get(fileListBeanList.size() - 1).getFileId())) {
                    BaseDialog baseDialog = new BaseDialog(SubmitOrderActivity.this, "请上传支付凭证", "继续付款",
                            "放弃");
                    baseDialog.setRightTextColor(R.color.color_ff7833);
                    baseDialog.setListener(new BaseDialog.OnButtonClickListener() {
                        @Override
                        public void onClick(boolean leftClick) {
                            if (leftClick) {
                                baseDialog.dismiss();
                            } else {
                                SubmitOrderActivity.this.finish();
                            }
                        }
                    });
                    baseDialog.show();
                    return;
                }
                // With at least one voucher, or before initData has filled the list, control
                // passes to submitOrder, which itself returns early while the detail is missing.
                SubmitOrderActivity.this.submitOrder();
            }
        });
        // Type 1 asks getPowerData for the web lists; the mobile link below passes 2 for the app
        // lists.
        TextView tv_h5_power  = findViewById(R.id.tv_h5_power);
        tv_h5_power.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPowerData(1);
            }
        });
        TextView tv_mobile_power  = findViewById(R.id.tv_mobile_power);
        tv_mobile_power.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPowerData(2);
            }
        });
    }

    //支付
    private void submitOrder() {
        // Needs the loaded detail for the plan type and validity. The payment method is fixed to
        // code "3" with the name "银行卡" (bank card), and validityYears is sent as a string here.
        if (orderListDetailBean == null) {
            return;
        }
        Map<String,Object> param = new HashMap<>();
        param.put("orderId", orderId);
        param.put("typeCd", orderListDetailBean.getTypeCd());
        param.put("validityYears", String.valueOf(orderListDetailBean.getValidityYears()));
        param.put("payMethodCd", "3");
        param.put("payMethodName", "银行卡");
        // Only real vouchers are sent: the add tile is skipped, and content is cleared on the
        // shared entries themselves so image data is not uploaded again. Those entries stay
        // cleared afterwards, even if the request fails.
        List<OrderListDetailBean.FileListBean> temList =new  ArrayList<>();

        for (OrderListDetailBean.FileListBean fileList : fileListBeanList) {
            if (EmptyUtils.isEmpty(fileList.getFileId())){
                continue;
            }
            fileList.setContent(null);
            temList.add(fileList);
        }
        // The beans go through a fastjson string and back, so the parameter map holds a plain JSON
        // array rather than bean objects.
        param.put("fileList", JSON.parseArray(JSON.toJSONString(temList)));

        Call<BaseResponse<InnerResponse<Map>>> call = RetrofitManager.getInstance().create(ApiService.class).getMap(HttpUtils.getRequestBody(param, "submitOrgOrderVoucherP"));
        call.enqueue(new CommonCallback<Map>() {
            @Override
            public void onSuccess(Call<BaseResponse<InnerResponse<Map>>> call, Map map) {
                // Only "Y", in any letter case, counts as success; any other value leaves the user
                // on this screen without a message.
                if ("Y".equalsIgnoreCase((String) map.get("isSuccess"))){
                    Intent intent = new Intent(SubmitOrderActivity.this, ServicePlanSuccessActivity.class);
                    SubmitOrderActivity.this.startActivity(intent);
                    SubmitOrderActivity.this.finish();
                }
            }

            @Override
            public void onFailure(String errMsg) {
                ToastUtil.show(errMsg);
            }
        });
    }
    /**
     * A type of 1 selects the web (PC) lists; any other value selects the mobile app lists.
     */
    private void getPowerData(int type) {
        // Unlike submitOrder, validityYears is put in the map without conversion to a string; the
        // request type is getFunctionListP.
        if (orderListDetailBean == null) {
            return;
        }
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("sessionId", TokenManager.getToken());
        dataMap.put("typeCd", orderListDetailBean.getTypeCd());
        dataMap.put("validityYears", orderListDetailBean.getValidityYears());
        Call<BaseResponse<InnerResponse<PowerDetailBean>>> call = RetrofitManager.getInstance()
                .create(ApiService.class).getServicePlanPowerDetailList(HttpUtils.getRequestBody(dataMap, "getFunctionListP"));
        call.enqueue(new CommonCallback<PowerDetailBean>() {
            @Override
            public void onSuccess(Call<BaseResponse<InnerResponse<PowerDetailBean>>> call, PowerDetailBean bean) {
                HashMap hashMap =new HashMap();
                List<PowerDetailBean.FunctionListPcBean> ableFunctionListPc;
                List<PowerDetailBean.FunctionListPcBean> allFunctionListPc;
                String platformText;
                // The chosen platform decides both the lists and the dialog title; any type other
                // than 1 falls to the mobile branch.
                if (type==1){
                    ableFunctionListPc = bean.getAbleFunctionListPc();
                    allFunctionListPc=bean.getAllFunctionListPc();
                    platformText="泰照护网页端";
                }else{
                    ableFunctionListPc = bean.getAbleFunctionListApp();
                    allFunctionListPc=bean.getAllFunctionListApp();
                    platformText="泰照护机构版移动端";
                }
                // Enabled features are marked selected and indexed by code, so the next loop can
                // find which features are missing from the plan.
                for (int i = 0; i < ableFunctionListPc.size(); i++) {
                    ableFunctionListPc.get(i).setSelected(true);
                    hashMap.put(ableFunctionListPc.get(i).getCode(),ableFunctionListPc.get(i).getName());

                }
                // Features in the full list whose code is not enabled are appended unselected to
                // the enabled list itself. Enabled [A, B] and full [A, B, C] give [A selected, B
                // selected, C unselected], so the dialog lists enabled features first.
                for (int i = 0; i <allFunctionListPc.size() ; i++) {
                    if (EmptyUtils.isEmpty(hashMap.get(allFunctionListPc.get(i).getCode()))){
                        allFunctionListPc.get(i).setSelected(false);
                        ableFunctionListPc.add(allFunctionListPc.get(i));
                    }
                }
                ServicePlanDetailDialog servicePlanDetailDialog = new ServicePlanDetailDialog(SubmitOrderActivity.this, platformText, ableFunctionListPc);
                servicePlanDetailDialog.show();
            }
            @Override
            public void onFailure(String errMsg) {
                ToastUtil.show(errMsg);
            }
        });
    }

    /**
     * 显示选择图片途径的对话框
     */
    private void showSelectPhotoDialog() {
        // The dialog and its listener are built on the first call and reused afterwards.
        if (selectPhotoDialog == null) {
            selectPhotoDialog = new BottomDialog(SubmitOrderActivity.this, R.layout.mine_dialog_select_photo,
                    new int[]{R.id.pick_photo_album, R.id.pick_photo_camera, R.id.pick_photo_cancel});
            selectPhotoDialog.setOnBottomMenuItemClickListener(new BottomDialog.OnBottomMenuItemClickListener() {
                @Override
                public void onBottomMenuItemClick(BottomDialog dialog, View view) {
                    switch (view.getId()) {
                        case R.id.pick_photo_album:
                            // Without read permission this asks for it and returns before the
                            // dismiss call, so the dialog stays open and the user taps the album
                            // item again once the permission is granted.
                            if (ActivityCompat.checkSelfPermission(mContext,
                                    Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                PermissionManager.with(mContext).requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
                                return;
                            }
                            Intent albumIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            startActivityForResult(albumIntent, PICK_PHOTO_ALBUM_CODE);
                            break;

                        case R.id.pick_photo_camera:
                            // Every capture writes to the same file name in the external cache, so
                            // each new photo replaces the last one; the path is kept in tempPhoto
                            // for onActivityResult.
                            tempPhoto = getExternalCacheDir() + File.separator
                                    + "card_positive.jpg";
                            CommonUtil.cameraMethod(SubmitOrderActivity.this, 802, tempPhoto);
                            break;

                        default:
                            break;
                    }
                    // Reached after the camera, cancel and other items, and after the album item
                    // once permission is held.
                    selectPhotoDialog.dismiss();
                }
            });
        }
        selectPhotoDialog.show();
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the restore in onCreate.
        outState.putString("tempPhoto", tempPhoto);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // A camera result is used only on RESULT_OK; the file at tempPhoto is compressed with
            // the argument 500 and then uploaded.
            case 802:
                if (resultCode == RESULT_OK) {
                    CommonUtil.compressImage(this, new File(tempPhoto), 500, new CommonUtil.OnImageCompressListener() {
                        @Override
                        public void onSuccess(String filePath, File compressedFile, boolean wasCompressed) {
                            uploadImage("1",compressedFile,wasCompressed);
                        }

                        @Override
                        public void onError(String message) {
                            ToastUtil.show(message);
                        }
                    });
                }
                break;

            case PICK_PHOTO_ALBUM_CODE:
                // data is null when the picker returns nothing, and FileUtil.getPath can yield
                // null for a URI it cannot resolve; in both cases nothing is uploaded.
                if (data != null) {
                    Uri uri = data.getData();
                    String photoPath = FileUtil.getPath(this, uri);
                    if (photoPath == null) {
                        break;
                    }
                    CommonUtil.compressImage(this, new File(photoPath), 500, new CommonUtil.OnImageCompressListener() {
                        @Override
                        public void onSuccess(String filePath, File compressedFile, boolean wasCompressed) {
                            uploadImage(filePath,compressedFile,wasCompressed);
                        }

                        @Override
                        public void onError(String message) {
                            ToastUtil.show(message);
                        }
                    });
                }
                break;
        }
    }
    /**
     * Sends one file under the request type uploadFileIOWithTelP and turns the first result into a
     * new voucher entry. The progress dialog opened here is closed on both success and failure.
     */
    private void uploadImage(String filePath, File file, boolean wasCompressed) {
        showProgressDialog();
        ArrayList<File> fileList = new ArrayList<>();
        fileList.add(file);
        HashMap<String, Object> headerMap = new HashMap<>();
        headerMap.put("requestType", "uploadFileIOWithTelP");
        headerMap.put("serverVersion", "1.0");
        Call<BaseResponse<InnerResponse<List<ImageUploadResponsBean>>>> call =
                RetrofitManager.getInstance().create(ApiService.class)
                        .uploadFile(headerMap, RetrofitManager.uploadImage("uploadFileIOWithTelP", fileList));
        call.enqueue(new CommonCallback<List<ImageUploadResponsBean>>() {
            @Override
            public void onSuccess(Call<BaseResponse<InnerResponse<List<ImageUploadResponsBean>>>> call, List<ImageUploadResponsBean> imageUploadResponsBeans) {
                // Only a compressed copy is deleted after a successful upload; when wasCompressed
                // is false the file is left in place, since it may be the user's own photo.
                if(file.exists() && wasCompressed) {
                    file.delete();
                }
                closeProgressDialog();
                // Only the first item of the reply is used; an empty reply adds nothing.
                if (imageUploadResponsBeans.size() > 0 && imageUploadResponsBeans.get(0) != null) {
                    OrderListDetailBean.FileListBean fileListBean = new OrderListDetailBean.FileListBean();
                    fileListBean.setFileId(imageUploadResponsBeans.get(0).getFileId());
                    fileListBean.setFileName(imageUploadResponsBeans.get(0).getFileName());
                    // The new voucher goes just before the last slot, where the add tile sits.
                    fileListBeanList.add(fileListBeanList.size()-1,fileListBean);
                    //统一流程先添加进去在删除。。。。
                    if (fileListBeanList.size()>5){
                        if (EmptyUtils.isEmpty(fileListBeanList.get(fileListBeanList.size()-1).getFileId())){
                            fileListBeanList.remove(fileListBeanList.size()-1);
                        }
                    }
                    waitPayAdapter.setList(fileListBeanList);
                    // When the list has just filled to five vouchers, the last slot now holds an
                    // image instead of the tile, so that slot is refreshed; otherwise the slot
                    // before the tile, where the new voucher went, is refreshed.
                    if (fileListBeanList.size()==5&&!EmptyUtils.isEmpty(fileListBeanList.get(fileListBeanList.size()-1).getFileId())){
                        waitPayAdapter.notifyItemChanged(fileListBeanList.size()-1);
                    }else{
                        waitPayAdapter.notifyItemChanged(fileListBeanList.size()-2);
                    }


                }
            }

            @Override
            public void onFailure(String errMsg) {
                closeProgressDialog();
                ToastUtil.show(errMsg);
            }
        });
    }


    /**
     * Spaces the voucher strip horizontally: neighbouring items are separated by the full gap, and
     * the outer edges of the strip get none.
     */
    public class HorizontalItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public HorizontalItemDecoration(int space, Context context) {
            // The gap is given in dp and stored in pixels.
            this.space = dip2px(space, context);
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            // 获得position

            int position = parent.getChildAdapterPosition(view);
            int itemCount = parent.getAdapter().getItemCount();
            // The first item gets no left gap and the last no right gap, and inner items get half
            // on each side. At 10 dp and density 2.0 the gap is 20 px, so each inner edge gets 10
            // px.
            if (position == 0) {
                outRect.left = 0;
                outRect.right = space/2 ;
            } else if (position == (itemCount - 1 )) {
                outRect.left = space/2;
                outRect.right = 0;
            } else {
                outRect.left = space/2;
                outRect.right = space/2;
            }
        }

        /**
         * dp 转 px
         *
         * @param dpValue dp值
         */
        public int dip2px( float dpValue,Context context) {
            // Adding 0.5 before the int cast rounds to the nearest pixel: 10 dp at density 2.625
            // gives 26.25 + 0.5 = 26.75, which becomes 26.
            final float scale = context.getResources().getDisplayMetrics().density;
            return (int) (dpValue * scale + 0.5f);
        }
    }
    /**
     * 弹出放弃支付确认对话框
     */
    private void showCloseDialog() {
        // The left button ("confirm payment") only closes the dialog, keeping the user on the
        // screen; the right button ("give up") finishes the activity.
        BaseDialog baseDialog = new BaseDialog(SubmitOrderActivity.this, "订单已生成，确定放弃支付？", "确认支付",
                "放弃");
        baseDialog.setRightTextColor(R.color.color_ff7833);
        baseDialog.setListener(leftClick -> {
            if (leftClick) {
                baseDialog.dismiss();

            } else {
                SubmitOrderActivity.this.finish();
            }
        });
        baseDialog.show();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the activity closes only through the give-up
        // button of the confirmation dialog; other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showCloseDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }
}
