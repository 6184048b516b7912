/*
 * Lets the executor or the customer attach photos and an optional remark, then submits them.
 * Photos sit in a list shown in a horizontal RecyclerView, which starts with one item of type "0".
 * startCamera, given a PrivilegeAdapter listener, opens TakeNursePhotoActivity and holds that
 * listener until a "cameraFinished" RxBus event delivers the photo file, which is Base64-encoded
 * and handed back. Submit stays disabled until the list contains a "photo" item. commit then sends
 * the collected file ids with the batch, customer and optional org code to saveExecutorFaceP or
 * saveCustomerFaceP, depending on the nurse flag, and finishes with RESULT_OK on success.
 */
package com.norretia.lcsa.lcsap.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.norretia.androidbase.common.des.Base64;
import com.norretia.androidbase.net.BaseResponse;
import com.norretia.androidbase.net.CommonCallback;
import com.norretia.androidbase.net.InnerResponse;
import com.norretia.androidbase.net.RetrofitManager;
import com.norretia.androidbase.uibase.activity.BaseActivity;
import com.norretia.androidbase.uibase.view.FilterEmojiEditTextView;
import com.norretia.androidbase.utils.CommonUtil;
import com.norretia.androidbase.utils.EmptyUtils;
import com.norretia.androidbase.utils.FastClickUtil;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.adapter.PrivilegeAdapter;
import com.norretia.lcsa.lcsap.bean.AttachmentCallBackBean;
import com.norretia.lcsa.lcsap.bean.PrivilegePhotoTypeBean;
import com.norretia.lcsa.lcsap.bean.ScreenFileBean;
import com.norretia.lcsa.lcsap.net.ApiService;
import com.norretia.lcsa.lcsap.nurse.TakeNursePhotoActivity;
import com.norretia.lcsa.lcsap.util.HttpUtils;
import com.norretia.lcsa.lcsap.util.ToastUtil;
import com.zhy.view.flowlayout.TagAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;

/**
 * 特权接入 拍照上传
 */
public class PrivilegeAcitivty extends BaseActivity {

    private String batchNo;
    private String executorPhotoId;
    private String customerCd;
    private String orgCode;
    private String customerName;
    /**
     * Chooses between the executor fields ("saveExecutorFaceP", with executorPhotoId) and the
     * customer fields ("saveCustomerFaceP") in commit, and sets faceFlag to "0" or "1" for the
     * camera.
     */
    private boolean nurse;
    private FilterEmojiEditTextView etInput;
    private Button btn_commit;

    /**
     * checkHasPhoto and getCaptureIds both read this same list object, which is passed to the
     * adapter's setData.
     */
    private List<PrivilegePhotoTypeBean> list;

    private TagAdapter<PrivilegePhotoTypeBean> tagAdapter;
    private List<ScreenFileBean> fileList = new ArrayList<>();
    private List<String> remoteIds = new ArrayList<>();
    public static final int MATCH_PARENT = -1;
    public static final int WRAP_CONTENT = -2;
    private String tempPhoto;

    private AttachmentCallBackBean attachmentCallBackBean;

    private Bitmap newBitmap;

    private String nurseTypeCd;

    /**
     * Held between startCamera and the next cameraFinished event, then cleared after one delivery
     * so a later event is not sent to an old callback.
     */
    private PrivilegeAdapter.OnPhotoGetListener photoGetListener;

    private String customerPhotoId;

    private String latitude;
    private String longitude;
    private String address;

    private String subtaskIds;
    private final int REQUEST_CAMERA = 61441;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privilege_acitivty);
        setTitle("拍照上传");
        batchNo = getIntent().getStringExtra("batchNo");
        executorPhotoId = getIntent().getStringExtra("executorPhotoId");
        customerCd = getIntent().getStringExtra("customerCd");
        customerName = getIntent().getStringExtra("customerName");
        orgCode = getIntent().getStringExtra("orgCode");
        nurse = getIntent().getBooleanExtra("nurse", false);

        initView();

    }

    private void initView() {

        // Resets the list to exactly one item of type "0" before binding it, so the adapter begins
        // with that single entry.
        if (list == null) {
            list = new ArrayList<>();
        }
        list.clear();
        PrivilegePhotoTypeBean privilegePhotoTypeBean = new PrivilegePhotoTypeBean();
        privilegePhotoTypeBean.setType("0");
        list.add(0, privilegePhotoTypeBean);
        etInput = (FilterEmojiEditTextView) findViewById(R.id.et_input);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        //设置横向滑动
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Puts 10dp between neighbouring items: HorizontalItemDecoration gives each side half,
        // with no margin at the outer ends of the list.
        recyclerView.addItemDecoration(new HorizontalItemDecoration(10, PrivilegeAcitivty.this));
        PrivilegeAdapter privilegeAdapter = new PrivilegeAdapter(mContext);
        privilegeAdapter.setData(list);
        recyclerView.setAdapter(privilegeAdapter);
        etInput.setMaxLength(100);
        etInput.setInputContentListener(new FilterEmojiEditTextView.InputContentListener() {
            @Override
            public void haveEmoji() {
                ToastUtil.show("不能输入Emoji表情");
            }
        });
        btn_commit = (Button) findViewById(R.id.btn_commit);
        btn_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickUtil.isFastClick()) {
                    return;
                }

                commit();

            }
        });
        // Submit starts disabled; in this class it is re-checked on text changes through
        // setBtnCommitState, which is public.
        btn_commit.setEnabled(false);
        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setBtnCommitState();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    public void setBtnCommitState() {
        btn_commit.setEnabled(checkHasPhoto());
    }


    /**
     * 启动照相
     */
    public void startCamera(PrivilegeAdapter.OnPhotoGetListener onPhotoGetListener) {
        photoGetListener = onPhotoGetListener;
        Intent intent = new Intent();
        intent.setClass(mContext, TakeNursePhotoActivity.class);
        // The camera is started with startActivity, not for a result; the photo comes back through
        // the cameraFinished event instead.
        intent.putExtra("type", "02");
        intent.putExtra("faceFlag", nurse ? "0" : "1");
        intent.putExtra("customerName", customerName);
        startActivity(intent);

    }


    private boolean checkHasPhoto() {
        boolean hasPhoto = false;
        for (int i = 0; i < list.size(); i++) {
            // Matches any item whose type equals "photo", ignoring case; the initial type "0"
            // entry never counts, so an untouched list returns false.
            if (list.get(i).getType().equalsIgnoreCase("photo")) {
                return true;
            }
        }

        return hasPhoto;
    }

    /**
     * 点击提交时调后端接口
     */
    private void commit() {
        String remark = etInput.getText().toString().trim();
        // commit checks again even though the button is gated, so a submission without a photo
        // only shows a toast.
        if (!checkHasPhoto()) {

            ToastUtil.show("请上传照片");
            return;
        }

        Map param = new HashMap();
        param.put("batchNo", batchNo);
        param.put("captureId", getCaptureIds());
        param.put("customerCd", customerCd);
        // orgCode is sent only when non-empty; a remark that is blank after trimming is sent as
        // "".
        if (!TextUtils.isEmpty(orgCode)) {
            param.put("orgCode", orgCode);
        }
        String functionId = null;
        if (nurse) {
            param.put("executorAuthType", "p");
            param.put("executorPhotoId", executorPhotoId);
            if (EmptyUtils.isEmpty(remark)) {
                param.put("executorRemark", "");
            } else {
                param.put("executorRemark", remark);
            }
            functionId = "saveExecutorFaceP";
        } else {
            if (EmptyUtils.isEmpty(remark)) {
                param.put("customerRemark", "");
            } else {
                param.put("customerRemark", remark);
            }
            param.put("customerAuthType", "p");
            functionId = "saveCustomerFaceP";
        }

        RequestBody requestBody = HttpUtils.getRequestBody(param, functionId);
        // On success the activity returns RESULT_OK, with its own launching intent as data, and
        // closes; on failure it stays open and shows the message as a toast.
        RetrofitManager.getInstance().create(ApiService.class).getMap(requestBody).enqueue(new CommonCallback<Map>() {
            @Override
            public void onSuccess(Call<BaseResponse<InnerResponse<Map>>> call, Map data) {
                Intent intent = getIntent();
                setResult(Activity.RESULT_OK, intent);
                finish();
            }

            @Override
            public void onFailure(String msg) {
                ToastUtil.show(msg);
            }
        });
    }

    private String getCaptureIds() {
        StringBuilder sb = new StringBuilder();

        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                // Joins non-empty file ids with commas in list order, skipping empty ones, e.g.
                // ids "11", null, "12" give "11,12"; an empty list gives "". The comma is added
                // only once the builder already has content, so no leading comma appears.
                if (EmptyUtils.isNotEmpty(list.get(i).getFileId())) {
                    if (EmptyUtils.isNotEmpty(sb.toString())) {
                        sb.append(",");
                    }
                    sb.append(list.get(i).getFileId());
                }
            }
        }
        return sb.toString();

    }


    @Subscribe(tags = {@Tag("cameraFinished")}, thread = EventThread.MAIN_THREAD)
    public void cameraFinished(HashMap map) {
        // Reads five values from the event map but uses only fileId and filePath: the bytes of the
        // file at filePath are Base64-encoded and passed to the listener together with fileId.
        String fileId = map.get("fileId").toString();
        String contentType = map.get("contentType").toString();
        String fileName = map.get("fileName").toString();
        String filePath = map.get("filePath").toString();
        String type = map.get("fileType").toString();
        String str = Base64.encode(CommonUtil.File2byte(filePath));
        if (photoGetListener != null) {
            photoGetListener.onGetImage(str, fileId);
            photoGetListener = null;
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    public class HorizontalItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        /**
         * The spacing argument is in dp and is converted to pixels once, here.
         */
        public HorizontalItemDecoration(int i, Context context) {
            space = dip2px(i, context);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            int total = parent.getAdapter().getItemCount();
            // With 10dp at density 3, space is 30px: the first item gets 15 on the right, the last
            // 15 on the left, and middle items 15 on both sides. Each gap therefore totals 30px
            // and the outer edges get none. A single item takes only the first branch.
            if (position == 0) {
                outRect.left = 0;
                outRect.right = space / 2;
            } else if (position == total - 1) {
                outRect.left = space / 2;
                outRect.right = 0;
            } else {
                outRect.left = space / 2;
                outRect.right = space / 2;
            }
        }

        /**
         * 根据手机分辨率将dp转成为px
         */
        public int dip2px(float dpValue, Context context) {
            // Adds 0.5 before truncating to round to the nearest pixel, e.g. 10dp at density 1.5
            // gives (int)15.5 = 15, and at density 2.625 gives (int)26.75 = 26.
            final float scale = context.getResources().getDisplayMetrics().density;
            return (int) (dpValue * scale + 0.5f);
        }
    }
}
