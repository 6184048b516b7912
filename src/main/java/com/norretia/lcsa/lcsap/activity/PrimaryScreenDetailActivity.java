/*
 * Shows one primary screening task and carries it from acceptance, through data collection, to
 * submission. onCreate reads the task item and a status code ("0", "1" or "2") from the Intent and
 * lays out the views for that status. initData then loads the detail, and showData and
 * initImageList spread it into the views and into shared fields: answer, score, answerFinishFlag,
 * firstEvaluateMethods, confirmState and the photo and signature beans. The scale screen,
 * signature and photo uploads, and a video call through querySignInfo all fill that shared state.
 * saveAnswer on back press, clearAnswer on a method switch and submitAnswer on the button each
 * build a request from it, and a "refreshScreenDetail" bus event reloads the detail.
 */
package com.norretia.lcsa.lcsap.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.makeramen.roundedimageview.RoundedDrawable;
import com.makeramen.roundedimageview.RoundedImageView;
import com.norretia.androidbase.common.des.Base64;
import com.norretia.androidbase.net.BaseCallback;
import com.norretia.androidbase.net.BaseResponse;
import com.norretia.androidbase.net.CommonCallback;
import com.norretia.androidbase.net.InnerResponse;
import com.norretia.androidbase.net.RetrofitManager;
import com.norretia.androidbase.uibase.activity.BaseActivity;
import com.norretia.androidbase.utils.BitmapUtils;
import com.norretia.androidbase.utils.CommonUtil;
import com.norretia.androidbase.utils.EmptyUtils;
import com.norretia.androidbase.utils.FileUtil;
import com.norretia.androidbase.utils.GsonUtil;
import com.norretia.androidbase.utils.LogUtil;
import com.norretia.androidbase.utils.ToastUtil;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.adapter.ScreenImageAdapter;
import com.norretia.lcsa.lcsap.base.BaseDialog;
import com.norretia.lcsa.lcsap.base.BottomDialog;
import com.norretia.lcsa.lcsap.bean.ImageUploadResponsBean;
import com.norretia.lcsa.lcsap.bean.ScreenDetailBean;
import com.norretia.lcsa.lcsap.bean.ScreenFileBean;
import com.norretia.lcsa.lcsap.bean.ScreenFileParam;
import com.norretia.lcsa.lcsap.bean.ScreenItemBean;
import com.norretia.lcsa.lcsap.net.ApiService;
import com.norretia.lcsa.lcsap.util.HttpUtils;
import com.norretia.lcsa.lcsap.util.PermissionManager;
import com.norretia.lcsa.lcsap.util.PhoneUtil;
import com.norretia.lcsa.lcsap.util.TimeUtil;
import com.norretia.trtc.interfaces.SignCallBack;
import com.norretia.trtc.manager.TencentManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;

/**
 * Activity that registers itself as the click listener for every clickable view, so all taps go
 * through the single onClick dispatcher below.
 */
public class PrimaryScreenDetailActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout rl_content;
    private LinearLayout ll_after_accept, rl_signature;
    private LinearLayout ll_gender_age;
    private ImageView iv_header, iv_gender, img_video;
    private TextView tv_guardian, tv_video_screen, tv_site_screen, tv_name, tv_id_number, tv_age, tv_state, tv_assessment_result,
            tv_time, tv_screen_type, tv_address, tv_participant_sign, tv_doctor_sign, tv_table_state;
    private Button btn_accept;
    private ImageView iv_call, iv_guardian_phone, iv_participant_sign, iv_doctor_sign;
    private RelativeLayout rl_screen_table, rl_not_executed_table, rel_doctor_sign, rel_participant_sign, rl_assessment_result, rl_screen_photo;
    private RelativeLayout rl_not_executed;
    private View participant_background, doctor_background;
    /**
     * Task item passed in by the caller; it is read only in onCreate and initView, for the task id
     * and the default header image.
     */
    private ScreenItemBean bean;
    /**
     * Task status string that decides layout and behaviour: "0" shows the accept button, "1"
     * allows editing, signing and submitting, and "2" shows a read-only finished view. acceptTask
     * changes it from "0" to "1" in place.
     */
    private String statusCd;
    /**
     * Detail returned by the server; it stays null until initData succeeds, and most actions
     * return early while it is null.
     */
    private ScreenDetailBean detailBean;
    private ScreenImageAdapter adapter;
    /**
     * Backing list of the photo grid. In status "1" it ends with an empty ScreenFileBean that has
     * no fileId; the grid treats that entry as the "add photo" cell. The list holds at most 6
     * entries: up to 5 photos plus the add cell, or 6 photos.
     */
    private List<ScreenFileBean> fileList = new ArrayList<>();   //初筛量表模块的资源文件采集
    /**
     * Rebuilt from scratch by saveAnswer and submitAnswer: grid photos that have a fileId come
     * first, then the participant signature, then the doctor signature.
     */
    private List<ScreenFileParam> fileParamList = new ArrayList<>();
    private BottomDialog selectPhotoDialog;
    /**
     * Request codes kept distinct so onActivityResult can tell which screen returned.
     */
    private static final int REQUEST_PARTICIPANT_SIGNATURE = 1001;
    private static final int REQUEST_DOCTOR_SIGNATURE = 1002;
    private static final int PICK_PHOTO_ALBUM_CODE = 1003;
    private static final int PICK_PHOTO_CAMERA_CODE = 1004;
    /**
     * Path where the camera is told to write its photo; onActivityResult reads it back because the
     * camera result Intent does not carry it.
     */
    private String tempPhoto;
    /**
     * Uploaded signature files, tagged picture type "11" for the participant and "12" for the
     * doctor; checkSubmit requires both before submitting.
     */
    private ScreenFileBean patientSignFileBean, doctorSignFileBean;
    /**
     * firstEvaluateMethods is "1" for on-site and "2" for video screening, and empty while no
     * method has been chosen.
     */
    private String evaluateCategory, firstEvaluateMethods;
    /**
     * Scale answers held as a JSON string. They come either from the detail's answerJson or from
     * the scale screen's result, and are parsed back into an object when submitted.
     */
    private String answer;
    private String score;
    /**
     * "2" marks the scale as complete and "1" as incomplete; this is set by onActivityResult or
     * taken from the detail.
     */
    private String answerFinishFlag;
    /**
     * A confirmState of "3" disables on-site screening and the participant signature. It is set
     * from the detail or after a signature collected during a video call has been downloaded, and
     * it is resent on save and submit.
     */
    private String confirmState, taskDocId;
    private String firstEvaluateId;
    private boolean isFinish;   //判断量表是否完成

    /**
     * Request code for the scale screen, whose result carries answer, score, evaluateCategory and
     * isFinish.
     */
    private static final int REQUEST_WUXI_SCREEN = 1005;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置屏幕方向为竖直方向
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_primary_screen_detail);
        // If the item is missing, firstEvaluateId stays null and initData returns without loading
        // anything.
        bean = getIntent().getParcelableExtra("screenItemBean");
        statusCd = getIntent().getStringExtra("statusCd");
        if (bean != null) {
            firstEvaluateId = bean.getFirstEvaluateId();
        }
        // The order matters: initView needs statusCd before it builds the adapter, initListener
        // attaches a listener to that adapter, and initData must come last because its callback
        // writes into the views.
        initView();
        initListener();
        initData();
    }

    /**
     * Binds every view and toggles visibility and button text by statusCd; any status other than
     * "0", "1" or "2" leaves the layout defaults in place.
     */
    private void initView() {
        setTitle("任务详情");
        iv_header = findViewById(R.id.iv_header);
        tv_name = findViewById(R.id.tv_name);
        iv_call = findViewById(R.id.iv_call);
        iv_guardian_phone = findViewById(R.id.iv_guardian_phone);
        iv_gender = findViewById(R.id.iv_gender);
        tv_age = findViewById(R.id.tv_age);
        tv_state = findViewById(R.id.tv_state);
        tv_id_number = findViewById(R.id.tv_id_number);
        tv_time = findViewById(R.id.tv_time);
        tv_address = findViewById(R.id.tv_address);
        tv_guardian = findViewById(R.id.tv_guardian);
        tv_video_screen = findViewById(R.id.tv_video_screen);
        tv_site_screen = findViewById(R.id.tv_site_screen);
        tv_screen_type = findViewById(R.id.tv_screen_type);
        tv_participant_sign = findViewById(R.id.tv_participant_sign);
        tv_doctor_sign = findViewById(R.id.tv_doctor_sign);
        tv_table_state = findViewById(R.id.tv_table_state);
        iv_participant_sign = findViewById(R.id.iv_participant_sign);
        iv_doctor_sign = findViewById(R.id.iv_doctor_sign);
        btn_accept = findViewById(R.id.btn_accept);
        rl_not_executed = findViewById(R.id.rl_not_executed);
        rl_content = findViewById(R.id.rl_content);
        ll_after_accept = findViewById(R.id.ll_after_accept);
        ll_gender_age = findViewById(R.id.ll_gender_age);
        rl_screen_table = findViewById(R.id.rl_screen_table);
        rl_not_executed_table = findViewById(R.id.rl_not_executed_table);
        img_video = findViewById(R.id.img_video);
        participant_background = findViewById(R.id.participant_background);
        doctor_background = findViewById(R.id.doctor_background);
        rel_participant_sign = findViewById(R.id.rel_participant_sign);
        rel_doctor_sign = findViewById(R.id.rel_doctor_sign);
        rl_assessment_result = findViewById(R.id.rl_assessment_result);
        tv_assessment_result = findViewById(R.id.tv_assessment_result);
        rl_screen_photo = findViewById(R.id.rl_screen_photo);
        rl_signature = findViewById(R.id.rl_signature);
        RecyclerView recycler_view = findViewById(R.id.recycler_view);
        // The photo grid shows three cells per row.
        recycler_view.setLayoutManager(new GridLayoutManager(mContext, 3));
        // The adapter receives the status at construction and is given its items only later, by
        // initImageList, acceptTask, clearAnswer and uploadImage.
        adapter = new ScreenImageAdapter(PrimaryScreenDetailActivity.this, statusCd);
        recycler_view.setAdapter(adapter);
        // Not started: the collection section is hidden and the one button accepts the task.
        if ("0".equals(statusCd)) {
            ll_after_accept.setVisibility(View.GONE);
            btn_accept.setText("接受任务");
            tv_state.setText("未开始");
            tv_screen_type.setVisibility(View.GONE);
        } else if ("1".equals(statusCd)) {
            rl_not_executed.setVisibility(View.GONE);
            ll_after_accept.setVisibility(View.VISIBLE);
            tv_screen_type.setVisibility(View.GONE);
            tv_state.setText("未完成");
            btn_accept.setText("提交初筛结果");
        } else if ("2".equals(statusCd)) {
            rl_not_executed.setVisibility(View.GONE);
            ll_after_accept.setVisibility(View.VISIBLE);
            btn_accept.setVisibility(View.GONE);
            tv_site_screen.setVisibility(View.GONE);
            tv_video_screen.setVisibility(View.GONE);
            img_video.setVisibility(View.GONE);
            tv_screen_type.setVisibility(View.VISIBLE);
            tv_state.setText("已完成");
        }
        // Header placeholder chosen from the list item's gender name; showData later sets the
        // header again from the detail's gender code.
        if (bean != null) {
            String insuredPersonGenderName = bean.getInsuredPersonGenderName();
            if ("男".equals(insuredPersonGenderName)) {
                iv_header.setBackgroundResource(R.mipmap.icon_default_male);
            } else {
                iv_header.setBackgroundResource(R.mipmap.icon_default_female);
            }
        }
    }

    /**
     * Wires every click to onClick and sets the grid item handler.
     */
    private void initListener() {
        iv_call.setOnClickListener(this);
        iv_guardian_phone.setOnClickListener(this);
        tv_video_screen.setOnClickListener(this);
        tv_site_screen.setOnClickListener(this);
        btn_accept.setOnClickListener(this);
        rl_screen_table.setOnClickListener(this);
        img_video.setOnClickListener(this);
        rl_not_executed_table.setOnClickListener(this);
        rel_participant_sign.setOnClickListener(this);
        rel_doctor_sign.setOnClickListener(this);
        rl_assessment_result.setOnClickListener(this);
        adapter.setOnItemClickListener(new ScreenImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RoundedImageView view, int position) {
                // The last cell with no fileId is the add cell, so it opens the photo chooser; any
                // other cell opens a zoomed preview. Example: for [photoA, addCell], position 1
                // opens the chooser and position 0 previews photoA.
                if (position == fileList.size() - 1 && EmptyUtils.isEmpty(fileList.get(position).getFileId())) {
                    showSelectPhotoDialog();
                } else {
                    // The cell's drawable is cast to RoundedDrawable to get the full source bitmap
                    // for the preview screen.
                    RoundedDrawable drawable = (RoundedDrawable) view.getDrawable();
                    ImageScaleActivity.startActivity(mContext, view, drawable.getSourceBitmap());
                }
            }
        });
    }

    private void initData() {
        // Without a task id there is nothing to load, and the screen keeps its initial layout.
        if (TextUtils.isEmpty(firstEvaluateId)) {
            return;
        }
        showProgressDialog();
        Map<String, Object> params = new HashMap<>();
        params.put("firstEvaluateId", firstEvaluateId);
        // HttpUtils wraps the parameters together with the request type name the server routes on.
        RequestBody requestBody = HttpUtils.getRequestBody(params, "queryFirstEvaluateDetailP");
        RetrofitManager.getInstance().create(ApiService.class).postScreenDetail(requestBody)
                .enqueue(new CommonCallback<ScreenDetailBean>() {
                    @Override
                    public void onFailure(String message) {

                    }

                    @Override
                    public void onSuccess(Call<BaseResponse<InnerResponse<ScreenDetailBean>>> call, ScreenDetailBean bean) {
                        closeProgressDialog();
                        // The detail is stored before showData, which reads the field rather than
                        // the callback argument.
                        detailBean = bean;
                        if (detailBean != null) {
                            // Kept so saveAnswer and submitAnswer can send it back as docId.
                            taskDocId = detailBean.getDocId();
                            //初筛量表答案
                            Object answerJson = detailBean.getAnswerJson();
                            if (answerJson != null) {
                                //如果有结果
                                answer = JSONObject.toJSONString(answerJson);
                                JSONObject jsonObject = JSONObject.parseObject(answer);
                                if (jsonObject.containsKey("score")) {
                                    score = jsonObject.getString("score");
                                }
                            }
                            showData();
                        }
                    }

                    @Override
                    public void onFailureStatus(String thirdCode, String message) {
                        // The TASK_CANCEL status code refreshes the task list through the
                        // "refreshScreen" bus event and shows a dialog whose only button closes
                        // this screen; any other failure shows a toast.
                        closeProgressDialog();
                        if (TextUtils.equals(TASK_CANCEL, thirdCode)) {
                            RxBus.get().post("refreshScreen", "");
                            showDialog(message);
                        } else {
                            ToastUtil.show(message);
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_call) {
            if (detailBean != null) {
                // Dials the insured person's mobile and falls back to the deputy's mobile when it
                // is empty.
                String phone = !TextUtils.isEmpty(detailBean.getInsuredPersonMobile()) ? detailBean.getInsuredPersonMobile() : detailBean.getDeputyMobile();
                PhoneUtil.callWithDialog(PrimaryScreenDetailActivity.this, phone, null);
            }
        } else if (id == R.id.iv_guardian_phone) {
            if (detailBean != null) {
                PhoneUtil.callWithDialog(PrimaryScreenDetailActivity.this, detailBean.getDeputyMobile(), null);
            }
        } else if (id == R.id.tv_site_screen) {
            // When a different method was already chosen, the switch needs confirmation because it
            // clears saved data. When none is chosen, or on-site is already selected, the switch
            // happens directly.
            if (!TextUtils.isEmpty(firstEvaluateMethods)) {
                //上次的不是现场
                if (!TextUtils.equals(firstEvaluateMethods, "1")) {
                    showEvaluateTypeDialog("1");
                    return;
                }
            }
            changeToSiteScreen();
        } else if (id == R.id.tv_video_screen) {
            // The same rule as above applies for switching to video screening.
            if (!TextUtils.isEmpty(firstEvaluateMethods)) {
                if (!TextUtils.equals(firstEvaluateMethods, "2")) {
                    showEvaluateTypeDialog("2");
                    return;
                }
            }
            changeToVideoScreen();
        } else if (id == R.id.rl_screen_table) {
            // Both the scale row and the not-executed scale row open the same scale screen.
            startScaleActivity();
        } else if (id == R.id.rl_not_executed_table) {
            startScaleActivity();
        } else if (id == R.id.rel_participant_sign) {  //参保人签名
            //如果参与方式为现场且是已接受状态
            if (TextUtils.equals("1", firstEvaluateMethods) && TextUtils.equals("1", statusCd)) {
                startSignActivity(REQUEST_PARTICIPANT_SIGNATURE);
            }
        } else if (id == R.id.rel_doctor_sign) {   //医生签名
            // The doctor can sign in either method while the task is accepted.
            if (TextUtils.equals("1", statusCd)) {
                startSignActivity(REQUEST_DOCTOR_SIGNATURE);
            }
        } else if (id == R.id.btn_accept) { // 未开始时接受任务，否则提交初筛结果
            // One button with two roles, chosen by the current status; the submit path is blocked
            // until checkSubmit passes.
            if (TextUtils.equals("0", statusCd)) {
                acceptTask();
            } else {
                if (checkSubmit()) {
                    submitAnswer(); //点击提交初筛结果时调用submitFirstEvaluateP
                }
            }
        } else if (id == R.id.img_video) {
            startVideo();
        } else if (id == R.id.rl_assessment_result) {
            if (detailBean != null) {
                Intent intent = new Intent(mContext, SelfAssessmentResultActivity.class);
                if (detailBean.getEvaluateScale() != null) {
                    // The scale is passed on as a JSON string extra, and only when the detail has
                    // one.
                    String evaluateScale = JSONObject.toJSONString(detailBean.getEvaluateScale());
                    intent.putExtra("evaluateScale", evaluateScale);
                }
                startActivity(intent);
            }
        }
    }

    /**
     * 切换初筛方式提示框
     */
    private void showEvaluateTypeDialog(final String type) {
        // Asks for confirmation before changing the screening method, since the change wipes
        // answers, photos and signatures on the server and locally.
        BaseDialog mDialog = new BaseDialog(PrimaryScreenDetailActivity.this, "切换初筛方式后，已填写的信息会全部清空，确定要切换吗？", "确定", "取消");
        mDialog.setListener(new BaseDialog.OnButtonClickListener() {
            @Override
            public void onClick(boolean isSure) {
                // The UI is switched first. The file params and answer are cleared next, so
                // clearAnswer posts an empty file list; on success clearAnswer resets the
                // remaining local fields and the grid.
                if (isSure) {
                    if (TextUtils.equals(type, "1")) {   //切换为现场初筛 同时提供相应的签名
                        changeToSiteScreen();
                    } else if (TextUtils.equals(type, "2")) { //切换为视频初筛 同时提供视频连接 禁用参保人签名
                        changeToVideoScreen();
                    }
                    //调取saveFirstEvaluateP接口，清除上一次记录并展示出初始页面
                    fileParamList.clear();
                    answer = "";
                    clearAnswer();
                }
            }
        });
        mDialog.show();
    }

    /**
     * Selects on-site screening: sets method "1", hides the video call entry and enables the
     * participant signature prompt.
     */
    private void changeToSiteScreen() {
        firstEvaluateMethods = "1";
        img_video.setVisibility(View.GONE);
        tv_site_screen.setSelected(true);
        tv_video_screen.setSelected(false);
        tv_participant_sign.setEnabled(true);
    }

    /**
     * Selects video screening: sets method "2", shows the video call entry and disables the
     * participant signature prompt.
     */
    private void changeToVideoScreen() {
        firstEvaluateMethods = "2";
        img_video.setVisibility(View.VISIBLE);
        tv_site_screen.setSelected(false);
        tv_video_screen.setSelected(true);
        tv_participant_sign.setEnabled(false);
    }

    private void acceptTask() {
        Map<String, Object> params = new HashMap<>();
        params.put("firstEvaluateId", firstEvaluateId);
        // The button stays disabled while the request is in flight so a double tap cannot send a
        // second accept. It is re-enabled on success or on a non-cancel failure.
        btn_accept.setEnabled(false);
        showProgressDialog();
        RetrofitManager.getInstance()
                .create(ApiService.class)
                .getMap(HttpUtils.getRequestBody(params, "acceptFirstEvaluateP"))
                .enqueue(new CommonCallback<Map>() {
                    @Override
                    public void onFailure(String message) {

                    }

                    @Override
                    public void onSuccess(Call<BaseResponse<InnerResponse<Map>>> call, Map map) {
                        closeProgressDialog();
                        btn_accept.setEnabled(true);
                        // Status moves to "1" locally, so later taps submit instead of accept,
                        // signing becomes possible and back press saves a draft.
                        statusCd = "1";
                        //接受任务，更改状态为开始
                        rl_not_executed.setVisibility(View.GONE);
                        ll_after_accept.setVisibility(View.VISIBLE);
                        // statusCd was just set to "1", so the add cell is appended whenever fewer
                        // than 6 entries exist. Example: an empty list becomes [addCell].
                        if ("1".equals(statusCd)) {
                            if (fileList.size() < 6) {
                                fileList.add(new ScreenFileBean());
                            }
                        }
                        if (!"0".equals(statusCd)) {
                            adapter.setList(fileList);
                            adapter.notifyDataSetChanged();
                        }
                        btn_accept.setText("提交初筛结果");
                        tv_table_state.setText("未完成");
                        tv_state.setText("未完成");
                        //点击接受任务更改状态为开始后刷新任务列表
                        RxBus.get().post("refreshScreen", "");
                    }

                    @Override
                    public void onFailureStatus(String thirdCode, String message) {
                        closeProgressDialog();
                        if (TextUtils.equals(TASK_CANCEL, thirdCode)) {
                            RxBus.get().post("refreshScreen", "");
                            showDialog(message);
                        } else {
                            ToastUtil.show(message);
                            btn_accept.setEnabled(true);
                        }
                    }
                });
    }


    private void startVideo() {

        // The video call needs the loaded detail; without it only a toast is shown.
        if (EmptyUtils.isNotEmpty(detailBean)) {
            String idCard = detailBean.getIdCard();// 参保人idCard
            String insuredName = detailBean.getInsuredPersonName();
            String addressCode = detailBean.getOwnAreaCd();
            // A missing id card, name or area code ends the call attempt silently.
            if (TextUtils.isEmpty(idCard) || TextUtils.isEmpty(insuredName) || TextUtils.isEmpty(addressCode)) {
                return;
            }
            // Server lookup of the call ids; the callback runs only when the server marks the
            // participant for video monitoring.
            getUserUidG(idCard, insuredName, addressCode, new UserUidCallBack() {

                @Override
                public void onSuccess(String inviteeUserIds, String userId, String userName, String area, String tencentReceiveUserId) {
                    // Call payload: descriptions for both sides, and signInfo nested as a JSON
                    // string.
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("callUserDescription", "初筛人:" + userName);
                    jsonObject.put("receiveUserDescription", "被评估人:" + detailBean.getInsuredPersonName());
                    // 签名扩展参数
                    Map<String, String> signInfo = new HashMap<>();
                    signInfo.put("insuredPersonIdCard", detailBean.getIdCard());
                    signInfo.put("insuredPersonName", detailBean.getInsuredPersonName());
                    signInfo.put("deputyIdCard", detailBean.getDeputyIdCard());
                    signInfo.put("deputyName", detailBean.getDeputyName());
                    signInfo.put("area", area);
                    signInfo.put("source", "tk_lcsap");
                    signInfo.put("taskCode", detailBean.getFirstEvaluateId());
                    signInfo.put("evaluatorCode", detailBean.getEvaluatorCode());
                    signInfo.put("areaCode", area);
                    jsonObject.put("signInfo", JSON.toJSONString(signInfo));

                    JSONObject roomConfig = new JSONObject();
                    // signEnable lets the room collect a participant signature, which is then
                    // reported back through the SignCallBack set below.
                    roomConfig.put("signEnable", true);

                    jsonObject.put("roomConfig", roomConfig);
                    // The fastjson payload is turned into JSON text and parsed again by GsonUtil
                    // before createRoom receives it.
                    TencentManager.getInstance().createRoom(tencentReceiveUserId, detailBean.getInsuredPersonName(), GsonUtil.jsonToObject(GsonUtil.objectToJson(jsonObject)));
                    //设置签名状态监听，签名完成后查询签名信息
                    TencentManager.getInstance().setOnSignCallBack(new SignCallBack() {
                        @Override
                        public void onSignStatus(boolean b) {
                            if (b) {
                                querySignInfo();
                            }
                        }

                        @Override
                        public void onGetSignData(HashMap hashMap) {

                        }
                    });
                }
            });
        } else {
            ToastUtil.show("当前参保人未绑定");
        }
    }

    /**
     * 保存答案
     */
    private void saveAnswer() {
        // Saves a draft on back press and does nothing while the detail is not loaded.
        if (detailBean == null) {
            return;
        }
        // The file list is rebuilt so that deleted or placeholder entries do not linger. Example:
        // [photoA, addCell] plus both signatures gives three params, photoA then "11" then "12",
        // because the add cell has no fileId.
        fileParamList.clear();
        if (fileList.size() > 0) {
            for (int i = 0; i < fileList.size(); i++) {
                ScreenFileBean screenFileBean = fileList.get(i);
                if (screenFileBean != null) {
                    String fileId = screenFileBean.getFileId();
                    if (!TextUtils.isEmpty(fileId)) {   //如果有内部文件主键
                        ScreenFileParam fileParam = new ScreenFileParam();
                        fileParam.setFileId(screenFileBean.getFileId());
                        fileParam.setFileName(screenFileBean.getFileName());
                        fileParam.setFileType(screenFileBean.getFileType());
                        fileParam.setPictureType(screenFileBean.getPicturetype());
                        fileParamList.add(fileParam);
                    }
                }
            }
        }
        if (patientSignFileBean != null) {
            ScreenFileParam fileParam = new ScreenFileParam();
            fileParam.setFileId(patientSignFileBean.getFileId());
            fileParam.setFileName(patientSignFileBean.getFileName());
            fileParam.setFileType(patientSignFileBean.getFileType());
            fileParam.setPictureType(patientSignFileBean.getPicturetype());
            fileParamList.add(fileParam);
        }
        if (doctorSignFileBean != null) {
            ScreenFileParam fileParam = new ScreenFileParam();
            fileParam.setFileId(doctorSignFileBean.getFileId());
            fileParam.setFileName(doctorSignFileBean.getFileName());
            fileParam.setFileType(doctorSignFileBean.getFileType());
            fileParam.setPictureType(doctorSignFileBean.getPicturetype());
            fileParamList.add(fileParam);
        }
        //调用saveFirstEvaluateP的接口，保存本次设置的属性
        Map<String, Object> params = new HashMap<>();
        params.put("insuredPersonCard", detailBean.getIdCard());
        params.put("insuredPersonName", detailBean.getInsuredPersonName());
        params.put("addressCode", detailBean.getOwnAreaCd());
        params.put("firstEvaluateId", detailBean.getFirstEvaluateId());
        if (!TextUtils.isEmpty(firstEvaluateMethods)) {
            params.put("firstEvaluateMethods", firstEvaluateMethods);
        }
        if (fileParamList != null && fileParamList.size() > 0) {
            JSONArray fileArray = JSONArray.parseArray(JSONObject.toJSONString(fileParamList));
            params.put("firstEvaluateFileList", fileArray);
        }
        if (!TextUtils.isEmpty(confirmState)) {
            params.put("confirmState", confirmState);
        }
        if (!TextUtils.isEmpty(taskDocId)) {
            params.put("docId", taskDocId);
        }
        // The request is fire-and-forget: success is ignored and failure only shows a toast,
        // because the screen is closing as the back key goes through.
        RetrofitManager.getInstance()
                .create(ApiService.class)
                .getMap(HttpUtils.getRequestBody(params, "saveFirstEvaluateP"))
                .enqueue(new CommonCallback<Map>() {
                    @Override
                    public void onFailure(String message) {
                        ToastUtil.show(message);
                    }

                    @Override
                    public void onSuccess(Call<BaseResponse<InnerResponse<Map>>> call, Map map) {
                    }
                });
    }

    /**
     * 清空之前设置的所有答案，调方法（评估方式，图片删除）
     */
    private void clearAnswer() {
        // Posts a blank record for the task so the server forgets the previous method's answers
        // and files, then resets the local screen.
        if (detailBean == null) {
            return;
        }
        showProgressDialog();
        //调用saveFirstEvaluateP的接口，保存本次设置的属性
        Map<String, Object> params = new HashMap<>();
        params.put("insuredPersonCard", detailBean.getIdCard());
        params.put("insuredPersonName", detailBean.getInsuredPersonName());
        params.put("addressCode", detailBean.getOwnAreaCd());
        params.put("firstEvaluateId", detailBean.getFirstEvaluateId());
        // Empty values are sent explicitly for these fields rather than left out, unlike
        // saveAnswer.
        params.put("evaluateCategory", "");
        params.put("answerJson", new JSONObject());
        params.put("answerFinishFlag", "");
        params.put("score", "");
        params.put("firstEvaluateMethods", "");
        // fileParamList is created with the field and never set to null. After
        // showEvaluateTypeDialog has cleared it, this posts an empty array.
        if (fileParamList != null) {
            JSONArray fileArray = JSONArray.parseArray(JSONObject.toJSONString(fileParamList));
            params.put("firstEvaluateFileList", fileArray);
        }
        params.put("confirmState", "");
        RetrofitManager.getInstance()
                .create(ApiService.class)
                .getMap(HttpUtils.getRequestBody(params, "saveFirstEvaluateP"))
                .enqueue(new CommonCallback<Map>() {
                    @Override
                    public void onFailure(String message) {
                        closeProgressDialog();
                        ToastUtil.show(message);
                    }

                    @Override
                    public void onSuccess(Call<BaseResponse<InnerResponse<Map>>> call, Map map) {
                        // On success the local answer state and both signatures are dropped and
                        // the grid goes back to a single add cell. firstEvaluateMethods keeps the
                        // method just chosen.
                        closeProgressDialog();
                        evaluateCategory = "";
                        confirmState = "";
                        answerFinishFlag = "";
                        score = "";
                        doctorSignFileBean = null;
                        patientSignFileBean = null;
                        fileList.clear();
                        fileList.add(new ScreenFileBean());
                        tv_participant_sign.setVisibility(View.VISIBLE);
                        iv_participant_sign.setVisibility(View.GONE);
                        tv_doctor_sign.setVisibility(View.VISIBLE);
                        iv_doctor_sign.setVisibility(View.GONE);
                        tv_table_state.setText("未完成");
                        tv_table_state.setTextColor(ContextCompat.getColor(mContext, R.color.color_ff8400));
                        adapter.setList(fileList);
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * 提交答案，提交成功后关闭页面并刷新任务列表
     */
    private void submitAnswer() {
        // Sends the final result; the caller has already checked method, scale and both signatures
        // with checkSubmit.
        if (detailBean == null) {
            return;
        }
        // The file params are built the same way as in saveAnswer, from photos with a fileId
        // followed by the two signatures.
        fileParamList.clear();
        if (fileList.size() > 0) {
            for (int i = 0; i < fileList.size(); i++) {
                ScreenFileBean screenFileBean = fileList.get(i);
                if (screenFileBean != null) {
                    String fileId = screenFileBean.getFileId();
                    if (!TextUtils.isEmpty(fileId)) {   //如果有内部文件主键
                        ScreenFileParam fileParam = new ScreenFileParam();
                        fileParam.setFileId(screenFileBean.getFileId());
                        fileParam.setFileName(screenFileBean.getFileName());
                        fileParam.setFileType(screenFileBean.getFileType());
                        fileParam.setPictureType(screenFileBean.getPicturetype());
                        fileParamList.add(fileParam);
                    }
                }
            }
        }
        if (patientSignFileBean != null) {
            ScreenFileParam fileParam = new ScreenFileParam();
            fileParam.setFileId(patientSignFileBean.getFileId());
            fileParam.setFileName(patientSignFileBean.getFileName());
            fileParam.setFileType(patientSignFileBean.getFileType());
            fileParam.setPictureType(patientSignFileBean.getPicturetype());
            fileParamList.add(fileParam);
        }
        if (doctorSignFileBean != null) {
            ScreenFileParam fileParam = new ScreenFileParam();
            fileParam.setFileId(doctorSignFileBean.getFileId());
            fileParam.setFileName(doctorSignFileBean.getFileName());
            fileParam.setFileType(doctorSignFileBean.getFileType());
            fileParam.setPictureType(doctorSignFileBean.getPicturetype());
            fileParamList.add(fileParam);
        }
        //调用submitFirstEvaluateP的接口，提交本次设置的属性
        Map<String, Object> params = new HashMap<>();
        params.put("insuredPersonCard", detailBean.getIdCard());
        params.put("insuredPersonName", detailBean.getInsuredPersonName());
        params.put("addressCode", detailBean.getOwnAreaCd());
        params.put("firstEvaluateId", detailBean.getFirstEvaluateId());
        // Category, finish flag and score are always put, even when null or empty.
        params.put("evaluateCategory", evaluateCategory);
        if (!TextUtils.isEmpty(answer)) {
            // The answer string is parsed back into an object so the server receives nested JSON
            // rather than a quoted string.
            JSONObject answerJson = JSONObject.parseObject(answer);
            params.put("answerJson", answerJson);
        }
        params.put("answerFinishFlag", answerFinishFlag);
        params.put("score", score);
        LogUtil.i("score", "submitAnswer score = " + score);
        if (!TextUtils.isEmpty(firstEvaluateMethods)) {
            params.put("firstEvaluateMethods", firstEvaluateMethods);
        }
        if (fileParamList != null && fileParamList.size() > 0) {
            JSONArray fileArray = JSONArray.parseArray(JSONObject.toJSONString(fileParamList));
            params.put("firstEvaluateFileList", fileArray);
        }
        if (!TextUtils.isEmpty(confirmState)) {
            params.put("confirmState", confirmState);
        }
        if (!TextUtils.isEmpty(taskDocId)) {
            params.put("docId", taskDocId);
        }
        showProgressDialog();
        RetrofitManager.getInstance()
                .create(ApiService.class)
                .getMap(HttpUtils.getRequestBody(params, "submitFirstEvaluateP"))
                .enqueue(new CommonCallback<Map>() {
                    @Override
                    public void onFailure(String message) {
                    }

                    @Override
                    public void onSuccess(Call<BaseResponse<InnerResponse<Map>>> call, Map map) {
                        // On success the screen closes and the task list is told to reload.
                        closeProgressDialog();
                        ToastUtil.show("提交成功");
                        finish();
                        //提交初筛结果刷新任务列表
                        RxBus.get().post("refreshScreen", "");
                    }

                    @Override
                    public void onFailureStatus(String thirdCode, String message) {
                        closeProgressDialog();
                        if (TextUtils.equals(TASK_CANCEL, thirdCode)) {
                            RxBus.get().post("refreshScreen", "");
                            showDialog(message);
                        } else {
                            ToastUtil.show(message);
                        }
                    }
                });
    }

    /**
     * Fills the views from detailBean, with "--" for empty text fields, then restores the editable
     * state and loads the images.
     */
    private void showData() {
        String insuredPersonName = detailBean.getInsuredPersonName();
        String insuredPersonGender = detailBean.getInsuredPersonGender();
        String age = detailBean.getAge();
        String idCard = detailBean.getIdCard();
        String lastUpdatedTime = detailBean.getLastUpdatedTime();
        String address = detailBean.getAddress();
        String deputyName = detailBean.getDeputyName();
        String evaluateResult = detailBean.getEvaluateResult();
        if (TextUtils.isEmpty(insuredPersonName)) {
            tv_name.setText("--");
        } else {
            tv_name.setText(insuredPersonName);
        }
        // A gender code of "1" selects the male styling; any other value, including null, selects
        // the female styling.
        if ("1".equals(insuredPersonGender)) {
            iv_gender.setImageResource(R.mipmap.icon_man);
            tv_age.setTextColor(Color.parseColor("#00C5EF"));
            ll_gender_age.setBackgroundResource(R.drawable.bg_color_00c5ff_radius_9);
            iv_header.setBackgroundResource(R.mipmap.icon_default_male);
        } else {
            iv_gender.setImageResource(R.mipmap.icon_woman);
            tv_age.setTextColor(R.color.color_fc638f);
            tv_age.setTextColor(Color.parseColor("#FC638F"));
            ll_gender_age.setBackgroundResource(R.drawable.bg_color_fc638f_radius_9);
        }
        if (TextUtils.isEmpty(age)) {
            tv_age.setText("--");
        } else {
            tv_age.setText(age);//年龄
        }
        if (TextUtils.isEmpty(idCard)) {
            tv_id_number.setText("--");
        } else {
            tv_id_number.setText(idCard);//身份证号
        }
        if (TextUtils.isEmpty(lastUpdatedTime)) {
            tv_time.setText("--");
        } else {
            // lastUpdatedTime is expected to be a numeric string; Long.valueOf throws
            // NumberFormatException on any other text.
            Long time = Long.valueOf(lastUpdatedTime);
            tv_time.setText(TimeUtil.getDateTime(time));
        }
        if (TextUtils.isEmpty(address)) {
            tv_address.setText("--");
        } else {
            tv_address.setText(address);//地址
        }
        if (!TextUtils.isEmpty(deputyName)) {
            tv_guardian.setText(deputyName);  //监护人
        }
        // Only "1" shows a pass; any other value or null shows a fail.
        if (TextUtils.equals("1", evaluateResult)) {
            tv_assessment_result.setText("通过");
        } else {
            tv_assessment_result.setText("未通过");
        }
        // The flag must be set before updateScaleState, which reads it.
        answerFinishFlag = detailBean.getAnswerFinishFlag();
        updateScaleState();
        evaluateCategory = detailBean.getEvaluateCategory();
        // The server's method overrides any local choice; the selector highlight is restored only
        // for accepted tasks.
        firstEvaluateMethods = detailBean.getFirstEvaluateMethods();   //1.现场 2.视频
        if (TextUtils.equals("1", statusCd)) {  //任务状态为开始
            if (TextUtils.equals("1", firstEvaluateMethods)) { //初筛方式为现场
                tv_video_screen.setSelected(false);
                tv_site_screen.setSelected(true);
            } else if (TextUtils.equals("2", firstEvaluateMethods)) { //初筛方式为视频
                tv_video_screen.setSelected(true);
                tv_site_screen.setSelected(false);
                img_video.setVisibility(View.VISIBLE);
                //若选择为视频初筛，则参保人签名应该在此无法使用
                tv_participant_sign.setEnabled(false);
            }
        }
        //confirmState 为3时禁用现场初筛和参保人签名
        confirmState = detailBean.getConfirmState();
        // confirmState "3" locks on-site screening and the participant signature, matching what
        // downLoadFile does after a signature made during a video call.
        if (TextUtils.equals("3", confirmState)) {
            tv_site_screen.setEnabled(false);
            tv_participant_sign.setEnabled(false);
        }
        //已经结束，但是需要显示方式
        if (TextUtils.equals("2", statusCd)) {
            if (TextUtils.equals("1", detailBean.getFirstEvaluateMethods())) {
                tv_screen_type.setText("现场初筛");
            } else if (TextUtils.equals("2", detailBean.getFirstEvaluateMethods())) {
                tv_screen_type.setText("视频初筛");
            }
        }
        // Runs last because it depends on statusCd and the detail already being applied.
        initImageList();
    }

    /**
     * Shows scale progress only for accepted tasks: flag "2" is complete in black and anything
     * else is incomplete in orange. Other statuses show empty text.
     */
    private void updateScaleState() {
        if (TextUtils.equals("1", statusCd)) {
            if (TextUtils.equals("2", answerFinishFlag)) {
                tv_table_state.setText("已完成");
                tv_table_state.setTextColor(ContextCompat.getColor(mContext, R.color.black));
            } else {
                tv_table_state.setText("未完成");
                tv_table_state.setTextColor(ContextCompat.getColor(mContext, R.color.color_ff8400));
            }
        } else {
            tv_table_state.setText("");
        }
    }

    /**
     * Sorts the server files by picture type: "11" goes to the participant signature, "12" to the
     * doctor signature and "3" to the grid. Other types and null entries are dropped, and for
     * duplicate signature types the last one wins.
     */
    private void initImageList() {
        List<ScreenFileBean> fileBeans = detailBean.getFirstEvaluateFileList();
        fileList.clear();
        if (fileBeans != null && fileBeans.size() > 0) {
            for (int i = 0; i < fileBeans.size(); i++) {
                ScreenFileBean screenFileBean = fileBeans.get(i);
                if (screenFileBean != null) {
                    if ("11".equals(screenFileBean.getPicturetype())) {
                        patientSignFileBean = screenFileBean;
                    } else if ("12".equals(screenFileBean.getPicturetype())) {   //12表示服务人员签名 3表示其它图片
                        doctorSignFileBean = screenFileBean;
                    } else if ("3".equals(screenFileBean.getPicturetype())) {
                        fileList.add(screenFileBean);
                    }
                }
            }
            // Accepted tasks get the add cell while fewer than 6 photos exist. Example: 2 photos
            // become [p1, p2, addCell]; 6 photos get no add cell.
            if ("1".equals(statusCd)) {
                if (fileList.size() < 6) {   //剩余图片添加框
                    fileList.add(new ScreenFileBean());
                }
            }
            // The grid is refreshed for every status except "0", so finished tasks show their
            // photos read-only.
            if (!"0".equals(statusCd)) {
                adapter.setList(fileList);
                adapter.notifyDataSetChanged();
            }
        } else {
            fileList.clear();
            if ("1".equals(statusCd)) {  //等于1的话说明还没提交初筛结果
                if (fileList.size() < 6) {   //剩余图片添加框
                    fileList.add(new ScreenFileBean());
                }
            }
            if ("1".equals(statusCd)) {
                adapter.setList(fileList);
                adapter.notifyDataSetChanged();
            }
        }
        // Server-stored signatures are downloaded for display. The text prompt is swapped for the
        // image at once, and isCheckVideo is false so confirmState is not touched.
        if (patientSignFileBean != null) {  //这时候显示的是个人(参保人）签名
            String patientSign = patientSignFileBean.getFileId();
            if (!TextUtils.isEmpty(patientSign)) {
                downLoadFile(patientSign, iv_participant_sign, false);
                tv_participant_sign.setVisibility(View.GONE);
                iv_participant_sign.setVisibility(View.VISIBLE);
                participant_background.setVisibility(View.VISIBLE);
            }
        }
        if (doctorSignFileBean != null) {//服务人员（医生）签名
            String doctorSign = doctorSignFileBean.getFileId();
            if (!TextUtils.isEmpty(doctorSign)) {
                downLoadFile(doctorSign, iv_doctor_sign, false);
                tv_doctor_sign.setVisibility(View.GONE);
                iv_doctor_sign.setVisibility(View.VISIBLE);
                doctor_background.setVisibility(View.VISIBLE);
            }
        }
        // A finished task with no photos hides the whole photo section.
        if (fileList.size() == 0 && "2".equals(statusCd)) {
            rl_screen_photo.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches the participant signature made during a video call; it needs both the task id and
     * the area code.
     */
    private void querySignInfo() {
        if (detailBean == null) {
            return;
        }
        String firstEvaluateId = detailBean.getFirstEvaluateId();
        String ownAreaCd = detailBean.getOwnAreaCd();
        if (TextUtils.isEmpty(firstEvaluateId) || TextUtils.isEmpty(ownAreaCd)) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("firstEvaluateId", firstEvaluateId);
        params.put("addressCode", ownAreaCd);
        // Asks only for picture type "11", the participant signature.
        params.put("pictureType", "11");
        RetrofitManager.getInstance()
                .create(ApiService.class)
                .getMap(HttpUtils.getRequestBody(params, "querySignInfoP"))
                .enqueue(new CommonCallback<Map>() {
                    @Override
                    public void onFailure(String message) {
                        ToastUtil.show(message);
                    }

                    @Override
                    public void onSuccess(Call<BaseResponse<InnerResponse<Map>>> call, Map map) {
                        // Any existing participant signature bean is replaced with the server's
                        // data. The image is then downloaded with isCheckVideo true, which on
                        // success also sets confirmState to "3" and locks on-site screening.
                        if (map != null && !map.isEmpty()) {
                            JSONObject json = JSONObject.parseObject(JSON.toJSONString(map));
                            patientSignFileBean = new ScreenFileBean();
                            patientSignFileBean.setFileId(json.getString("fileId"));
                            patientSignFileBean.setFileName(json.getString("fileName"));
                            patientSignFileBean.setPicturetype(json.getString("pictureType"));
                            patientSignFileBean.setFileType(json.getString("fileType"));
                            String patientSign = patientSignFileBean.getFileId();
                            if (!TextUtils.isEmpty(patientSign)) {
                                downLoadFile(patientSign, iv_participant_sign, true);
                            }
                        }
                    }
                });
    }

    /**
     * Carries the ids returned by getUserUidG to startVideo.
     */
    private interface UserUidCallBack {
        void onSuccess(String inviteeUserIds, String userId, String userName, String area, String tencentReceiveUserId);
    }

    /**
     * Asks the server who should take part in the video call for this participant.
     */
    private void getUserUidG(String idCard, String insuredName, String addressCode, UserUidCallBack callBack) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("idCard", idCard);
        params.put("insuredName", insuredName);
        params.put("addressCode", addressCode);
        RetrofitManager.getInstance().create(ApiService.class)
                .getMap(HttpUtils.getRequestBody(params, "getUserUidP"))
                .enqueue(new CommonCallback<Map>() {
                    @Override
                    public void onFailure(String message) {
                        ToastUtil.show(message);
                    }

                    @Override
                    public void onSuccess(Call<BaseResponse<InnerResponse<Map>>> call, Map result) {
                        // The callback fires only when isVideoPatrol is present and equals "Y" in
                        // any case. Otherwise the server's message, if any, is shown, and a
                        // missing key does nothing; each value read here is cast to String.
                        if (result.containsKey("isVideoPatrol")) {
                            if ("Y".equalsIgnoreCase((String) result.get("isVideoPatrol"))) {//参保人是专人视频监护的
                                String inviteeUserIds = (String) result.get("inviteeUserIds");
                                String userId = (String) result.get("callUserId");
                                String name = (String) result.get("callUserName");
                                String area = (String) result.get("area");
                                String tencentReceiveUserId = (String) result.get("tencentReceiveUserId");  //腾讯音视频的接收方用户 id
                                if (callBack != null) {
                                    callBack.onSuccess(inviteeUserIds, userId, name, area, tencentReceiveUserId);
                                }
                            } else {//参保人不是专人视频监护
                                if (result.containsKey("message")) {
                                    ToastUtil.show((String) result.get("message"));
                                }
                            }
                        }
                    }
                });
    }

    /**
     * 判断提交结果前的检测
     */
    private boolean checkSubmit() {
        // The checks run in order: method chosen, then scale complete, then participant signature,
        // then doctor signature, and the first failure shows its toast. Example: method "2", flag
        // "2" and no participant signature gives the participant prompt and false.
        if (TextUtils.isEmpty(firstEvaluateMethods)) {
            ToastUtil.show("请选择初筛方式");
            return false;
        } else {
            if (EmptyUtils.isNotEmpty(answerFinishFlag)) {
                // contains is used rather than equals, so any flag text holding "2" counts as
                // complete.
                if (answerFinishFlag.contains("2")) { //已经填写得分表，再进行判断其它是否已经填写一致
                    if (patientSignFileBean == null) {
                        ToastUtil.show("请完成参保人签名");
                        return false;
                    } else if (doctorSignFileBean == null) {
                        ToastUtil.show("请完成医生签名");
                        return false;
                    } else {
                        return true;
                    }
                } else {
                    ToastUtil.show("请完成初筛量表");
                    return false;
                }
            } else {
                ToastUtil.show("请完成初筛量表");
                return false;
            }
        }
    }


    /**
     * 选取图片对话框
     */
    public void showSelectPhotoDialog() {
        // Built once on first use and reused on later taps.
        if (selectPhotoDialog == null) {
            selectPhotoDialog = new BottomDialog(mContext, R.layout.mine_dialog_select_photo, new int[]{R.id.pick_photo_album, R.id.pick_photo_camera, R.id.pick_photo_cancel});
            selectPhotoDialog.setOnBottomMenuItemClickListener(new BottomDialog.OnBottomMenuItemClickListener() {
                @Override
                public void onBottomMenuItemClick(BottomDialog dialog, View view) {
                    if (view.getId() == R.id.pick_photo_album) {
                        // When the permission is missing it is requested and the handler returns
                        // before the dismiss call, so the sheet stays open for another tap once
                        // the permission is granted.
                        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {
                            PermissionManager.with(mContext).requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
                            return;
                        }
                        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(intent, PICK_PHOTO_ALBUM_CODE);
                    } else if (view.getId() == R.id.pick_photo_camera) {
                        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA)
                                != PackageManager.PERMISSION_GRANTED) {
                            PermissionManager.with(mContext).requestPermission(Manifest.permission.CAMERA);
                            return;
                        }
                        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {
                            PermissionManager.with(mContext).requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                            return;
                        }
                        // A timestamp in the file name keeps each camera shot separate in the
                        // external cache directory.
                        tempPhoto = getExternalCacheDir() + File.separator + System.currentTimeMillis() + "jpg";
                        // CommonUtil starts the camera under PICK_PHOTO_CAMERA_CODE, aimed at
                        // tempPhoto.
                        CommonUtil.cameraMethod(mContext, PICK_PHOTO_CAMERA_CODE, tempPhoto);
                    }
                    selectPhotoDialog.dismiss();
                }
            });
        }
        selectPhotoDialog.show();
    }

    /**
     * 开启签名页面
     */
    public void startSignActivity(int requestCode) {
        // The request code tells onActivityResult whose signature came back; the result carries
        // the saved image path as "signaturePath".
        Intent intent = new Intent(this, SignatureActivity.class);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Signatures pass their own request code as signType, and photos pass -1, which
        // uploadImage treats as a grid photo.
        if (requestCode == REQUEST_PARTICIPANT_SIGNATURE) {   // 参保人签名
            if (resultCode == RESULT_OK) {
                String signaturePath = data.getStringExtra("signaturePath");
                compressAndUploadImage(REQUEST_PARTICIPANT_SIGNATURE, signaturePath);
            }
        } else if (requestCode == REQUEST_DOCTOR_SIGNATURE) { //服务人员（医生）签名
            if (resultCode == RESULT_OK) {
                String signaturePath = data.getStringExtra("signaturePath");
                compressAndUploadImage(REQUEST_DOCTOR_SIGNATURE, signaturePath);
            }
        } else if (requestCode == PICK_PHOTO_CAMERA_CODE) {  //拍照回来
            // The camera result carries no path, so the path stored in tempPhoto is used.
            if (resultCode == RESULT_OK && EmptyUtils.isNotEmpty(tempPhoto)) {
                compressAndUploadImage(-1, tempPhoto);
            }
        } else if (requestCode == PICK_PHOTO_ALBUM_CODE) { //选择文件回来
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    Uri selectedImage = data.getData();
                    // The gallery URI is resolved to a file path. Only types containing jpg, png
                    // or bmp are uploaded; anything else, or an unresolved path, is ignored
                    // silently.
                    String imagePath = FileUtil.getPath(this, selectedImage);
                    String pictureType = imagePath == null ? "" : BitmapUtils.getFileType(imagePath);
                    if (!TextUtils.isEmpty(pictureType)) {
                        if (pictureType.contains("jpg") || pictureType.contains("png") || pictureType.contains("bmp")) {
                            compressAndUploadImage(-1, imagePath);
                        }
                    }
                }
            }
        } else if (requestCode == REQUEST_WUXI_SCREEN) {
            // The scale screen returns the full answer state. isFinish maps to flag "2" or "1",
            // which checkSubmit and saveAnswer rely on.
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    answer = data.getStringExtra("answer");
                    score = data.getStringExtra("score");
                    evaluateCategory = data.getStringExtra("evaluateCategory");
                    isFinish = data.getBooleanExtra("isFinish", false);  //量表是否做完
                    if (isFinish) {
                        answerFinishFlag = "2";
                        tv_table_state.setText("已完成");
                        tv_table_state.setTextColor(ContextCompat.getColor(mContext, R.color.black));
                    } else {
                        answerFinishFlag = "1";
                        tv_table_state.setText("未完成");
                    }
                }
            }
        }
    }


    /**
     * 按返回键触发
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back in an accepted task saves a draft first. The save is asynchronous while the default
        // handling goes on to close the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ("1".equals(statusCd)) {  //若状态为开始，调用saveFirstEvaluateP
                saveAnswer();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 开启量表页面
     */
    public void startScaleActivity() {
        // Opens the scale screen with the status, the question JSON, any earlier answers and the
        // reference data; its result comes back under REQUEST_WUXI_SCREEN.
        if (detailBean == null) {
            return;
        }
        Intent intent = new Intent(this, ScreenTableDetailActivity.class);
        intent.putExtra("statusCd", statusCd);
        intent.putExtra("questionJson", JSONObject.toJSONString(detailBean.getQuestionJson()));
        if (answer != null) {
            if (EmptyUtils.isNotEmpty(answer)) {
                intent.putExtra("answerJson", answer);
            }
        }
        intent.putExtra("detailBean", detailBean);
        intent.putExtra("refData", JSONObject.toJSONString(detailBean.getRefData()));
        startActivityForResult(intent, REQUEST_WUXI_SCREEN);
    }

    /**
     * Compresses the image first; signType is passed through unchanged so uploadImage knows which
     * slot the upload fills.
     */
    private void compressAndUploadImage(final int signType, final String filePath) {
        File file = new File(filePath);
        CommonUtil.compressImageWithHeader(mContext, file, new CommonUtil.OnImageCompressListener() {
            @Override
            public void onError(String msg) {
                ToastUtil.show(msg);
            }

            @Override
            public void onSuccess(String result, File reslutFile, boolean needDeleteSourceFile) {
                // result is the Base64 content of the compressed image; uploadImage decodes it for
                // display without downloading the file again.
                uploadImage(signType, result, reslutFile, needDeleteSourceFile);
            }
        });
    }

    /**
     * Uploads one file as multipart with the upload request type, then files the returned id into
     * the signature slot or the photo grid.
     */
    private void uploadImage(final int signType, final String content, final File requestFile, final boolean needDeleteSourceFile) {
        showProgressDialog();
        ArrayList<File> files = new ArrayList<>();
        files.add(requestFile);
        ApiService apiService = RetrofitManager.getInstance().create(ApiService.class);
        MultipartBody multipartBody = RetrofitManager.uploadImage("uploadFileIOP", files);
        HashMap<String, Object> map = new HashMap<>();
        map.put("requestType", "uploadFileIOP");
        map.put("serverVersion", "1.0");
        apiService.uploadFile(map, multipartBody)
                .enqueue(new CommonCallback<List<ImageUploadResponsBean>>() {
                    @Override
                    public void onFailure(String message) {
                        closeProgressDialog();
                        ToastUtil.show(message);
                    }

                    @Override
                    public void onSuccess(Call<BaseResponse<InnerResponse<List<ImageUploadResponsBean>>>> call, List<ImageUploadResponsBean> result) {
                        closeProgressDialog();
                        // The compressed file is deleted only when the compressor flagged it as a
                        // file of its own.
                        if (requestFile.exists() && needDeleteSourceFile) {
                            requestFile.delete();
                        }
                        // Only the first returned entry is used, since a single file was sent.
                        if (result != null && result.size() > 0) {
                            ScreenFileBean fileBean = new ScreenFileBean();
                            fileBean.setFileId(result.get(0).getFileId());
                            fileBean.setFileName(result.get(0).getFileName());
                            fileBean.setFileType(result.get(0).getContentType());
                            fileBean.setContent(content);
                            if (signType == REQUEST_PARTICIPANT_SIGNATURE) {//参保人签名
                                // The signature is shown from the local Base64 content, and the
                                // bean is tagged "11" so saveAnswer and submitAnswer send it as
                                // the participant's.
                                byte[] bytes = Base64.decode(content);
                                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                                iv_participant_sign.setImageBitmap(bitmap);
                                tv_participant_sign.setVisibility(View.GONE);
                                iv_participant_sign.setVisibility(View.VISIBLE);
                                participant_background.setVisibility(View.VISIBLE);
                                fileBean.setPicturetype("11");
                                patientSignFileBean = fileBean;
                            } else if (signType == REQUEST_DOCTOR_SIGNATURE) {  //医生签名
                                byte[] bytes = Base64.decode(content);
                                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                                iv_doctor_sign.setImageBitmap(bitmap);
                                tv_doctor_sign.setVisibility(View.GONE);
                                iv_doctor_sign.setVisibility(View.VISIBLE);
                                doctor_background.setVisibility(View.VISIBLE);
                                fileBean.setPicturetype("12");
                                doctorSignFileBean = fileBean;
                            } else {  //拍照预览图片
                                fileBean.setPicturetype("3");
                                // A new photo goes in just before the last entry, the add cell, so
                                // the add cell stays last. Example: 5 photos plus the add cell
                                // become 7 entries, and the trailing add cell is removed, leaving
                                // 6 photos.
                                fileList.add(fileList.size() - 1, fileBean);
                                if (fileList.size() > 6) {
                                    if (EmptyUtils.isEmpty(fileList.get(fileList.size() - 1).getFileId())) {
                                        fileList.remove(fileList.size() - 1);
                                    }
                                }
                                adapter.setList(fileList);
                                adapter.notifyDataSetChanged();

                            }
                        }
                    }
                });
    }

    /**
     * Fetches a stored file by id and shows its Base64 "content" in the given view; a reply
     * without "content" leaves the view unchanged.
     */
    private void downLoadFile(String fileId, ImageView imageView, boolean isCheckVideo) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("remoteId", fileId);
        RetrofitManager.getInstance().create(ApiService.class)
                .post(HttpUtils.getRequestBody(hashMap, "downLoadFileNoTokenP"))
                .enqueue(new BaseCallback<BaseResponse<Map>>() {
                    @Override
                    public void onFailure(String message) {
                        ToastUtil.show(message);
                    }

                    @Override
                    public void onSuccess(BaseResponse<Map> baseResponse) {
                        Map map = baseResponse.getData();
                        if (map.containsKey("content")) {
                            byte[] bytes = Base64.decode((String) map.get("content"));
                            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                            imageView.setImageBitmap(bitmap);
                            // Used only for signatures collected in a video call. It shows the
                            // participant image and sets confirmState to "3", which locks on-site
                            // screening and is sent on save and submit.
                            if (isCheckVideo) {
                                tv_participant_sign.setVisibility(View.GONE);
                                iv_participant_sign.setVisibility(View.VISIBLE);
                                participant_background.setVisibility(View.VISIBLE);
                                confirmState = "3";
                                tv_site_screen.setEnabled(false);
                                tv_participant_sign.setEnabled(false);
                            }
                        }
                    }
                });
    }

    /**
     * Server status code compared in each onFailureStatus handler; a match triggers a list refresh
     * and the blocking dialog.
     */
    private static final String TASK_CANCEL = "90006";

    /**
     * Blocking dialog that can be closed neither by back press nor by an outside tap; its single
     * button dismisses it and closes this screen.
     */
    private void showDialog(String content) {
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.view_task_nurse, null, false);
        TextView tv_title = (TextView) dialogView.findViewById(R.id.tv_title);
        TextView tv_content = (TextView) dialogView.findViewById(R.id.tv_content);
        Button bt_main = (Button) dialogView.findViewById(R.id.bt_main);
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setView(dialogView);
        tv_title.setText("任务操作失败");
        tv_content.setText(content);
        bt_main.setText("返回首页");
        bt_main.setOnClickListener(v -> {
            dialog.dismiss();
            finish();
        });
        dialog.show();
    }

    /**
     * 收到刷新事件时，若为当前任务则重新加载详情
     *
     * @param firstEvaluateId 需要刷新的任务id
     */
    @Subscribe(tags = {@Tag("refreshScreenDetail")},
            thread = EventThread.MAIN_THREAD)
    public void refreshTask(String firstEvaluateId) {
        // Only an event carrying this screen's own task id reloads it, and the reload runs on the
        // main thread as the annotation asks.
        if (TextUtils.equals(this.firstEvaluateId, firstEvaluateId)) {
            initData();
        }
    }
}
