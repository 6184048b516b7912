/*
 * Collects a start photo and an end photo for a nursing task, or, when the task's status code is
 * "3", only displays the two photos already stored for it. In the editable case, tapping a slot
 * opens SupplementActivity. The returned SupplementBean's file is then compressed and uploaded,
 * and on success it is kept as a NursePhotoBean and drawn into that slot. In the display case,
 * each file id in the task's post file list is downloaded and decoded into a bitmap. A host
 * activity that implements FragmentCallback has its button enabled once both slots hold an
 * uploaded photo, and disabled when either photo is deleted. The host reads the results through
 * getRemedyList and getSupplementList.
 */
package com.norretia.lcsa.lcsap.nurse;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.norretia.androidbase.common.des.Base64;
import com.norretia.androidbase.net.BaseCallback;
import com.norretia.androidbase.net.BaseResponse;
import com.norretia.androidbase.net.CommonCallback;
import com.norretia.androidbase.net.InnerResponse;
import com.norretia.androidbase.net.RetrofitManager;
import com.norretia.androidbase.uibase.fragment.BaseFragment;
import com.norretia.androidbase.utils.CommonUtil;
import com.norretia.androidbase.utils.FastClickUtil;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.activity.SupplementActivity;
import com.norretia.lcsa.lcsap.bean.ImageUploadResponsBean;
import com.norretia.lcsa.lcsap.bean.NursePhotoBean;
import com.norretia.lcsa.lcsap.bean.SupplementBean;
import com.norretia.lcsa.lcsap.bean.TaskDetailBean;
import com.norretia.lcsa.lcsap.net.ApiService;
import com.norretia.lcsa.lcsap.nurse.dataHelper.NurseDataManager;
import com.norretia.lcsa.lcsap.util.HttpUtils;
import com.norretia.lcsa.lcsap.util.TimeUtil;
import com.norretia.lcsa.lcsap.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.Call;

public class MakeUpClockFragment extends BaseFragment {
    /**
     * Request codes let onActivityResult route a picker result to the start slot or the end slot.
     */
    private static final int START_REQUEST_CODE = 521;
    private static final int END_REQUEST_CODE = 8448; //0x2100
    private final String STATE_START = "start";
    private final String STATE_END = "end";

    /**
     * Read from NurseDataManager in onCreateView and dereferenced in onViewCreated, so it must be
     * set there before the view is created.
     */
    private TaskDetailBean taskDetailBean;
    /**
     * Upload records for each slot. Each is non-null only after a successful upload and is reset
     * to null by that slot's delete button; both being non-null is what enables the host button.
     */
    private NursePhotoBean startNurseImage;
    private NursePhotoBean endNurseImage;
    /**
     * Picker results behind the upload records, assigned at the same moment as them and returned
     * by getSupplementList.
     */
    private SupplementBean startSupplementBean;
    private SupplementBean endSupplementBean;
    private RelativeLayout rl_start_nurse, rl_end_nurse;
    private RelativeLayout rl_start_time,rl_start_address,rl_end_time,rl_end_address;
    private ImageView iv_start_clock,iv_end_clock;
    private ImageView iv_start_delete,iv_end_delete;
    private TextView tv_start_time,tv_start_address,tv_end_time,tv_end_address;

    //跳转回调类
    private FragmentCallback mListener;

    public MakeUpClockFragment() {
        // Required empty public constructor
    }

    /**
     * Returns a new fragment with no arguments; the task data is taken from NurseDataManager when
     * the view is created.
     */
    public static MakeUpClockFragment getInstance(TaskDetailBean taskDetailBean) {
        MakeUpClockFragment makeUpClockFragment = new MakeUpClockFragment();
        new Bundle();
        return makeUpClockFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must happen before onViewCreated runs, because that method reads the status code from
        // this bean without a null check.
        taskDetailBean = NurseDataManager.getInstance().getTaskDetailBean();
        View view = inflater.inflate(R.layout.fragment_make_up_clock, container, false);

        rl_start_nurse = (RelativeLayout) view.findViewById(R.id.rl_start_nurse);
        rl_end_nurse = (RelativeLayout) view.findViewById(R.id.rl_end_nurse);

        iv_start_clock = (ImageView) view.findViewById(R.id.iv_start_clock);
        iv_start_delete = (ImageView) view.findViewById(R.id.iv_start_delete);
        iv_end_clock = (ImageView) view.findViewById(R.id.iv_end_clock);
        iv_end_delete = (ImageView) view.findViewById(R.id.iv_end_delete);

        rl_start_time = (RelativeLayout) view.findViewById(R.id.rl_start_time);
        rl_start_address = (RelativeLayout) view.findViewById(R.id.rl_start_address);
        rl_end_time = (RelativeLayout) view.findViewById(R.id.rl_end_time);
        rl_end_address = (RelativeLayout) view.findViewById(R.id.rl_end_address);

        tv_start_time = (TextView) view.findViewById(R.id.tv_start_time);
        tv_start_address = (TextView) view.findViewById(R.id.tv_start_address);
        tv_end_time = (TextView) view.findViewById(R.id.tv_end_time);
        tv_end_address = (TextView) view.findViewById(R.id.tv_end_address);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Display mode: the picking slots are hidden and no click listeners are attached, so
        // neither photo can be changed or deleted.
        if(TextUtils.equals("3", taskDetailBean.getStatusCd())) {
            rl_start_nurse.setVisibility(View.GONE);
            rl_end_nurse.setVisibility(View.GONE);
            iv_start_clock.setVisibility(View.VISIBLE);
            iv_end_clock.setVisibility(View.VISIBLE);
            List<String> urlList = taskDetailBean.getPostFileList();
            if(urlList != null && urlList.size() > 0) {
                // The index selects the target view in downLoadFile: 0 fills the start image and
                // every later index fills the end image.
                for(int i=0; i<urlList.size(); i++) {
                    downLoadFile(urlList.get(i), i);
                }
            }
        } else {
            // The listener is taken from the host activity only in editable mode, where the button
            // state can change.
            if(getActivity() instanceof FragmentCallback) {
                mListener = (FragmentCallback) getActivity();
            }
            // Each picking slot opens the picker for its own side; the boolean decides which
            // request code selectPhoto uses.
            rl_start_nurse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectPhoto(true);
                }
            });
            rl_end_nurse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectPhoto(false);
                }
            });
            iv_start_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Repeated taps within FastClickUtil's window are ignored.
                    if (FastClickUtil.isFastClick()) return;
                    // Restores the empty start slot and clears both start records, so the getters
                    // no longer return this photo. The host button is disabled until a new start
                    // photo is uploaded.
                    rl_start_nurse.setVisibility(View.VISIBLE);
                    iv_start_clock.setVisibility(View.GONE);
                    iv_start_delete.setVisibility(View.GONE);
                    rl_start_time.setVisibility(View.GONE);
                    rl_start_address.setVisibility(View.GONE);
                    startNurseImage = null;
                    startSupplementBean = null;
                    if (mListener != null) {
                        mListener.setButtonEnable(false);
                    }
                }
            });
            iv_end_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (FastClickUtil.isFastClick()) return;
                    // Same reset for the end slot. Clearing only the end records leaves the start
                    // photo in place but still disables the button.
                    rl_end_nurse.setVisibility(View.VISIBLE);
                    iv_end_clock.setVisibility(View.GONE);
                    iv_end_delete.setVisibility(View.GONE);
                    rl_end_time.setVisibility(View.GONE);
                    rl_end_address.setVisibility(View.GONE);
                    endNurseImage = null;
                    endSupplementBean = null;
                    if (mListener != null) {
                        mListener.setButtonEnable(false);
                    }
                }
            });
        }
    }

    /**
     * Returns zero to two records, start before end; with only an end photo the single element is
     * the end record.
     */
    public ArrayList<NursePhotoBean> getRemedyList() {
        ArrayList<NursePhotoBean> list = new ArrayList<>();
        if(startNurseImage != null) {
            list.add(startNurseImage);
        }
        if(endNurseImage != null) {
            list.add(endNurseImage);
        }
        return list;
    }

    /**
     * Same ordering and null skipping as getRemedyList, over the picker results.
     */
    public ArrayList<SupplementBean> getSupplementList() {
        ArrayList<SupplementBean> list = new ArrayList<>();
        if(startSupplementBean != null) {
            list.add(startSupplementBean);
        }
        if(endSupplementBean != null) {
            list.add(endSupplementBean);
        }
        return list;
    }

    /**
     * Opens SupplementActivity with photo selection turned on. onActivityResult decides which slot
     * receives the result from the request code alone, not from the extras.
     */
    private void selectPhoto(boolean isStart) {
        Intent intent = new Intent(getActivity(), SupplementActivity.class);
        intent.putExtra("needSelectPhoto", true);
        if(isStart) {
            intent.putExtra("selectState", STATE_END);
            if(endSupplementBean != null) {
                intent.putExtra("selectItem", endSupplementBean);
            }
            this.startActivityForResult(intent, START_REQUEST_CODE);
        } else {
            intent.putExtra("selectState", STATE_START);
            if(startSupplementBean != null) {
                intent.putExtra("selectItem", startSupplementBean);
            }
            this.startActivityForResult(intent, END_REQUEST_CODE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, missing result data, and beans without a file all leave the slot
        // unchanged.
        if (resultCode == Activity.RESULT_OK && data != null) {
            SupplementBean supplementBean = (SupplementBean) data.getSerializableExtra("data");
            if (supplementBean == null || supplementBean.getFile() == null) {
                return;
            }
            // A result carrying an unknown request code is dropped without being compressed or
            // uploaded.
            if (requestCode == START_REQUEST_CODE) {
                compressAndUploadImage(supplementBean, true);
            } else if (requestCode == END_REQUEST_CODE) {
                compressAndUploadImage(supplementBean, false);
            }
        }
    }

    /**
     * CommonUtil compresses the picked file. On success it passes on a header string, the file to
     * send, and whether that file is a compressed copy. On error only a toast is shown and no
     * state changes.
     */
    private void compressAndUploadImage(SupplementBean supplementBean, boolean isStart) {
        CommonUtil.compressImageWithHeader(getActivity(), supplementBean.getFile(), new CommonUtil.OnImageCompressListener() {
            @Override
            public void onSuccess(String header, File compressImageFile, boolean isCompress) {
                uploadImage(supplementBean, isStart, header, compressImageFile, isCompress);
            }

            @Override
            public void onError(String message) {
                ToastUtil.show(message);
            }
        });
    }

    private void uploadImage(SupplementBean supplementBean, boolean isStart, String header, File compressImageFile, boolean isCompress) {
        // The activity is captured once so both callbacks close the progress dialog on the same
        // host. The dialog is used only when the host is a NurseActivity.
        final FragmentActivity activity = getActivity();
        if(activity instanceof NurseActivity) {
            ((NurseActivity)activity).showProgressDialog();
        }
        // 创建File集合
        final ArrayList<File> files = new ArrayList<>();
        files.add(compressImageFile);
        RetrofitManager retrofitManager = RetrofitManager.getInstance();
        ApiService apiService = retrofitManager.create(ApiService.class);
        // The single file is wrapped as a multipart body under the "uploadFileIOP" request type,
        // which the query parameters repeat.
        MultipartBody multipartBody = RetrofitManager.uploadImage("uploadFileIOP", files);
        HashMap<String, Object> picParams = new HashMap<>();
        picParams.put("requestType", "uploadFileIOP");
        picParams.put("serverVersion", "1.0");
        Call<BaseResponse<InnerResponse<List<ImageUploadResponsBean>>>> Call = apiService.uploadFile(picParams, multipartBody);
        Call.enqueue(new CommonCallback<List<ImageUploadResponsBean>>() {
            @Override
            public void onSuccess(Call<BaseResponse<InnerResponse<List<ImageUploadResponsBean>>>> call, List<ImageUploadResponsBean> imageUploadResponsBeans) {
                if (activity instanceof NurseActivity) {
                    ((NurseActivity)activity).closeProgressDialog();
                }
                // The file is deleted only when it is a compressed copy; when isCompress is false
                // it is left in place.
                if (compressImageFile.exists() && isCompress) {
                    compressImageFile.delete(); // 删除压缩文件
                }
                // A null or empty result list records nothing, so the slot stays empty. Otherwise
                // only the first entry's file id is used.
                if (imageUploadResponsBeans != null && imageUploadResponsBeans.size() > 0) {
                    if (isStart) {
                        // Records are stored before the UI update, so they survive even if
                        // handlePhotoAfterUpload returns early.
                        startSupplementBean = supplementBean;
                        ImageUploadResponsBean imageUploadResponsBean = imageUploadResponsBeans.get(0);
                        startNurseImage = new NursePhotoBean();
                        startNurseImage.setFileId(imageUploadResponsBean.getFileId());
                        startNurseImage.setLatitude(supplementBean.getLatitude());
                        startNurseImage.setLongitude(supplementBean.getLongtitude());
                        // The time is stored in string form; for example, a time value of 42
                        // becomes "42".
                        startNurseImage.setPhotoGraphTime(String.valueOf(supplementBean.getTime()));
                    } else {
                        endSupplementBean = supplementBean;
                        ImageUploadResponsBean imageUploadResponsBean = imageUploadResponsBeans.get(0);
                        endNurseImage = new NursePhotoBean();
                        endNurseImage.setFileId(imageUploadResponsBean.getFileId());
                        endNurseImage.setLatitude(supplementBean.getLatitude());
                        endNurseImage.setLongitude(supplementBean.getLongtitude());
                        endNurseImage.setPhotoGraphTime(String.valueOf(supplementBean.getTime()));
                    }
                    handlePhotoAfterUpload(supplementBean, header, isStart);
                }
            }

            @Override
            public void onFailure(String s) {
                if (activity instanceof NurseActivity) {
                    ((NurseActivity)activity).closeProgressDialog();
                }
                ToastUtil.show(s);
            }
        });
    }

    /**
     * 图片添加成功后处理数据和UI
     * @param header 图片头部数据
     * @param isStart 是否为开始打卡
     */
    private void handlePhotoAfterUpload(SupplementBean supplementBean, final String header, final boolean isStart) {
        // All UI work is skipped when the header is empty or the fragment has no activity. In that
        // case the records set by uploadImage remain, but the button state is not re-checked.
        if (TextUtils.isEmpty(header) || getActivity() == null) {
            return;
        }
        Base64.decode(header);
        if(isStart) {
            rl_start_nurse.setVisibility(View.GONE);
            iv_start_clock.setVisibility(View.VISIBLE);
            iv_start_delete.setVisibility(View.VISIBLE);
            // Glide shows the locally picked file, not a copy fetched back from the server.
            Glide.with(getActivity()).load(supplementBean.getFile()).into(iv_start_clock);
            rl_start_time.setVisibility(View.VISIBLE);
            rl_start_address.setVisibility(View.VISIBLE);
            Long time=supplementBean.getTime();
            tv_start_time.setText(TimeUtil.getDateHHmm(time));
            String address=supplementBean.getAddress();
            // A missing or empty address falls back to a fixed placeholder text.
            if (!TextUtils.isEmpty(address)){
                tv_start_address.setText(address);
            } else {
                tv_start_address.setText("暂无地址");
            }
        } else {
            rl_end_nurse.setVisibility(View.GONE);
            iv_end_delete.setVisibility(View.VISIBLE);
            iv_end_clock.setVisibility(View.VISIBLE);
            Glide.with(getActivity()).load(supplementBean.getFile()).into(iv_end_clock);
            rl_end_time.setVisibility(View.VISIBLE);
            rl_end_address.setVisibility(View.VISIBLE);
            Long time=supplementBean.getTime();
            tv_end_time.setText(TimeUtil.getDateHHmm(time));
            String address=supplementBean.getAddress();
            if (!TextUtils.isEmpty(address)){
                tv_end_address.setText(address);
            } else {
                tv_end_address.setText("暂无地址");
            }
        }
        // The button is enabled only when both slots hold a record. After the first upload alone
        // it stays disabled, and it becomes enabled after the second.
        if(startNurseImage != null && endNurseImage != null) {
            if (mListener != null) {
                mListener.setButtonEnable(true);
            }
        }
    }

    /**
     * 下载网络图片
     * @param imageIds 网络图片id
     */
    private void downLoadFile(String imageIds, final int position) {
        // The file id is sent as "remoteId" in a request body built by HttpUtils for the
        // "downLoadFileNoTokenP" type.
        HashMap params = new HashMap<>();
        params.put("remoteId", imageIds); // 网络图片id

        RetrofitManager retrofitManager = RetrofitManager.getInstance();
        ApiService apiService = retrofitManager.create(ApiService.class);
        apiService.post(HttpUtils.getRequestBody(params, "downLoadFileNoTokenP")).enqueue(new BaseCallback<BaseResponse<Map>>() {
            @Override
            public void onSuccess(BaseResponse<Map> mapBaseResponse) {
                Map dataMap = mapBaseResponse.getData();
                // The "content" entry holds Base64 text, which is decoded into bytes and then into
                // a Bitmap. Without that key nothing is drawn.
                if (dataMap.containsKey("content")) {
                    String headerData = (String) dataMap.get("content");
                    byte[] faceByte = Base64.decode(headerData);
                    Bitmap photo = BitmapFactory.decodeByteArray(faceByte, 0, faceByte.length);
                    if(position == 0) {
                        iv_start_clock.setImageBitmap(photo);
                    } else {
                        iv_end_clock.setImageBitmap(photo);
                    }
                }
            }

            @Override
            public void onFailure(String s) {
                ToastUtil.show(s);
            }
        });
    }

}
