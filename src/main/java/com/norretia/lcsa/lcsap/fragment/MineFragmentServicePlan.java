/*
 * Drives the "mine" page of a host that is always cast to MainActivity. The page shows the
 * signed-in user's name, photo, authentication label, current organization and unread-message
 * badge, and sends taps on its rows to other activities. onCreateView builds and wires the views,
 * then fetches the message count. onResume and onHiddenChanged re-query the user whenever the page
 * becomes visible. Row visibility follows ModuleManager flags. An organization switch runs
 * switchOrg, then the selection dialog, then changeCareArea, which writes the choice into the
 * user-info SharedPreferences and broadcasts refresh events over RxBus that this fragment also
 * consumes.
 */
package com.norretia.lcsa.lcsap.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.norretia.androidbase.bean.UserInfo;
import com.norretia.androidbase.common.BaseApplication;
import com.norretia.androidbase.net.BaseResponse;
import com.norretia.androidbase.net.CommonCallback;
import com.norretia.androidbase.net.InnerResponse;
import com.norretia.androidbase.net.RetrofitManager;
import com.norretia.androidbase.uibase.activity.WebViewActivity;
import com.norretia.androidbase.uibase.fragment.BaseFragment;
import com.norretia.androidbase.utils.CommonUtil;
import com.norretia.androidbase.utils.EmptyUtils;
import com.norretia.androidbase.utils.GsonUtil;
import com.norretia.androidbase.utils.InfoUtils;
import com.norretia.androidbase.utils.ThirdResManager;
import com.norretia.lcsa.evaluatetool.bean.EvaluateToolBean;
import com.norretia.lcsa.evaluatetool.evaluatetool.EvaluateToolPresenter;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.activity.AllNurseTaskActivity;
import com.norretia.lcsa.lcsap.activity.BasicInfoActivity;
import com.norretia.lcsa.lcsap.activity.BrandingActivity;
import com.norretia.lcsa.lcsap.activity.BrandingSubmitActivity;
import com.norretia.lcsa.lcsap.activity.EmployeeContactActivity;
import com.norretia.lcsa.lcsap.activity.FeedbackActivity;
import com.norretia.lcsa.lcsap.activity.ImageScaleActivity;
import com.norretia.lcsa.lcsap.activity.MainActivity;
import com.norretia.lcsa.lcsap.activity.MyOrderListActivity;
import com.norretia.lcsa.lcsap.activity.OrgInfoActivity;
import com.norretia.lcsa.lcsap.activity.ParticipantOverviewActivity;
import com.norretia.lcsa.lcsap.activity.PhotoGatherActivity;
import com.norretia.lcsa.lcsap.activity.SettingMoreActivity;
import com.norretia.lcsa.lcsap.activity.SupplementActivity;
import com.norretia.lcsa.lcsap.base.OrgAndNurseItemSelectListener;
import com.norretia.lcsa.lcsap.base.OrgnizationSelectDialog;
import com.norretia.lcsa.lcsap.bean.ChangeMechanismBean;
import com.norretia.lcsa.lcsap.bean.MessageCountBean;
import com.norretia.lcsa.lcsap.bean.OrgMarketingInfoBean;
import com.norretia.lcsa.lcsap.bean.OrganizationDataBean;
import com.norretia.lcsa.lcsap.net.ApiService;
import com.norretia.lcsa.lcsap.util.HttpUtils;
import com.norretia.lcsa.lcsap.util.ImageUtil;
import com.norretia.lcsa.lcsap.util.ModuleManager;
import com.norretia.lcsa.lcsap.util.OrgDataManager;
import com.norretia.lcsa.lcsap.util.ToastUtil;
import com.norretia.lcsa.lcsap.util.UserInfoManager;
import com.norretia.lib_analytics.AnalyticsTool;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import retrofit2.Call;

public class MineFragmentServicePlan extends BaseFragment implements View.OnClickListener {

    /**
     * Log tag used by the visibility callbacks below.
     */
    private static String TAG = "MineFragmentServicePlan";
    private RelativeLayout rl_study_progress;
    private RelativeLayout rl_all_task;
    private RelativeLayout rl_participant_overview;
    private RelativeLayout rl_notice;
    private ImageView img_customer_service;
    private ImageView header , img_change_area;
    /**
     * Used only in saveEvaluateSucc, to turn a saved template into the content that is posted as
     * detailJson.
     */
    private EvaluateToolPresenter evaluateToolPresenter;
    /**
     * Latest record from UserInfoManager, stored only when a non-null user arrives. It stays null
     * until the first query returns, so readers such as onClick and toCustomerService may see
     * null.
     */
    private UserInfo mUserInfo;
    private RelativeLayout relFeedBack, rl_my_order, relRelateSupplement, rl_organization_information, rl_person_tel;
    private TextView tvName, tv_authentication;
    /**
     * Gate that allows one saveOrgMarketingInfo request in flight at a time; both network
     * callbacks reopen it.
     */
    private boolean canClick = true;
    /**
     * Header photo kept after a successful load; a header tap opens the zoom view only once this
     * is non-null.
     */
    private Bitmap bitmap;
    private SharedPreferences spUserInfo;
    private TextView tv_address, tv_area;
    private ApiService apiService;
    private TextView tv_unread_message_count;
    /**
     * saveEvaluateSucc returns early while this is null, so saveOrgMarketingInfo only runs with a
     * record present.
     */
    private OrgMarketingInfoBean orgMarketingInfoBean;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must run before queryMessageCount, because that request's callback writes to
        // tv_unread_message_count.
        View view = inflater.inflate(R.layout.fragment_mine_service_plan, container, false);
        initView(view);
        queryMessageCount();
        return view;
    }

    private void initView(View view) {
        // Same preferences store that changeCareArea later writes the new organization into.
        spUserInfo = InfoUtils.getSPUserInfo(getActivity());
        header = (ImageView) view.findViewById(R.id.iv_header);
        tv_unread_message_count = view.findViewById(R.id.tv_unread_message_count);
        tvName = (TextView) view.findViewById(R.id.mine_name);
        tv_address = view.findViewById(R.id.tv_address);
        img_change_area = view.findViewById(R.id.img_change_area);
        tv_area = view.findViewById(R.id.tv_area);
        // Both area labels start from the stored organization name, or blank when nothing was
        // saved yet.
        String areaName = spUserInfo.getString("userOrgName", "");
        tv_area.setText(areaName);
        tv_address.setText(areaName);
        img_change_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchOrg();
            }
        });
        ImageView img_setting = view.findViewById(R.id.img_setting);
        img_setting.setOnClickListener(this);
        rl_my_order = (RelativeLayout) view.findViewById(R.id.rl_my_order);
        relRelateSupplement = (RelativeLayout) view.findViewById(R.id.rl_relate_supplement);
        // Visibility is set again at the end of changeOrg, which the bus event "changeOrg" also
        // reaches.
        relRelateSupplement.setVisibility(ModuleManager.isModuleNeedHide(ModuleManager.MODULE_TAKSK_PUNCH) ? View.GONE : View.VISIBLE);
        rl_organization_information=(RelativeLayout)view.findViewById(R.id.rl_organization_information);
        rl_person_tel=(RelativeLayout)view.findViewById(R.id.rl_person_tel);
        rl_all_task=(RelativeLayout) view.findViewById(R.id.rl_all_task);
        rl_participant_overview=(RelativeLayout)view.findViewById(R.id.rl_participant_overview);
        rl_study_progress=(RelativeLayout)view.findViewById(R.id.rl_study_progress);
        RelativeLayout rl_authentication = view.findViewById(R.id.rl_authentication);

        relFeedBack = (RelativeLayout) view.findViewById(R.id.rl_feedback);
        rl_notice = (RelativeLayout) view.findViewById(R.id.rl_notice);
        tv_authentication = view.findViewById(R.id.tv_authentication);
        rl_authentication.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The authentication row first fetches a fresh user, then opens photo capture with
                // the current photo id and photoUpdate=true. If the query yields no user, the
                // callback is not called and nothing opens.
                queryUserInfo(new CallBack() {
                    @Override
                    public void onSuccess() {
                        if (mUserInfo!=null){
                            String srcIcon=mUserInfo.getSrcIcon();
                            Intent intent=new Intent(getActivity(), PhotoGatherActivity.class);
                            intent.putExtra("photoId", srcIcon);
                            intent.putExtra("photoUpdate", true);
                            getActivity().startActivity(intent);
                        }
                    }

                    @Override
                    public void onFail() {

                    }
                });
            }
        });
        RelativeLayout rl_push_info = view.findViewById(R.id.rl_push_info);
        header.setOnClickListener(this);
        tvName.setOnClickListener(this);
        tv_address.setOnClickListener(this);
        rl_push_info.setOnClickListener(this);
        rl_my_order.setOnClickListener(this);
        rl_organization_information.setOnClickListener(this);
        rl_person_tel.setOnClickListener(this);
        relRelateSupplement.setOnClickListener(this);
        relFeedBack.setOnClickListener(this);
        rl_all_task.setOnClickListener(this);
        rl_participant_overview.setOnClickListener(this);
        rl_notice.setOnClickListener(this);
        rl_study_progress.setOnClickListener(this);
        img_customer_service = view.findViewById(R.id.img_customer_service);
        img_customer_service.setOnClickListener(this);
        // Must follow all findViewById calls above, because changeOrg dereferences rl_all_task,
        // rl_study_progress and relRelateSupplement without null checks.
        changeOrg();

        evaluateToolPresenter = new EvaluateToolPresenter();
    }


    /**
     * Shows or hides each row from its module flag. Only the first four rows are null-checked, so
     * this assumes initView has already bound the views.
     */
    private void changeOrg(){
        if(ModuleManager.isModuleNeedHide(ModuleManager.MODULE_MINE_MODIFYORGINFO)){
            if (rl_organization_information != null) {
                rl_organization_information.setVisibility(View.GONE);
            }
        }else {
            if (rl_organization_information != null) {
                rl_organization_information.setVisibility(View.VISIBLE);
            }
        }
        if(ModuleManager.isModuleNeedHide(ModuleManager.MODULE_MINE_ORDER)){
            if (rl_my_order != null) {
                rl_my_order.setVisibility(View.GONE);
            }
        }else {
            if (rl_my_order != null) {
                rl_my_order.setVisibility(View.VISIBLE);
            }
        }
        if(ModuleManager.isModuleNeedHide(ModuleManager.MODULE_MINE_NURSE)){
            if (rl_participant_overview != null) {
                rl_participant_overview.setVisibility(View.GONE);
            }
        }else {
            if (rl_participant_overview != null) {
                rl_participant_overview.setVisibility(View.VISIBLE);
            }
        }
        if(ModuleManager.isModuleNeedHide(ModuleManager.MODULE_MINE_MAIL)){
            if (rl_person_tel != null) {
                rl_person_tel.setVisibility(View.GONE);
            }
        }else {
            if (rl_person_tel != null) {
                rl_person_tel.setVisibility(View.VISIBLE);
            }
        }
        if(ModuleManager.isModuleNeedHide(ModuleManager.MODULE_MINE_ALL_TASK)){
            rl_all_task.setVisibility(View.GONE);
        }else {
            rl_all_task.setVisibility(View.VISIBLE);
        }
        if (ModuleManager.isModuleNeedHide(ModuleManager.MODULE_MINE_PROGRESS)){
            rl_study_progress.setVisibility(View.GONE);
        }else {
            rl_study_progress.setVisibility(View.VISIBLE);
        }
        relRelateSupplement.setVisibility(ModuleManager.isModuleNeedHide(ModuleManager.MODULE_TAKSK_PUNCH) ? View.GONE : View.VISIBLE);
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            Log.e(TAG, "onHiddenChanged: ");
            queryUserInfo(null);
            queryMessageCount();
            AnalyticsTool.trackPageShow("我的");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also fires while another page is showing and this fragment is hidden; the work
        // is skipped then.
        if (!isHidden()) {
            Log.e(TAG, "onResume: ");
            queryUserInfo(null);
            AnalyticsTool.trackPageShow("我的");
        }
    }

    /**
     * Delegates to UserInfoManager. On a non-null user it stores the user, redraws the name and
     * photo, runs the optional callback, then sets the authentication label. On a null user
     * nothing happens, and the callback's onFail is not invoked.
     */
    private void queryUserInfo(CallBack callBack) {
        UserInfoManager.getInstance().queryUserInfo(new UserInfoManager.UserInfoCallback() {
            @Override
            public void onGetUserInfo(UserInfo userInfo) {
                if (userInfo!=null){
                    mUserInfo = userInfo;
                    updateView(userInfo);
                    if (callBack!=null){
                        callBack.onSuccess();
                    }
                    // Label depends only on whether a photo id exists: empty shows the unverified
                    // text, anything else the verified text.
                    tv_authentication.setText(EmptyUtils.isEmpty(mUserInfo.getSrcIcon())?"未认证":"已认证");
                }
            }
        });
    }

    /**
     * Sets the name and loads the photo only when a photo id exists. Without one, the header and
     * the bitmap field keep whatever an earlier load left.
     */
    private void updateView(UserInfo userInfo) {
        if (userInfo != null) {
            tvName.setText(userInfo.getName());
            if (EmptyUtils.isNotEmpty(userInfo.getSrcIcon())) {
                // The request name string is handed to ImageUtil unchanged. The final true
                // argument is passed as is.
                ImageUtil.loadBitmap(getActivity(), userInfo.getSrcIcon(), "downLoadFileByArrayP", true, new ImageUtil.GetBitmapListener() {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        header.setImageBitmap(bitmap);
                        // The parameter hid the field, which stayed null, so a tap on the
                        // header never opened the picture.
                        MineFragmentServicePlan.this.bitmap = bitmap;
                    }

                    @Override
                    public void onFail(String desc) {
                        // A failed load only shows its message; the header image and bitmap stay
                        // as before.
                        ToastUtil.show(desc);
                    }
                });
            }


        }
    }

    @Override
    public void onClick(View v) {
        // One Intent is shared by all branches; each case sets its own target class before
        // starting.
        Intent intent = new Intent();
        switch (v.getId()) {
            //设置
            case R.id.img_setting:
                intent.setClass(getActivity(), SettingMoreActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_header:
                if (bitmap != null) {
                    ImageScaleActivity.startActivity(getActivity(), header, bitmap);
                }
                break;
            // Name and address taps share one screen and pass mUserInfo, which is still null if
            // tapped before the first query returns.
            case R.id.mine_name:
            case R.id.tv_address:
                intent.setClass(getActivity(), BasicInfoActivity.class);
                intent.putExtra("userInfo", mUserInfo);
                startActivity(intent);
                break;
            case R.id.rl_push_info:
                intent.setClass(getActivity(), BrandingActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_my_order:
                intent.setClass(getActivity(), MyOrderListActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_organization_information:
                intent.setClass(getActivity(), OrgInfoActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_person_tel:
                intent.setClass(getActivity(), EmployeeContactActivity.class);
                startActivity(intent);
                break;
            case R.id.img_customer_service:
                toCustomerService();
                break;
            case R.id.rl_all_task:
                intent.setClass(getActivity(), AllNurseTaskActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_participant_overview:
                intent.setClass(getActivity(), ParticipantOverviewActivity.class);
                startActivity(intent);
                break;
            // Opens the shared web view with a titled notice page whose URL comes from
            // CommonUtil.getWebCUrl("notice").
            case R.id.rl_notice:
                intent.setClass(getActivity(), WebViewActivity.class);
                intent.putExtra("title","通知列表");
                intent.putExtra("url",CommonUtil.getWebCUrl("notice"));
                startActivity(intent);
                break;

            //关联补入
            case R.id.rl_relate_supplement:
                intent.setClass(getActivity(), SupplementActivity.class);
                startActivity(intent);
                break;
            // Unlike the notice row, this passes a resource key and a module name instead of a
            // URL, and leaves WebViewActivity to resolve them.
            case R.id.rl_study_progress:
                intent.setClass(getActivity(), WebViewActivity.class);
                intent.putExtra("title","培训进度");
                intent.putExtra("res",ThirdResManager.JN_XC_RES);
                intent.putExtra("module","studyProgress");
                startActivity(intent);
                break;
            case R.id.rl_feedback:
                intent.setClass(getActivity(), FeedbackActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }


    /**
     * Does nothing when no user is loaded yet or the user has no robot URL; otherwise opens that
     * URL in the web view.
     */
    void toCustomerService() {
        if (mUserInfo == null || EmptyUtils.isEmpty(mUserInfo.getRobootUrl())) return;
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        intent.putExtra("url", mUserInfo.getRobootUrl());
        startActivity(intent);
    }
    /**
     * Asks the host's orgDataManager for the organization list, converts it, and shows a selection
     * dialog without nurse data, preselecting the stored organization. The selection listener is
     * attached after show(), so it only matters once the user picks an entry.
     */
    private void switchOrg() {
        ((MainActivity)Objects.requireNonNull(getActivity())).orgDataManager.getOrgList(new OrgDataManager.OrgDataCallBack() {
            @Override
            public void onSuccess(List<ChangeMechanismBean.OrgnizationsBean> orgnizationsBeans) {
                // Converts between two bean types by serializing to JSON and parsing back, so only
                // fields whose JSON names match are carried over.
                List<OrganizationDataBean.OrgnizationsBean> list = JSON.parseArray(JSON.toJSONString(orgnizationsBeans), OrganizationDataBean.OrgnizationsBean.class);

                OrgnizationSelectDialog orgnizationSelectDialog = new OrgnizationSelectDialog(getActivity());
                orgnizationSelectDialog.setShowNurseData(false);
                orgnizationSelectDialog.setData(list);
                orgnizationSelectDialog.setCurrentOrgPosition(getCurrentOrgPosition(list));
                orgnizationSelectDialog.show();
                orgnizationSelectDialog.setOrgAndNursItemSelectListener(new OrgAndNurseItemSelectListener() {
                    @Override
                    public void onOrgAndNurseItemSelect(int parentPosition, int childPosition) {
                        orgnizationSelectDialog.dismiss();
                        String orgnizationsName = list.get(parentPosition).getOrgName();
                        String orgCd = list.get(parentPosition).getOrgCd();
                        String ownAreaNm = list.get(parentPosition).getOwnAreaNm();
                        String ownAreaCd = list.get(parentPosition).getOwnAreaCd();
                        List<OrganizationDataBean.OrgnizationsBean.DeptsBean> depts = list.get(parentPosition).getDepts();
                        String cardAreaCode;
                        String deptCd;
                        String areasName;
                        List<OrganizationDataBean.OrgnizationsBean.CareAreasBean> careAreas =  list.get(parentPosition).getCareAreas();
                        // Checked against the organization's own careAreas even when depts exist
                        // and the care area is later read from the first dept. Example:
                        // childPosition 2 with two care areas gives size 2 < 3, so the switch
                        // fails with a toast.
                        if (careAreas == null || careAreas.size()<childPosition+1){
                            ToastUtil.show("该机构下没有照护区，机构切换失败");
                            return;
                        }
                        // With no depts, deptCd is null and the care area comes from careAreas.
                        // Otherwise only the first dept is used, supplying deptCd and the care
                        // area at childPosition from its cares.
                        if (depts == null || depts.size() == 0){
                            deptCd = null;
                            cardAreaCode = careAreas.get(childPosition).getCode();
                            areasName = careAreas.get(childPosition).getName();
                        }else {
                            deptCd = list.get(parentPosition).getDepts().get(0).getCode();
                            cardAreaCode = list.get(parentPosition).getDepts().get(0).getCares().get(childPosition).getCode();
                            areasName = list.get(parentPosition).getDepts().get(0).getCares().get(childPosition).getName();
                        }
                        // Compares only organization codes, so picking a different care area
                        // inside the current organization also ends here without a request.
                        String oldOrgCd = InfoUtils.getSPUserInfo(BaseApplication.getContext()).getString("orgcd", "");
                        if (TextUtils.equals(oldOrgCd, orgCd)) return;//点击的是当前机构，机构不变不需要切换
                        changeCareArea(orgCd, deptCd, cardAreaCode, orgnizationsName, areasName, ownAreaNm,ownAreaCd);
                    }
                });
            }
        });
    }

    /**
     * Bus handler for "evaluateToolSave". The map carries the edited template under "template" and
     * a choice under "type".
     */
    @Subscribe(tags = {@Tag("evaluateToolSave")}, thread = EventThread.MAIN_THREAD)
    public void saveEvaluateSucc(HashMap hashMap) {
        // Mine loads no marketing information: the form its push-info row opens is sent by the
        // BrandingFragment that BrandingActivity hosts. Without a record this threw on every save.
        if (isHidden() || orgMarketingInfoBean == null) return;
        EvaluateToolBean evaluateToolBean = (EvaluateToolBean) hashMap.get("template");
        // A "type" of "1" is sent as choice "1"; any other value is sent as "2". Both branches
        // build the content the same way.
        if(hashMap.get("type").equals("1")){
            // Gson serializes the presenter's content, then fastjson parses it into the JSONObject
            // placed in detailJson.
            saveOrgMarketingInfo(JSON.parseObject(GsonUtil.objectToJson(evaluateToolPresenter.getContent(evaluateToolBean))),"1");
        }else {
            saveOrgMarketingInfo(JSON.parseObject(GsonUtil.objectToJson(evaluateToolPresenter.getContent(evaluateToolBean))),"2");
        }
    }

    /**
     * Sends templateId, publishId when non-empty, detailJson and choose in one
     * saveOrSubmitOrgMarketingInfoP request. A call made while a request is pending is dropped
     * without feedback.
     */
    private void saveOrgMarketingInfo(JSONObject jsonObject,String type){
        if (!canClick) return;
        canClick = false;
        Map<String,Object> map = new HashMap<>();
        map.put("templateId",orgMarketingInfoBean.getTemplateId());
        if (EmptyUtils.isNotEmpty(orgMarketingInfoBean.getPublishId())){
            map.put("publishId",orgMarketingInfoBean.getPublishId());
        }
        map.put("detailJson",jsonObject);
        map.put("choose",type);
        RetrofitManager.getInstance().create(ApiService.class).getMap(HttpUtils.getRequestBody(map,"saveOrSubmitOrgMarketingInfoP")).enqueue(new CommonCallback<Map>() {
            @Override
            public void onSuccess(Call<BaseResponse<InnerResponse<Map>>> call, Map result) {
                canClick = true;
                // Case-insensitive, so "y" also counts. A missing isSuccess is null and does not
                // match, so neither event is posted.
                if ("Y".equalsIgnoreCase((String) result.get("isSuccess"))){
                    // Choice "1" only posts saveEvaluateSuccess with the result JSON. Choice "2"
                    // posts saveListEvaluateSuccess and opens the submit screen.
                    if(type.equals("1")){
                        RxBus.get().post("saveEvaluateSuccess",JSON.toJSONString(result));
                    }else {
                        RxBus.get().post("saveListEvaluateSuccess",JSON.toJSONString(result));
                        Intent intent = new Intent(getActivity(),BrandingSubmitActivity.class);
                        startActivity(intent);
                    }
                }
            }

            @Override
            public void onFailure(String err) {
                // Failure reopens the gate so the user can retry, and shows the error text.
                canClick = true;
                ToastUtil.show(err);
            }
        });
    }


    /**
     * Returns the index whose org code equals the stored orgcd, else 0. Example: stored "B" with
     * list A, B, C returns 1. A null list or no match preselects the first entry.
     */
    private int getCurrentOrgPosition(List<OrganizationDataBean.OrgnizationsBean> orgnizationsBeanList){
        if (orgnizationsBeanList == null) return 0;
        SharedPreferences spUserInfo = InfoUtils.getSPUserInfo(BaseApplication.getContext());

        String orgNum=spUserInfo.getString("orgcd","");//当前机构ID
        for (int i = 0; i < orgnizationsBeanList.size(); i++) {
            OrganizationDataBean.OrgnizationsBean orgnizationsBean=orgnizationsBeanList.get(i);
            if (orgNum.equals(orgnizationsBean.getOrgCd())){//匹配当前机构
                return i;
            }
        }
        return 0;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1001 is handled, and only RESULT_OK shows the success toast; other result
        // codes are ignored silently.
        if (requestCode == 1001) {
            MainActivity activity = (MainActivity) getActivity();
            if (resultCode == Activity.RESULT_OK) {
                ToastUtil.show("人脸上传成功");
            }
        }
    }

    /**
     * Any "refreshUserP" post re-queries the user; the message text is ignored.
     */
    @Subscribe(tags = {@Tag("refreshUserP")}, thread = EventThread.MAIN_THREAD)
    public void refreshUserP(String msg){
        queryUserInfo(null);
    }

    /**
     * Bus entry that re-applies the module-driven row visibility; the string is ignored.
     */
    @Subscribe(tags = {@Tag("changeOrg")}, thread = EventThread.MAIN_THREAD)
    public void changeOrg(String str){
        changeOrg();
    }

    /**
     * Going by the map keys, mechanismId is the dept code and organizationId is the care-area
     * code. All three are sent in one switchCareAreaConfirmP request.
     */
    private void changeCareArea(String organizationCode, String mechanismId, String organizationId, String orgnizationsName, String areasName, String ownAreaNm, String ownAreaCd) {
        Map<String, Object> map = new HashMap<>();
        //使用照护区id
        map.put("orgCd", organizationCode);
        map.put("deptCd", mechanismId);
        map.put("careAreaCd", organizationId);

        RetrofitManager.getInstance().create(ApiService.class).getMap(HttpUtils.getRequestBody(map, "switchCareAreaConfirmP"))
                .enqueue(new CommonCallback<Map>() {
                    @Override
                    public void onSuccess(Call<BaseResponse<InnerResponse<Map>>> call, Map data) {
                        // Only an explicit isSuccess of "Y" (any case) updates anything. Any other
                        // reply leaves labels and preferences unchanged with no message.
                        if (data.containsKey("isSuccess") && "Y".equalsIgnoreCase((String) data.get("isSuccess"))) {
                            tv_area.setText(orgnizationsName);
                            tv_address.setText(orgnizationsName);
                            // Selected values are written first, then replaced by any codes the
                            // server returns. Example: if the reply holds careAreaCd "X",
                            // cardAreaCode ends as "X" rather than the picked code.
                            InfoUtils.getSPUserInfo(BaseApplication.getContext()).edit().putString("userOrgName",orgnizationsName).apply();
                            InfoUtils.getSPUserInfo(BaseApplication.getContext()).edit().putString("careareaname",areasName).apply();
                            InfoUtils.getSPUserInfo(BaseApplication.getContext()).edit().putString("cardAreaCode",organizationId).apply();
                            InfoUtils.getSPUserInfo(BaseApplication.getContext()).edit().putString("orgcd",organizationCode).apply();
                            InfoUtils.getSPUserInfo(BaseApplication.getContext()).edit().putString("ownAreaNm",ownAreaNm).apply();
                            InfoUtils.getSPUserInfo(BaseApplication.getContext()).edit().putString("ownAreaCd",ownAreaCd).apply();
                            //更新照护区信息
                            if (data.containsKey("careAreaCd")) {
                                String careAreaCd = (String) data.get("careAreaCd");
                                InfoUtils.getSPUserInfo(BaseApplication.getContext()).edit().putString("cardAreaCode", careAreaCd).apply();
                            }
                            //更新机构信息
                            if (data.containsKey("orgCd")) {
                                String orgCd = (String) data.get("orgCd");
                                InfoUtils.getSPUserInfo(BaseApplication.getContext()).edit().putString("orgcd", orgCd).apply();
                            }
                            //更新部门信息
                            if (data.containsKey("deptCd")) {
                                String deptCd = (String) data.get("deptCd");
                                // The key deptCd is written only from the server reply; the deptCd
                                // sent in the request is never stored locally.
                                InfoUtils.getSPUserInfo(BaseApplication.getContext()).edit().putString("deptCd", deptCd).apply();
                            }
                            // Tells other listeners that task and plan data depend on the new care
                            // area.
                            RxBus.get().post("refreshTask", "");
                            RxBus.get().post("refreshPlan", "");

                            Bundle bundle = new Bundle();
                            bundle.putString("orgnizationsName", orgnizationsName);
                            bundle.putString("orgCd", organizationCode);
                            bundle.putString("areasName", areasName);
                            // This fragment also receives this event in careAreaChange, which
                            // re-queries the user after the switch.
                            RxBus.get().post("refreshOrgnizationsAndCarearea", bundle);
                            RxBus.get().post("refreshOrgnization", bundle);
                            // After the toast, the host's authorityPresenter reloads functional
                            // permissions for the new organization.
                            ToastUtil.show("切换成功");
                            ((MainActivity)Objects.requireNonNull(getActivity())).authorityPresenter.queryAuthority(null,"functionalAuthorityP");
                        }
                    }

                    @Override
                    public void onFailure(String err) {
                        ToastUtil.show(err);
                    }

                });
    }

    /**
     * Re-queries the user after any organization or care-area change; the bundle contents are not
     * read.
     */
    @Subscribe(tags = {@Tag("refreshOrgnizationsAndCarearea")}, thread = EventThread.MAIN_THREAD)
    public void careAreaChange(Bundle bundle){
        queryUserInfo(null);
    }

    /**
     * Completion hook for queryUserInfo, which only ever calls onSuccess, and only when a non-null
     * user arrives.
     */
    private interface CallBack {
        void onSuccess();

        void onFail();
    }

    /**
     * Sends an empty parameter map. A positive count shows the badge with that number; null data,
     * zero or a negative count hides it. The host gets the shown count or 0 unless the fragment is
     * detached.
     */
    private void queryMessageCount() {
        Map<String, Object> param = new HashMap<>(1);
        RetrofitManager.getInstance().create(ApiService.class).queryMessageCount(HttpUtils.getRequestBody(param, "queryMessageCountP"))
                .enqueue(new CommonCallback<MessageCountBean>() {
                    @Override
                    public void onSuccess(Call<BaseResponse<InnerResponse<MessageCountBean>>> call, MessageCountBean data) {
                        int msgCount = 0;
                        if (data != null && data.getMsgCount() > 0) {
                            tv_unread_message_count.setVisibility(View.VISIBLE);

                            msgCount = data.getMsgCount();
                            tv_unread_message_count.setText(String.valueOf(data.getMsgCount()));
                        } else {
                            tv_unread_message_count.setVisibility(View.GONE);
                        }
                        MainActivity activity=(MainActivity)getActivity();
                        if (activity!=null) {
                            activity.refreshMsgCount(msgCount);
                        }
                    }

                    // Failures are ignored, so the badge keeps its previous state and the host is
                    // not updated.
                    @Override
                    public void onFailure(String err) {

                    }
                });
    }

    /**
     * Bus entry that reloads the badge; the message text is ignored.
     */
    @Subscribe(tags = {@Tag("refreshMessageCount")}, thread = EventThread.MAIN_THREAD)
    public void refreshMessageCount(String msg) {
        queryMessageCount();
    }

}
