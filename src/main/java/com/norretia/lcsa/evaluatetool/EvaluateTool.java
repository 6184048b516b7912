/*
 * Entry point of the scale tool. init records the application context and a target string in
 * static fields. openEvaluateActivity pushes the template, answers and reference data into
 * EvaluateDataManager, keeps the caller's listener, and starts either the list screen or the
 * single-page screen. The listener interface hands the save result to the host, which reports its
 * upload outcome back through the callback interface.
 */
package com.norretia.lcsa.evaluatetool;

import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.norretia.lcsa.evaluatetool.bean.EvaluateResultBean;
import com.norretia.lcsa.evaluatetool.bean.EvaluateToolBean;
import com.norretia.lcsa.evaluatetool.evaluatetool.EvaluateToolActivity;
import com.norretia.lcsa.evaluatetool.evaluatetool.EvaluateToolListActivity;
import com.norretia.lcsa.evaluatetool.util.EmptyUtils;
import com.norretia.lcsa.evaluatetool.util.GsonUtil;

/**
 * 量表工具入口
 */
public class EvaluateTool {

    public static Context mContext;//上下文
    public static String mBaseUrl;//网络地址
    private static String mTarget;//服务目标
    private IEvaluateToolListener listener;
    /**
     * Non-final ints compared by value in openEvaluateActivity. Callers pass one of them as
     * operateMode.
     */
    public static int OperateMode_Readonly = 0;
    public static int OperateMode_Edit = 1;
    public static int OperateMode_Finished = 2;

    private static EvaluateTool instance;

    /**
     * Same double-checked lazy creation as EvaluateDataManager. The listener lives on this single
     * instance.
     */
    public static EvaluateTool getInstance() {
        if (instance == null) {
            synchronized (EvaluateTool.class) {
                if (instance == null) {
                    instance = new EvaluateTool();
                }
            }
        }
        return instance;
    }

    /**
     * Keeping the application context means the static field does not hold the caller's Activity.
     * This must run before getContext or getTarget return anything but null.
     */
    public static void init(Context context, String target) {
        mContext = context.getApplicationContext();
        mTarget = target;
    }

    public static Context getContext() {
        return mContext;
    }

    public static String getBaseUrl() {
        return mBaseUrl;
    }

    public static void setBaseUrl(String baseUrl) {
        mBaseUrl = baseUrl;
    }

    public static String getTarget() {
        return mTarget;
    }

    /**
     * The manager and listener are updated before the null check. A null template or null content
     * still replaces the stored data and listener, but no screen opens.
     */
    public void openEvaluateActivity(Context context, EvaluateToolBean evaluateToolBean, JsonObject scaleAnswer, JsonObject refData,
        int operateMode, IEvaluateToolListener listener) {
        EvaluateDataManager.getInstance().setEvaluateToolBean(evaluateToolBean);
        EvaluateDataManager.getInstance().setScaleAnswer(scaleAnswer);
        EvaluateDataManager.getInstance().setRefData(refData);
        this.listener = listener;

        //量表模版数据
        if (evaluateToolBean == null || evaluateToolBean.getContent() == null) {
            return;
        }
        Intent intent = new Intent();

        // More than one page opens the list screen, and otherwise the single-page screen opens.
        // For example, 3 pages open EvaluateToolListActivity and 1 page opens
        // EvaluateToolActivity.
        if (evaluateToolBean.getContent().getPages().size() > 1) {
            intent.setClass(context, EvaluateToolListActivity.class);
        } else {
            intent.setClass(context, EvaluateToolActivity.class);
        }
        String title = "";

        // A non-empty pageTitle in refData wins. With null refData or an empty pageTitle, the
        // template's name becomes the title.
        if (refData != null) {
            title = GsonUtil.getString(refData, "pageTitle");
        }
        intent.putExtra("title", EmptyUtils.isEmpty(title) ? evaluateToolBean.getName() : title);
        // The mode maps to two boolean extras. Readonly gives isFinish false and editable false,
        // Edit gives false and true, and Finished gives true and false. Any other value sets
        // neither extra.
        if (operateMode == OperateMode_Readonly) {
            intent.putExtra("isFinish", false);
            intent.putExtra("editable", false);
        } else if (operateMode == OperateMode_Edit) {
            intent.putExtra("isFinish", false);
            intent.putExtra("editable", true);
        } else if (operateMode == OperateMode_Finished) {
            intent.putExtra("isFinish", true);
            intent.putExtra("editable", false);
        }
        context.startActivity(intent);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    public IEvaluateToolListener getListener() {
        return listener;
    }

    public void setListener(IEvaluateToolListener listener) {
        this.listener = listener;
    }

    /**
     * The host implements this to receive the answers and whether the task is complete. It reports
     * its own upload outcome by calling the supplied callback.
     */
    public interface IEvaluateToolListener {
        /**
         * @param isFinished 任务是否完成
         * @param result     量表答案结果
         * @param callback   回调监听，用户处理业务层的数据上传结果
         */
        void onEvaluateSave(Context context, boolean isFinished, EvaluateResultBean result, IEvaluateTooCallbackListener callback);
    }

    /**
     * The host calls this after its save or upload attempt, passing whether the page stays
     * editable and whether saving succeeded.
     */
    public interface IEvaluateTooCallbackListener {
        //保存答案结果回调
        void onEvaluateSaveFinished(boolean isEditable, boolean isSuccess);
    }
}
