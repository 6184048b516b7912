/*
 * Lists promotion projects as rows with a name, a description, an action button and an icon
 * fetched for each row from the server. Plain projects choose their button from isEnable and open
 * either a service selection screen or a usage guide. The item named 品牌推介 instead loads the
 * organisation's marketing record into orgMarketingInfoBean, a single field that all rows share.
 * That item's button and status link use the record's status to open the evaluation form through
 * loadData. loadData reuses a template cached in SharedPreferences or fetches it, primes
 * EvaluateDataManager and the shared presenter, then starts EvaluateToolListActivity.
 */
package com.norretia.lcsa.lcsap.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.norretia.androidbase.common.des.Base64;
import com.norretia.androidbase.net.BaseCallback;
import com.norretia.androidbase.net.BaseResponse;
import com.norretia.androidbase.net.CommonCallback;
import com.norretia.androidbase.net.InnerResponse;
import com.norretia.androidbase.net.RetrofitManager;
import com.norretia.androidbase.uibase.activity.BaseActivity;
import com.norretia.androidbase.utils.EmptyUtils;
import com.norretia.androidbase.utils.GsonUtil;
import com.norretia.androidbase.utils.InfoUtils;
import com.norretia.lcsa.evaluatetool.EvaluateDataManager;
import com.norretia.lcsa.evaluatetool.bean.EvaluateToolBean;
import com.norretia.lcsa.evaluatetool.evaluatetool.EvaluateToolListActivity;
import com.norretia.lcsa.evaluatetool.evaluatetool.EvaluateToolPresenter;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.activity.SelectServiceActivity;
import com.norretia.lcsa.lcsap.activity.UseGuideActivity;
import com.norretia.lcsa.lcsap.base.BaseDialog;
import com.norretia.lcsa.lcsap.bean.OrgMarketingInfoBean;
import com.norretia.lcsa.lcsap.bean.PromotionProjectBean;
import com.norretia.lcsa.lcsap.net.ApiService;
import com.norretia.lcsa.lcsap.util.HttpUtils;
import com.norretia.lcsa.lcsap.util.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

public class ServiceMarketAdapter extends RecyclerView.Adapter<ServiceMarketAdapter.MyViewHolder> {
    /**
     * Must be a BaseActivity, because loadData casts it to show and close the progress dialog.
     */
    private Context mContext;
    private List<PromotionProjectBean> list;
    /**
     * One presenter lasts as long as the adapter; every loadData call writes the record's answers
     * into it, and the getter exposes it to the host.
     */
    private EvaluateToolPresenter evaluateToolPresenter = new EvaluateToolPresenter();
    public EvaluateToolPresenter getEvaluateToolPresenter() {
        return evaluateToolPresenter;
    }
    /**
     * Latest record from loadOrgMarketingInfo, shared by all rows and null until the first
     * non-empty response; click handlers and loadData read it at click time.
     */
    private OrgMarketingInfoBean orgMarketingInfoBean;
    /**
     * Reassigned from InfoUtils at each loadData call, and also used inside the network callback
     * to cache the fetched template.
     */
    private SharedPreferences spUserInfo;
    public OrgMarketingInfoBean getOrgMarketingInfoBean() {
        return orgMarketingInfoBean;
    }

    public ServiceMarketAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_service_market_layout, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // list is read without a null check; getItemCount returns zero while it is null, so binds
        // happen only after setData has supplied a list.
        PromotionProjectBean promotionProjectBean = list.get(position);
        
        holder.tv_service_name.setText(promotionProjectBean.getName());
        holder.tv_service_tip.setText(promotionProjectBean.getDescription());
        // The brand row's button and status link are set later, in loadOrgMarketingInfo's
        // callback, and each bind of that row sends a new request.
        if("品牌推介".equals(promotionProjectBean.getName())){
            //查询品牌推介信息
            loadOrgMarketingInfo(holder);
        }else{
            // Non-brand rows always hide the status link; only the brand row can show it.
            holder.tv_service_status.setVisibility(View.GONE);
            // isEnable "0" offers opening. "1" shows the guide label when a manual exists and the
            // opened label otherwise, both on the green background. Any other value sets neither
            // text nor background.
            if("0".equals(promotionProjectBean.getIsEnable())){
                holder.tv_service_open.setText("去开通");
                holder.tv_service_open.setBackground(mContext.getResources().getDrawable(R.drawable.bg_open));
            }else if("1".equals(promotionProjectBean.getIsEnable())){
                if(promotionProjectBean.getManual() != null && EmptyUtils.isNotEmpty(promotionProjectBean.getManual())){
                    holder.tv_service_open.setText("使用指南");
                }else{
                    holder.tv_service_open.setText("已开通");
                }

                holder.tv_service_open.setBackground(mContext.getResources().getDrawable(R.drawable.bg_green));
            }

        }
        //去开通/使用指南
        holder.tv_service_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Maps the shared record's status to loadData's flag: "00" and "03" pass false,
                // "01" and "02" pass true, and any other status does nothing. The listener reads
                // the field when clicked, so it sees the latest record.
                if("品牌推介".equals(promotionProjectBean.getName())){
                    // Without a record, loadData(false) shows the progress dialog, finds no record
                    // and closes the dialog again.
                    if(EmptyUtils.isEmpty(orgMarketingInfoBean)){
                        loadData(false);
                        return ;
                    }
                    if("00".equals(orgMarketingInfoBean.getStatus())){
                        loadData(false);
                    }else if("01".equals(orgMarketingInfoBean.getStatus())){
                        loadData(true);
                    }else if("02".equals(orgMarketingInfoBean.getStatus())){
                        //查看信息
                        loadData(true);

                    }else if("03".equals(orgMarketingInfoBean.getStatus())){
                        //未通过，重新发起
                        loadData(false);
                    }

                }else{
                    // isEnable "0" opens SelectServiceActivity with the whole bean as an extra.
                    // "1" opens UseGuideActivity with the manual and does nothing when there is no
                    // manual.
                    if("0".equals(promotionProjectBean.getIsEnable())){
                        //去开通
                        Intent intent = new Intent(mContext, SelectServiceActivity.class);
                        intent.putExtra("promotionProjectBean", promotionProjectBean);
                        mContext.startActivity(intent);
                    }else if("1".equals(promotionProjectBean.getIsEnable())){
                        //使用指南
                        if(promotionProjectBean.getManual() != null && EmptyUtils.isNotEmpty(promotionProjectBean.getManual())){
                            Intent intent = new Intent(mContext, UseGuideActivity.class);
                            intent.putExtra("manual", promotionProjectBean.getManual());
                            mContext.startActivity(intent);
                        }                    }

                }
            }
        });
        // Status "03" shows the rejection reason in a dialog. Status "02" reopens the form for
        // editing, and "01" opens it read-only. Any other status does nothing.
        holder.tv_service_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //审核不通过的原因
                if(orgMarketingInfoBean.getStatus().equals("03")){
                    // Shows the record's reason with a single confirm button: the left button is
                    // hidden and confirming dismisses the dialog.
                    BaseDialog dialog = new BaseDialog(mContext, "未通过原因", orgMarketingInfoBean.getReason()
                            , "我知道了", "");
                    dialog.setShowTitle(true);
                    dialog.setLeftVisible(false);
                    dialog.show();
                    dialog.setListener(new BaseDialog.MyListener() {
                        @Override
                        public void click(boolean isConfirm) {
                            if (isConfirm) {
                                dialog.dismiss();
                            }
                        }
                    });

                }else  if(orgMarketingInfoBean.getStatus().equals("02")){
                    loadData(false);
                }else if(orgMarketingInfoBean.getStatus().equals("01")){
                    loadData(true);
                }
            }
        });

        // Every bind starts an icon download for this position, rebinds of the same row included.
        downLoadImage(holder, position);
    }




    /**
     * Fetches the file by picFileId and decodes the Base64 "content" field into a bitmap. The
     * callback writes into the holder captured when the request was made, only while it still
     * shows the same position.
     */
    private void downLoadImage(MyViewHolder holder, int position) {
        // Posts remoteId, set to the row's picFileId, under the request name downLoadFileByArrayP.
        Map map = new HashMap();
        map.put("remoteId", list.get(position).getPicFileId());
        RetrofitManager.getInstance().create(ApiService.class)
                .post(HttpUtils.getRequestBody(map,"downLoadFileByArrayP"))
                .enqueue(new BaseCallback<BaseResponse<Map>>() {

                    @Override
                    public void onSuccess(BaseResponse<Map> baseResponse) {
                        if(holder.getAdapterPosition() != position) return;
                        Map data = baseResponse.getData();
                        // A response without a content key leaves the current icon as it is;
                        // BitmapFactory returns null for bytes it cannot decode, and setting null
                        // clears the image.
                        if(data.containsKey("content")){
                            byte[] bytes = Base64.decode((String)data.get("content"));
                            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                            holder.iv_servie_icon.setImageBitmap(bitmap);
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        // Each failed download shows its own toast.
                        ToastUtil.show(msg);
                    }
                });
    }

    /**
     * Opens EvaluateToolListActivity for the shared record and passes isFinish both to the
     * presenter's setAnswer and as an intent extra. The progress dialog is shown first and closed
     * on every exit: cache hit, missing record, network success and network failure.
     */
    private void loadData(boolean isFinish) {
        ((BaseActivity)mContext).showProgressDialog();
        spUserInfo = InfoUtils.getSPUserInfo(mContext);
        // A cache hit needs a record with non-empty templateId and publishId and a stored string
        // under their concatenation; for example templateId "T1" and publishId "P9" read the key
        // "T1P9". The stored string is the template JSON that the network path writes.
        if(EmptyUtils.isNotEmpty(orgMarketingInfoBean) && EmptyUtils.isNotEmpty(orgMarketingInfoBean.getTemplateId())
                && EmptyUtils.isNotEmpty(orgMarketingInfoBean.getPublishId()) && EmptyUtils.isNotEmpty(spUserInfo.getString(orgMarketingInfoBean.getTemplateId()+orgMarketingInfoBean.getPublishId(), ""))){
            String string = spUserInfo.getString(orgMarketingInfoBean.getTemplateId() + orgMarketingInfoBean.getPublishId(), "");
            Intent intent = new Intent();
            intent.setClass(mContext, EvaluateToolListActivity.class);
            // Both paths hand the parsed template to EvaluateDataManager, but only this cached
            // path also adds the template extra.
            EvaluateToolBean evaluateToolBean = new Gson().fromJson(string, EvaluateToolBean.class);
            EvaluateDataManager.getInstance().setEvaluateToolBean(evaluateToolBean);
            EvaluateDataManager.getInstance().setScaleAnswer(null); // answers only from this record's detailJson below

            if(EmptyUtils.isNotEmpty(orgMarketingInfoBean)){
                if( EmptyUtils.isNotEmpty(orgMarketingInfoBean.getDetailJson())){
                    // detailJson is serialized with fastjson and parsed back with GsonUtil before
                    // it reaches the presenter; the second argument is null in both paths.
                    evaluateToolPresenter.setAnswer(GsonUtil.jsonToObject(JSON.toJSONString(orgMarketingInfoBean.getDetailJson())), null, isFinish);
                }
            }
            intent.putExtra("title", "品牌推介信息");
            // 是否在答题的时候弹出提交的toast
            intent.putExtra("commitShowToast", false);
            intent.putExtra("isFinish", isFinish);
            intent.putExtra("template", JSON.toJSONString(evaluateToolBean));
            //对外接口推荐需要传递
            intent.putExtra("userOuterInterface", true);
            mContext.startActivity(intent);
            ((BaseActivity)mContext).closeProgressDialog();
            return ;
        }


        Map map = new HashMap();
        // Reached on a cache miss; without a record there is no templateId to request, so the
        // dialog closes and nothing opens.
        if(EmptyUtils.isEmpty(orgMarketingInfoBean)){
            ((BaseActivity)mContext).closeProgressDialog();
            return ;
        }
        map.put("templateId", orgMarketingInfoBean.getTemplateId());
        // publishId is sent only when present, so the request can carry templateId alone.
        if(EmptyUtils.isNotEmpty(orgMarketingInfoBean.getPublishId()))
            map.put("publishId", orgMarketingInfoBean.getPublishId());
        RetrofitManager.getInstance().create(ApiService.class)
                .getMap(HttpUtils.getRequestBody(map,"queryPreEvaScaleDetailP"))
                .enqueue(new CommonCallback<Map>() {
                    @Override
                    public void onSuccess(Call<BaseResponse<InnerResponse<Map>>> call, Map ret) {
                        // The fetched docJson is cached under templateId plus publishId before it
                        // is used, so a later call with both ids set takes the cached path without
                        // a request.
                        spUserInfo.edit().putString(orgMarketingInfoBean.getTemplateId()+orgMarketingInfoBean.getPublishId(), JSON.toJSONString(ret.get("docJson")))
                                .apply();
                        //模板
                        Object docJson = ret.get("docJson");
                        Intent intent = new Intent();
                        intent.setClass(mContext, EvaluateToolListActivity.class);
                        EvaluateToolBean evaluateToolBean = new Gson().fromJson(JSON.toJSONString(docJson), EvaluateToolBean.class);
                        EvaluateDataManager.getInstance().setEvaluateToolBean(evaluateToolBean);
                        EvaluateDataManager.getInstance().setScaleAnswer(null); // answers only from this record's detailJson below

                        if(EmptyUtils.isNotEmpty(orgMarketingInfoBean)){
                            //内容
                            if( EmptyUtils.isNotEmpty(orgMarketingInfoBean.getDetailJson())){
                                evaluateToolPresenter.setAnswer(GsonUtil.jsonToObject(JSON.toJSONString(orgMarketingInfoBean.getDetailJson())), null, isFinish);
                            }
                        }
                        intent.putExtra("title", "品牌推介信息");
                        // 是否在答题的时候弹出提交的toast
                        intent.putExtra("commitShowToast", false);
                        intent.putExtra("isFinish", isFinish);
                        //对外接口推荐需要传递
                        intent.putExtra("userOuterInterface", true);
                        mContext.startActivity(intent);
                        ((BaseActivity)mContext).closeProgressDialog();
                    }

                    @Override
                    public void onFailure(String msg) {
                        ((BaseActivity)mContext).closeProgressDialog();
                        ToastUtil.show(msg);
                    }
                });
    }

    /**
     * Requests the organisation's marketing record with businessBranch "1". The result is stored
     * for the whole adapter even if the holder has since been rebound, but the holder is updated
     * only while it still shows the brand item.
     */
    private void loadOrgMarketingInfo(MyViewHolder holder ) {
        Map map = new HashMap();
        map.put("businessBranch", "1");
        RetrofitManager.getInstance().create(ApiService.class)
                .getOrgMarketingInfo(HttpUtils.getRequestBody(map,"getOrgMarketingInfoP"))
                .enqueue(new CommonCallback<OrgMarketingInfoBean >() {
                    @Override
                    public void onSuccess(Call<BaseResponse<InnerResponse<OrgMarketingInfoBean>>> call, OrgMarketingInfoBean ret) {
                        // An empty response keeps any earlier record.
                        if(EmptyUtils.isEmpty(ret)) return;
                        orgMarketingInfoBean = ret;
                        int pos = holder.getAdapterPosition();
                        // Skips the view update when the holder has no known adapter position or
                        // now shows a different item than the brand row.
                        if(pos == RecyclerView.NO_POSITION || list == null || pos >= list.size()
                                || !"品牌推介".equals(list.get(pos).getName())) return;
                        // For the brand item, visibility of the status link changes only here.
                        // "00" hides it; "01" to "03" show it with status-specific text.
                        switch (ret.getStatus()){
                            // A status outside these four cases matches nothing and leaves the row
                            // unchanged.
                            case "00":
                                holder.tv_service_open.setText("去开通");
                                holder.tv_service_open.setBackground(mContext.getResources().getDrawable(R.drawable.bg_open));
                                holder.tv_service_status.setVisibility(View.GONE);
                                break;
                            case "01":
                                holder.tv_service_open.setText("审核中");
                                holder.tv_service_open.setBackground(mContext.getResources().getDrawable(R.drawable.bg_yellow));

                                holder.tv_service_status.setVisibility(View.VISIBLE);
                                holder.tv_service_status.setText("查看推介信息");
                                break;
                            case "02":
                                holder.tv_service_open.setText("查看信息");
                                holder.tv_service_open.setBackground(mContext.getResources().getDrawable(R.drawable.bg_green));

                                holder.tv_service_status.setVisibility(View.VISIBLE);
                                holder.tv_service_status.setText("修改推介信息 >");
                                break;
                            case "03":
                                holder.tv_service_open.setText("未通过");
                                holder.tv_service_open.setBackground(mContext.getResources().getDrawable(R.drawable.bg_red));
                                holder.tv_service_status.setVisibility(View.VISIBLE);
                                holder.tv_service_status.setText("未通过原因 >");
                                break;
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        // A failed lookup leaves orgMarketingInfoBean and the brand row's button
                        // as they were.
                        ToastUtil.show(msg);
                    }
                });
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        /**
         * tv_service_status is the secondary link, shown only by the brand row; tv_service_open is
         * the main action button.
         */
        private TextView tv_service_name, tv_service_status, tv_service_tip, tv_service_open;
        private ImageView iv_servie_icon;

        public MyViewHolder(View view) {
            super(view);
            tv_service_name = view.findViewById(R.id.tv_service_name);
            tv_service_status = view.findViewById(R.id.tv_service_status);
            tv_service_tip = view.findViewById(R.id.tv_service_tip);
            tv_service_open = view.findViewById(R.id.tv_service_open);
            iv_servie_icon = view.findViewById(R.id.iv_servie_icon);
        }
    }

    /**
     * Keeps the caller's list by reference without notifying; onBindViewHolder, downLoadImage and
     * loadOrgMarketingInfo's callback all index into it.
     */
    public void setData(List<PromotionProjectBean> list) {
        this.list = list;
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

}
