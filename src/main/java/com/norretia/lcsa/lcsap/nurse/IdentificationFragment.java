/*
 * Verifies the nurse and the cared-for person before a care task goes on, and drives the host's
 * next-step button through FragmentCallback. initView reads the task beans from NurseDataManager
 * and the auth mode from NurseConfigManager. onCreateView shows the rows that mode needs, and
 * onViewCreated binds the host and sets each row from the infoState argument. Tapping an unpassed
 * row opens face detection, a photo camera or a QR scanner. onActivityResult sends a photo via
 * commit, a QR code via checkQcCodeInfo then commit, and a bare face result to
 * judgeFaceRecognition, whose server infoState marks rows passed.
 */
package com.norretia.lcsa.lcsap.nurse;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.socks.library.KLog;
import com.norretia.androidbase.common.BaseApplication;
import com.norretia.androidbase.net.BaseResponse;
import com.norretia.androidbase.net.CommonCallback;
import com.norretia.androidbase.net.InnerResponse;
import com.norretia.androidbase.net.RetrofitManager;
import com.norretia.androidbase.uibase.fragment.BaseFragment;
import com.norretia.androidbase.utils.FastClickUtil;
import com.norretia.androidbase.utils.InfoUtils;
import com.norretia.androidbase.utils.LogUtil;
import com.norretia.androidbase.utils.PermissionManager;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.activity.CameraActivity;
import com.norretia.lcsa.lcsap.activity.FaceDetectExpActivity;
import com.norretia.lcsa.lcsap.bean.TaskDetailBean;
import com.norretia.lcsa.lcsap.bean.TaskItemBean;
import com.norretia.lcsa.lcsap.net.ApiService;
import com.norretia.lcsa.lcsap.nurse.dataHelper.NurseDataManager;
import com.norretia.lcsa.lcsap.nurse.singletime.SingleTimeNurseActivity;
import com.norretia.lcsa.lcsap.util.HttpUtils;
import com.norretia.lcsa.lcsap.util.NurseConfigManager;
import com.norretia.lcsa.lcsap.util.ToastUtil;
import com.norretia.lcsa.lcsap.zxing.activity.CaptureActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * 身份校验
 */
public class IdentificationFragment extends BaseFragment {

    /**
     * Request codes given to startActivityForResult by jumpCertificationPage; onActivityResult
     * switches on them to tell a nurse result from a patient result, whether it came from face
     * detection or the photo camera.
     */
    public static final int REQUEST_NURSE = 0x11A;
    public static final int REQUEST_PATIENT = 0x125;
    private RelativeLayout rl_nurse, rl_patient;
    private ImageView iv_nurse, iv_patient;
    private TextView tv_nurse, tv_patient;
    private TaskItemBean taskItemBean;
    private TaskDetailBean taskDetailBean;
    /**
     * batchNo is taken from the host activity and only appears in log lines; infoState is the
     * server's verification code, first from the arguments and then replaced by each
     * judgeFaceRecognition reply.
     */
    private String batchNo, infoState;
    /**
     * Set true only when infoState shows that side passed, either at start or after a status
     * reply; the host reads them through getNursePass and getPatientPass.
     */
    private boolean nursePass = false, patientPass = false;
    /**
     * Authentication mode from NurseConfigManager, compared with "1", "2" and "3" to pick which
     * rows show and whether one pass alone enables the button; empty is treated like mode "1" for
     * row visibility.
     */
    private String homeLongTaskAuthentication;
    /**
     * The host activity, bound in onViewCreated; every setButtonEnable call goes through it, so it
     * is non-null only after that binding.
     */
    private FragmentCallback mListener;

    /**
     * infoState goes into the arguments so it survives fragment recreation; the beans are read in
     * initView from NurseDataManager. initView calls getArguments() without a null check, so the
     * fragment needs arguments like the ones built here.
     */
    public static IdentificationFragment getInstance(TaskItemBean taskItemBean,
                                                     TaskDetailBean taskDetailBean, String infoState) {
        IdentificationFragment f = new IdentificationFragment();
        Bundle bundle = new Bundle();
        bundle.putString("infoState", infoState);
        f.setArguments(bundle);
        return f;
    }

    /**
     * Request code for the patient QR scan; its result carries the scanned text under
     * "qr_scan_result" and goes to checkQcCodeInfo rather than straight to commit.
     */
    public static final int REQUEST_PATIENT_QRCODE_SCAN = 0x126;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Runs before inflation because the visibility choice below needs taskDetailBean and the
        // auth mode; NurseDataManager must already hold a task detail at this point.
        initView(savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_identification, container, false);
        rl_nurse = view.findViewById(R.id.rl_nurse);
        rl_patient = view.findViewById(R.id.rl_patient);
        iv_nurse = view.findViewById(R.id.iv_nurse);
        iv_patient = view.findViewById(R.id.iv_patient);
        tv_nurse = view.findViewById(R.id.tv_nurse);
        tv_patient = view.findViewById(R.id.tv_patient);


        // Without home long-care authentication only the nurse row shows. With it, the mode picks
        // the rows, and a mode other than empty, "1", "2" or "3" leaves both rows at the layout's
        // own visibility.
        if (NurseConfigManager.isHomeLongCareNeedAuthentication(taskDetailBean.getInsuranceFlag())) {
            if (TextUtils.isEmpty(homeLongTaskAuthentication)) {
                rl_nurse.setVisibility(View.VISIBLE);
                rl_patient.setVisibility(View.VISIBLE);
            } else if ("1".equals(homeLongTaskAuthentication)) {//认证模式 1 : 护士 & 被护理人 都需要进行人脸识别认证
                rl_nurse.setVisibility(View.VISIBLE);
                rl_patient.setVisibility(View.VISIBLE);
            } else if ("2".equals(homeLongTaskAuthentication)) {//认证模式 2：只有被护理人需要进行人脸识别认证
                rl_nurse.setVisibility(View.GONE);
                rl_patient.setVisibility(View.VISIBLE);
            } else if ("3".equals(homeLongTaskAuthentication)) {//认证模式 3 : 只有护士需要进行人脸识别认证
                rl_nurse.setVisibility(View.VISIBLE);
                rl_patient.setVisibility(View.GONE);
            }
        } else {
            rl_nurse.setVisibility(View.VISIBLE);
            rl_patient.setVisibility(View.GONE);
        }

        return view;
    }

    private void initView(Bundle savedInstanceState) {
        taskDetailBean = NurseDataManager.getInstance().getTaskDetailBean();
        taskItemBean = NurseDataManager.getInstance().getTaskItemBean();
        LogUtil.d("IdentificationFragment", "taskDetailBean = " + taskDetailBean);
        // infoState may be any code the caller passed; onViewCreated acts only on "1" to "4".
        infoState = getArguments().getString("infoState");
        homeLongTaskAuthentication = NurseConfigManager.getAuthenticationType();
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The host must implement FragmentCallback; otherwise a RuntimeException is thrown before
        // any row is set up.
        if (getActivity() instanceof FragmentCallback) {
            mListener = (FragmentCallback) getActivity();
        } else {
            throw new RuntimeException(getActivity().toString()
                    + " must implement FragmentCallback");
        }

        // batchNo keeps its previous value when the host reports an empty one or is neither
        // NurseActivity nor SingleTimeNurseActivity.
        if (getActivity() != null) {
            if (getActivity() instanceof NurseActivity) {
                String batchNo = ((NurseActivity) getActivity()).getBatchNo();
                if (!TextUtils.isEmpty(batchNo)) {
                    this.batchNo = batchNo;
                }
            } else if (getActivity() instanceof SingleTimeNurseActivity) {
                String batchNo = ((SingleTimeNurseActivity) getActivity()).getBatchNo();
                if (!TextUtils.isEmpty(batchNo)) {
                    this.batchNo = batchNo;
                }
            }
        }
        // Maps infoState to the starting rows: "1" both passed, "2" nurse only, "3" patient only,
        // "4" neither, and each pass is also recorded in the matching flag. Any other code sets up
        // neither row.
        if (NurseConfigManager.isHomeLongCareNeedAuthentication(taskDetailBean.getInsuranceFlag())) {
            switch (infoState) {
                case "1":
                    setView(true, true);
                    nursePass = true;
                    patientPass = true;
                    break;
                case "2":
                    setView(true, false);
                    nursePass = true;
                    break;
                case "3":
                    setView(false, true);
                    patientPass = true;
                    break;
                case "4":
                    setView(false, false);
                    break;
            }
        } else {
            // Nurse-only path: the patient row stays hidden and its tag is never set, so a later
            // setNurseView(true) finds a null patient tag and enables the button through its
            // non-home-long condition.
            rl_nurse.setTag(false);
            mListener.setButtonEnable(false);
            rl_nurse.setOnClickListener(v -> {
                if (FastClickUtil.isFastClick()) return;
                // With the camera permission held the verification screen opens at once; otherwise
                // it opens only from onGranted, and a denial leaves the row as it was with no
                // message.
                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    jumpCertificationPage(NurseConfigManager.isNurseFaceRecognition(taskDetailBean.getInsuranceFlag()), REQUEST_NURSE, true);
                } else {
                    PermissionManager
                            .with(getActivity())
                            .requestPermission(new PermissionManager.RequestCallBack() {
                                @Override
                                public void onGranted() {
                                    jumpCertificationPage(NurseConfigManager.isNurseFaceRecognition(taskDetailBean.getInsuranceFlag()), REQUEST_NURSE, true);
                                }

                                @Override
                                public void onDenied(List<String> deniedList) {

                                }
                            }, Manifest.permission.CAMERA);
                }
            });

        }
    }

    /**
     * The loading indicator belongs to the host; with any other host type, or once detached, these
     * methods do nothing.
     */
    private void showLoading() {
        if (getActivity() != null) {
            if (getActivity() instanceof NurseActivity) {
                ((NurseActivity) getActivity()).showLoading();
            } else if (getActivity() instanceof SingleTimeNurseActivity) {
                ((SingleTimeNurseActivity) getActivity()).showLoading();
            }
        }
    }

    private void hideLoading() {
        if (getActivity() != null) {
            if (getActivity() instanceof NurseActivity) {
                ((NurseActivity) getActivity()).hideLoading();
            } else if (getActivity() instanceof SingleTimeNurseActivity) {
                ((SingleTimeNurseActivity) getActivity()).hideLoading();
            }
        }
    }

    /**
     * true locks the nurse row as passed and may enable the button; false marks it unpassed,
     * disables the button and arms the row's tap to start verification.
     */
    private void setNurseView(boolean isPass) {
        if (isPass) {
            rl_nurse.setTag(true);
            // A disabled row gets no clicks, so a passed nurse cannot start verification again.
            rl_nurse.setEnabled(false);
            iv_nurse.setBackgroundResource(R.mipmap.icon_certification_pass);
            tv_nurse.setText("护理人识别成功");
            tv_nurse.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_555555));

            // The patient tag is null when setPatientView has not run, as on the nurse-only path,
            // hence the null check below.
            Boolean isPassPatient = (Boolean) rl_patient.getTag();

            // The button enables only when the other party has also passed, or when only the nurse
            // is verified: in mode "3", or on the non-home-long path. Otherwise, in mode "1" or
            // with no mode set, a nurse pass alone leaves the button disabled.
            if ("1".equals(infoState)) {//人脸识别都通过
                mListener.setButtonEnable(true);
                // Records button state "8" on the task detail along with enabling the button; each
                // enabling branch in both setters does the same.
                taskDetailBean.setButtonState("8");
            } else if (isPassPatient != null && isPassPatient) {//被护理人已通过
                mListener.setButtonEnable(true);
                taskDetailBean.setButtonState("8");
            } else if ("3".equals(homeLongTaskAuthentication)
                    || !NurseConfigManager.isHomeLongCareNeedAuthentication(taskDetailBean.getInsuranceFlag())) {
                mListener.setButtonEnable(true);
                taskDetailBean.setButtonState("8");
            }
        } else {
            // A false tag here means a later patient pass enables the button only in mode "2".
            rl_nurse.setTag(false);
            mListener.setButtonEnable(false);
            rl_nurse.setOnClickListener(v -> {
                if (FastClickUtil.isFastClick()) return;
                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    jumpCertificationPage(NurseConfigManager.isNurseFaceRecognition(taskDetailBean.getInsuranceFlag()), REQUEST_NURSE, true);
                } else {
                    PermissionManager
                            .with(getActivity())
                            .requestPermission(new PermissionManager.RequestCallBack() {
                                @Override
                                public void onGranted() {
                                    jumpCertificationPage(NurseConfigManager.isNurseFaceRecognition(taskDetailBean.getInsuranceFlag()), REQUEST_NURSE, true);
                                }

                                @Override
                                public void onDenied(List<String> deniedList) {

                                }
                            }, Manifest.permission.CAMERA);
                }
            });


        }
    }

    /**
     * isFace picks face detection. Otherwise the patient gets the QR scanner when configured, and
     * the nurse, or a patient without it, gets the photo camera.
     */
    private void jumpCertificationPage(boolean isFace, int requestCode, boolean isNursePage) {
        if (isFace) {
            Intent intent = new Intent(getActivity(), FaceDetectExpActivity.class);
            intent.putExtra("batchNo", taskItemBean.getBatchNo());
            intent.putExtra("orgCode", taskItemBean.getOrgCode());
            intent.putExtra("executorPhotoId", taskItemBean.getExecutorPhotoId());
            intent.putExtra("customerCd", taskItemBean.getCustomerCd());
            intent.putExtra("customerName", taskDetailBean.getCustomerName());
            intent.putExtra("nurse", isNursePage);

            if (isNursePage) {
                // The nurse's name and ID card come from the stored user info, defaulting to empty
                // strings; the patient's come from the task detail.
                String userName = InfoUtils.getSPUserInfo(BaseApplication.getContext()).getString("doctor_name", "");
                String userIdCard = InfoUtils.getSPUserInfo(BaseApplication.getContext()).getString("user_idCard", "");
                intent.putExtra("userName", userName);
                intent.putExtra("userIdCard", userIdCard);
            } else {
                intent.putExtra("userName", taskDetailBean.getCustomerName());
                intent.putExtra("userIdCard", taskDetailBean.getCustomerIdCardNo());
            }

            startActivityForResult(intent, requestCode);
        } else {
            // The QR path ignores requestCode, so its result arrives under
            // REQUEST_PATIENT_QRCODE_SCAN.
            if (NurseConfigManager.isPatientQrCodeScanRecognition() && !isNursePage) {
                startActivityForResult(new Intent(getActivity(),
                        CaptureActivity.class), REQUEST_PATIENT_QRCODE_SCAN);
            } else {
                // onActivityResult reads a "fileId" extra from this screen's result and hands it
                // to commit.
                Intent intent = new Intent(getActivity(), CameraActivity.class);
                intent.putExtra("photoGather", true);
                intent.putExtra("identification", true);
                intent.putExtra("nurse", isNursePage);
                intent.putExtra("fromEvaluate", !isNursePage);
                intent.putExtra("customerName", taskDetailBean.getCustomerName());
                startActivityForResult(intent, requestCode);
            }
        }
    }

    /**
     * Mirror of setNurseView for the patient row, but a patient pass alone enables the button only
     * in mode "2"; otherwise the nurse row must already be marked passed.
     */
    private void setPatientView(boolean isPass) {
        if (isPass) {
            rl_patient.setTag(true);
            rl_patient.setEnabled(false);
            iv_patient.setBackgroundResource(R.mipmap.icon_certification_pass);
            tv_patient.setText("被护理人识别成功");
            tv_patient.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_555555));

            // Unboxed without a null check, so the nurse tag must be set first; setView's call
            // order and onViewCreated's nurse-only path both set it.
            Boolean isPassNurse = (Boolean) rl_nurse.getTag();

            if (isPassNurse) {//人脸识别都通过
                mListener.setButtonEnable(true);
                taskDetailBean.setButtonState("8");
            } else if ("2".equals(homeLongTaskAuthentication)) {
                mListener.setButtonEnable(true);
                taskDetailBean.setButtonState("8");
            }
        } else {
            rl_patient.setTag(false);
            // Mode "3" needs only the nurse, whose step has already set the button.
            if (!"3".equals(homeLongTaskAuthentication)) {
                mListener.setButtonEnable(false);
            }
            // Uses the patient face setting rather than the insurance-based nurse one, and
            // REQUEST_PATIENT so the result is routed to the patient side.
            rl_patient.setOnClickListener(v -> {
                if (FastClickUtil.isFastClick()) return;
                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    jumpCertificationPage(NurseConfigManager.isPatientFaceRecognition(), REQUEST_PATIENT, false);
                } else {
                    PermissionManager
                            .with(getActivity())
                            .requestPermission(new PermissionManager.RequestCallBack() {
                                @Override
                                public void onGranted() {
                                    jumpCertificationPage(NurseConfigManager.isPatientFaceRecognition(), REQUEST_PATIENT, false);
                                }

                                @Override
                                public void onDenied(List<String> deniedList) {

                                }
                            }, Manifest.permission.CAMERA);
                }
            });
        }
    }

    /**
     * Order matters: the nurse tag must be set before setPatientView unboxes it.
     */
    private void setView(boolean isNursePass, boolean isPatientPass) {
        setNurseView(isNursePass);
        setPatientView(isPatientPass);
    }

    /**
     * Read by the host to learn which side has passed; within this fragment the flags only turn
     * true, never back to false.
     */
    public boolean getNursePass() {
        return nursePass;
    }

    public boolean getPatientPass() {
        return patientPass;
    }

    /**
     * Returns the latest code, which judgeFaceRecognition replaces with each server reply.
     */
    public String getInfoState() {
        return infoState;
    }

    /**
     * Saves a capture for the nurse or the patient through saveExecutorFaceP or saveCustomerFaceP,
     * then lets judgeFaceRecognition decide the pass from the server's status rather than marking
     * the row itself. For a QR pass checkQcCodeInfo calls commit("", false, true), giving an empty
     * captureId and customerAuthType "q".
     */
    private void commit(String fileId, boolean isNurse, boolean isQrcodePass) {
        Map<String, Object> params = new HashMap<>();
        params.put("batchNo", taskItemBean.getBatchNo());
        params.put("captureId", fileId);
        params.put("customerCd", taskItemBean.getCustomerCd());
        // orgCode is left out when empty, unlike in checkQcCodeInfo and judgeFaceRecognition,
        // which send it as is.
        if (!TextUtils.isEmpty(taskItemBean.getOrgCode()))
            params.put("orgCode", taskItemBean.getOrgCode());
        String service;
        if (isNurse) {
            params.put("executorAuthType", "p");
            params.put("executorRemark", "");
            params.put("executorPhotoId", taskItemBean.getExecutorPhotoId());
            service = "saveExecutorFaceP";
        } else {
            if (isQrcodePass) {
                params.put("customerAuthType", "q");
            } else {
                params.put("customerAuthType", "p");
            }
            params.put("customerRemark", "");
            service = "saveCustomerFaceP";
        }

        // The indicator is hidden in both callbacks; on success the status query shows its own.
        showLoading();
        RequestBody requestBody = HttpUtils.getRequestBody(params, service);
        RetrofitManager.getInstance().create(ApiService.class).getMap(requestBody)
                .enqueue(new CommonCallback<Map>() {
                    @Override
                    public void onSuccess(Call<BaseResponse<InnerResponse<Map>>> call, Map baseResponse) {
                        hideLoading();
                        // The row changes only after the status query reports the pass.
                        judgeFaceRecognition(isNurse);
                    }

                    @Override
                    public void onFailure(String msg) {
                        hideLoading();
                        ToastUtil.show(msg);
                    }
                });
    }

    /**
     * Sends the scanned text with the customer and org codes to checkQRCodeP. A "YES" checkState
     * goes on to commit as a QR pass; any other answer shows the server's msg and leaves the
     * patient row unpassed. No loading indicator is shown for this call.
     */
    private void checkQcCodeInfo(String codeMsg) {
        Map<String, String> params = new HashMap<>();
        params.put("customerCd", taskItemBean.getCustomerCd());
        params.put("codeMsg", codeMsg);
        params.put("orgCode", taskItemBean.getOrgCode());
        RequestBody requestBody = HttpUtils.getRequestBody(params, "checkQRCodeP");
        RetrofitManager.getInstance().create(ApiService.class).getMap(requestBody)
                .enqueue(new CommonCallback<Map>() {
                    @Override
                    public void onSuccess(Call<BaseResponse<InnerResponse<Map>>> call, Map retObj) {
                        String checkState = (String) retObj.get("checkState");
                        if ("YES".equals(checkState)) {
                            commit("", false, true);
                        } else {
                            //条码校验失败
                            String msg = (String) retObj.get("msg");
                            ToastUtil.show(msg);
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        ToastUtil.show(msg);
                    }
                });
    }

    /**
     * Asks faceRecognitionStatusP for the task's current infoState and marks the side just
     * verified as passed when the code covers it: nurse on "1" or "2", patient on "1" or "3".
     * Example: after a nurse photo the reply "2" sets nursePass and calls setNurseView(true).
     * Since infoState is not "1" and the patient tag is false, the button stays off unless the
     * mode is "3" or the task needs no home long-care authentication.
     */
    private void judgeFaceRecognition(boolean isNurse) {
        Map<String, String> params = new HashMap<>();
        params.put("batchNo", taskItemBean.getBatchNo());
        params.put("orgCode", taskItemBean.getOrgCode());
        // At most one of the two mode keys is sent, chosen by insurance type; a task of neither
        // type sends no mode.
        if (taskDetailBean.isHomeLongInsurance()) {
            params.put("faceConfigValue", homeLongTaskAuthentication);
        } else if (taskDetailBean.isHomeNoLongInsurance()) {
            params.put("NLFaceConfigValue", NurseConfigManager.getNoLongAuthenticationType());
        }
        params.put("customerCd", taskItemBean.getCustomerCd());
        params.put("encounterServiceTypeCd", taskItemBean.getEncounterServiceTypeCd());
        params.put("insuranceFlag", taskItemBean.getInsuranceFlag());
        showLoading();
        RequestBody requestBody = HttpUtils.getRequestBody(params, "faceRecognitionStatusP");
        RetrofitManager.getInstance().create(ApiService.class).getObject(requestBody)
                .enqueue(new CommonCallback<Object>() {
                    @Override
                    public void onSuccess(Call<BaseResponse<InnerResponse<Object>>> call, Object baseResponse) {
                        hideLoading();
                        // A reply to a screen already left is dropped.
                        if (getActivity() == null) return;
                        if (baseResponse != null) {
                            try {
                                // Round-trips the reply through Gson so it can be read as JSON. A
                                // reply without "infoState", or one that is not a JSON object,
                                // throws JSONException, which is only printed, leaving both rows
                                // unchanged.
                                JSONObject jsonObject = new JSONObject(new Gson().toJson(baseResponse));
                                Object faceRecognitionState = jsonObject.get("infoState");
                                if (faceRecognitionState != null) {
                                    // infoState is replaced even when the reply does not pass the
                                    // side being checked. For example, "3" after a nurse attempt
                                    // leaves the nurse row unpassed but changes the code that
                                    // setNurseView tests later.
                                    infoState = faceRecognitionState.toString();
                                    if (isNurse) {
                                        if (TextUtils.equals("1", infoState)
                                                || TextUtils.equals("2", infoState)) {
                                            //人脸识别通过 才能进行下一步操作
                                            nursePass = true;
                                            setNurseView(true);
                                        }
                                    } else {
                                        if (TextUtils.equals("1", infoState)
                                                || TextUtils.equals("3", infoState)) {
                                            //人脸识别通过 才能进行下一步操作
                                            patientPass = true;
                                            setPatientView(true);
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        hideLoading();
                        ToastUtil.show(msg);
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK is ignored, leaving the row ready for another tap.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_NURSE:
                LogUtil.i("cameraCrash", "onActivityResult fragment REQUEST_NURSE batchNo = " + batchNo);
                // A result with an Intent goes to commit only when it carries a non-empty
                // "fileId"; one without it is dropped. A result with no Intent is taken as a
                // finished face detection and goes straight to the status query.
                if (data != null) {
                    String fileId = data.getStringExtra("fileId");
                    if (!TextUtils.isEmpty(fileId)) {
                        //拍照走文件上传
                        commit(fileId, true, false);
                    }
                } else {
                    //人脸识别
                    judgeFaceRecognition(true);
                }
                break;
            case REQUEST_PATIENT:
                LogUtil.i("cameraCrash", "onActivityResult fragment REQUEST_PATIENT batchNo = " + batchNo);
                // Same routing for the patient side, with commit's QR flag false.
                if (data != null) {
                    String fileId = data.getStringExtra("fileId");
                    if (!TextUtils.isEmpty(fileId)) {
                        //拍照走文件上传
                        commit(fileId, false, false);
                    }
                } else {
                    //人脸识别
                    judgeFaceRecognition(false);
                }
                break;
            case REQUEST_PATIENT_QRCODE_SCAN:
                // A scan result without an Intent is dropped; otherwise the text is checked by the
                // server before anything is saved.
                if (data != null) {
                    //处理扫描结果
                    String qrcode = data.getStringExtra("qr_scan_result");
                    KLog.d(qrcode);
                    //二维码扫描结果校验
                    checkQcCodeInfo(qrcode);
                }
                break;
        }
    }

}
