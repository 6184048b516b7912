/*
 * Shows two identity-check images, one for the patrol staff member and one for the customer, and
 * gates the host activity's action button on both being verified. A factory stores the task values
 * as fragment arguments, and the view reads them back when it is built. The infoState value picks
 * which side starts out verified. A pending image launches the face-detection activity, after
 * camera permission, with its own request code, and a successful result flips that image to
 * verified. Each image's Boolean view tag holds its side's status, and the button is enabled only
 * when both tags are true.
 */
package com.norretia.lcsa.lcsap.mvp.patroltaskdetail;

import static android.app.Activity.RESULT_OK;

import android.Manifest.permission;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.google.gson.Gson;
import com.norretia.androidbase.bean.UserInfo;
import com.norretia.androidbase.uibase.fragment.BaseFragment;
import com.norretia.androidbase.utils.InfoUtils;
import com.norretia.androidbase.utils.PermissionManager;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.activity.FaceDetectExpActivity;
import com.norretia.lcsa.lcsap.nurse.FragmentCallback;

import java.util.List;

public class PatrolIdentificationFragment extends BaseFragment {

    private ImageView ivIdentifyPatrol;
    private ImageView ivIdentifyCustomer;
    private FragmentCallback mListener;
    private String statusCd;
    private String infoState;
    private String batchNo;
    private String customerCd;
    private String executorPhotoId;
    /**
     * Request codes that onActivityResult uses to tell which image launched the face-detection
     * screen.
     */
    public static final int REQUEST_NURSE = 282;
    public static final int REQUEST_PATIENT = 293;
    private String nurseTypeCd;
    private String subtaskIds;

    /**
     * The values go into the arguments Bundle, not fields, so they are still there when the system
     * recreates the fragment; onCreateView reads them back under the same keys.
     */
    public static PatrolIdentificationFragment getInstance(String statusCd, String infoState, String batchNo, String customerCd, String executorPhotoId) {
        PatrolIdentificationFragment fragment = new PatrolIdentificationFragment();
        Bundle bundle = new Bundle();
        bundle.putString("statusCd", statusCd);
        bundle.putString("infoState", infoState);
        bundle.putString("batchNo",batchNo);
        bundle.putString("customerCd",customerCd);
        bundle.putString("executorPhotoId",executorPhotoId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        statusCd = getArguments().getString("statusCd");
        infoState = getArguments().getString("infoState");
        batchNo = getArguments().getString("batchNo");
        customerCd = getArguments().getString("customerCd");
        executorPhotoId = getArguments().getString("executorPhotoId");
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_patrol_identification, container, false);
        ivIdentifyPatrol = view.findViewById(R.id.iv_identify_patrol);
        ivIdentifyCustomer = view.findViewById(R.id.iv_idenfity_customer);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The listener must be set before setView below, because both image setters call
        // setButtonEnable; a host that does not implement FragmentCallback fails here at once.
        if (getActivity() instanceof FragmentCallback) {
            mListener = (FragmentCallback) getActivity();
        } else {
            throw new RuntimeException(getActivity().toString() + " must implement FragmentCallback");
        }

        // "1" means both sides are verified, "2" only patrol, "3" only customer, and "4" neither.
        // Any other value leaves both images as the layout built them, with no click listeners and
        // no button change.
        switch (infoState){
            case "1":
                setView(true, true);
                break;
            case "2":
                setView(true, false);
                break;
            case "3":
                setView(false, true);
                break;
            case "4":
                setView(false, false);
                break;
        }
    }

    /**
     * Puts the patrol image in the verified state (true) or the pending, clickable state (false),
     * and recomputes the host button from both tags.
     */
    private void setPatrolVier(boolean b) {
        if (b) {
            ivIdentifyPatrol.setImageResource(R.mipmap.bg_identify_patrol_success);
            // The tag is the patrol side's stored status, read by setPatientView; disabling the
            // view stops a second face check from being started.
            ivIdentifyPatrol.setTag(true);
            ivIdentifyPatrol.setEnabled(false);
            Boolean identifyCustomer = (Boolean) ivIdentifyCustomer.getTag();
            // The customer tag can still be null here when setView runs this first, so the button
            // is enabled only if the customer is known to be verified. Example: for infoState "1"
            // this check fails, and the button is enabled later by setPatientView.
            if (identifyCustomer != null && identifyCustomer) {
                mListener.setButtonEnable(true);
            }
        } else {
            ivIdentifyPatrol.setImageResource(R.mipmap.bg_identify_patrol_person);
            ivIdentifyPatrol.setTag(false);
            // Any pending side forces the button off, whatever the other side's state.
            mListener.setButtonEnable(false);
            // The click listener is attached only in the pending state. With camera permission
            // already granted, the face screen opens at once; otherwise it opens from onGranted
            // after the user grants it.
            ivIdentifyPatrol.setOnClickListener(v -> {
                if (ActivityCompat.checkSelfPermission(getActivity(), permission.CAMERA)
                        == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(getActivity(), FaceDetectExpActivity.class);
                    String userP = InfoUtils.getSPUserInfo(getActivity()).getString("userP", "");
                    UserInfo userInfo = new Gson().fromJson(userP, UserInfo.class);
                    intent.putExtra("batchNo",batchNo);
                    intent.putExtra("executorPhotoId",executorPhotoId);
                    intent.putExtra("customerCd",customerCd);
                    // The boolean "nurse" extra tells the face-detection screen which person is
                    // being checked; the customer image sends false.
                    intent.putExtra("nurse",true);
                    startActivityForResult(intent, REQUEST_NURSE);
                } else {
                    PermissionManager.with(getActivity()).requestPermission(
                            new PermissionManager.RequestCallBack() {
                                @Override
                                public void onGranted() {
                                    Intent intent = new Intent(getActivity(),
                                            FaceDetectExpActivity.class);
                                    String userP = InfoUtils.getSPUserInfo(getActivity())
                                            .getString("userP", "");
                                    UserInfo userInfo = new Gson().fromJson(userP,
                                            UserInfo.class);
                                    intent.putExtra("batchNo",batchNo);
                                    intent.putExtra("executorPhotoId",executorPhotoId);
                                    intent.putExtra("customerCd",customerCd);
                                    intent.putExtra("nurse",true);
                                    startActivityForResult(intent, REQUEST_NURSE);
                                }

                                // A denial does nothing, so the image stays pending and clickable
                                // and the user can tap it again.
                                @Override
                                public void onDenied(List<String> deniedPermission) {

                                }
                            }, permission.CAMERA);
                }
            });
        }
    }

    /**
     * Mirrors setPatrolVier for the customer image, using REQUEST_PATIENT and a false "nurse"
     * extra.
     */
    private void setPatientView(boolean b) {
        if (b) {
            ivIdentifyCustomer.setImageResource(R.mipmap.bg_identify_customer_success);
            ivIdentifyCustomer.setTag(true);
            ivIdentifyCustomer.setEnabled(false);
            // The patrol tag is unboxed without a null check, so it relies on setView having run
            // setPatrolVier first, which always tags the patrol image.
            Boolean identifyNurse = (Boolean) ivIdentifyPatrol.getTag();
            if (identifyNurse) {
                mListener.setButtonEnable(true);
            }
        } else {
            ivIdentifyCustomer.setImageResource(R.mipmap.bg_identify_customer);
            ivIdentifyCustomer.setTag(false);
            mListener.setButtonEnable(false);
            // Same launch path as the patrol image, but tagged REQUEST_PATIENT so the result
            // updates the customer side.
            ivIdentifyCustomer.setOnClickListener(v -> {
                if (ActivityCompat.checkSelfPermission(getActivity(), permission.CAMERA)
                        == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(getActivity(), FaceDetectExpActivity.class);
                    intent.putExtra("batchNo",batchNo);
                    intent.putExtra("executorPhotoId",executorPhotoId);
                    intent.putExtra("customerCd",customerCd);
                    intent.putExtra("nurse",false);
                    startActivityForResult(intent, REQUEST_PATIENT);
                } else {
                    PermissionManager.with(getActivity()).requestPermission(
                            new PermissionManager.RequestCallBack() {
                                @Override
                                public void onGranted() {
                                    Intent intent = new Intent(getActivity(),
                                            FaceDetectExpActivity.class);
                                    intent.putExtra("batchNo",batchNo);
                                    intent.putExtra("executorPhotoId",executorPhotoId);
                                    intent.putExtra("customerCd",customerCd);
                                    intent.putExtra("nurse",false);
                                    startActivityForResult(intent, REQUEST_PATIENT);
                                }

                                @Override
                                public void onDenied(List<String> deniedPermission) {

                                }
                            }, permission.CAMERA);
                }
            });
        }
    }

    /**
     * The order matters: the patrol setter must run first so its tag exists when setPatientView
     * reads it.
     */
    private void setView(boolean b, boolean b1) {
        setPatrolVier(b);
        setPatientView(b1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed check returns early, which leaves that image pending and its
        // listener still in place.
        if(resultCode!=RESULT_OK) return;
        // Only a successful result marks its side verified. Once the second side succeeds, its
        // setter finds the other tag true and enables the host button.
        switch (requestCode) {
            case REQUEST_NURSE:
                setPatrolVier(true);
                break;
            case REQUEST_PATIENT:
                setPatientView(true);
                break;

        }
    }
}
