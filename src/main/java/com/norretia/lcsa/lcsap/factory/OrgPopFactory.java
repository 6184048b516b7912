/*
 * Shows a popup list of care areas and switches the user's care area when one is tapped.
 * creatOrgPop gives the list an adapter built with the stored area code, and a tap sends the
 * chosen code with the stored org and dept codes to the server. Only a reply whose isSuccess is Y
 * saves the new area code and name, posts an RxBus refresh event and dismisses the popup through
 * CallBack.
 */
package com.norretia.lcsa.lcsap.factory;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hwangjr.rxbus.RxBus;
import com.norretia.androidbase.common.BaseApplication;
import com.norretia.androidbase.net.BaseResponse;
import com.norretia.androidbase.net.CommonCallback;
import com.norretia.androidbase.net.InnerResponse;
import com.norretia.androidbase.net.RetrofitManager;
import com.norretia.androidbase.utils.DensityUtil;
import com.norretia.androidbase.utils.EmptyUtils;
import com.norretia.androidbase.utils.InfoUtils;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.adapter.CareAreaAdapter;
import com.norretia.lcsa.lcsap.bean.ChangeMechanismBean;
import com.norretia.lcsa.lcsap.net.ApiService;
import com.norretia.lcsa.lcsap.util.HttpUtils;
import com.norretia.lcsa.lcsap.util.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

public class OrgPopFactory {
    /**
     * Created on the first creatOrgPop call and reused afterwards, so each later call replaces the
     * content view and adapter of the same window instead of making a new one.
     */
    private PopupWindow popupWindow;

    public PopupWindow creatOrgPop(Context context, List<ChangeMechanismBean.OrgnizationsBean.CareAreasBean> careAreasBeans) {
        if (popupWindow == null) {
            popupWindow = new PopupWindow();
        }
        View view = View.inflate(context, R.layout.popupwindows_multiselect, null);
        ImageView imageView = view.findViewById(R.id.iv_arrow);
        // Removes the arrow's end alignment and gives it a 20dp left margin, so its position is
        // measured from the left; requestLayout applies the changed params.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_END);
        layoutParams.leftMargin = DensityUtil.dip2px(20.0F);
        imageView.requestLayout();
        view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in_slow));
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView_popwindow);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        popupWindow.setWidth(DensityUtil.dip2px(context, 120.0F));
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable, together with focusable and outside-touchable, lets a tap outside
        // the window or the back key dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setContentView(view);
        popupWindow.update();
        // Reads the area code under the key cardAreaCode, the same key changeCareArea writes after
        // a successful switch, and passes it to the adapter.
        String careAreaCode = InfoUtils.getSPUserInfo(context).getString("cardAreaCode", "");
        final CareAreaAdapter careAreaAdapter = new CareAreaAdapter(context, careAreasBeans, careAreaCode);
        recyclerView.setAdapter(careAreaAdapter);
        careAreaAdapter.setOnItemClickListener(new CareAreaAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The popup is dismissed only from the success callback, so a failed or rejected
                // request leaves it open for another choice.
                changeCareArea(careAreasBeans.get(position), new CallBack() {
                    @Override
                    public void onSuccess() {
                        popupWindow.dismiss();
                    }
                });
            }
        });
        return popupWindow;
    }

    /**
     * 重置数据
     */
    private void resetData(List<ChangeMechanismBean.OrgnizationsBean.CareAreasBean> careAreasBeans, int clickIndex) {
        // Sets the clicked flag on the item at clickIndex and clears it on every other item; an
        // index outside the list clears all items, and an empty list returns at once.
        if (EmptyUtils.isEmpty(careAreasBeans)) {
            return;
        }
        for (int i = 0; i < careAreasBeans.size(); i++) {
            if (i == clickIndex) {
                careAreasBeans.get(i).setClickArea(true);
            } else {
                careAreasBeans.get(i).setClickArea(false);
            }
        }
    }

    private void changeCareArea(ChangeMechanismBean.OrgnizationsBean.CareAreasBean careAreasBean, CallBack callBack) {
        Map<String, String> params = new HashMap<>();
        // Both codes default to an empty string when they were never stored, and they are sent
        // unchanged alongside the chosen area's code.
        String orgcd = InfoUtils.getSPUserInfo(BaseApplication.getContext()).getString("orgcd", "");
        String deptCd = InfoUtils.getSPUserInfo(BaseApplication.getContext()).getString("deptCd", "");
        params.put("orgCd", orgcd);
        params.put("deptCd", deptCd);
        params.put("careAreaCd", careAreasBean.getCode());
        RetrofitManager.getInstance()
                .create(ApiService.class)
                .getMap(HttpUtils.getRequestBody(params, "switchCareAreaConfirmP"))
                .enqueue(new CommonCallback<Map>() {
                    @Override
                    public void onSuccess(Call<BaseResponse<InnerResponse<Map>>> call, Map response) {
                        // A reply missing isSuccess, or holding anything but Y in any case (y
                        // passes, N stops), ends here: nothing is saved, no event is posted and
                        // the popup stays open.
                        if (!response.containsKey("isSuccess")) {
                            return;
                        }
                        if (!"Y".equalsIgnoreCase((String) response.get("isSuccess"))) {
                            return;
                        }
                        // Both preference writes happen before the RxBus post, so a subscriber
                        // that reads these preferences when the event arrives sees the new area.
                        InfoUtils.getSPUserInfo(BaseApplication.getContext()).edit()
                                .putString("cardAreaCode", careAreasBean.getCode()).apply();
                        InfoUtils.getSPUserInfo(BaseApplication.getContext()).edit()
                                .putString("careareaname", careAreasBean.getName()).apply();
                        Bundle bundle = new Bundle();
                        bundle.putString("orgnizationsName", InfoUtils.getSPUserInfo(BaseApplication.getContext()).getString("userOrgName", ""));
                        bundle.putString("areasName", careAreasBean.getName());
                        RxBus.get().post("refreshOrgnizationsAndCarearea", bundle);
                        if (callBack != null) {
                            callBack.onSuccess();
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        ToastUtil.show(msg);
                    }
                });
    }

    interface CallBack {
        void onSuccess();
    }
}
