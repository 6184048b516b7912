/*
 * Lets the user add one care item to the task held in the NurseDataManager singleton. Tapping the
 * project or executor label opens a picker screen with orgCd, and each choice comes back as an
 * RxBus event tagged selectProject or selectPlanExecutor, which stores the bean and shows its
 * name. Submit first checks that both labels have text, then builds a parameter map from the task,
 * the chosen project and the executor. It sends the map through ApiService.getMap, and on success
 * posts refreshNurse and closes the screen.
 */
package com.norretia.lcsa.lcsap.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.norretia.androidbase.net.BaseResponse;
import com.norretia.androidbase.net.CommonCallback;
import com.norretia.androidbase.net.InnerResponse;
import com.norretia.androidbase.net.RetrofitManager;
import com.norretia.androidbase.uibase.activity.BaseActivity;
import com.norretia.androidbase.utils.EmptyUtils;
import com.norretia.androidbase.utils.ToastUtil;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.bean.PlanExecutorBean;
import com.norretia.lcsa.lcsap.bean.ProjectBean;
import com.norretia.lcsa.lcsap.bean.TaskDetailBean;
import com.norretia.lcsa.lcsap.net.ApiService;
import com.norretia.lcsa.lcsap.nurse.dataHelper.NurseDataManager;
import com.norretia.lcsa.lcsap.util.HttpUtils;
import com.norretia.lcsa.lcsap.util.TimeUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;

/**
 * 新增护理项
 */

public class AddNursingItemActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The project and executor labels are written only by the two subscriber methods below, and
     * checkEmpty reads their text to decide whether a selection has been made.
     */
    private TextView tv_project_name,tv_plan_executor,tv_submit,tv_current_time;
    /**
     * Set by selectProject; submit and getParamData read it with no null check, so submit must run
     * only after checkEmpty passes.
     */
    private ProjectBean projectBean;
    private PlanExecutorBean planExecutorBean;
    /**
     * Read from the NurseDataManager singleton in onCreate, so the task must already be stored
     * there before this screen opens; submit reads its encounter and customer fields.
     */
    private TaskDetailBean taskDetailBean;
    /**
     * Both come from the launching Intent; orgCd is forwarded to both pickers and, together with
     * orgName, to the request.
     */
    private String orgCd;
    private String orgName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_nursing_item);
        orgCd=getIntent().getStringExtra("orgCd");
        orgName=getIntent().getStringExtra("orgName");
        taskDetailBean= NurseDataManager.getInstance().getTaskDetailBean();
        setTitle("新增护理项");
        initView();
        initListener();
    }

    private void initView() {
        tv_project_name=findViewById(R.id.tv_project_name);
        tv_plan_executor=findViewById(R.id.tv_plan_executor);
        tv_submit=findViewById(R.id.tv_submit);
        tv_current_time=findViewById(R.id.tv_current_time);
        // Shows the time once, at creation; submit does not send it.
        tv_current_time.setText(TimeUtil.getDateTimeHHmm());

    }
    private void initListener() {
        tv_project_name.setOnClickListener(this);
        tv_plan_executor.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each picker gets orgCd, and its result returns asynchronously through the RxBus
        // subscribers rather than through an activity result.
        if (id == R.id.tv_project_name) {
            Intent intent=new Intent(this,SelectProjectActivity.class);
            intent.putExtra("orgCd",orgCd);
            startActivity(intent);
        } else if (id == R.id.tv_plan_executor) {
            Intent intent2=new Intent(this,SelectPlanExecutorActivity.class);
            intent2.putExtra("orgCd",orgCd);
            startActivity(intent2);
        } else if (id == R.id.tv_submit) {
            if (checkEmpty()){
                submit();
            }
        }
    }

    private boolean checkEmpty() {
        // Returns false at the first empty label and shows a toast for it, so when both are empty
        // only the project message appears.
        if (EmptyUtils.isEmpty(tv_project_name.getText().toString())){
            ToastUtil.show("请选择账户名称");
            return false;
        }else if (EmptyUtils.isEmpty(tv_plan_executor.getText().toString())){
            ToastUtil.show("请选择计划执行人");
            return false;
        }
        return true;
    }

    private void submit() {
        Map<String,Object> params=new HashMap<>();
        // advicePlanVO repeats the project fields that also go in the top-level keys below,
        // wrapped in an array together with the executor.
        params.put("advicePlanVO",getParamData());
        params.put("encounterId",taskDetailBean.getEncounterId());
        params.put("customerCd",taskDetailBean.getCustomerCd());
        params.put("customerName",taskDetailBean.getCustomerName());
        params.put("serviceTypeCd",projectBean.getTypeCd());
        params.put("serviceTypeName",projectBean.getTypeNm());
        params.put("name",projectBean.getName());
        params.put("serviceName",projectBean.getLocalServiceNm());
        params.put("serviceCd",projectBean.getLocalServiceCd());
        params.put("orgCd",orgCd);
        params.put("orgName",orgName);
        // The map is passed to HttpUtils with the identifier submitNursePlanInfoP, and the body it
        // returns goes to the general getMap endpoint.
        RequestBody requestBody= HttpUtils.getRequestBody(params,"submitNursePlanInfoP");
        RetrofitManager.getInstance().create(ApiService.class).getMap(requestBody).enqueue(new CommonCallback<Map>() {
            @Override
            public void onSuccess(Call<BaseResponse<InnerResponse<Map>>> call, Map result) {
                com.norretia.lcsa.lcsap.util.ToastUtil.show("新增成功");
                // The event carries an empty string, so it acts only as a signal, and the screen
                // finishes right after posting it.
                RxBus.get().post("refreshNurse", "");
                finish();
            }
            @Override
            public void onFailure(String errorMsg) {
                // On failure the screen stays open with both selections kept, so the user can
                // submit again.
                ToastUtil.show(errorMsg);
            }
        });

    }

    /**
     * Builds a one-element array holding a single project object whose frequency is fixed to the
     * code ST; its plnExecutors array holds the one chosen executor, turned into a JSON object by
     * fastjson's JSON.toJSON.
     */
    private Object getParamData() {
        JSONArray jsonArray=new JSONArray();
        JSONObject proJect=new JSONObject();
        proJect.put("quantityUnitPrice",projectBean.getPrice());
        proJect.put("serviceTypeName",projectBean.getTypeNm());
        proJect.put("serviceTypeCd",projectBean.getTypeCd());
        proJect.put("name",projectBean.getName());
        proJect.put("serviceName",projectBean.getLocalServiceNm());
        proJect.put("serviceCd",projectBean.getLocalServiceCd());
        proJect.put("quantityUnitName",projectBean.getSaleUnitNm());
        proJect.put("quantityUnitCd",projectBean.getSaleUnitCd());
        proJect.put("frequencyName","即时");
        proJect.put("frequencyCd","ST");
        JSONArray mArray=new JSONArray();
        mArray.add(JSON.toJSON(planExecutorBean));
        proJect.put("plnExecutors",mArray);
        jsonArray.add(proJect);
        return jsonArray;
    }

    @Subscribe(
            thread = EventThread.MAIN_THREAD,
            tags = {
                    @Tag(value = "selectProject")
            }
    )
    public void selectProject(ProjectBean projectBean) {
        // A null event is ignored, which leaves any earlier selection and its label unchanged.
        if (projectBean!=null){
            this.projectBean=projectBean;
            tv_project_name.setText(projectBean.getName());
        }
    }

    @Subscribe(
            thread = EventThread.MAIN_THREAD,
            tags = {
                    @Tag(value = "selectPlanExecutor")
            }
    )
    public void selectPlanExecutor(PlanExecutorBean planExecutorBean) {
        // Same null guard as selectProject; the label shows only getExecutorName, while the
        // request sends the whole bean.
        if (planExecutorBean!=null){
            this.planExecutorBean=planExecutorBean;
            tv_plan_executor.setText(planExecutorBean.getExecutorName());
        }
    }
}
