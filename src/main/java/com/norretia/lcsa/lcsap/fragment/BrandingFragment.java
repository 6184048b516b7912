/*
 * Fetches the signed-in organization's branding record, restyles a main button and a secondary
 * link by its status code, and on tap opens the evaluation-tool list screen loaded with the
 * record's template and saved answers. Template JSON is cached in the user-info preferences under
 * templateId followed by publishId; on a cache miss it is fetched through queryPreEvaScaleDetailP
 * and stored there. Saves made on that screen arrive on the RxBus tag evaluateToolSave, are sent
 * to the server with choose "1" or "2", and a successful reply is rebroadcast. The record is
 * fetched when the view is created, on every resume and whenever the fragment is unhidden.
 */
package com.norretia.lcsa.lcsap.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;
import android.text.style.ReplacementSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.norretia.androidbase.net.BaseResponse;
import com.norretia.androidbase.net.CommonCallback;
import com.norretia.androidbase.net.InnerResponse;
import com.norretia.androidbase.net.RetrofitManager;
import com.norretia.androidbase.uibase.activity.BaseActivity;
import com.norretia.androidbase.uibase.fragment.BaseFragment;
import com.norretia.androidbase.utils.EmptyUtils;
import com.norretia.androidbase.utils.GsonUtil;
import com.norretia.androidbase.utils.InfoUtils;
import com.norretia.androidbase.utils.SizeUtils;
import com.norretia.lcsa.evaluatetool.EvaluateDataManager;
import com.norretia.lcsa.evaluatetool.bean.EvaluateToolBean;
import com.norretia.lcsa.evaluatetool.evaluatetool.EvaluateToolListActivity;
import com.norretia.lcsa.evaluatetool.evaluatetool.EvaluateToolPresenter;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.activity.BrandingSubmitActivity;
import com.norretia.lcsa.lcsap.base.BaseDialog;
import com.norretia.lcsa.lcsap.bean.OrgMarketingInfoBean;
import com.norretia.lcsa.lcsap.net.ApiService;
import com.norretia.lcsa.lcsap.util.HttpUtils;
import com.norretia.lcsa.lcsap.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

public class BrandingFragment extends BaseFragment {

    /**
     * Main button; its background and label follow the record's status, and a tap routes to
     * loadData with a read-only flag chosen by that status.
     */
    private TextView tv_join;
    /**
     * Secondary link; shown only for status 02 and 03, hidden for 00, 01 and for an empty reply.
     */
    private TextView tv_fail_reason;

    /**
     * User-info preferences; besides user data they hold the template cache whose keys are
     * templateId concatenated with publishId.
     */
    private SharedPreferences spUserInfo;
    /**
     * Loads answers into the evaluation tool and reads its content back out; both loadData and
     * saveEvaluateSucc go through it.
     */
    private EvaluateToolPresenter evaluateToolPresenter;

    /**
     * Replaced by every successful loadOrgMarketingInfo reply, so it is null before the first
     * reply and again after an empty one.
     */
    private OrgMarketingInfoBean orgMarketingInfoBean; // 登录人的组织品牌信息

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_branding, container, false);

        ImageView img_top = rootView.findViewById(R.id.img_top);
        Glide.with(getActivity())
                .load(R.mipmap.icon_branding_bg)
                .into(img_top);

        evaluateToolPresenter = new EvaluateToolPresenter();

        initView(rootView);

        initData();

        return rootView;
    }

    private void initView(View rootView) {
        spUserInfo = InfoUtils.getSPUserInfo(getActivity());

        tv_join = rootView.findViewById(R.id.tv_join);
        tv_fail_reason = rootView.findViewById(R.id.tv_fail_reason);

        // Status 01 and 02 open the form read-only (isFinish true); 00 and 03 open it editable.
        // With no record, loadData shows and then closes the progress dialog and returns, so the
        // tap has no visible effect; an unknown status code does nothing.
        tv_join.setOnClickListener(view -> {
            if (EmptyUtils.isEmpty(orgMarketingInfoBean)) {
                loadData(false);
                return;
            }

            if ("00".equals(orgMarketingInfoBean.getStatus())) { // 未加入状态
                loadData(false);
            } else if ("01".equals(orgMarketingInfoBean.getStatus())) { // 审核中状态
                loadData(true);
            } else if ("02".equals(orgMarketingInfoBean.getStatus())) { // 审核通过状态
                loadData(true);
            } else if ("03".equals(orgMarketingInfoBean.getStatus())) { // 审核未通过状态
                loadData(false);
            }
        });
        // Status 03 shows the rejection reason from the record in a dialog; status 02 opens the
        // form editable so it can be changed.
        tv_fail_reason.setOnClickListener(view -> {
            if (orgMarketingInfoBean.getStatus().equals("03")) { // 拒绝状态
                BaseDialog dialog = new BaseDialog(getActivity(), "未通过原因", orgMarketingInfoBean.getReason(),
                        "我知道了", "");
                dialog.setShowTitle(true);
                // The left button is hidden so the dialog offers a single confirm button, which
                // dismisses it.
                dialog.setLeftVisible(false);
                dialog.show();
                dialog.setListener(isConfirm -> {
                    if (isConfirm) {
                        dialog.dismiss();
                    }
                });
            } else if (orgMarketingInfoBean.getStatus().equals("02")) { // 通过状态
                loadData(false);
            }
        });

    }

    private void initData() {
        loadOrgMarketingInfo();
    }

    // 获取登录人的组织品牌信息
    private void loadOrgMarketingInfo() {
        ((BaseActivity) getActivity()).showProgressDialog();

        Map<String, Object> map = new HashMap<>();
        map.put("businessBranch", "1");

        // Every callback path below closes the progress dialog opened above, except when the host
        // activity is already gone.
        RetrofitManager.getInstance().create(ApiService.class)
                .getOrgMarketingInfo(HttpUtils.getRequestBody(map, "getOrgMarketingInfoP"))
                .enqueue(new CommonCallback<OrgMarketingInfoBean>() {
                    @Override
                    public void onSuccess(Call<BaseResponse<InnerResponse<OrgMarketingInfoBean>>> call,
                                          OrgMarketingInfoBean result) {
                        if (getActivity() == null) { // the screen was left before the reply
                            return;
                        }
                        // Assigned before the empty check, so an empty response also clears the
                        // previous info and taps fall back to the empty-bean path. The secondary
                        // link, which needs the info, is hidden then.
                        orgMarketingInfoBean = result;
                        if (EmptyUtils.isEmpty(result)) {
                            tv_fail_reason.setVisibility(View.INVISIBLE);
                            ((BaseActivity) getActivity()).closeProgressDialog();
                            return;
                        }
                        // A status code outside 00 to 03 leaves the button as the previous reply
                        // styled it, but the progress dialog is still closed below.
                        switch (result.getStatus()) {
                            case "00": // 未加入状态
                                tv_join.setBackground(getResources().getDrawable(R.drawable.shape_btn_enable));
                                tv_fail_reason.setVisibility(View.INVISIBLE);
                                tv_join.setText("我要加入");
                                break;
                            case "01": // 审核中状态
                                tv_join.setBackground(getResources().getDrawable(R.drawable.shape_btn_yellow));
                                tv_fail_reason.setVisibility(View.INVISIBLE);
                                String str = "查看推介信息(审核中)";
                                SpannableString span = new SpannableString(str);
                                // The 11-character label splits at 6: characters 0 to 5 are
                                // painted white, and 6 to 11, the bracketed suffix, are drawn at
                                // 11sp and vertically centred by VerticalCenterSpan.
                                span.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFFFF")), 0, 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                span.setSpan(new VerticalCenterSpan(SizeUtils.sp2px(getActivity(), 11)), 6, span.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                tv_join.setText(span);
                                break;
                            case "02": // 审核通过状态
                                tv_join.setBackground(getResources().getDrawable(R.drawable.shape_btn_green));
                                tv_join.setText("查看推介信息");
                                tv_fail_reason.setVisibility(View.VISIBLE);
                                tv_fail_reason.setText("修改推介信息 >>");
                                break;
                            case "03": // 审核未通过状态
                                tv_join.setBackground(getResources().getDrawable(R.drawable.shape_btn_red));
                                // The secondary link keeps whatever text it already has here; only
                                // the 02 branch sets its text.
                                tv_join.setText("查看推介信息(未通过)");
                                tv_fail_reason.setVisibility(View.VISIBLE);
                                break;
                        }
                        ((BaseActivity) getActivity()).closeProgressDialog();
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        if (getActivity() == null) { // the screen was left before the reply
                            return;
                        }
                        ((BaseActivity) getActivity()).closeProgressDialog();
                        ToastUtil.show(errorMsg);
                    }
                });
    }

    /**
     * isFinish is passed both to the presenter when answers are loaded and to the opened screen as
     * an extra, so the two agree on whether the form is read-only.
     */
    private void loadData(boolean isFinish) {

        ((BaseActivity) getActivity()).showProgressDialog();

        // A cache hit needs a record, a non-empty templateId and publishId, and a non-empty string
        // stored under their concatenation; e.g. templateId T1 and publishId P9 give the key T1P9.
        if (EmptyUtils.isNotEmpty(orgMarketingInfoBean)
                && EmptyUtils.isNotEmpty(orgMarketingInfoBean.getTemplateId())
                && EmptyUtils.isNotEmpty(orgMarketingInfoBean.getPublishId())
                && EmptyUtils.isNotEmpty(spUserInfo.getString(
                orgMarketingInfoBean.getTemplateId() + orgMarketingInfoBean.getPublishId(), ""))) {

            String data = spUserInfo.getString(
                    orgMarketingInfoBean.getTemplateId() + orgMarketingInfoBean.getPublishId(), "");

            Intent intent = new Intent();
            intent.setClass(getActivity(), EvaluateToolListActivity.class);

            // The template goes into the shared EvaluateDataManager before startActivity so the
            // opened list screen can read it from there.
            EvaluateToolBean evaluateToolBean = new Gson().fromJson(data, EvaluateToolBean.class);
            EvaluateDataManager.getInstance().setEvaluateToolBean(evaluateToolBean); // 模板数据
            EvaluateDataManager.getInstance().setScaleAnswer(null); // answers only from this record's detailJson below
            // Saved answers are turned into a Gson tree by serialising detailJson with fastjson
            // and reparsing it, then handed to the presenter together with the read-only flag.
            if (EmptyUtils.isNotEmpty(orgMarketingInfoBean)
                    && EmptyUtils.isNotEmpty(orgMarketingInfoBean.getDetailJson())) {
                JsonObject map = GsonUtil.jsonToObject(JSON.toJSONString(orgMarketingInfoBean.getDetailJson()));
                evaluateToolPresenter.setAnswer(map, null, isFinish);
            }
            intent.putExtra("title", "品牌推介信息");
            intent.putExtra("commitShowToast", false);
            intent.putExtra("isFinish", isFinish);
            intent.putExtra("userOuterInterface", true);
            startActivity(intent);

            ((BaseActivity) getActivity()).closeProgressDialog();

        } else {
            // Cache-miss path: with no record there is no templateId to ask for, so the dialog is
            // closed and nothing is requested.
            Map<String, Object> map = new HashMap<>();
            if (EmptyUtils.isEmpty(orgMarketingInfoBean)) {
                ((BaseActivity) getActivity()).closeProgressDialog();
                return;
            }
            map.put("templateId", orgMarketingInfoBean.getTemplateId());
            // publishId is optional in the request; the cache key in onSuccess is still built with
            // getPublishId(), so a null value is appended as the text null.
            if (EmptyUtils.isNotEmpty(orgMarketingInfoBean.getPublishId())) {
                map.put("publishId", orgMarketingInfoBean.getPublishId());
            }

            RetrofitManager.getInstance().create(ApiService.class)
                    .getMap(HttpUtils.getRequestBody(map, "queryPreEvaScaleDetailP"))
                    .enqueue(new CommonCallback<Map>() {
                        @Override
                        public void onSuccess(Call<BaseResponse<InnerResponse<Map>>> call, Map result) {
                            if (getActivity() == null) { // the screen was left before the reply
                                return;
                            }
                            // Stores the docJson part of the reply as a fastjson string under the
                            // same key the hit branch reads, so the next tap on this record skips
                            // the request.
                            spUserInfo.edit().putString(orgMarketingInfoBean.getTemplateId()
                                            + orgMarketingInfoBean.getPublishId(),
                                    JSON.toJSONString(result.get("docJson"))).apply();

                            Object dataObj = result.get("docJson");
                            Intent intent = new Intent();
                            intent.setClass(getActivity(), EvaluateToolListActivity.class);

                            // Same hand-off as the cache branch: docJson is serialised with
                            // fastjson and parsed into the template bean with Gson.
                            EvaluateToolBean evaluateToolBean = new Gson().fromJson(JSON.toJSONString(dataObj), EvaluateToolBean.class);
                            EvaluateDataManager.getInstance().setEvaluateToolBean(evaluateToolBean); // 模板数据
                            EvaluateDataManager.getInstance().setScaleAnswer(null); // answers only from this record's detailJson below
                            if (EmptyUtils.isNotEmpty(orgMarketingInfoBean)
                                    && EmptyUtils.isNotEmpty(orgMarketingInfoBean.getDetailJson())) {
                                JsonObject answerMap = GsonUtil.jsonToObject(JSON.toJSONString(orgMarketingInfoBean.getDetailJson()));
                                evaluateToolPresenter.setAnswer(answerMap, null, isFinish);
                            }
                            intent.putExtra("title", "品牌推介信息");
                            intent.putExtra("commitShowToast", false);
                            intent.putExtra("isFinish", isFinish);
                            intent.putExtra("userOuterInterface", true);
                            startActivity(intent);

                            ((BaseActivity) getActivity()).closeProgressDialog();
                        }

                        @Override
                        public void onFailure(String errorMsg) {
                            if (getActivity() == null) { // the screen was left before the reply
                                return;
                            }
                            ((BaseActivity) getActivity()).closeProgressDialog();
                            ToastUtil.show(errorMsg);
                        }
                    });

        }

    }

    /**
     * Receives saves from the evaluation screen; the map carries the template under "template" and
     * the action under "type". A hidden fragment returns at once without saving.
     */
    @Subscribe(thread = EventThread.MAIN_THREAD, tags = {@Tag("evaluateToolSave")})
    public void saveEvaluateSucc(HashMap map) {
        if (isHidden()) return;
        EvaluateToolBean evaluateToolBean = (EvaluateToolBean) map.get("template");
        // Both branches read the same content from the presenter and differ only in the choose
        // value: "1" stashes a draft, anything else submits with "2".
        if (map.get("type").equals("1")) {
            // 暂存
            JsonObject mapData = evaluateToolPresenter.getContent(evaluateToolBean);
            saveOrgMarketingInfo(JSON.parseObject(GsonUtil.objectToJson(mapData)), "1");
        } else {
            JsonObject mapData = evaluateToolPresenter.getContent(evaluateToolBean);
            saveOrgMarketingInfo(JSON.parseObject(GsonUtil.objectToJson(mapData)), "2");
        }
    }

    /**
     * Request fields come from the currently held record, so a save needs loadOrgMarketingInfo to
     * have returned a record first.
     */
    private void saveOrgMarketingInfo(JSONObject mapDetail, String type) {
        Map<String, Object> map = new HashMap<>();
        // 模板id
        map.put("templateId", orgMarketingInfoBean.getTemplateId());
        if (EmptyUtils.isNotEmpty(orgMarketingInfoBean.getPublishId())) {
            map.put("publishId", orgMarketingInfoBean.getPublishId());
        }
        map.put("detailJson", mapDetail);
        map.put("choose", type);

        RetrofitManager.getInstance().create(ApiService.class)
                .getMap(HttpUtils.getRequestBody(map, "saveOrSubmitOrgMarketingInfoP"))
                .enqueue(new CommonCallback<Map>() {
                    @Override
                    public void onSuccess(Call<BaseResponse<InnerResponse<Map>>> call, Map result) {
                        // Only an isSuccess of Y, compared ignoring case, counts as success; any
                        // other value produces no rebroadcast, screen or toast.
                        if ("Y".equalsIgnoreCase((String) result.get("isSuccess"))) {
                            if (type.equals("1")) {
                                // The reply is rebroadcast as JSON: a draft on
                                // saveEvaluateSuccess, a submit on saveListEvaluateSuccess, and a
                                // submit also opens BrandingSubmitActivity.
                                RxBus.get().post("saveEvaluateSuccess", JSON.toJSONString(result));
                            } else {
                                RxBus.get().post("saveListEvaluateSuccess", JSON.toJSONString(result));
                                Intent intent = new Intent(getActivity(), BrandingSubmitActivity.class);
                                startActivity(intent);
                            }
                        }
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        ToastUtil.show(errorMsg);
                    }
                });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing a hidden fragment does not run onResume, so the record is refetched here as well
        // to pick up status changes.
        if (!hidden) {
            loadOrgMarketingInfo();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        loadOrgMarketingInfo();
    }

    /**
     * Replacement span that draws its text at a fixed pixel size and centres it vertically in the
     * line instead of sitting on the shared baseline.
     */
    public class VerticalCenterSpan extends ReplacementSpan {

        private float fontSizePx;

        /**
         * @param fontSizePx font-size，px
         */
        public VerticalCenterSpan(float fontSizePx) {
            this.fontSizePx = fontSizePx;
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end,
                           Paint.FontMetricsInt fm) {
            CharSequence target = text.subSequence(start, end);
            // Width is measured with the resized paint, so the line reserves room for the smaller
            // text rather than the TextView's size.
            return (int) getCustomTextPaint(paint).measureText(target.toString());
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end,
                         float x, int top, int y, int bottom, Paint paint) {
            CharSequence target = text.subSequence(start, end);
            TextPaint tp = getCustomTextPaint(paint);
            Paint.FontMetricsInt fm = tp.getFontMetricsInt();
            // The baseline is moved so the glyph box's middle meets the line's middle: with top 0,
            // bottom 40, y 30, ascent -12, descent 3, (30+30+3-12)/2 is 25, so it draws at
            // 30-25+20 = 25, and the glyphs then span 13 to 28, centred near 20.
            canvas.drawText(target.toString(), x, y - (y + y + fm.descent + fm.ascent) / 2
                    + (bottom + top) / 2, tp);
        }

        private TextPaint getCustomTextPaint(Paint srcPaint) {
            // A copy of the source paint keeps its colour and typeface while only the size
            // changes, leaving the paint passed in unchanged.
            TextPaint textPaint = new TextPaint(srcPaint);
            textPaint.setTextSize(fontSizePx);
            return textPaint;
        }
    }
}
