/*
 * Presenter for a nurse's task detail screen that sits between the view and a
 * NurseTaskDetailModel. Most contract methods follow one pattern: show the loading indicator, hand
 * the arguments to the model with an anonymous callback, hide the indicator when the callback
 * fires, then forward the result to the view if it is still attached. Separately, it groups a
 * task's service items into typed sections sorted by start time. It also makes three direct
 * network calls for third-party face authentication: reading a stored auth task id, fetching a
 * face-verification link, and saving an auth task id.
 */
package com.norretia.lcsa.lcsap.nurse;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonObject;
import com.norretia.androidbase.bean.UserInfo;
import com.norretia.androidbase.mvp.BasePresenter;
import com.norretia.androidbase.net.BaseResponse;
import com.norretia.androidbase.net.CommonCallback;
import com.norretia.androidbase.net.InnerResponse;
import com.norretia.androidbase.net.RetrofitManager;
import com.norretia.androidbase.utils.EmptyUtils;
import com.norretia.androidbase.utils.GsonUtil;
import com.norretia.lcsa.lcsap.bean.DailyFeeBean;
import com.norretia.lcsa.lcsap.bean.ImageUploadResponsBean;
import com.norretia.lcsa.lcsap.bean.NursePhotoBean;
import com.norretia.lcsa.lcsap.bean.TaskDetailBean;
import com.norretia.lcsa.lcsap.bean.TaskDetailItem;
import com.norretia.lcsa.lcsap.bean.TaskDetailTypeBean;
import com.norretia.lcsa.lcsap.bean.TaskItemBean;
import com.norretia.lcsa.lcsap.callback.CallBack;
import com.norretia.lcsa.lcsap.net.ApiService;
import com.norretia.lcsa.lcsap.util.HttpUtils;
import com.norretia.lcsa.lcsap.util.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;

/**
 * State is limited to what BasePresenter holds: the model built by createModel and the view
 * returned by getView(), which may be null once the screen is gone, hence the null checks before
 * every view call.
 */
public class NurseTaskDetailPresenter extends BasePresenter<NurseTaskDetailContract.INurseTaskDetailModel, NurseTaskDetailContract.INurseTaskDetailView> implements NurseTaskDetailContract.INurseTaskDetailPresenter {
    @Override
    public NurseTaskDetailContract.INurseTaskDetailModel createModel() {
        // Supplies the model reached through the inherited model field by every contract method
        // below.
        return new NurseTaskDetailModel();
    }

    /**
     * Fetches detail for a task in the pending state and reports it through the pending-specific
     * view callbacks.
     */
    @Override
    public void postPendingTaskDetail(TaskItemBean item) {
        showLoading();
        model.postPendingTaskDetail(item, new NurseTaskDetailContract.CallBack() {
            @Override
            public void onSuccess(Object obj) {
                hideLoading();
                // A success whose payload is not a TaskDetailBean (including null) only hides the
                // loading indicator; neither the success nor the fail callback reaches the view.
                if (obj instanceof TaskDetailBean) {
                    TaskDetailBean bean = (TaskDetailBean) obj;
                    // The request is asynchronous, so the view may have detached by the time it
                    // completes; skipping the call avoids touching a dead screen.
                    if (getView() != null)
                        getView().postPendingTaskDetailSuccess(bean);
                }
            }

            @Override
            public void onFail(String code, String msg, Object obj) {
                hideLoading();
                if (getView() != null)
                    getView().postPendingTaskDetailFail(code, msg);
            }
        });
    }

    /**
     * Same flow as postPendingTaskDetail, but for an executing task and with the
     * executing-specific view callbacks.
     */
    @Override
    public void postExecutingTaskDetail(TaskItemBean item) {
        showLoading();
        model.postExecutingTaskDetail(item, new NurseTaskDetailContract.CallBack() {
            @Override
            public void onSuccess(Object obj) {
                hideLoading();
                if (obj instanceof TaskDetailBean) {
                    TaskDetailBean bean = (TaskDetailBean) obj;
                    if (getView() != null)
                        getView().postExecutingTaskDetailSuccess(bean);
                }
            }

            @Override
            public void onFail(String code, String msg, Object obj) {
                hideLoading();
                if (getView() != null)
                    getView().postExecutingTaskDetailFail(code, msg);
            }
        });
    }

    /**
     * Same flow again for a completed task, including the silent drop of a non-TaskDetailBean
     * success payload.
     */
    @Override
    public void postCompletedTaskDetail(TaskItemBean item) {
        showLoading();
        model.postCompletedTaskDetail(item, new NurseTaskDetailContract.CallBack() {
            @Override
            public void onSuccess(Object obj) {
                hideLoading();
                if (obj instanceof TaskDetailBean) {
                    TaskDetailBean bean = (TaskDetailBean) obj;
                    if (getView() != null)
                        getView().postCompletedTaskDetailSuccess(bean);
                }
            }

            @Override
            public void onFail(String code, String msg, Object obj) {
                hideLoading();
                if (getView() != null)
                    getView().postCompletedTaskDetailFail(code, msg);
            }
        });
    }

    /**
     * The model's result is passed to the view untyped, so the view must know what object the
     * face-recognition check returns.
     */
    @Override
    public void judgeFaceRecognition(TaskItemBean item, TaskDetailBean bean, String operate) {
        showLoading();
        model.judgeFaceRecognition(item, bean, operate, new NurseTaskDetailContract.CallBack() {
            @Override
            public void onSuccess(Object obj) {
                hideLoading();
                if (getView() != null)
                    getView().judgeFaceRecognitionSuccess(obj);
            }

            @Override
            public void onFail(String code, String msg, Object obj) {
                hideLoading();
                if (getView() != null)
                    getView().judgeFaceRecognitionFail(code, msg);
            }
        });
    }

    /**
     * isLastService is a boolean here but a String in submitTask, so callers must convert between
     * the two forms themselves.
     */
    @Override
    public void acceptTask(TaskItemBean commitBean, TaskDetailBean taskDetailBean, ArrayList<TaskDetailItem> itemList, boolean isLastService) {
        showLoading();
        model.acceptTask(commitBean, taskDetailBean, itemList, isLastService, new NurseTaskDetailContract.CallBack() {
            @Override
            public void onSuccess(Object obj) {
                hideLoading();
                if (getView() != null)
                    getView().acceptTaskSuccess(obj);
            }

            @Override
            public void onFail(String code, String msg, Object obj) {
                hideLoading();
                if (getView() != null)
                    getView().acceptTaskFail(code, msg);
            }
        });
    }

    /**
     * Unlike the other fail handlers, this one also forwards the model's extra obj to the view,
     * letting it react to details carried with the failure.
     */
    @Override
    public void nurseTime(Context context, TaskItemBean bean, TaskDetailBean taskDetailBean) {
        showLoading();
        model.nurseTime(context, bean, taskDetailBean, new NurseTaskDetailContract.CallBack() {
            @Override
            public void onSuccess(Object obj) {
                hideLoading();
                if (getView() != null)
                    getView().nurseTimeSuccess(obj);
            }

            @Override
            public void onFail(String code, String msg, Object obj) {
                hideLoading();
                if (getView() != null)
                    getView().nurseTimeFail(code, msg, obj);
            }
        });
    }

    /**
     * Only a DailyFeeBean payload reaches the view; any other success payload is dropped after the
     * indicator is hidden.
     */
    @Override
    public void getDailyFee(TaskItemBean bean, TaskDetailBean taskDetailBean, ArrayList<TaskDetailItem> checkedList) {
        showLoading();
        model.getDailyFee(bean, taskDetailBean, checkedList, new NurseTaskDetailContract.CallBack() {
            @Override
            public void onSuccess(Object obj) {
                hideLoading();
                if (obj instanceof DailyFeeBean) {
                    DailyFeeBean bean = (DailyFeeBean) obj;
                    if (getView() != null)
                        getView().getDailyFeeSuccess(bean);
                }
            }

            @Override
            public void onFail(String code, String msg, Object obj) {
                hideLoading();
                if (getView() != null)
                    getView().getDailyFeeFail(code, msg);
            }
        });
    }

    /**
     * The success callback hands the view the same checkedList the caller passed in, captured by
     * the anonymous class rather than returned by the model.
     */
    @Override
    public void endNursing(Context context, TaskItemBean bean, TaskDetailBean taskDetailBean, ArrayList<TaskDetailItem> checkedList, ArrayList<ImageUploadResponsBean> beanList) {
        showLoading();
        model.endNursing(context, bean, taskDetailBean, checkedList, beanList, new NurseTaskDetailContract.CallBack() {
            @Override
            public void onSuccess(Object obj) {
                hideLoading();
                if (getView() != null)
                    getView().endNursingSuccess(obj, checkedList);
            }

            @Override
            public void onFail(String code, String msg, Object obj) {
                hideLoading();
                if (getView() != null)
                    getView().endNursingFail(code, msg);
            }
        });
    }

    /**
     * The two ArrayLists go to the model as they are; this method adds nothing beyond the loading
     * indicator and the view forwarding.
     */
    @Override
    public void submitTask(Context context, TaskItemBean task, TaskDetailBean bean, String isLastService, ArrayList<TaskDetailItem> checkedList, ArrayList<ImageUploadResponsBean> beanList) {
        showLoading();
        model.submitTask(context, task, bean, isLastService, checkedList, beanList, new NurseTaskDetailContract.CallBack() {
            @Override
            public void onSuccess(Object obj) {
                hideLoading();
                if (getView() != null)
                    getView().submitTaskSuccess(obj);
            }

            @Override
            public void onFail(String code, String msg, Object obj) {
                hideLoading();
                if (getView() != null)
                    getView().submitTaskFail(code, msg);
            }
        });
    }

    /**
     * Reports through the same submitTaskSuccess and submitTaskFail as submitTask, so the view
     * cannot tell from the callback which of the two submissions finished.
     */
    @Override
    public void remedySubmitTask(TaskItemBean task, TaskDetailBean taskDetailBean, ArrayList<TaskDetailItem> checkedList, ArrayList<NursePhotoBean> picList) {
        showLoading();
        model.remedySubmitTask(task, taskDetailBean, checkedList, picList, new NurseTaskDetailContract.CallBack() {
            @Override
            public void onSuccess(Object obj) {
                hideLoading();
                if (getView() != null)
                    getView().submitTaskSuccess(obj);
            }

            @Override
            public void onFail(String code, String msg, Object obj) {
                hideLoading();
                if (getView() != null)
                    getView().submitTaskFail(code, msg);
            }
        });
    }

    /**
     * No loading indicator is shown or hidden here, so this call runs without blocking the screen.
     */
    @Override
    public void submitRecordLog(Context context, TaskItemBean task, TaskDetailBean bean) {
        model.submitRecordLog(context, task, bean, new NurseTaskDetailContract.CallBack() {
            @Override
            public void onSuccess(Object obj) {
                if (getView() != null)
                    getView().submitRecordLogSuccess(obj);
            }

            @Override
            public void onFail(String code, String msg, Object obj) {
                if (getView() != null)
                    getView().submitRecordLogFail(code, msg);
            }
        });
    }

    /**
     * Groups the task's services by typeCd into sections, each sorted by begin time. For example,
     * items typed A, empty, B, A give map {A:[1st,4th], other:[2nd], B:[3rd]} and typeCdStrs
     * "A;B", so the result is sections A, B, then other. A null bean or an empty service list
     * yields an empty list.
     */
    public ArrayList<TaskDetailTypeBean> getItemList(TaskDetailBean detailBean) {
        ArrayList<TaskDetailTypeBean> list = new ArrayList<>();
        if (detailBean != null && detailBean.getServices() != null && detailBean.getServices().size() > 0) {
            ArrayList<TaskDetailItem> oldList = detailBean.getServices();
            // HashMap iteration order is unrelated to insertion, so first-seen order of type codes
            // is recorded separately in typeCdStrs.
            HashMap<String, ArrayList<TaskDetailItem>> map = new HashMap<>();
            String typeCdStrs = "";
            for (int i = 0; i < oldList.size(); i++) {
                TaskDetailItem item = oldList.get(i);
                // Items without a type code are collected under the key "other".
                if (TextUtils.isEmpty(item.getTypeCd())) {
                    if (map.containsKey("other")) {
                        ArrayList<TaskDetailItem> curList = map.get("other");
                        curList.add(item);
                        map.put("other", curList);
                    } else {
                        ArrayList<TaskDetailItem> curList = new ArrayList<>();
                        curList.add(item);
                        map.put("other", curList);
                    }
                } else {
                    if (map.containsKey(item.getTypeCd())) {
                        ArrayList<TaskDetailItem> curList = map.get(item.getTypeCd());
                        curList.add(item);
                    } else {
                        ArrayList<TaskDetailItem> curList = new ArrayList<>();
                        curList.add(item);
                        map.put(item.getTypeCd(), curList);
                        // A type code is appended to the order string only when it is first seen,
                        // so each code appears once.
                        if (TextUtils.isEmpty(typeCdStrs))
                            typeCdStrs = item.getTypeCd();
                        else
                            typeCdStrs += ";" + item.getTypeCd();
                    }
                }
            }
            // An empty order string means every service lacked a type code, so the only section is
            // the "other" one.
            if (TextUtils.isEmpty(typeCdStrs)) {
                TaskDetailTypeBean typeBean = new TaskDetailTypeBean();
                typeBean.setTypeCd("other");
                typeBean.setTypeName("其它");
                typeBean.setItemList(orderByPlanBeginTimeAsc(map.get("other")));
                boolean canTypeSelectAll = checkTypeCanSelectAll(detailBean, typeBean);
                typeBean.setCanTypeSelectAll(canTypeSelectAll);
                list.add(typeBean);
            } else {
                // Splitting the order string rebuilds the sections in the order their type codes
                // first appeared in the services.
                String[] typeArray = typeCdStrs.split(";");
                if (typeArray != null && typeArray.length > 0) {
                    for (int i = 0; i < typeArray.length; i++) {
                        // Each code in typeArray was put into the map when it was appended, so
                        // curList here is non-null and has at least one item.
                        ArrayList<TaskDetailItem> curList = map.get(typeArray[i]);
                        TaskDetailTypeBean typeBean = new TaskDetailTypeBean();
                        typeBean.setTypeCd(typeArray[i]);
                        // The section's display name is taken from its first item as it stood
                        // before sorting.
                        typeBean.setTypeName(curList.get(0).getTypeName());
                        typeBean.setItemList(orderByPlanBeginTimeAsc(map.get(typeArray[i])));
                        boolean canTypeSelectAll = checkTypeCanSelectAll(detailBean, typeBean);
                        typeBean.setCanTypeSelectAll(canTypeSelectAll);
                        list.add(typeBean);
                    }
                    // Untyped items form a trailing section placed after every typed section.
                    if (map.containsKey("other")) {
                        TaskDetailTypeBean typeBean = new TaskDetailTypeBean();
                        typeBean.setTypeCd("other");
                        typeBean.setTypeName("其它");
                        typeBean.setItemList(orderByPlanBeginTimeAsc(map.get("other")));
                        boolean canTypeSelectAll = checkTypeCanSelectAll(detailBean, typeBean);
                        typeBean.setCanTypeSelectAll(canTypeSelectAll);
                        list.add(typeBean);
                    }
                }
            }
        }
        return list;
    }


    /**
     * Builds the same sections as getItemList, but first clears the checked flag on every service
     * item. The items are the bean's own objects, so the cleared state is visible to anything else
     * holding that bean.
     */
    public ArrayList<TaskDetailTypeBean> getItemListWithoutSelected(TaskDetailBean detailBean) {
        ArrayList<TaskDetailTypeBean> list = new ArrayList<>();
        if (detailBean != null && detailBean.getServices() != null && detailBean.getServices().size() > 0) {
            ArrayList<TaskDetailItem> oldList = detailBean.getServices();
            HashMap<String, ArrayList<TaskDetailItem>> map = new HashMap<>();
            String typeCdStrs = "";
            for (int i = 0; i < oldList.size(); i++) {
                TaskDetailItem item = oldList.get(i);
                // Cleared before grouping, so every item in the returned sections starts
                // unchecked.
                item.setChecked(false);
                if (TextUtils.isEmpty(item.getTypeCd())) {
                    if (map.containsKey("other")) {
                        ArrayList<TaskDetailItem> curList = map.get("other");
                        curList.add(item);
                        map.put("other", curList);
                    } else {
                        ArrayList<TaskDetailItem> curList = new ArrayList<>();
                        curList.add(item);
                        map.put("other", curList);
                    }
                } else {
                    if (map.containsKey(item.getTypeCd())) {
                        ArrayList<TaskDetailItem> curList = map.get(item.getTypeCd());
                        curList.add(item);
                    } else {
                        ArrayList<TaskDetailItem> curList = new ArrayList<>();
                        curList.add(item);
                        map.put(item.getTypeCd(), curList);
                        if (TextUtils.isEmpty(typeCdStrs))
                            typeCdStrs = item.getTypeCd();
                        else
                            typeCdStrs += ";" + item.getTypeCd();
                    }
                }
            }
            if (TextUtils.isEmpty(typeCdStrs)) {
                TaskDetailTypeBean typeBean = new TaskDetailTypeBean();
                typeBean.setTypeCd("other");
                typeBean.setTypeName("其它");
                typeBean.setItemList(orderByPlanBeginTimeAsc(map.get("other")));
                boolean canTypeSelectAll = checkTypeCanSelectAll(detailBean, typeBean);
                typeBean.setCanTypeSelectAll(canTypeSelectAll);
                list.add(typeBean);
            } else {
                String[] typeArray = typeCdStrs.split(";");
                if (typeArray != null && typeArray.length > 0) {
                    for (int i = 0; i < typeArray.length; i++) {
                        ArrayList<TaskDetailItem> curList = map.get(typeArray[i]);
                        TaskDetailTypeBean typeBean = new TaskDetailTypeBean();
                        typeBean.setTypeCd(typeArray[i]);
                        typeBean.setTypeName(curList.get(0).getTypeName());
                        typeBean.setItemList(orderByPlanBeginTimeAsc(map.get(typeArray[i])));
                        boolean canTypeSelectAll = checkTypeCanSelectAll(detailBean, typeBean);
                        typeBean.setCanTypeSelectAll(canTypeSelectAll);
                        list.add(typeBean);
                    }
                    if (map.containsKey("other")) {
                        TaskDetailTypeBean typeBean = new TaskDetailTypeBean();
                        typeBean.setTypeCd("other");
                        typeBean.setTypeName("其它");
                        typeBean.setItemList(orderByPlanBeginTimeAsc(map.get("other")));
                        boolean canTypeSelectAll = checkTypeCanSelectAll(detailBean, typeBean);
                        typeBean.setCanTypeSelectAll(canTypeSelectAll);
                        list.add(typeBean);
                    }
                }
            }
        }
        return list;
    }

    /**
     * Decides whether a section may offer select-all. It returns false if two items share a
     * non-empty exclusion value, or if any item has onlyMan "1" while the customer's sex code is
     * "2". For example, exclusions "x", empty, "x" fail on the third item.
     */
    boolean checkTypeCanSelectAll(TaskDetailBean taskDetailBean, TaskDetailTypeBean bean) {
        Map<String, String> map = new HashMap<>();
        for (TaskDetailItem item : bean.getItemList()) {
            // The map acts as a set of exclusion values seen so far in this section; its values
            // are unused.
            if (EmptyUtils.isNotEmpty(item.getExclusion())) {
                if (map.containsKey(item.getExclusion()))
                    return false;
                else
                    map.put(item.getExclusion(), "1");
            }
            // This check runs for every item, whether or not it has an exclusion value.
            if ("1".equals(item.getOnlyMan()) && "2".equals(taskDetailBean.getCustomerSexCd()))
                return false;
        }
        return true;
    }

    /**
     * 根据开始时间由小到大排序
     */
    private ArrayList<TaskDetailItem> orderByPlanBeginTimeAsc(ArrayList<TaskDetailItem> dataList) {
        // Sorts in place, so the list stored in the grouping map and the returned list are the
        // same object. When both times are present they are parsed and compared. An item with a
        // time sorts before one without (-1), and two items without times compare equal.
        Collections.sort(dataList, (item1, item2) -> {
            try {
                if (!TextUtils.isEmpty(item1.getTaskBeginTime()) && !TextUtils.isEmpty(item2.getTaskBeginTime())) {
                    // A new SimpleDateFormat is created for each parse, so no formatter instance
                    // is shared across calls.
                    long l1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(item1.getTaskBeginTime()).getTime();
                    long l2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(item2.getTaskBeginTime()).getTime();
                    return Long.compare(l1, l2);
                } else if (EmptyUtils.isNotEmpty(item1.getTaskBeginTime()))
                    return -1;
                else if (EmptyUtils.isNotEmpty(item2.getTaskBeginTime()))
                    return 1;
                else
                    return 0;
            } catch (Exception e) {
                // A time that fails to parse falls through to return 0, treating that pair as
                // equal.
                e.printStackTrace();
            }
            return 0;
        });
        return dataList;
    }

    /**
     * Guarded because network callbacks can arrive after the view has detached.
     */
    private void hideLoading() {
        if (getView() != null)
            getView().hideLoading();
    }

    private void showLoading() {
        if (getView() != null)
            getView().showLoading();
    }

    /**
     * @param bean     任务信息
     * @param callBack 返回taskId
     */
    public void queryTaskAuth(TaskItemBean bean, CallBack callBack) {
        // Looks up a stored auth task id by batchNo and orgCode with type "1"; saveThirdAuthTaskId
        // writes with the same three keys. Success passes the taskId as a String, or "" when the
        // response lacks it. On failure only a toast is shown and callBack is never called.
        Map<String, String> map = new HashMap<>();
        map.put("batchNo", bean.getBatchNo());
        map.put("orgCode", bean.getOrgCode());
        map.put("type", "1");
        showLoading();
        // HttpUtils.getRequestBody wraps the parameter map together with the service name
        // "queryNurseAuthInfoP" into one body for ApiService.getMap.
        RequestBody body = HttpUtils.getRequestBody(map, "queryNurseAuthInfoP");
        RetrofitManager.getInstance()
                .create(ApiService.class)
                .getMap(body)
                .enqueue(new CommonCallback<Map>() {
                    @Override
                    public void onSuccess(Call<BaseResponse<InnerResponse<Map>>> call, Map response) {
                        hideLoading();
                        if (response != null && response.containsKey("taskId")) {
                            // The value is converted with toString, so whatever type the response
                            // map holds reaches the caller as a String.
                            String taskId = response.get("taskId").toString();
                            callBack.onSuccess(taskId);
                        } else {
                            callBack.onSuccess("");
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        hideLoading();
                        ToastUtil.show(msg);
                    }
                });
    }

    /**
     * @param bean     任务信息
     * @param callBack 返回url
     */
    public void getTaskFaceLinkUrl(TaskDetailBean bean, UserInfo info, String funCode, CallBack callBack) {
        // Requests a face-verification link. funCode "1" sends the nurse's identity from info plus
        // agency, staff and customer fields from bean with one funId. Any other funCode sends only
        // the bean's stored auth task id with a second funId, and info is not read. Callers on the
        // second branch can pass info as null.
        Map<String, String> map = new HashMap<>();
        if ("1".equals(funCode)) {
            map.put("nurscare_psn_certno", info.getIdCard());//用户身份证号码
            map.put("nurscare_psn_name", info.getName());//用户姓名
            map.put("nurscare_psn_cert_type", "01");//用户证件类型
            map.put("nurscare_org_id", bean.getAgencyAuthNo());//服务机构/区划编号
            map.put("nurscare_psn_no", bean.getNurscarePsnNo());//职工编号
            map.put("certno", bean.getCustomerIdCardNo());//被护理人身份证号码
            map.put("funId", "N20.03.01.01");//服务接口
        } else {
            map.put("taskId", bean.getFuzhouTaskId());  //任务id
            map.put("funId", "N20.03.01.02");//服务接口
        }
        showLoading();
        RequestBody body = HttpUtils.getRequestBody(map, "faceLinkUrlP");
        RetrofitManager.getInstance()
                .create(ApiService.class)
                .getMap(body)
                .enqueue(new CommonCallback<Map>() {
                    @Override
                    public void onSuccess(Call<BaseResponse<InnerResponse<Map>>> call, Map response) {
                        hideLoading();
                        if (response != null && response.containsKey("data")) {
                            // The "data" value is converted to a string and parsed as JSON before
                            // link_url is read from it.
                            JsonObject jsonObject = GsonUtil.jsonToObject(response.get("data").toString());
                            if (jsonObject != null && jsonObject.has("link_url")) {
                                // JsonElement.toString keeps JSON quoting, so a value like "abc"
                                // comes back as \"abc\"; every double quote is then removed,
                                // leaving abc.
                                String redirect_url = jsonObject.get("link_url").toString().replace("\"", "");
                                callBack.onSuccess(redirect_url);
                            } else {
                                // When data cannot be parsed or has no link_url, only a toast is
                                // shown and the callback is not called.
                                ToastUtil.show("获取认证信息失败");
                            }
                        } else {
                            // A response without "data" likewise shows a toast and never calls
                            // back, so the caller gets no result in this case.
                            ToastUtil.show("获取认证信息失败");
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        // On network failure, only the message is toasted and callBack is not
                        // invoked.
                        hideLoading();
                        ToastUtil.show(msg);
                    }
                });
    }

    /**
     * @param task     任务信息
     * @param callBack 保存结果
     */
    public void saveThirdAuthTaskId(TaskItemBean task, String taskId, CallBack callBack) {
        // Stores an auth task id under the same batchNo, orgCode and type "1" keys that
        // queryTaskAuth reads.
        Map<String, String> map = new HashMap<>();
        map.put("batchNo", task.getBatchNo());
        map.put("orgCode", task.getOrgCode());
        map.put("taskId", taskId);
        map.put("type", "1");
        showLoading();
        RequestBody body = HttpUtils.getRequestBody(map, "saveNurseAuthInfoP");
        RetrofitManager.getInstance()
                .create(ApiService.class)
                .getMap(body)
                .enqueue(new CommonCallback<Map>() {
                    @Override
                    public void onSuccess(Call<BaseResponse<InnerResponse<Map>>> call, Map response) {
                        hideLoading();
                        // Logs the whole response map at error level on every success.
                        Log.e("kkkkkk", "onSuccess: " + response);
                        if (response != null && response.containsKey("isSuccess")) {
                            // The raw "isSuccess" value is passed on unconverted, so the caller
                            // receives whatever type the response map holds.
                            callBack.onSuccess(response.get("isSuccess"));
                        } else {
                            // A response without "isSuccess" only shows a toast; the caller gets
                            // no callback.
                            ToastUtil.show("获取认证信息失败");
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        hideLoading();
                        ToastUtil.show(msg);
                    }
                });
    }

}
