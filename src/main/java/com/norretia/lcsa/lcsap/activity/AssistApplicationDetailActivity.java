/*
 * Shows one assist-application screening task and moves it through three states held in statusCd:
 * not accepted ("0"), in progress ("1") and completed ("2"). onCreate reads the task item and
 * status from the intent and binds the views, then initData fetches the task detail, whose
 * answers, files and flags feed showData, updateScaleState and initImageList. In progress, the
 * scale opens either as a web page or in the native EvaluateTool; both save through
 * EvaluateScaleManager and update taskDocId, answerFinishFlag and, for the native tool, score.
 * Photos are picked or shot, compressed, uploaded and appended to fileList. Back saves a draft,
 * and the submit button sends everything once checkSubmit sees a finished flag; other screens are
 * told to reload through the refreshScreen RxBus tag.
 */
package com.norretia.lcsa.lcsap.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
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
import com.google.gson.JsonObject;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.makeramen.roundedimageview.RoundedDrawable;
import com.makeramen.roundedimageview.RoundedImageView;
import com.norretia.androidbase.net.BaseResponse;
import com.norretia.androidbase.net.CommonCallback;
import com.norretia.androidbase.net.InnerResponse;
import com.norretia.androidbase.net.RetrofitManager;
import com.norretia.androidbase.uibase.activity.BaseActivity;
import com.norretia.androidbase.uibase.activity.WebViewActivity;
import com.norretia.androidbase.utils.BitmapUtils;
import com.norretia.androidbase.utils.CommonUtil;
import com.norretia.androidbase.utils.EmptyUtils;
import com.norretia.androidbase.utils.FileUtil;
import com.norretia.androidbase.utils.GsonUtil;
import com.norretia.androidbase.utils.InfoUtils;
import com.norretia.androidbase.utils.LogUtil;
import com.norretia.androidbase.utils.ToastUtil;
import com.norretia.lcsa.evaluatetool.EvaluateTool;
import com.norretia.lcsa.evaluatetool.bean.EvaluateResultBean;
import com.norretia.lcsa.evaluatetool.bean.EvaluateToolBean;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.adapter.ScreenImageAdapter;
import com.norretia.lcsa.lcsap.base.BottomDialog;
import com.norretia.lcsa.lcsap.bean.CustomerInformationBean;
import com.norretia.lcsa.lcsap.bean.ImageUploadResponsBean;
import com.norretia.lcsa.lcsap.bean.ScreenDetailBean;
import com.norretia.lcsa.lcsap.bean.ScreenFileBean;
import com.norretia.lcsa.lcsap.bean.ScreenFileParam;
import com.norretia.lcsa.lcsap.bean.ScreenItemBean;
import com.norretia.lcsa.lcsap.manager.scaleManager.EvaluateScaleManager;
import com.norretia.lcsa.lcsap.net.ApiService;
import com.norretia.lcsa.lcsap.util.HttpUtils;
import com.norretia.lcsa.lcsap.util.PermissionManager;
import com.norretia.lcsa.lcsap.util.PhoneUtil;
import com.norretia.lcsa.lcsap.util.TimeUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;

/**
 * Implements OnClickListener itself so that one switch in onClick handles the call icons, the
 * accept/submit button, both scale rows and the assessment-result row.
 */
public class AssistApplicationDetailActivity extends BaseActivity implements View.OnClickListener {


    private ImageView iv_header;
    private TextView tv_name;
    private ImageView iv_call;
    private ImageView iv_guardian_phone;
    private ImageView iv_gender;
    private TextView tv_age;
    private TextView tv_state;
    private TextView tv_id_number;
    private TextView tv_time;
    private TextView tv_address;
    private TextView tv_guardian;
    private TextView tv_table_state;
    private Button btn_accept;
    private RelativeLayout rl_not_executed;
    private LinearLayout rl_content;
    private RelativeLayout rl_screen_table;
    private RelativeLayout rl_not_executed_table;
    private LinearLayout ll_after_accept;
    private RelativeLayout rl_screen_photo;
    private RecyclerView recyclerView;
    /**
     * Id of the saved scale answer document. It is first taken from the detail's docId, then
     * replaced by the docId returned from each successful scale save, and sent as docId with save
     * and submit only when non-empty.
     */
    private String taskDocId;
    private ScreenImageAdapter adapter;
    /**
     * Photo list shown by the adapter. While the task is in progress it ends with one placeholder
     * bean whose fileId is empty, the add-photo slot; uploads are inserted just before it and it
     * is dropped once six photos are present.
     */
    private List<ScreenFileBean> fileList = new ArrayList<>();
    /**
     * Request form of fileList, cleared and rebuilt on every save and submit so it never carries
     * placeholders or entries from an earlier call.
     */
    private List<ScreenFileParam> fileParamList = new ArrayList<ScreenFileParam>();
    private String firstEvaluateId;//初筛ID
    private ScreenDetailBean detailBean;
    private ScreenItemBean bean;

    private BottomDialog selectPhotoDialog;
    /**
     * Request codes that route album, camera and scale-screen results through onActivityResult.
     */
    private static final int PICK_PHOTO_ALBUM_CODE = 1003;
    private static final int PICK_PHOTO_CAMERA_CODE = 1004;
    /**
     * Target path of the camera capture, set just before the camera is launched and read back when
     * its result arrives.
     */
    private String tempPhoto;
    /**
     * Task state from the intent: "0" not accepted, "1" in progress, "2" finished; acceptTask
     * moves it from "0" to "1". Any other value leaves the state views in their layout defaults.
     */
    private String statusCd;
    /**
     * Comes in two shapes: a plain "1" or "2", or JSON text such as {"0":"2"} written by the scale
     * saves; updateScaleState and checkSubmit both handle either shape.
     */
    private String answerFinishFlag;//量表状态
    private static final int REQUEST_WUXI_SCREEN = 1005;
    /**
     * Scale answers as JSON text; submitAnswer parses it back into an object before sending, so it
     * must stay valid JSON or be empty.
     */
    private String answer;
    private String evaluateCategory;//量表类型
    private RelativeLayout rl_assessment_result;//测评结果
    private TextView tv_assessment_result;//测评结果
    /**
     * File ids passed to the case-history viewer; filled from the detail's hsaFileList and, for
     * old-style scales, replaced by the customer-information response.
     */
    private ArrayList<String> caseHistoryScan;
    private boolean isFinish;
    private RelativeLayout rl_photo;
    private LinearLayout ll_gender_age;
    private View participant_background;
    private View doctor_background;
    /**
     * Kept as text and sent unchanged with submit; it stays null when no loaded or returned answer
     * carried a score.
     */
    private String score;//量表得分
    /**
     * Failure status that ends the screen: initData, acceptTask and submitAnswer post
     * refreshScreen on it and show the blocking dialog whose button closes the activity.
     */
    private static final String TASK_CANCEL = "90006";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_assist_application_detail);
        // Extras are read before initView because the adapter is built with statusCd and the
        // header icon uses bean; initData runs last since it needs both the views and
        // firstEvaluateId.
        bean = getIntent().getParcelableExtra("screenItemBean");
        statusCd = getIntent().getStringExtra("statusCd");
        if (bean != null) {
            firstEvaluateId = bean.getFirstEvaluateId();
        }
        initView();
        initListener();
        initData();
    }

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
        tv_table_state = findViewById(R.id.tv_table_state);
        btn_accept = findViewById(R.id.btn_accept);
        rl_not_executed = findViewById(R.id.rl_not_executed);
        rl_content = findViewById(R.id.rl_content);
        ll_after_accept = findViewById(R.id.ll_after_accept);
        ll_gender_age = findViewById(R.id.ll_gender_age);
        rl_screen_table = findViewById(R.id.rl_screen_table);
        rl_not_executed_table = findViewById(R.id.rl_not_executed_table);
        participant_background = findViewById(R.id.participant_background);
        doctor_background = findViewById(R.id.doctor_background);
        rl_assessment_result = findViewById(R.id.rl_assessment_result);
        tv_assessment_result = findViewById(R.id.tv_assessment_result);
        rl_screen_photo = findViewById(R.id.rl_screen_photo);
        rl_photo = findViewById(R.id.rl_photo);
        recyclerView = findViewById(R.id.recycler_view);
        // Three-column photo grid; the adapter receives statusCd once, at construction.
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
        adapter = new ScreenImageAdapter(this, statusCd);
        recyclerView.setAdapter(adapter);
        // Sets up the three task states. For "0" the post-accept area is hidden and the button
        // accepts; "1" shows the post-accept area with the submit label; "2" shows it but hides
        // the button entirely.
        if ("0".equals(statusCd)) {//未接任务
            ll_after_accept.setVisibility(View.GONE);
            btn_accept.setText("接受任务");
            tv_state.setText("待执行");
        } else if ("1".equals(statusCd)) {//已接任务
            rl_not_executed.setVisibility(View.GONE);
            ll_after_accept.setVisibility(View.VISIBLE);
            tv_state.setText("执行中");
            btn_accept.setText("提交协助申请结果");
        } else if ("2".equals(statusCd)) {//已完成
            rl_not_executed.setVisibility(View.GONE);
            ll_after_accept.setVisibility(View.VISIBLE);
            btn_accept.setVisibility(View.GONE);
            tv_state.setText("已完成");
        }
        // Picks a provisional avatar from the list item's gender name before the detail arrives;
        // showData sets it again from the detail's gender code.
        if (bean != null) {
            if ("男".equals(bean.getInsuredPersonGenderName())) {
                iv_header.setBackgroundResource(R.mipmap.icon_default_male);
            } else {
                iv_header.setBackgroundResource(R.mipmap.icon_default_female);
            }
        }
        // Opens the case-history viewer with the current caseHistoryScan ids; isFromP is added
        // only for new-style scales, whose ids come from hsaFileList alone.
        rl_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AssistApplicationDetailActivity.this, CaseHistoryScanActivity.class);
                intent.putStringArrayListExtra("caseHistoryScan", caseHistoryScan);
                if ("1".equals(detailBean.getIsNewScale())) {
                    intent.putExtra("isFromP", true);
                }
                startActivity(intent);
            }
        });

    }

    private void initListener() {
        iv_call.setOnClickListener(this);
        iv_guardian_phone.setOnClickListener(this);
        btn_accept.setOnClickListener(this);
        rl_screen_table.setOnClickListener(this);
        rl_not_executed_table.setOnClickListener(this);
        rl_assessment_result.setOnClickListener(this);
        // Only the trailing item without a fileId is the add slot and opens the picker; any other
        // tile is shown enlarged from the bitmap behind its RoundedDrawable. With five photos plus
        // the slot, position 5 opens the picker and positions 0 to 4 open the viewer.
        adapter.setOnItemClickListener(new ScreenImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RoundedImageView view, int position) {
                boolean lastItem = position == fileList.size() - 1;
                boolean noFileId = EmptyUtils.isEmpty(fileList.get(position).getFileId());
                if (lastItem && noFileId) {
                    showSelectPhotoDialog();
                } else {
                    RoundedDrawable drawable = (RoundedDrawable) view.getDrawable();
                    ImageScaleActivity.startActivity(mContext, view, drawable.getSourceBitmap());
                }
            }
        });
    }

    /**
     * Loads the task detail; with no firstEvaluateId there is nothing to query and the screen
     * keeps its initial state. Also rerun by refreshTask when another screen asks for this task to
     * reload.
     */
    private void initData() {
        if (TextUtils.isEmpty(firstEvaluateId))
            return;
        showProgressDialog();
        Map<String, String> map = new HashMap<>();
        map.put("firstEvaluateId", firstEvaluateId);
        RequestBody body = HttpUtils.getRequestBody(map, "queryFirstEvaluateDetailP");
        RetrofitManager.getInstance().create(ApiService.class).postScreenDetail(body).enqueue(new CommonCallback<ScreenDetailBean>() {
            @Override
            public void onSuccess(Call<BaseResponse<InnerResponse<ScreenDetailBean>>> call, ScreenDetailBean response) {
                closeProgressDialog();
                detailBean = response;
                if (detailBean != null) {
                    taskDocId = detailBean.getDocId();
                    // answerJson arrives either as text, kept as is, or as a parsed structure,
                    // which is round-tripped through Gson into a JsonObject so its score can be
                    // read and the answer stored as text for submitAnswer.
                    Object answerJson = detailBean.getAnswerJson();
                    if (answerJson != null) {
                        if (answerJson.getClass() == String.class) {
                            answer = answerJson.toString();
                        } else {
                            JsonObject answerJsonObj = GsonUtil.jsonToObject(GsonUtil.objectToJson(answerJson));
                            if (answerJsonObj.has("score"))
                                score = answerJsonObj.get("score").getAsString();
                            answer = GsonUtil.objectToJson(answerJsonObj);
                        }
                    }
                    // hsaFileList ids are the first source of case-history scans and decide
                    // whether the photo row shows.
                    List<ScreenFileBean> fileBeans = detailBean.getHsaFileList();
                    if (fileBeans != null && fileBeans.size() > 0) {
                        ArrayList<String> caseHistoryScan = new ArrayList<>();
                        for (ScreenFileBean fileBean : fileBeans) {
                            caseHistoryScan.add(fileBean.getFileId());
                        }
                        AssistApplicationDetailActivity.this.caseHistoryScan = caseHistoryScan;
                        rl_photo.setVisibility(View.VISIBLE);
                    } else {
                        rl_photo.setVisibility(View.GONE);
                    }
                }

                if (detailBean == null) {
                    return;
                }
                // Old-style scales fetch scans from customer information; that request runs in the
                // background, so showData fills the screen first and the photo row may change when
                // the reply lands.
                if (!"1".equals(detailBean.getIsNewScale())) {
                    getCaseHistoryScan();
                }
                showData();
            }

            @Override
            public void onFailure(String message) {
            }

            @Override
            public void onFailureStatus(String status, String message) {
                closeProgressDialog();
                // The cancel status tells list screens to reload and blocks this one with the
                // dialog; any other status only shows a toast and leaves the screen as it was.
                if (TextUtils.equals(TASK_CANCEL, status)) {
                    RxBus.get().post("refreshScreen", "");
                    showDialog(message);
                } else {
                    ToastUtil.show(message);
                }
            }
        });
    }

    /**
     * Queries customer information by name and id card. A non-null reply replaces caseHistoryScan,
     * even with null, and hides the photo row when the new list is empty; a failure is ignored,
     * keeping the ids from hsaFileList.
     */
    private void getCaseHistoryScan() {
        Map<String, String> map = new HashMap<>();
        map.put("insuredPersonName", detailBean.getInsuredPersonName());
        map.put("idCard", detailBean.getIdCard());

        RequestBody body = HttpUtils.getRequestBody(map, "getCustomerInformationP");
        RetrofitManager.getInstance().create(ApiService.class).getCustomerInfo(body).enqueue(new CommonCallback<CustomerInformationBean>() {
            @Override
            public void onSuccess(Call<BaseResponse<InnerResponse<CustomerInformationBean>>> call, CustomerInformationBean response) {
                if (response != null) {
                    caseHistoryScan = response.getCaseHistoryScan();
                    if (caseHistoryScan != null && caseHistoryScan.size() > 0) {
                        rl_photo.setVisibility(View.VISIBLE);
                    } else {
                        rl_photo.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(String message) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_call:// 呼叫电话图标点击
                if (detailBean != null) {
                    // Calls the insured person's mobile, falling back to the guardian's number
                    // when it is empty.
                    PhoneUtil.callWithDialog(AssistApplicationDetailActivity.this, !TextUtils.isEmpty(detailBean.getInsuredPersonMobile()) ? detailBean.getInsuredPersonMobile() : detailBean.getDeputyMobile(), null);
                }
                break;
            case R.id.iv_guardian_phone:// 呼叫监护人电话图标点击
                if (detailBean != null) {
                    PhoneUtil.callWithDialog(AssistApplicationDetailActivity.this, detailBean.getDeputyMobile(), null);
                }
                break;
            case R.id.rl_screen_table:
                startScaleActivity();
                break;
            case R.id.rl_not_executed_table:
                startScaleActivity();
                break;
            // The same button accepts in state "0" and submits otherwise; a submit only goes out
            // when checkSubmit finds a finished scale flag. In state "2" the button is hidden, so
            // this branch is not reached.
            case R.id.btn_accept://接受任务或提交结果
                if (TextUtils.equals("0", statusCd)) {
                    acceptTask();
                } else {
                    if (checkSubmit())
                        submitAnswer();
                }
                break;
            case R.id.rl_assessment_result://测评结果
                // A selfDocId means a stored self-evaluation exists, and it is opened in finished
                // mode in the evaluation tool; without one the result page gets the evaluateScale
                // object as JSON text, or no extra when it is null.
                if (detailBean != null) {
                    if (EmptyUtils.isNotEmpty(detailBean.getSelfDocId())) {
                        openSelfEvaluateScale();
                    } else {
                        Intent intent = new Intent(mContext, SelfAssessmentResultActivity.class);
                        if (detailBean.getEvaluateScale() != null)
                            intent.putExtra("evaluateScale", JSONObject.toJSONString(detailBean.getEvaluateScale()));
                        startActivity(intent);
                    }
                }
                break;
        }
    }

    /**
     * Loads the self-evaluation template and answers by document id and opens them in finished
     * mode with no save listener. A template without content pages shows a not-found toast; a
     * failed query only closes the progress dialog.
     */
    private void openSelfEvaluateScale() {
        showProgressDialog();
        EvaluateScaleManager.getInstance().getScaleInfoByDocId(detailBean.getSelfDocId(), new EvaluateScaleManager.IEvaluateScaleListener() {
            @Override
            public void onQueryFinished(boolean success, EvaluateToolBean scaleTemplate, JSONObject result) {
                closeProgressDialog();
                if (success) {
                    if (scaleTemplate != null
                            && scaleTemplate.getContent() != null
                            && scaleTemplate.getContent().getPages() != null) {
                        EvaluateTool.getInstance().openEvaluateActivity(mContext, scaleTemplate,
                                GsonUtil.jsonToObject(JSON.toJSONString(result)),
                                null, EvaluateTool.OperateMode_Finished,
                                null);
                    } else {
                        ToastUtil.show("自评量表不存在");
                    }
                }
            }
        });
    }

    /**
     * 接受任务
     */
    private void acceptTask() {
        // The button is disabled for the request's duration so a second tap cannot send another
        // accept; it is enabled again on success and on ordinary failures, but stays disabled when
        // the task-cancel dialog takes over.
        Map<String, String> map = new HashMap<>();
        map.put("firstEvaluateId", firstEvaluateId);
        btn_accept.setEnabled(false);
        showProgressDialog();
        RetrofitManager.getInstance().create(ApiService.class).getMap(HttpUtils.getRequestBody(map, "acceptFirstEvaluateP")).enqueue(new CommonCallback<Map>() {
            @Override
            public void onSuccess(Call<BaseResponse<InnerResponse<Map>>> call, Map response) {
                closeProgressDialog();
                btn_accept.setEnabled(true);
                // Switching to "1" locally turns the screen into the in-progress layout without
                // reloading: the add-photo slot is appended when there are fewer than six entries,
                // the adapter gets the list, and other screens are told to refresh.
                statusCd = "1";
                rl_not_executed.setVisibility(View.GONE);
                ll_after_accept.setVisibility(View.VISIBLE);
                if ("1".equals(statusCd) && fileList.size() < 6) {
                    ScreenFileBean screenFileBean = new ScreenFileBean();
                    fileList.add(screenFileBean);
                }
                if (!"0".equals(statusCd)) {
                    adapter.setList(fileList);
                    adapter.notifyDataSetChanged();
                }
                btn_accept.setText("提交协助申请结果");
                tv_table_state.setText("未完成");
                tv_state.setText("执行中");
                RxBus.get().post("refreshScreen", "");
            }

            @Override
            public void onFailure(String message) {
            }

            @Override
            public void onFailureStatus(String status, String message) {
                closeProgressDialog();
                if (TextUtils.equals(TASK_CANCEL, status)) {
                    RxBus.get().post("refreshScreen", "");
                    showDialog(message);
                } else {
                    ToastUtil.show(message);
                    btn_accept.setEnabled(true);
                }
            }
        });
    }

    /**
     * Draft save run when leaving an in-progress task with back. It sends only identity, area, the
     * uploaded photos and docId, with no answers and no progress dialog; success is silent and a
     * failure shows only a toast. Entries without a fileId, such as the add slot, are skipped, and
     * the file list key is left out when no photo remains.
     */
    private void saveAnswer() {
        if (detailBean == null)
            return;
        fileParamList.clear();
        if (fileList.size() > 0) {
            for (int i = 0; i < fileList.size(); i++) {
                ScreenFileBean fileBean = fileList.get(i);
                if (fileBean == null || TextUtils.isEmpty(fileBean.getFileId())) {
                    continue;
                }
                ScreenFileParam screenFileParam = new ScreenFileParam();
                screenFileParam.setFileId(fileBean.getFileId());
                screenFileParam.setFileName(fileBean.getFileName());
                screenFileParam.setFileType(fileBean.getFileType());
                screenFileParam.setPictureType(fileBean.getPicturetype());
                fileParamList.add(screenFileParam);
            }
        }
        Map<String, Object> map = new HashMap<>();
        map.put("insuredPersonCard", detailBean.getIdCard());
        map.put("insuredPersonName", detailBean.getInsuredPersonName());
        map.put("addressCode", detailBean.getOwnAreaCd());
        map.put("firstEvaluateId", detailBean.getFirstEvaluateId());
        if (fileParamList != null && fileParamList.size() > 0) {
            map.put("firstEvaluateFileList", JSONArray.parseArray(JSONObject.toJSONString(fileParamList)));
        }
        if (!TextUtils.isEmpty(taskDocId))
            map.put("docId", taskDocId);
        RequestBody body = HttpUtils.getRequestBody(map, "saveFirstEvaluateP");
        RetrofitManager.getInstance().create(ApiService.class).getMap(body).enqueue(new CommonCallback<Map>() {
            @Override
            public void onSuccess(Call<BaseResponse<InnerResponse<Map>>> call, Map response) {
            }

            @Override
            public void onFailure(String message) {
                ToastUtil.show(message);
            }

        });
    }

    /**
     * Final submission: besides the fields saveAnswer sends, it adds the fixed evaluateCategory
     * "1", the answer, the finish flag and score, and always a file list, which is an empty array
     * when no photo has a fileId.
     */
    private void submitAnswer() {
        if (detailBean == null)
            return;
        fileParamList.clear();
        if (fileList.size() > 0) {
            for (int i = 0; i < fileList.size(); i++) {
                ScreenFileBean fileBean = fileList.get(i);
                if (fileBean == null || TextUtils.isEmpty(fileBean.getFileId())) {
                    continue;
                }
                ScreenFileParam screenFileParam = new ScreenFileParam();
                screenFileParam.setFileId(fileBean.getFileId());
                screenFileParam.setFileName(fileBean.getFileName());
                screenFileParam.setFileType(fileBean.getFileType());
                screenFileParam.setPictureType(fileBean.getPicturetype());
                fileParamList.add(screenFileParam);
            }
        }
        Map<String, Object> map = new HashMap<>();
        map.put("insuredPersonCard", detailBean.getIdCard());
        map.put("insuredPersonName", detailBean.getInsuredPersonName());
        map.put("addressCode", detailBean.getOwnAreaCd());
        map.put("firstEvaluateId", detailBean.getFirstEvaluateId());
        map.put("evaluateCategory", "1");

        if (!TextUtils.isEmpty(answer)) {
            // answer is stored as text, so it is parsed into a JSON object here to be sent as
            // nested data rather than as a quoted string.
            map.put("answerJson", JSONObject.parseObject(answer));

        }
        map.put("answerFinishFlag", answerFinishFlag);
        map.put("score", score);
        LogUtil.i("score","submitAnswer score = " + score);
        if (fileParamList != null && fileParamList.size() > 0) {
            map.put("firstEvaluateFileList", JSONArray.parseArray(JSONObject.toJSONString(fileParamList)));
        } else {
            map.put("firstEvaluateFileList", new JSONArray());
        }

        if (!TextUtils.isEmpty(taskDocId))
            map.put("docId", taskDocId);
        showProgressDialog();
        RequestBody body = HttpUtils.getRequestBody(map, "submitFirstEvaluateP");
        RetrofitManager.getInstance().create(ApiService.class).getMap(body).enqueue(new CommonCallback<Map>() {
            @Override
            public void onSuccess(Call<BaseResponse<InnerResponse<Map>>> call, Map response) {
                // The activity finishes before the refresh event is posted, so other screens
                // reload to show the submitted state.
                closeProgressDialog();
                ToastUtil.show("提交成功");
                finish();
                RxBus.get().post("refreshScreen", "");
            }

            @Override
            public void onFailure(String message) {

            }

            @Override
            public void onFailureStatus(String status, String message) {
                closeProgressDialog();
                if (TextUtils.equals(TASK_CANCEL, status)) {
                    RxBus.get().post("refreshScreen", "");
                    showDialog(message);
                } else {
                    ToastUtil.show(message);
                }
            }
        });
    }

    /**
     * Fills the header and details from detailBean; empty text values display as "--" except the
     * guardian, which keeps its layout text. It then stores the finish flag, refreshes the scale
     * label and builds the photo list, in that order since updateScaleState reads
     * answerFinishFlag.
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
        // Gender code "1" selects the blue male style; every other value, including null, gets the
        // pink female style.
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
            tv_age.setText(age);
        }
        if (TextUtils.isEmpty(idCard)) {
            tv_id_number.setText("--");
        } else {
            tv_id_number.setText(idCard);
        }
        if (TextUtils.isEmpty(lastUpdatedTime)) {
            tv_time.setText("--");
        } else {
            // lastUpdatedTime is parsed as a long value before formatting, so it must be numeric
            // text.
            tv_time.setText(TimeUtil.getDateTime(Long.valueOf(lastUpdatedTime)));
        }
        if (TextUtils.isEmpty(address)) {
            tv_address.setText("--");
        } else {
            tv_address.setText(address);
        }
        if (!TextUtils.isEmpty(deputyName)) {
            tv_guardian.setText(deputyName);
        }

        // Only old-style scales show the assessment row; evaluateResult "1" reads as passed, and
        // anything else, including empty, as not passed.
        if ("1".equals(detailBean.getIsNewScale())) {
            //新量表隐藏测评结果
            rl_assessment_result.setVisibility(View.GONE);
        } else {
            rl_assessment_result.setVisibility(View.VISIBLE);
            if (TextUtils.equals("1", evaluateResult)) {
                tv_assessment_result.setText("通过");
            } else {
                tv_assessment_result.setText("未通过");
            }
        }
        answerFinishFlag = detailBean.getAnswerFinishFlag();
        updateScaleState();//量表状态
        evaluateCategory = detailBean.getEvaluateCategory();//量表类型

        initImageList();
    }

    /**
     * In progress, the label shows finished or not from answerFinishFlag: JSON text is read at key
     * "0", so {"0":"2"} is finished, and plain text must equal "2". In other states the label
     * shows the detail's disabledName instead.
     */
    private void updateScaleState() {
        if (TextUtils.equals("1", statusCd)) {
            boolean isFinish = false;
            if (EmptyUtils.isNotEmpty(answerFinishFlag)) {
                if (answerFinishFlag.contains("{")) {
                    JSONObject answerFinishFlagJson = JSONObject.parseObject(answerFinishFlag);
                    isFinish = answerFinishFlagJson.get("0").equals("2");
                } else {
                    isFinish = TextUtils.equals("2", answerFinishFlag);
                }
            }

            if (isFinish) {
                tv_table_state.setText("已完成");
                tv_table_state.setTextColor(ContextCompat.getColor(mContext, R.color.black));
            } else {
                tv_table_state.setText("未完成");
                tv_table_state.setTextColor(ContextCompat.getColor(mContext, R.color.color_ff8400));
            }
        } else {
            tv_table_state.setTextColor(ContextCompat.getColor(mContext, R.color.color_ff8400));
            tv_table_state.setText(detailBean.getDisabledName());
        }
    }

    /**
     * Rebuilds fileList from the detail's files, keeping only picture type "3". In progress the
     * add slot is appended when fewer than six photos remain, so six stored photos leave no slot.
     * A finished task with no photos hides the whole photo section.
     */
    private void initImageList() {
        List<ScreenFileBean> firstEvaluateFileList = detailBean.getFirstEvaluateFileList();
        if (firstEvaluateFileList != null && firstEvaluateFileList.size() > 0) {
            fileList.clear();
            for (int i = 0; i < firstEvaluateFileList.size(); i++) {
                ScreenFileBean fileBean = firstEvaluateFileList.get(i);
                if (fileBean != null) {
                    if ("3".equals(fileBean.getPicturetype())) {
                        fileList.add(fileBean);
                    }
                }
            }
            if ("1".equals(statusCd) && fileList.size() < 6) {
                ScreenFileBean screenFileBean = new ScreenFileBean();
                fileList.add(screenFileBean);
            }
            // With stored files the adapter gets the list in any state but "0"; without them,
            // below, only in state "1", where the list holds just the add slot.
            if (!"0".equals(statusCd)) {
                adapter.setList(fileList);
                adapter.notifyDataSetChanged();
            }
        } else {
            fileList.clear();
            if ("1".equals(statusCd) && fileList.size() < 6) {
                ScreenFileBean screenFileBean = new ScreenFileBean();
                fileList.add(screenFileBean);
            }
            if ("1".equals(statusCd)) {
                adapter.setList(fileList);
                adapter.notifyDataSetChanged();
            }
        }
        if (fileList.size() == 0 && "2".equals(statusCd)) {
            rl_screen_photo.setVisibility(View.GONE);
        }
    }

    /**
     * 提交时调用，校验量表是否完成
     */
    private boolean checkSubmit() {
        // Any '2' anywhere in the flag text counts as finished, which covers both "2" and
        // {"0":"2"}; "1", {"0":"1"} or an empty flag fail and show a prompt to finish the scale.
        boolean b = true;
        boolean isFinish = false;
        if (EmptyUtils.isNotEmpty(answerFinishFlag)) {
            if (answerFinishFlag.contains("2")) {//量表完成标志为2则完成
                isFinish = true;
            }
        }
        b = isFinish;
        if (!b) {
            ToastUtil.show("请完成初筛量表");
        }
        return b;
    }

    public void showSelectPhotoDialog() {
        // The bottom sheet is built once and reused on later calls. When a permission is missing
        // the handler requests it and returns before dismissing, so the sheet stays open; the
        // camera needs both CAMERA and WRITE_EXTERNAL_STORAGE.
        if (selectPhotoDialog == null) {
            selectPhotoDialog = new BottomDialog(mContext, R.layout.mine_dialog_select_photo,
                    new int[]{R.id.pick_photo_album, R.id.pick_photo_camera, R.id.pick_photo_cancel});
            selectPhotoDialog.setOnBottomMenuItemClickListener(new BottomDialog.OnBottomMenuItemClickListener() {
                @Override
                public void onBottomMenuItemClick(BottomDialog dialog, View contentView) {
                    switch (contentView.getId()) {

                        case R.id.pick_photo_album:
                            // 相册获取文件权限
                            if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE)
                                    != PackageManager.PERMISSION_GRANTED) {
                                // 如果没有权限则申请权限并退出
                                PermissionManager.with(mContext).requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
                                return;
                            }
                            Intent albumIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            startActivityForResult(albumIntent, PICK_PHOTO_ALBUM_CODE);
                            break;

                        case R.id.pick_photo_camera:
                            // camera 访问相机权限
                            if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA)
                                    != PackageManager.PERMISSION_GRANTED) {
                                // 如果没有权限则申请权限并退出
                                PermissionManager.with(mContext).requestPermission(Manifest.permission.CAMERA);
                                return;
                            } else if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    != PackageManager.PERMISSION_GRANTED) {
                                // 相机无存储权限也退出
                                PermissionManager.with(mContext).requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                return;
                            }
                            // A timestamped jpg in the external cache directory gives each capture
                            // its own file; the path is kept in tempPhoto for the camera result.
                            tempPhoto = getExternalCacheDir() + File.separator + System.currentTimeMillis() + ".jpg";
                            CommonUtil.cameraMethod(mContext, PICK_PHOTO_CAMERA_CODE, tempPhoto);
                            break;

                        case R.id.pick_photo_cancel:
                            break;
                    }
                    selectPhotoDialog.dismiss();
                }
            });
        }
        selectPhotoDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_PHOTO_CAMERA_CODE) {
            // 调用摄像头时回调
            if (resultCode == Activity.RESULT_OK && EmptyUtils.isNotEmpty(tempPhoto)) {
                // An upload is attempted only when the capture succeeded and a capture path was
                // prepared.
                compressAndUploadImage(Activity.RESULT_OK, tempPhoto);
            }
        } else if (requestCode == PICK_PHOTO_ALBUM_CODE) {
            // 调用相册时回调
            if (resultCode == Activity.RESULT_OK && data != null) {
                // The picked content Uri is resolved to a file path; only jpg, png or bmp types
                // are uploaded, and other types or unresolved paths are dropped without a message.
                Uri photoUri = data.getData();
                String imagePath = FileUtil.getPath(this, photoUri);
                String type = imagePath == null ? "" : BitmapUtils.getFileType(imagePath);
                if (!TextUtils.isEmpty(type) && (type.contains("jpg") || type.contains("png") || type.contains("bmp"))) {
                    compressAndUploadImage(Activity.RESULT_OK, imagePath);
                }

            }
        } else if (requestCode == REQUEST_WUXI_SCREEN) {//量表页面回调数据
            // A scale screen returning with this code replaces answer, score and category, and
            // maps its isFinish extra onto the plain flag form: true gives "2", false "1".
            if (resultCode == Activity.RESULT_OK && data != null) {
                answer = data.getStringExtra("answer");
                score = data.getStringExtra("score");
                evaluateCategory = data.getStringExtra("evaluateCategory");
                isFinish = data.getBooleanExtra("isFinish", false);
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back in the in-progress state fires saveAnswer as a draft save, then lets default
        // handling go on; the request is not awaited.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ("1".equals(statusCd)) {
                saveAnswer();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Opens the scale once the detail has loaded. New-style scales fetch a web template by
     * templateId for openWebScaleActivity; others fetch the native template with existing answers
     * by templateId and taskDocId for openEvaluateActivity. Either failure shows a toast.
     */
    public void startScaleActivity() {
        if (detailBean == null)
            return;
        if ("1".equals(detailBean.getIsNewScale())) {
            showProgressDialog();
            EvaluateScaleManager.getInstance().getNewScaleTemplate(detailBean.getTemplateId(), new EvaluateScaleManager.IScaleDataListener() {
                @Override
                public void onQueryFinished(boolean success, Map scaleTemplate) {
                    closeProgressDialog();
                    if (success) {
                        openWebScaleActivity(scaleTemplate);
                    } else {
                        ToastUtil.show("获取量表失败");
                    }
                }
            });
        } else {
            showProgressDialog();
            EvaluateScaleManager.getInstance().getScaleInfo(detailBean.getTemplateId(), taskDocId, new EvaluateScaleManager.IEvaluateScaleListener() {
                @Override
                public void onQueryFinished(boolean success, EvaluateToolBean scaleTemplate, JSONObject result) {
                    closeProgressDialog();
                    if (success) {
                        openEvaluateActivity(scaleTemplate, result);
                    } else {
                        ToastUtil.show("获取量表失败");
                    }
                }
            });
        }
    }

    void openWebScaleActivity(Map scaleTemplate) {
        // statusCd maps to the page mode: "1" edit, "2" finished, anything else readonly.
        String operateType = "readonly";
        if (statusCd.equals("1")) { //已接任务
            operateType = "edit";
        } else if (statusCd.equals("2")) {
            operateType = "finished";
        } else {
            operateType = "readonly";
        }
        Map<String, Object> scaleParams = new HashMap<>();
        scaleParams.put("scaleTemplate", scaleTemplate);
        scaleParams.put("operateType", operateType);
        if (EmptyUtils.isNotEmpty(detailBean.getAnswerJson())) {
            // answerJson may be JSON text or an already parsed object. A non-empty answer is
            // searched for "ansrList" to prefill the page.
            Object answerJson = detailBean.getAnswerJson();
            Map answerMap = GsonUtil.jsonToMap(answerJson instanceof String ? (String) answerJson : GsonUtil.objectToJson(answerJson));
            if (answerMap.containsKey("ansrList")) {
                scaleParams.put("ansrList", answerMap.get("ansrList"));
            }
        }
        scaleParams.put("title", "宁波协助申请表");
        // Parameters go to shared preferences under editScale with commit, which writes
        // synchronously, so they are stored before the WebView activity starts; the intent itself
        // carries only a title and URL.
        SharedPreferences.Editor editor = InfoUtils.getSPScaleInfo(AssistApplicationDetailActivity.this).edit();
        editor.putString("editScale", GsonUtil.objectToJson(scaleParams)).commit();
        Intent intent = new Intent(AssistApplicationDetailActivity.this, WebViewActivity.class);
        intent.putExtra("title", "宁波协助申请表");
        intent.putExtra("url", CommonUtil.getWebCUrl("scale"));
        startActivity(intent);
    }

    void openEvaluateActivity(EvaluateToolBean scaleTemplate, JSONObject result) {
        // Mode follows statusCd as in the web path, defaulting to read-only; the listener passes
        // every save or submit from the tool to saveEvaluateToolScale.
        int operateMode = EvaluateTool.OperateMode_Readonly;
        if (statusCd.equals("1")) { //已接任务
            operateMode = EvaluateTool.OperateMode_Edit;
        } else if (statusCd.equals("2")) {
            operateMode = EvaluateTool.OperateMode_Finished;
        }

        EvaluateTool.getInstance().openEvaluateActivity(mContext, scaleTemplate,
                GsonUtil.jsonToObject(GsonUtil.objectToJson(result)),
                null, operateMode, new EvaluateTool.IEvaluateToolListener() {

                    @Override
                    public void onEvaluateSave(Context context, boolean isSubmit, EvaluateResultBean evaluateResultBean, EvaluateTool.IEvaluateTooCallbackListener iEvaluateTooCallbackListener) {
                        saveEvaluateToolScale(isSubmit, evaluateResultBean, iEvaluateTooCallbackListener);
                    }
                });
    }

    // 保存量表答案
    void saveEvaluateToolScale(boolean isSubmit,
                               EvaluateResultBean evaluateResultBean,
                               EvaluateTool.IEvaluateTooCallbackListener iEvaluateTooCallbackListener) {

        // Only a submit of a finished scale counts as done: flag {"0":"2"} with operateMode "1". A
        // draft save, or a submit the tool reports unfinished, sends {"0":"1"} with operateMode
        // "0".
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("templateId", detailBean.getTemplateId());
        JSONObject answerFinishFlagObj = new JSONObject();
        if (isSubmit && evaluateResultBean.isFinished()) {
            answerFinishFlagObj.put("0", "2");
            map.put("operateMode", "1");
        } else {
            answerFinishFlagObj.put("0", "1");
            map.put("operateMode", "0");
        }

        map.put("answer", evaluateResultBean.getScaleAnswer());
        map.put("taskCode", detailBean.getFirstEvaluateId());
        map.put("score", evaluateResultBean.getScore());
        map.put("answerFinishFlag", answerFinishFlagObj.toJSONString());

        EvaluateScaleManager.getInstance().saveScaleAnswer(map, new EvaluateScaleManager.IEvaluateSaveAnswerListener() {
            @Override
            public void onSaveFinished(boolean success, String docId) {
                // Local state changes only after the server accepts the save: the returned docId
                // becomes taskDocId, so a later submit refers to this answer. On failure the
                // tool's callback is not called and only a toast appears.
                if (success) {
                    taskDocId = docId;
                    score = evaluateResultBean.getScore();
                    answerFinishFlag = answerFinishFlagObj.toJSONString();
                    updateScaleState();

                    iEvaluateTooCallbackListener.onEvaluateSaveFinished(isSubmit, evaluateResultBean.isFinished());
                    if (isSubmit) {
                        ToastUtil.show("提交成功");
                    } else {
                        ToastUtil.show("保存成功");
                    }

                } else {
                    ToastUtil.show("保持失败，稍后再试");
                }

            }
        });
    }

    /**
     * 压缩并上传图片
     *
     * @param imagePath 原图片地址
     */
    private void compressAndUploadImage(int fromType, String imagePath) {
        // Compression runs before upload; the resulting file and whether it was compressed are
        // passed on so uploadImage can delete only compressed copies. A compression error shows
        // only a toast.
        CommonUtil.compressImageWithHeader(mContext, new File(imagePath), new CommonUtil.OnImageCompressListener() {
            @Override
            public void onSuccess(String imageType, File compressFile, boolean isCompress) {
                uploadImage(fromType, imageType, compressFile, isCompress);
            }

            @Override
            public void onError(String message) {
                ToastUtil.show(message);
            }
        });
    }

    /**
     * 上传图片文件
     *
     * @param file      文件
     * @param isCompess 是否时压缩后的文件
     */
    private void uploadImage(int fromType, String imageType, File file, boolean isCompess) {
        showProgressDialog();
        ArrayList<File> files = new ArrayList<>();
        files.add(file);
        ApiService apiService = RetrofitManager.getInstance().create(ApiService.class);
        // Uploads the single file as multipart under the uploadFileIOP operation; only the first
        // entry of the response is used.
        MultipartBody fileRequestBody = RetrofitManager.uploadImage("uploadFileIOP", files);
        apiService.uploadFile(HttpUtils.getFileQueryMap("uploadFileIOP"), fileRequestBody).enqueue(new CommonCallback<List<ImageUploadResponsBean>>() {

            @Override
            public void onSuccess(Call<BaseResponse<InnerResponse<List<ImageUploadResponsBean>>>> call,
                                  List<ImageUploadResponsBean> response) {
                closeProgressDialog();
                // A compressed copy is deleted once the request succeeds; an uncompressed file
                // passed in is left on disk.
                if (file.exists() && isCompess) {
                    file.delete();
                }
                // An empty response leaves the list untouched; the progress dialog is already
                // closed.
                if (response == null || response.size() <= 0) {
                    return;
                }
                ScreenFileBean screenFileBean = new ScreenFileBean();
                screenFileBean.setFileId(response.get(0).getFileId());
                screenFileBean.setFileName(response.get(0).getFileName());
                screenFileBean.setFileType(response.get(0).getContentType());
                screenFileBean.setContent(imageType);
                screenFileBean.setPicturetype("3");
                // The new photo goes just before the last entry, the add slot. With five photos
                // and the slot, insertion gives six photos plus the slot, size 7, so the slot is
                // removed and no further photo can be added.
                fileList.add(fileList.size() - 1, screenFileBean);
                if (fileList.size() > 6 && EmptyUtils.isEmpty(fileList.get(fileList.size() - 1).getFileId())) {
                    fileList.remove(fileList.size() - 1);
                }
                adapter.setList(fileList);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String message) {
                closeProgressDialog();
                ToastUtil.show(message);
            }
        });
    }

    /**
     * Blocking notice that cannot be dismissed by back or an outside touch; its only button closes
     * the dialog and finishes the activity.
     */
    private void showDialog(String errorMsg) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_task_nurse, null, false);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        TextView tvContent = view.findViewById(R.id.tv_content);
        Button btMain = view.findViewById(R.id.bt_main);
        AlertDialog mAlertDialog = new AlertDialog.Builder(this).create();
        mAlertDialog.setCancelable(false);
        mAlertDialog.setCanceledOnTouchOutside(false);
        mAlertDialog.setView(view);
        tvTitle.setText("任务操作失败");
        tvContent.setText(errorMsg);
        btMain.setText("返回首页");
        btMain.setOnClickListener(v -> {
            mAlertDialog.dismiss();
            finish();
        });
        mAlertDialog.show();
    }

    /**
     * Reloads only when the posted id equals this task's firstEvaluateId, so events for other
     * tasks are ignored.
     */
    @Subscribe(tags = {@Tag("refreshScreenDetail")}, thread = EventThread.MAIN_THREAD)
    public void refreshTask(String refreshTask) {
        // 前置条件
        if (TextUtils.equals(firstEvaluateId, refreshTask)) {
            // 刷新任务
            initData();
        }
    }

    /**
     * Saves answers posted on this tag. operateMode "1" in the payload marks the scale finished as
     * {"0":"2"}; anything else, or an empty payload, saves it as unfinished {"0":"1"}. Only
     * ansrList is kept as the answer, and no score is sent or changed.
     */
    @Subscribe(tags = {@Tag("webSaveScaleAnswer")}, thread = EventThread.MAIN_THREAD)
    public void webSaveScaleAnswer(String answerJson) {
        Map answerMap = new HashMap();
        if (EmptyUtils.isNotEmpty(answerJson)) {
            answerMap = GsonUtil.jsonToMap(answerJson);
        }
        if (answerMap == null) {
            return;
        }

        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("templateId", detailBean.getTemplateId());
        JSONObject answerFinishFlagObj = new JSONObject();
        if (answerMap.containsKey("operateMode") && "1".equals(answerMap.get("operateMode"))) {
            answerFinishFlagObj.put("0", "2");
            map.put("operateMode", "1");
        } else {
            answerFinishFlagObj.put("0", "1");
            map.put("operateMode", "0");
        }

        Map ansMap = new HashMap();
        if (answerMap.containsKey("ansrList")) {
            ansMap.put("ansrList", answerMap.get("ansrList"));
        }
        map.put("answer", ansMap);
        map.put("taskCode", detailBean.getFirstEvaluateId());
        map.put("answerFinishFlag", answerFinishFlagObj.toJSONString());
        showProgressDialog();
        EvaluateScaleManager.getInstance().saveScaleAnswer(map, new EvaluateScaleManager.IEvaluateSaveAnswerListener() {
            @Override
            public void onSaveFinished(boolean success, String docId) {
                closeProgressDialog();
                if (success) {
                    taskDocId = docId;
                    answerFinishFlag = answerFinishFlagObj.toJSONString();
                    updateScaleState();
                    ToastUtil.show("保存成功");
                    // webViewBack is posted only after a successful save; a failed save posts
                    // nothing and shows only a toast.
                    RxBus.get().post("webViewBack", "");
                } else {
                    ToastUtil.show("保持失败，稍后再试");
                }
            }
        });
    }

}
