/*
 * Collects one ID document for a customer and submits it to the server as a single customer-file
 * record. Each tap on the card-type row loads options through BasicDataManager, and the chosen
 * code is stored in certificationTypeCd. The upload row opens UploadAttachmentActivity, and
 * onActivityResult stores the returned file array in files. submit requires both values, wraps
 * them with getFileList and posts them with the customerId read from the launching intent.
 */
package com.norretia.lcsa.lcsap.manager.customerdetail;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hwangjr.rxbus.RxBus;
import com.norretia.androidbase.net.BaseResponse;
import com.norretia.androidbase.net.CommonCallback;
import com.norretia.androidbase.net.InnerResponse;
import com.norretia.androidbase.net.RetrofitManager;
import com.norretia.androidbase.uibase.activity.BaseActivity;
import com.norretia.androidbase.utils.EmptyUtils;
import com.norretia.androidbase.utils.ToastUtil;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.bean.BasicDataBean;
import com.norretia.lcsa.lcsap.manager.uploadattachment.UploadAttachmentActivity;
import com.norretia.lcsa.lcsap.net.ApiService;
import com.norretia.lcsa.lcsap.util.BasicDataManager;
import com.norretia.lcsa.lcsap.util.HttpUtils;
import com.norretia.lcsa.lcsap.util.PickerUtilNew;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

public class AddCardInfoActivity extends BaseActivity {

    private TextView tvCardType;
    private TextView tvUplpadFile;
    private BasicDataManager basicDataManager;
    private String customerId;
    /**
     * Null until the attachment screen first returns a non-empty result, and replaced as a whole
     * on each later return.
     */
    private JSONArray files;
    /**
     * Set only by the picker callback, so it stays null until a type has been picked from the
     * loaded list.
     */
    private String certificationTypeCd;
    /**
     * Checked in onActivityResult to tell the attachment result apart from any other result.
     */
    private static final int REQUEST_ATTACHMENT = 0x1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_card_info);
        setTitle("新增证件信息");
        customerId = getIntent().getStringExtra("customerId");
        basicDataManager = new BasicDataManager();
        // Paired with detachView in onDestroy, which releases this activity from the manager.
        basicDataManager.attchView(this);
        tvCardType = findViewById(R.id.tv_card_type);
        tvUplpadFile = findViewById(R.id.tv_uploadfile);
        Button btnSubmit = findViewById(R.id.btn_submit);
        tvCardType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, Object> params = new HashMap<>();
                params.put("objectCd", "12");
                params.put("categoryObjectCd", "1000");
                params.put("categoryCd", "13");
                // The options are requested again on every tap rather than cached.
                basicDataManager.getData(params, new BasicDataManager.BasicDataCallBack() {
                    @Override
                    public void onSuccess(final List<BasicDataBean> list) {
                        List<String> names = new ArrayList<>();
                        for (int i = 0; i < list.size(); i++) {
                            names.add(list.get(i).getName());
                        }
                        // names is built in the same order as list, so the index the picker
                        // returns selects the matching bean. For example, picking the second name
                        // gives index 1, and both the shown text and the code come from
                        // list.get(1). The current text is passed as the preselected value.
                        PickerUtilNew.getSinglePicker(mContext, names, tvCardType.getText().toString(), new PickerUtilNew.CallBack() {
                            @Override
                            public void onSuccess(Map result) {
                                int index = (int) result.get("index");
                                tvCardType.setText(list.get(index).getName());
                                certificationTypeCd = list.get(index).getCode();
                            }
                        });
                    }
                });
            }
        });
        tvUplpadFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, UploadAttachmentActivity.class);
                // Passes the files chosen so far, so the attachment screen starts from the current
                // selection.
                intent.putExtra("fileBeans", JSON.toJSONString(files));
                startActivityForResult(intent, REQUEST_ATTACHMENT);
            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });


    }

    private void submit() {
        // Validation looks at the displayed text, not at certificationTypeCd.
        if (EmptyUtils.isEmpty(tvCardType.getText().toString())) {
            ToastUtil.show("请选择证件类型");
            return;
        }
        // files stays null until an attachment result arrives, so this blocks submitting before
        // anything is uploaded.
        if (EmptyUtils.isEmpty(files)) {
            ToastUtil.show("请上传文件");
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("customerId", customerId);
        params.put("customerFile", getFileList());
        RetrofitManager.getInstance().create(ApiService.class).getMap(HttpUtils.getRequestBody(params, "insertCustomerP"))
                .enqueue(new CommonCallback<Map>() {
                    @Override
                    public void onSuccess(Call<BaseResponse<InnerResponse<Map>>> call, Map map) {
                        // If isSuccess is anything other than Y, ignoring case, no message is
                        // shown and the screen stays open.
                        if ("Y".equalsIgnoreCase((String) map.get("isSuccess"))) {
                            ToastUtil.show("新增成功");
                            // Posts an empty event under the refresh_manager_detail tag for RxBus
                            // subscribers, then closes this screen.
                            RxBus.get().post("refresh_manager_detail", "");
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        ToastUtil.show(msg);
                    }
                });

    }

    /**
     * Builds a one-element array holding the fixed document-type and parent-type codes and names,
     * the picked certification code with its displayed name, and the uploaded file array.
     */
    private JSONArray getFileList() {
        JSONArray customerFileList = new JSONArray();
        JSONObject customerFile = new JSONObject();
        customerFile.put("docTypeCd", "0401");
        customerFile.put("docTypeName", "老人身份证件");
        customerFile.put("certificationTypeCd", certificationTypeCd);
        customerFile.put("certificationTypeName", tvCardType.getText().toString());
        customerFile.put("parentTypeCd", "04");
        customerFile.put("parentTypeName", "身份证件类");
        customerFile.put("files", files);
        customerFileList.add(customerFile);
        return customerFileList;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, so any returned intent is accepted. A missing or empty
        // attachment extra leaves the previous files and the label unchanged.
        if (requestCode == REQUEST_ATTACHMENT && data != null) {
            String fileBeans = data.getStringExtra("attachment");
            if (EmptyUtils.isNotEmpty(fileBeans)) {
                JSONArray objects = JSON.parseArray(fileBeans);
                files = objects;
                tvUplpadFile.setText("已完成");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        basicDataManager.detachView();
    }
}
