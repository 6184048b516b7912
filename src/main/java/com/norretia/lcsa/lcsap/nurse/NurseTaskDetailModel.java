/*
 * Builds and sends the nursing-task requests behind the task detail screen: detail lookups for
 * pending, executing and completed tasks, the face recognition status check, task acceptance, the
 * daily fee preview, starting, ending, submitting and remedy-submitting care, and the record log
 * upload. Each public method checks its inputs and returns without touching the callback when a
 * required object or field is missing. Otherwise it fills a map, passes the map and a per-request
 * name string to HttpUtils.getRequestBody, and enqueues the body through RetrofitManager's
 * ApiService. Decoded success bodies go to callBack.onSuccess and server status failures go to
 * callBack.onFail. The start, end and submit flows share NurseDataManager's singleton log, resolve
 * a missing address by reverse geocoding before sending, and clear the log only after the server
 * accepts the request.
 */
package com.norretia.lcsa.lcsap.nurse;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.amap.api.maps2d.model.LatLng;
import com.google.gson.Gson;
import com.norretia.androidbase.net.BaseResponse;
import com.norretia.androidbase.net.CommonCallback;
import com.norretia.androidbase.net.InnerResponse;
import com.norretia.androidbase.net.RetrofitManager;
import com.norretia.androidbase.utils.EmptyUtils;
import com.norretia.androidbase.utils.ServerTimeManager;
import com.norretia.lcsa.lcsap.bean.AddressBean;
import com.norretia.lcsa.lcsap.bean.DailyFeeBean;
import com.norretia.lcsa.lcsap.bean.ImageUploadResponsBean;
import com.norretia.lcsa.lcsap.bean.NursePhotoBean;
import com.norretia.lcsa.lcsap.bean.TaskDetailAloneItem;
import com.norretia.lcsa.lcsap.bean.TaskDetailBean;
import com.norretia.lcsa.lcsap.bean.TaskDetailItem;
import com.norretia.lcsa.lcsap.bean.TaskItemBean;
import com.norretia.lcsa.lcsap.net.ApiService;
import com.norretia.lcsa.lcsap.nurse.dataHelper.NurseDataManager;
import com.norretia.lcsa.lcsap.util.HttpUtils;
import com.norretia.lcsa.lcsap.util.MapUtils;
import com.norretia.lcsa.lcsap.util.NurseConfigManager;
import com.norretia.lcsa.lcsap.util.TimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;

/**
 *  * @Description   护理任务详情
 */
public class NurseTaskDetailModel implements NurseTaskDetailContract.INurseTaskDetailModel{

    /**
     * Fetches the detail of a task not yet accepted, keyed by encounterId and orgCode. A null
     * taskItemBean sends nothing and callBack never fires. The isAllTask flag selects one of two
     * request shapes.
     */
    @Override
    public void postPendingTaskDetail(final TaskItemBean taskItemBean, final NurseTaskDetailContract.CallBack callBack) {
        if(taskItemBean != null){
            final HashMap<String,Object> params = new HashMap<>();
            params.put("encounterId", taskItemBean.getEncounterId());
            params.put("orgCode", taskItemBean.getOrgCode());
            // Only the narrowed view filters by day and ward. With isAllTask false, currentDate
            // and encounterWardCd join the two base keys, giving four entries. With it true, only
            // encounterId and orgCode are sent.
            if(!taskItemBean.isAllTask()){
                params.put("currentDate", taskItemBean.getCurrentDate());
                params.put("encounterWardCd", taskItemBean.getEncounterWardCd());
            }
            RequestBody body = HttpUtils.getRequestBody(params,taskItemBean.isAllTask() ? "adminTodoNurseTaskDetailP" : "todoMultiNurseTaskDetailsP");
            RetrofitManager.getInstance().create(ApiService.class).postTaskDetail(body).enqueue(new CommonCallback<TaskDetailBean>() {
                // CommonCallback hands over the TaskDetailBean already unwrapped from BaseResponse
                // and InnerResponse. When callBack is null, the result is dropped.
                @Override
                public void onSuccess(Call<BaseResponse<InnerResponse<TaskDetailBean>>> call, TaskDetailBean bean) {
                    if(callBack != null){
                        callBack.onSuccess(bean);
                    }
                }

                @Override
                public void onFailure(String msg) {

                }

                // Server-reported failures pass the error code, message and any payload straight
                // to the caller, so it can branch on the code.
                @Override
                public void onFailureStatus(String errorCode, String msg, Object data) {
                    if(callBack != null){
                        callBack.onFail(errorCode,msg,data);
                    }
                }
            });

        }
    }

    /**
     * Fetches the detail of a task in progress. Unlike the pending lookup, it is keyed by the
     * item's batchNo rather than encounterId.
     */
    @Override
    public void postExecutingTaskDetail(TaskItemBean taskItemBean, final NurseTaskDetailContract.CallBack callBack) {
        if(taskItemBean != null){
            final HashMap<String,Object> params = new HashMap<>();
            params.put("batchNo", taskItemBean.getBatchNo());
            params.put("orgCode", taskItemBean.getOrgCode());
            RequestBody body = HttpUtils.getRequestBody(params,"doingMultiNurseTaskDetailsP");
            RetrofitManager.getInstance().create(ApiService.class).postTaskDetail(body).enqueue(new CommonCallback<TaskDetailBean>() {
                @Override
                public void onSuccess(Call<BaseResponse<InnerResponse<TaskDetailBean>>> call, TaskDetailBean bean) {
                    if(callBack != null){
                        callBack.onSuccess(bean);
                    }
                }

                @Override
                public void onFailure(String msg) {

                }

                @Override
                public void onFailureStatus(String errorCode, String msg, Object data) {
                    if(callBack != null){
                        callBack.onFail(errorCode,msg,data);
                    }
                }
            });
        }
    }

    /**
     * Fetches the detail of a finished task, keyed by taskBatchId. The three detail lookups share
     * postTaskDetail and differ only in their key field and request name.
     */
    @Override
    public void postCompletedTaskDetail(TaskItemBean taskItemBean, final NurseTaskDetailContract.CallBack callBack) {
        if(taskItemBean != null){
            final HashMap<String,Object> params = new HashMap<>();
            params.put("taskBatchId", taskItemBean.getTaskBatchId());
            params.put("orgCode", taskItemBean.getOrgCode());
            RequestBody body = HttpUtils.getRequestBody(params,"doneMultiNurseTaskDetailsP");
            RetrofitManager.getInstance().create(ApiService.class).postTaskDetail(body).enqueue(new CommonCallback<TaskDetailBean>() {
                @Override
                public void onSuccess(Call<BaseResponse<InnerResponse<TaskDetailBean>>> call, TaskDetailBean bean) {
                    if(callBack != null){
                        callBack.onSuccess(bean);
                    }
                }

                @Override
                public void onFailure(String msg) {

                }

                @Override
                public void onFailureStatus(String errorCode, String msg, Object data) {
                    if(callBack != null){
                        callBack.onFail(errorCode,msg,data);
                    }
                }
            });
        }
    }

    /**
     * Asks the server for the face recognition status of the current batch. It returns silently
     * when taskItemBean is null or when batchNo, customerCd or encounterServiceTypeCd is empty.
     * insuranceFlag is passed through as read and may be null.
     */
    @Override
    public void judgeFaceRecognition(TaskItemBean taskItemBean, TaskDetailBean taskDetailBean, final String id, final NurseTaskDetailContract.CallBack callBack) {
        //判断是否人脸识别的接口
        Map<String, Object> param = new HashMap<>();
        if(taskItemBean == null){
            return;
        }
        String batchNo = taskItemBean.getBatchNo();
        String customerCd = taskDetailBean.getCustomerCd();
        String encounterServiceTypeCd = taskDetailBean.getEncounterServiceTypeCd();
        String insuranceFlag = taskDetailBean.getInsuranceFlag();
        if(TextUtils.isEmpty(batchNo) || TextUtils.isEmpty(customerCd) || TextUtils.isEmpty(encounterServiceTypeCd)){
            return;
        }
        param.put("batchNo", batchNo);
        param.put("customerCd",customerCd);
        param.put("encounterServiceTypeCd",encounterServiceTypeCd);
        param.put("insuranceFlag",insuranceFlag);
        param.put("orgCode",taskItemBean.getOrgCode());
        // At most one config key is attached, chosen by the insurance kind. Long-term home care
        // sends faceConfigValue, non-long-term home care sends NLFaceConfigValue, and a detail
        // that is neither sends no config value.
        if(taskDetailBean.isHomeLongInsurance()){
            param.put("faceConfigValue", NurseConfigManager.getAuthenticationType());
        }else if(taskDetailBean.isHomeNoLongInsurance()){
            param.put("NLFaceConfigValue", NurseConfigManager.getNoLongAuthenticationType());
        }
        RequestBody body = HttpUtils.getRequestBody(param,"faceRecognitionStatusP");
        RetrofitManager.getInstance().create(ApiService.class).getObject(body).enqueue(new CommonCallback<Object>() {
            @Override
            public void onSuccess(Call<BaseResponse<InnerResponse<Object>>> call, Object bean) {
                if(callBack != null){
                    callBack.onSuccess(bean);
                }
            }

            @Override
            public void onFailure(String msg) {

            }

            @Override
            public void onFailureStatus(String errorCode, String msg, Object data) {
                if(callBack != null){
                    callBack.onFail(errorCode,msg,data);
                }
            }
        });
    }

    /**
     * Accepts the task for the chosen services. All five identifiers must be non-empty and
     * services must hold at least one item; otherwise no request is made and callBack is not
     * called.
     */
    @Override
    public void acceptTask(TaskItemBean taskItemBean, final TaskDetailBean taskDetailBean, final ArrayList<TaskDetailItem> services, boolean confirmState, final NurseTaskDetailContract.CallBack callBack) {
        //接单接口
        if(taskItemBean == null || taskDetailBean == null){
            return;
        }
        String encounterId = taskDetailBean.getEncounterId();
        String currentDate = taskItemBean.getCurrentDate();
        String customerCd = taskDetailBean.getCustomerCd();
        String customerName = taskDetailBean.getCustomerName();
        String orgCode = taskItemBean.getOrgCode();
        if(TextUtils.isEmpty(encounterId) || TextUtils.isEmpty(currentDate) || TextUtils.isEmpty(customerCd) || TextUtils.isEmpty(customerName) || TextUtils.isEmpty(orgCode)){
            return;
        }
        if(services == null || services.size() == 0){
            return;
        }
        Map<String,Object> param = new HashMap<>();
        // Gson serializes the beans and fastjson reparses the text into a JSONArray. The map then
        // holds a JSON array node that nests into the body instead of raw Java objects. Every list
        // sent by this class makes the same round trip.
        JSONArray servers = JSONArray.parseArray(new Gson().toJson(services));
        param.put("services",servers);
        param.put("encounterId",encounterId);
        param.put("currentDate",currentDate);
        param.put("customerCd",customerCd);
        param.put("customerName",customerName);
        param.put("configValue",NurseConfigManager.getNurseTimeValue());
        param.put("orgCode",orgCode);
        // confirmState is always sent here, as true or false. nurseTime, by contrast, adds the key
        // only when it is true.
        param.put("confirmState",confirmState);
        RequestBody body = HttpUtils.getRequestBody(param,"acceptMultiNurseTaskP");
        RetrofitManager.getInstance().create(ApiService.class).getObject(body).enqueue(new CommonCallback<Object>() {
            @Override
            public void onSuccess(Call<BaseResponse<InnerResponse<Object>>> call, Object bean) {
                // The accepted services are stored on the shared TaskDetailBean only after the
                // server agrees. nurseTime later reads getServices and sends nothing when that
                // list is empty, so a failed accept leaves the bean's services as they were.
                taskDetailBean.setServices(services);
                if(callBack != null){
                    callBack.onSuccess(bean);
                }
            }

            @Override
            public void onFailure(String msg) {

            }

            @Override
            public void onFailureStatus(String errorCode, String msg, Object data) {
                if(callBack != null){
                    callBack.onFail(errorCode,msg,data);
                }
            }
        });
    }

    /**
     * Starts care. Coordinates, address, accuracy and confirmState are read from the detail's
     * additionalData fastjson object; missing keys give null strings and a false confirmState. The
     * request also needs batchNo, customerCd and orgCode to be non-empty and at least one service.
     */
    @Override
    public void nurseTime(Context context,TaskItemBean bean,TaskDetailBean taskDetailBean, final NurseTaskDetailContract.CallBack callBack) {
        //开始护理接口
        if(bean == null || taskDetailBean == null){
            return;
        }
        String latitude = taskDetailBean.getAdditionalData().getString("latitude");
        String longitude = taskDetailBean.getAdditionalData().getString("longitude");
        String address = taskDetailBean.getAdditionalData().getString("address");
        String accuracy = taskDetailBean.getAdditionalData().getString("accuracy");
        boolean confirmState = taskDetailBean.getAdditionalData().getBooleanValue("confirmState");
        final String customerCd = taskDetailBean.getCustomerCd();
        String orgCode = bean.getOrgCode();
        String batchNo = bean.getBatchNo();
        if(TextUtils.isEmpty(batchNo) || TextUtils.isEmpty(customerCd) || TextUtils.isEmpty(orgCode)){
            return;
        }
        // These are the services acceptTask stored on success, or whatever list the detail already
        // held.
        List<TaskDetailItem> services = taskDetailBean.getServices();
        if(services == null || services.size() == 0){
            return;
        }
        final Map<String,Object> data = new HashMap<>();
        data.put("batchNo", batchNo);
        data.put("orgCode", orgCode);
        data.put("orgName", bean.getOrgName());
        data.put("encounterId", bean.getEncounterId());
        data.put("customerCd", customerCd);
        // The Y or N value reflects NurseConfigManager.isSameTime at the moment of the call.
        data.put("singleCustomerFlag", NurseConfigManager.isSameTime() ? "Y" : "N");
        // When confirmState is false, the key is left out entirely rather than sent as false.
        if(confirmState){
            data.put("confirmState", true);
        }
        // The flag is normalized from the detail bean: only the exact string 1 stays 1, while
        // null, empty or 2 all become 0.
        data.put("insuranceFlag", "1".equals(taskDetailBean.getInsuranceFlag()) ? "1" : "0");
        JSONArray servers = JSONArray.parseArray(new Gson().toJson(services));
        data.put("services", servers);
        data.put("startLongitude",longitude);
        data.put("startLatitude",latitude);
        data.put("startAccuracy",accuracy);
        // With a beacon number, the real link flag and the number are sent. Without one, the flag
        // is forced to 1 and the number is sent as an empty string, so both keys are always
        // present.
        if(EmptyUtils.isNotEmpty(taskDetailBean.getBeaconNumber())){
            data.put("beginDeviceLinkFlag", taskDetailBean.getBeaconLinkFlag());
            data.put("beaconNumber", taskDetailBean.getBeaconNumber());
        }else{
            data.put("beginDeviceLinkFlag", "1");
            data.put("beaconNumber", "");
        }
        data.put("deviceType", taskDetailBean.getDeviceType());
        // The start point is handed to NurseDataManager before addressList and messageLog are
        // serialized, so the snapshot taken below comes after it.
        AddressBean addressBean = new AddressBean();
        addressBean.setAddress(address);
        addressBean.setLatitude(latitude);
        addressBean.setLongitude(longitude);
        addressBean.setType("startNursingP");
        NurseDataManager.getInstance().addPoint(addressBean);
        data.put("addressList", JSONArray.parseArray(new Gson().toJson(NurseDataManager.getInstance().getBeaconList())));
        // messageLog is a snapshot. The live log is cleared only on success in nurseTimeApi, so
        // after a failure the same entries go out again on the next attempt.
        data.put("messageLog", JSONArray.parseArray(new Gson().toJson(NurseDataManager.getInstance().getLogList())));
        // The request is sent at once when an address is already known or when either coordinate
        // fails MapUtils.isLatLngLegal; beginNurseAddress may then be null or empty. Reverse
        // geocoding runs only when the address is empty and both coordinates pass the check.
        if(!TextUtils.isEmpty(address) || (!MapUtils.isLatLngLegal(latitude) || !MapUtils.isLatLngLegal(longitude))){
            data.put("beginNurseAddress", address);
            nurseTimeApi(data,callBack);
            return;
        }
        // No address yet but valid coordinates: resolve the address first
        MapUtils.latLngToAddress(context, new LatLng(Double.parseDouble(latitude),Double.parseDouble(longitude)), new MapUtils.OnReverseAddressFinishCallBack() {
            @Override
            public void reverseAddressFinish(String address) {
                data.put("beginNurseAddress",address);
                nurseTimeApi(data,callBack);
            }

            @Override
            public void reverseAddressFail() {
                // A failed lookup still starts care, sending an empty address rather than leaving
                // the key out.
                data.put("beginNurseAddress","");
                nurseTimeApi(data,callBack);
            }
        });
    }

    /**
     * Sends the assembled start-care map. The log is cleared only on success, so entries from a
     * failed attempt are kept for the next one.
     */
    private void nurseTimeApi(final Map<String,Object> data, final NurseTaskDetailContract.CallBack callBack){
        RequestBody body = HttpUtils.getRequestBody(data,"startNursingP");
        RetrofitManager.getInstance().create(ApiService.class).getObject(body).enqueue(new CommonCallback<Object>() {
            @Override
            public void onSuccess(Call<BaseResponse<InnerResponse<Object>>> call, Object bean) {
                NurseDataManager.getInstance().clearLog();
                if(callBack != null){
                    callBack.onSuccess(bean);
                }
            }

            @Override
            public void onFailure(String msg) {

            }

            @Override
            public void onFailureStatus(String errorCode, String msg, Object data) {
                if(callBack != null){
                    callBack.onFail(errorCode,msg,data);
                }
            }
        });
    }

    /**
     * Requests a pre-settlement daily fee for the chosen services. It needs both beans, at least
     * one service, and non-empty batchNo, encounterServiceTypeCd and orgCode; otherwise it returns
     * silently.
     */
    @Override
    public void getDailyFee(TaskItemBean taskItemBean, TaskDetailBean taskDetailBean, final ArrayList<TaskDetailItem> services, final NurseTaskDetailContract.CallBack callBack) {
        //获取日间费用的接口
        if(taskDetailBean == null || taskItemBean == null){
            return;
        }
        if(services == null || services.size() == 0){
            return;
        }
        String batchNo = taskItemBean.getBatchNo();
        String encounterServiceTypeCd = taskDetailBean.getEncounterServiceTypeCd();
        String orgCode = taskItemBean.getOrgCode();
        if(TextUtils.isEmpty(batchNo) || TextUtils.isEmpty(encounterServiceTypeCd) || TextUtils.isEmpty(orgCode)){
            return;
        }
        // Unlike the start and end flows, the flag is only defaulted when empty. Null or empty
        // becomes 0, but any other value, such as 2, is sent unchanged.
        String insuranceFlag = TextUtils.isEmpty(taskDetailBean.getInsuranceFlag()) ? "0" : taskDetailBean.getInsuranceFlag();//医保标志
        JSONArray servers = JSONArray.parseArray(new Gson().toJson(services));
        Map<String,Object> params = new HashMap<>();
        params.put("services",servers);
        params.put("batchNo",batchNo);
        params.put("encounterServiceTypeCd",encounterServiceTypeCd);
        params.put("insuranceFlag",insuranceFlag);
        params.put("orgCode",orgCode);
        RequestBody body = HttpUtils.getRequestBody(params,"nurseTaskPreSettlementP");
        // getDailyFee decodes the reply into a DailyFeeBean, which is what callBack.onSuccess
        // receives.
        RetrofitManager.getInstance().create(ApiService.class).getDailyFee(body).enqueue(new CommonCallback<DailyFeeBean>() {
            @Override
            public void onSuccess(Call<BaseResponse<InnerResponse<DailyFeeBean>>> call, DailyFeeBean bean) {
                if(callBack != null){
                    callBack.onSuccess(bean);
                }
            }

            @Override
            public void onFailure(String msg) {

            }

            @Override
            public void onFailureStatus(String errorCode, String msg, Object data) {
                if(callBack != null){
                    callBack.onFail(errorCode,msg,data);
                }
            }
        });
    }

    /**
     * Ends care for the batch. It requires encounterId, batchNo, encounterServiceTypeCd and at
     * least one service. orgCode and orgName are added only when non-empty, and attInfo only when
     * images holds at least one upload.
     */
    @Override
    public void endNursing(final Context context,TaskItemBean bean, final TaskDetailBean taskDetailBean, final ArrayList<TaskDetailItem> services,final ArrayList<ImageUploadResponsBean> images, final NurseTaskDetailContract.CallBack callBack) {
        //结束护理接口
        if(taskDetailBean == null || bean == null){
            return;
        }
        String latitude = taskDetailBean.getAdditionalData().getString("latitude");
        String longitude = taskDetailBean.getAdditionalData().getString("longitude");
        String address = taskDetailBean.getAdditionalData().getString("address");
        String accuracy = taskDetailBean.getAdditionalData().getString("accuracy");
        String encounterId = taskDetailBean.getEncounterId();
        String encounterServiceTypeCd = taskDetailBean.getEncounterServiceTypeCd();
        String batchNo = bean.getBatchNo();
        if(TextUtils.isEmpty(encounterId) || TextUtils.isEmpty(batchNo) || TextUtils.isEmpty(encounterServiceTypeCd)){
            return;
        }
        if (services == null || services.size() == 0) {
            return;
        }
        final Map<String,Object> data = new HashMap<>();
        data.put("batchNo",batchNo);
        String orgCode = bean.getOrgCode();
        String orgName = bean.getOrgName();
        if (!TextUtils.isEmpty(orgCode)) {
            data.put("orgCode", orgCode);
        }
        if (!TextUtils.isEmpty(orgName)) {
            data.put("orgName",orgName);
        }
        data.put("customerCd", taskDetailBean.getCustomerCd());
        data.put("endLongitude",longitude);
        data.put("endLatitude",latitude);
        data.put("endAccuracy",accuracy);
        // pausDura is included only when additionalData contains a pauseTime key, and its value is
        // read as an int.
        if(taskDetailBean.getAdditionalData().containsKey("pauseTime")){
            data.put("pausDura", taskDetailBean.getAdditionalData().getIntValue("pauseTime"));
        }
        JSONArray servers = JSONArray.parseArray(new Gson().toJson(services));
        data.put("services", servers);
        data.put("encounterId", encounterId);
        if (images != null && images.size() > 0) {
            JSONArray image = JSONArray.parseArray(new Gson().toJson(images));
            data.put("attInfo", image);
        }
        if(EmptyUtils.isNotEmpty(taskDetailBean.getBeaconNumber())){
            data.put("endDeviceLinkFlag", taskDetailBean.getBeaconLinkFlag());
            data.put("beaconNumber",taskDetailBean.getBeaconNumber());
        }else{
            data.put("endDeviceLinkFlag", "1");
            data.put("beaconNumber","");
        }
        data.put("encounterServiceTypeCd", encounterServiceTypeCd);
        // Here the insurance flag is read from the TaskItemBean, not the detail bean as in
        // nurseTime. It is normalized so that only 1 stays 1.
        data.put("insuranceFlag", bean != null && "1".equals(bean.getInsuranceFlag()) ? "1" : "0");
        // Unlike nurseTime and submitTask, this flow records no point and sends no addressList;
        // only the message log snapshot is attached.
        data.put("messageLog", JSONArray.parseArray(new Gson().toJson(NurseDataManager.getInstance().getLogList())));
        // The address rule matches the start flow. An existing address or an illegal coordinate
        // sends the request now. Otherwise the coordinates are reverse geocoded, and the result,
        // or an empty string on failure, fills nurseAddress.
        if(!TextUtils.isEmpty(address) || (!MapUtils.isLatLngLegal(latitude) || !MapUtils.isLatLngLegal(longitude))){
            data.put("nurseAddress", address);
            endNursingApi(data,callBack);
            return;
        }
        MapUtils.latLngToAddress(context, new LatLng(Double.parseDouble(latitude),Double.parseDouble(longitude)), new MapUtils.OnReverseAddressFinishCallBack() {
            @Override
            public void reverseAddressFinish(String address) {
                data.put("nurseAddress",address);
                endNursingApi(data,callBack);
            }

            @Override
            public void reverseAddressFail() {
                data.put("nurseAddress","");
                endNursingApi(data,callBack);
            }
        });
    }

    /**
     * Posts the end-care map. The message log is cleared only after the server accepts it.
     */
    private void endNursingApi(final Map<String,Object> data, final NurseTaskDetailContract.CallBack callBack){
        RequestBody body = HttpUtils.getRequestBody(data,"endNursingP");
        RetrofitManager.getInstance().create(ApiService.class).getObject(body).enqueue(new CommonCallback<Object>() {
            @Override
            public void onSuccess(Call<BaseResponse<InnerResponse<Object>>> call, Object bean) {
                NurseDataManager.getInstance().clearLog();
                if(callBack != null){
                    callBack.onSuccess(bean);
                }
            }

            @Override
            public void onFailure(String msg) {

            }

            @Override
            public void onFailureStatus(String errorCode, String msg, Object data) {
                if(callBack != null){
                    callBack.onFail(errorCode,msg,data);
                }
            }
        });
    }

    /**
     * Submits the finished task. It needs encounterId, batchNo and encounterServiceTypeCd.
     * manualTime, images, orgCode, orgName and encounterWardCd are included only when present.
     */
    @Override
    public void submitTask(final Context context, TaskItemBean bean, final TaskDetailBean taskDetailBean, String manualTime, final ArrayList<TaskDetailItem> services, final ArrayList<ImageUploadResponsBean> images, final NurseTaskDetailContract.CallBack callBack) {
        //提交护理任务
        if(taskDetailBean == null || bean == null){
            return;
        }
        String latitude = taskDetailBean.getAdditionalData().getString("latitude");
        String longitude = taskDetailBean.getAdditionalData().getString("longitude");
        String address = taskDetailBean.getAdditionalData().getString("address");
        String accuracy = taskDetailBean.getAdditionalData().getString("accuracy");
        String encounterId = taskDetailBean.getEncounterId();
        String encounterServiceTypeCd = taskDetailBean.getEncounterServiceTypeCd();
        String batchNo = bean.getBatchNo();
        if(TextUtils.isEmpty(encounterId) || TextUtils.isEmpty(batchNo) || TextUtils.isEmpty(encounterServiceTypeCd)){
            return;
        }
        // Each TaskDetailItem is copied into a TaskDetailAloneItem holding only the listed fields,
        // so the submitted services carry a narrower field set than the raw items. Type code and
        // name move to serviceTypeCd and serviceTypeName, and are copied only when non-empty;
        // otherwise the target keeps its default.
        List<TaskDetailAloneItem> aloneItems = new ArrayList<>();
        for(int i = 0; i < services.size(); i++){
            TaskDetailItem item = services.get(i);
            TaskDetailAloneItem aloneItem = new TaskDetailAloneItem();
            aloneItem.setPlanId(item.getPlanId());
            aloneItem.setTaskId(item.getTaskId());
            aloneItem.setServiceCd(item.getServiceCd());
            aloneItem.setServiceName(item.getServiceName());
            aloneItem.setFixedFlag(item.getFixedFlag());
            aloneItem.setTaskStatus(item.getTaskStatus());
            aloneItem.setTaskBeginTime(item.getTaskBeginTime());
            aloneItem.setTaskEndTime(item.getTaskEndTime());
            aloneItem.setBeginTime(item.getBeginTime());
            aloneItem.setEndTime(item.getEndTime());
            aloneItem.setActLoingMin(item.getActLongMin());
            if(!TextUtils.isEmpty(item.getTypeCd())){
                aloneItem.setServiceTypeCd(item.getTypeCd());
            }
            if(!TextUtils.isEmpty(item.getTypeName())){
                aloneItem.setServiceTypeName(item.getTypeName());
            }
            aloneItems.add(aloneItem);
        }
        final Map<String, Object> data = new HashMap<>();
        JSONArray servers = JSONArray.parseArray(new Gson().toJson(aloneItems));
        data.put("services", servers);
        if (images != null && images.size() > 0) {
            JSONArray image = JSONArray.parseArray(new Gson().toJson(images));
            data.put("attInfo", image);
        }
        data.put("encounterId", encounterId);
        if(!TextUtils.isEmpty(manualTime)){
            data.put("manualTime",manualTime);
        }
        data.put("batchNo", batchNo);
        String orgCode = bean.getOrgCode();
        String orgName = bean.getOrgName();
        String encounterWardCd = bean.getEncounterWardCd();
        if (!TextUtils.isEmpty(orgCode)) {
            data.put("orgCode", orgCode);
        }
        if (!TextUtils.isEmpty(orgName)) {
            data.put("orgName", orgName);
        }
        if(!TextUtils.isEmpty(encounterWardCd)) {
            data.put("encounterWardCd", encounterWardCd);
        }
        data.put("encounterServiceTypeCd", encounterServiceTypeCd);
        // Both face config values are sent whatever the insurance kind, unlike
        // judgeFaceRecognition, which attaches at most one.
        data.put("faceConfigValue", NurseConfigManager.getAuthenticationType());
        data.put("NLFaceConfigValue", NurseConfigManager.getNoLongAuthenticationType());
        data.put("insuranceFlag", bean != null && "1".equals(bean.getInsuranceFlag()) ? "1" : "0");
        data.put("endLongitude",longitude);
        data.put("endLatitude",latitude);
        data.put("endAccuracy",accuracy);
        if(taskDetailBean.getAdditionalData().containsKey("pauseTime")){
            data.put("pausDura", taskDetailBean.getAdditionalData().getIntValue("pauseTime"));
        }
        if(EmptyUtils.isNotEmpty(taskDetailBean.getBeaconNumber())){
            data.put("endDeviceLinkFlag", taskDetailBean.getBeaconLinkFlag());
            data.put("beaconNumber",taskDetailBean.getBeaconNumber());
        }else{
            data.put("endDeviceLinkFlag", "1");
            data.put("beaconNumber","");
        }
        data.put("deviceType", taskDetailBean.getDeviceType());
        AddressBean addressBean = new AddressBean();
        addressBean.setAddress(address);
        addressBean.setLatitude(latitude);
        addressBean.setLongitude(longitude);
        // The submission point is tagged submitTask, while nurseTime tags its point startNursingP,
        // so the two entries can be told apart.
        addressBean.setType("submitTask");
        NurseDataManager.getInstance().addPoint(addressBean);
        data.put("addressList", JSONArray.parseArray(new Gson().toJson(NurseDataManager.getInstance().getBeaconList())));
        data.put("messageLog", JSONArray.parseArray(new Gson().toJson(NurseDataManager.getInstance().getLogList())));
        // The address rule matches the start and end flows, here filling nurseAddress.
        if(!TextUtils.isEmpty(address) || (!MapUtils.isLatLngLegal(latitude) || !MapUtils.isLatLngLegal(longitude))){
            data.put("nurseAddress", address);
            submitTaskApi(data,callBack);
            return;
        }
        MapUtils.latLngToAddress(context, new LatLng(Double.parseDouble(latitude),Double.parseDouble(longitude)), new MapUtils.OnReverseAddressFinishCallBack() {
            @Override
            public void reverseAddressFinish(String address) {
                data.put("nurseAddress",address);
                submitTaskApi(data,callBack);
            }

            @Override
            public void reverseAddressFail() {
                data.put("nurseAddress","");
                submitTaskApi(data,callBack);
            }
        });
    }

    /**
     * Posts the submission. The message log is cleared only when the server accepts it.
     */
    private void submitTaskApi(final Map<String,Object> data,final NurseTaskDetailContract.CallBack callBack){
        RequestBody body = HttpUtils.getRequestBody(data,"submitMultiNurseTaskP");
        RetrofitManager.getInstance().create(ApiService.class).getObject(body).enqueue(new CommonCallback<Object>() {
            @Override
            public void onSuccess(Call<BaseResponse<InnerResponse<Object>>> call, Object bean) {
                NurseDataManager.getInstance().clearLog();
                if(callBack != null){
                    callBack.onSuccess(bean);
                }
            }

            @Override
            public void onFailure(String msg) {

            }

            @Override
            public void onFailureStatus(String errorCode, String msg, Object data) {
                if(callBack != null){
                    callBack.onFail(errorCode,msg,data);
                }
            }
        });
    }

    /**
     * Submits a remedy for a task, together with photo records in remedyList. Only encounterId and
     * encounterServiceTypeCd are checked, so batchNo is sent even when it is empty. No location,
     * beacon or log data is attached, and the log is not cleared.
     */
    @Override
    public void remedySubmitTask(final TaskItemBean bean, final TaskDetailBean taskDetailBean, final ArrayList<TaskDetailItem> services, final ArrayList<NursePhotoBean> remedyList, final NurseTaskDetailContract.CallBack callBack) {
        if(taskDetailBean == null || bean == null){
            return;
        }
        String encounterId = taskDetailBean.getEncounterId();
        String encounterServiceTypeCd = taskDetailBean.getEncounterServiceTypeCd();
        String batchNo = bean.getBatchNo();
        if(TextUtils.isEmpty(encounterId) || TextUtils.isEmpty(encounterServiceTypeCd)){
            return;
        }
        // The services go through the same conversion to TaskDetailAloneItem as in submitTask,
        // including the conditional type code and name.
        List<TaskDetailAloneItem> aloneItems = new ArrayList<>();
        for(int i = 0; i < services.size(); i++){
            TaskDetailItem item = services.get(i);
            TaskDetailAloneItem aloneItem = new TaskDetailAloneItem();
            aloneItem.setPlanId(item.getPlanId());
            aloneItem.setTaskId(item.getTaskId());
            aloneItem.setServiceCd(item.getServiceCd());
            aloneItem.setServiceName(item.getServiceName());
            aloneItem.setFixedFlag(item.getFixedFlag());
            aloneItem.setTaskStatus(item.getTaskStatus());
            aloneItem.setTaskBeginTime(item.getTaskBeginTime());
            aloneItem.setTaskEndTime(item.getTaskEndTime());
            aloneItem.setBeginTime(item.getBeginTime());
            aloneItem.setEndTime(item.getEndTime());
            aloneItem.setActLoingMin(item.getActLongMin());
            if(!TextUtils.isEmpty(item.getTypeCd())){
                aloneItem.setServiceTypeCd(item.getTypeCd());
            }
            if(!TextUtils.isEmpty(item.getTypeName())){
                aloneItem.setServiceTypeName(item.getTypeName());
            }
            aloneItems.add(aloneItem);
        }
        Map<String, Object> params = new HashMap<>();
        JSONArray servers = JSONArray.parseArray(new Gson().toJson(aloneItems));
        params.put("services", servers);
        JSONArray remedyLists = JSONArray.parseArray(new Gson().toJson(remedyList));
        params.put("remedyList",remedyLists);
        params.put("encounterId", encounterId);
        params.put("batchNo", batchNo);
        String orgCode = bean.getOrgCode();
        String orgName = bean.getOrgName();
        String encounterWardCd = bean.getEncounterWardCd();
        if (!TextUtils.isEmpty(orgCode)) {
            params.put("orgCode", orgCode);
        }
        if (!TextUtils.isEmpty(orgName)) {
            params.put("orgName", orgName);
        }
        if(!TextUtils.isEmpty(encounterWardCd)) {
            params.put("encounterWardCd", encounterWardCd);
        }
        // currentDate comes from ServerTimeManager's server time formatted by TimeUtil.getDate,
        // not from the task item.
        String currentTimeStr = TimeUtil.getDate(ServerTimeManager.getSystemServerCurrentTime());
        params.put("currentDate", currentTimeStr);
        params.put("encounterServiceTypeCd", encounterServiceTypeCd);
        params.put("faceConfigValue", NurseConfigManager.getAuthenticationType());
        // The flag starts at 0 and becomes 1 only when the item's flag is exactly the string 1.
        String insuranceFlag = "0";
        if(bean != null){
            insuranceFlag = bean.getInsuranceFlag();
            insuranceFlag = "1".equals(insuranceFlag) ? "1" : "0";
        }
        params.put("insuranceFlag", insuranceFlag);
        RequestBody body = HttpUtils.getRequestBody(params,"remedySubmitNurseTaskP");
        RetrofitManager.getInstance().create(ApiService.class).getObject(body).enqueue(new CommonCallback<Object>() {
            @Override
            public void onSuccess(Call<BaseResponse<InnerResponse<Object>>> call, Object bean) {
                if(callBack != null){
                    callBack.onSuccess(bean);
                }
            }

            @Override
            public void onFailure(String msg) {

            }

            @Override
            public void onFailureStatus(String errorCode, String msg, Object data) {
                if(callBack != null){
                    callBack.onFail(errorCode,msg,data);
                }
            }
        });
    }

    /**
     * Uploads the recorded file log list. setCanAddLog(false) is called before the list is read
     * and serialized. Any exception while building or enqueueing the request is caught, and
     * callBack is then not invoked.
     */
    @Override
    public void submitRecordLog(Context context, TaskItemBean taskItemBean, TaskDetailBean taskDetailBean, final NurseTaskDetailContract.CallBack callBack) {
        try{
            NurseDataManager.getInstance().setCanAddLog(false);
            Map<String,Object> param = new HashMap<>();
            JSONArray array = JSONArray.parseArray(new Gson().toJson(NurseDataManager.getInstance().getRecordFileLogList()));
            param.put("json",array);
            RequestBody body = HttpUtils.getRequestBody(param,"logRecordP");
            // getMap decodes the reply as a Map, which is passed to callBack.onSuccess.
            RetrofitManager.getInstance().create(ApiService.class).getMap(body).enqueue(new CommonCallback<Map>() {
                @Override
                public void onSuccess(Call<BaseResponse<InnerResponse<Map>>> call, Map data) {
                    if(callBack != null){
                        callBack.onSuccess(data);
                    }
                }

                @Override
                public void onFailure(String msg) {

                }

                @Override
                public void onFailureStatus(String errorCode, String msg, Object data) {
                    if(callBack != null){
                        callBack.onFail(errorCode,msg,data);
                    }
                }
            });
        }catch (Exception e){}
    }
}
