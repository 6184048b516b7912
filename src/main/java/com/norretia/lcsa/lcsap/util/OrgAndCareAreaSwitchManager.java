/*
 * Lets the user switch the current organization or care area from a bottom dialog, confirms the
 * switch with the server, then writes the result into the user preferences and broadcasts refresh
 * events. changeOrg and the public changeCareArea load their lists through OrgDataManager, and
 * both open showDialog in org mode or care area mode. showDialog fills a MyAdapter whose per-row
 * selection flags are read back when the next button is tapped. The selected codes then go to the
 * private changeCareArea, which sends the request and, only on an "isSuccess" of "Y", updates
 * preferences, posts RxBus events and closes the dialog through its callback.
 */
package com.norretia.lcsa.lcsap.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hwangjr.rxbus.RxBus;
import com.norretia.androidbase.common.BaseApplication;
import com.norretia.androidbase.net.BaseResponse;
import com.norretia.androidbase.net.CommonCallback;
import com.norretia.androidbase.net.InnerResponse;
import com.norretia.androidbase.net.RetrofitManager;
import com.norretia.androidbase.utils.EmptyUtils;
import com.norretia.androidbase.utils.InfoUtils;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.activity.MainActivity;
import com.norretia.lcsa.lcsap.bean.ChangeMechanismBean;
import com.norretia.lcsa.lcsap.net.ApiService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

public class OrgAndCareAreaSwitchManager {

    /**
     * Opens the dialog in org mode with the stored "orgcd" preselected. The list comes from
     * OrgDataManager's memory cache or from the server. On the server path the callback runs only
     * while that manager has an attached context, so with no attached context or on a failed fetch
     * no dialog appears.
     */
    public void changeOrg(OrgDataManager orgDataManager, Context context) {
        orgDataManager.getOrgList(new OrgDataManager.OrgDataCallBack() {
            @Override
            public void onSuccess(List<ChangeMechanismBean.OrgnizationsBean> orgnizations) {
                String currentOrgCd = InfoUtils.getSPUserInfo(BaseApplication.getContext()).getString("orgcd", "");
                showDialog("请选择机构", true, null, orgnizations, null, currentOrgCd, context);
            }
        });
    }

    /**
     * Exactly one of careAareList and orgnizations is used, chosen by isOrgData; the other is
     * passed as null. Each call builds a new dialog and adapter, so no selection state survives
     * between openings.
     */
    private void showDialog(String title, boolean isOrgData, List<ChangeMechanismBean.OrgnizationsBean.CareAreasBean> careAareList, List<ChangeMechanismBean.OrgnizationsBean> orgnizations, String currentCareAreaCd, String currentOrgCd, Context context) {
        Dialog dialog = new Dialog(context);

        View mDialogView = LayoutInflater.from(context).inflate(R.layout.layout_org_switch, null, false);
        dialog.setContentView(mDialogView);
        // Pins the window to the bottom at full width, with a transparent window background so the
        // inflated layout's own background shows.
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setWindowAnimations(R.style.BottomDialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView tvTitle = mDialogView.findViewById(R.id.tv_title);
        ImageView ivClose = mDialogView.findViewById(R.id.iv_close);
        Button btnNext = mDialogView.findViewById(R.id.btn_next);
        RecyclerView recyclerview = mDialogView.findViewById(R.id.recyclerview);
        tvTitle.setText(title);
        recyclerview.setLayoutManager(new LinearLayoutManager(context));
        // Both stored codes are given to the adapter, which compares them against each row while
        // binding to decide which row starts selected.
        MyAdapter myAdapter = new MyAdapter();
        myAdapter.setCurrentOrgCd(currentOrgCd);
        myAdapter.setCurrentCareAreaCd(currentCareAreaCd);
        if (isOrgData) {
            myAdapter.setOrgData(true, orgnizations);
        } else {
            myAdapter.setCareAreaData(false, careAareList);
        }
        recyclerview.setAdapter(myAdapter);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both selections are read, but only the one for the current mode is used; the
                // other list is null, so its getter returns null.
                ChangeMechanismBean.OrgnizationsBean orgnizationsBean = myAdapter.getSelectOrgDataOrgData();
                ChangeMechanismBean.OrgnizationsBean.CareAreasBean careAreasBean = myAdapter.getSelectCareAreaData();
                if (isOrgData) {

                    // In org mode the chosen org must have at least one care area, because its
                    // first care area becomes the new one. Otherwise the tap does nothing and the
                    // dialog stays open.
                    if (orgnizationsBean == null || orgnizationsBean.getCareAreas() == null || orgnizationsBean.getCareAreas().size() < 1) {
                        return;
                    }
                } else {
                    if (careAreasBean == null) {
                        return;
                    }
                }

                String selectOrgCd;
                String selectDeptCd;
                String careAreaCd;
                String selectOrgName;
                String selectCareAreaName;

                // Example: choosing an org whose care areas are [A, B] sends that org's codes with
                // A's code and name, so switching org always lands on its first care area.
                if (isOrgData) {
                    selectOrgCd = orgnizationsBean.getOrgCd();
                    selectDeptCd = orgnizationsBean.getDeptCd();
                    careAreaCd = orgnizationsBean.getCareAreas().get(0).getCode();
                    selectOrgName = orgnizationsBean.getOrgName();
                    selectCareAreaName = orgnizationsBean.getCareAreas().get(0).getName();
                } else {
                    // In care area mode the org does not change, so the stored org code, dept code
                    // and org name are sent back unchanged with the newly picked care area.
                    selectOrgCd = InfoUtils.getSPUserInfo(BaseApplication.getContext()).getString("orgcd", "");
                    selectDeptCd = InfoUtils.getSPUserInfo(BaseApplication.getContext()).getString("deptCd", "");
                    selectOrgName = InfoUtils.getSPUserInfo(BaseApplication.getContext()).getString("userOrgName", "");

                    careAreaCd = careAreasBean.getCode();
                    selectCareAreaName = careAreasBean.getName();
                }

                // The dialog is dismissed only through onSuccess; a rejected or failed request
                // leaves it open so the user can retry.
                changeCareArea(context, isOrgData, selectOrgCd, selectDeptCd, careAreaCd, selectOrgName, selectCareAreaName, new ChangeCareaAreaCallBack() {
                    @Override
                    public void onSuccess() {
                        dialog.dismiss();
                    }

                    @Override
                    public void onFail(String msg) {

                    }
                });
            }
        });
        dialog.show();
    }

    /**
     * Reads the stored org code and care area code, and returns silently when no org code is
     * stored, because care areas are looked up per org.
     */
    public void changeCareArea(OrgDataManager orgDataManager, Context context) {
        String currentOrgCd = InfoUtils.getSPUserInfo(BaseApplication.getContext()).getString("orgcd", "");
        String currentCareAreaCd = InfoUtils.getSPUserInfo(BaseApplication.getContext()).getString("cardAreaCode", "");
        if (EmptyUtils.isEmpty(currentOrgCd)) {
            return;
        }
        orgDataManager.getCareAreaList(currentOrgCd, new OrgDataManager.CareAreaCallBack() {
            @Override
            public void onSuccess(List<ChangeMechanismBean.OrgnizationsBean.CareAreasBean> areasBeans) {
                showDialog("请选择照护区", false, areasBeans, null, currentCareAreaCd, currentOrgCd, context);
            }
        });
    }

    /**
     * The care area code travels under a different key by mode: "currentCareAreaCd" when switching
     * org and "careAreaCd" when switching only the care area. The request is named
     * "switchCareAreaConfirmP".
     */
    private void changeCareArea(Context context, boolean isOrgData, String selectOrgCd, String selectDeptCd, String careAreaCd, String selectOrgName, String selectCareAreaName, ChangeCareaAreaCallBack changeCareaAreaCallBack) {
        Map<String, Object> map = new HashMap();
        map.put("orgCd", selectOrgCd);
        map.put("deptCd", selectDeptCd);
        if (isOrgData) {
            map.put("currentCareAreaCd", careAreaCd);
        } else {
            map.put("careAreaCd", careAreaCd);
        }
        RetrofitManager.getInstance().create(ApiService.class).getMap(HttpUtils.getRequestBody(map, "switchCareAreaConfirmP")).enqueue(new CommonCallback<Map>() {
            @Override
            public void onSuccess(Call<BaseResponse<InnerResponse<Map>>> call, Map map) {
                // Only an "isSuccess" equal to "Y", ignoring case, counts as success. Any other
                // reply returns without a toast or callback, so the dialog stays open.
                if (!map.containsKey("isSuccess") || !"Y".equalsIgnoreCase((String) map.get("isSuccess"))) {
                    return;
                }

                // The user's choices are written first, and the server-returned codes below then
                // overwrite them when present. For example, a chosen code A with a returned
                // "currentCareAreaCd" of B leaves B stored under "cardAreaCode".
                InfoUtils.getSPUserInfo(BaseApplication.getContext()).edit().putString("userOrgName", selectOrgName).apply();
                InfoUtils.getSPUserInfo(BaseApplication.getContext()).edit().putString("careareaname", selectCareAreaName).apply();
                InfoUtils.getSPUserInfo(BaseApplication.getContext()).edit().putString("cardAreaCode", careAreaCd).apply();
                if (map.containsKey("currentCareAreaCd")) {
                    String currentCareAreaCd = (String) map.get("currentCareAreaCd");
                    InfoUtils.getSPUserInfo(BaseApplication.getContext()).edit().putString("cardAreaCode", currentCareAreaCd).apply();
                }
                if (map.containsKey("orgCd")) {
                    String orgCd = (String) map.get("orgCd");
                    InfoUtils.getSPUserInfo(BaseApplication.getContext()).edit().putString("orgcd", orgCd).apply();
                }
                if (map.containsKey("deptCd")) {
                    String deptCd = (String) map.get("deptCd");
                    InfoUtils.getSPUserInfo(BaseApplication.getContext()).edit().putString("deptCd", deptCd).apply();
                }
                // The refresh events are posted only after every preference write above, so a
                // subscriber reading preferences on them sees the new values.
                RxBus.get().post("refreshTask", "");
                RxBus.get().post("refreshPlan", "");

                // The bundle carries the names as chosen in the dialog, not any server-returned
                // value.
                Bundle bundle = new Bundle();
                bundle.putString("orgnizationsName", selectOrgName);
                bundle.putString("areasName", selectCareAreaName);
                RxBus.get().post("refreshOrgnizationsAndCarearea", bundle);
                ToastUtil.show("切换成功");
                if (changeCareaAreaCallBack != null) {
                    changeCareaAreaCallBack.onSuccess();
                }
                // The authority query reruns only when the dialog was opened from MainActivity, so
                // that screen's permissions follow the new org.
                if (context instanceof MainActivity) {
                    ((MainActivity) context).authorityPresenter.queryAuthority(null, "functionalAuthorityP");
                }

            }

            @Override
            public void onFailure(String s) {
                // A transport failure only shows the message; the callback is not called and the
                // dialog stays open.
                ToastUtil.show(s);

            }
        });


    }


    /**
     * Lets the caller react to a confirmed switch. In this class only onSuccess is invoked, and it
     * closes the dialog.
     */
    interface ChangeCareaAreaCallBack {

        public void onSuccess();

        public void onFail(String msg);
    }


    /**
     * Serves both org rows and care area rows, switching on isOrgData. A row's selection lives
     * both in a flag on its bean and in the matching current code, and binding rebuilds the flag
     * from the code.
     */
    class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> {

        private List<ChangeMechanismBean.OrgnizationsBean.CareAreasBean> careAreaList;
        private List<ChangeMechanismBean.OrgnizationsBean> orgList;
        private boolean isOrgData;
        /**
         * Holds the code of the row to show as selected. It starts from the stored value and is
         * replaced on each tap.
         */
        private String currentOrgCd;
        private String currentCareAreaCd;

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_rcy_item_org_switch, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            if (isOrgData) {
                ChangeMechanismBean.OrgnizationsBean orgnizationsBean = orgList.get(position);
                // The flag is recomputed from currentOrgCd on every bind. If the stored code
                // matches no row, nothing is selected and the next button does nothing until a row
                // is tapped.
                if (orgnizationsBean.getOrgCd().equals(currentOrgCd)) {
                    orgnizationsBean.setSelectedFlag(true);
                } else {
                    orgnizationsBean.setSelectedFlag(false);
                }

                // Org rows show the department name, while care area rows show the care area name.
                holder.tvContent.setText(orgnizationsBean.getDeptName());
                holder.ivOrgIcon.setSelected(orgnizationsBean.isSelectedFlag());
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position is captured when the row is bound. The loop flags only the
                        // tapped row and records its code, and notifyDataSetChanged then rebinds
                        // every row so the flags are rederived from the new code.
                        for (int i = 0; i < orgList.size(); i++) {
                            ChangeMechanismBean.OrgnizationsBean orgnizationsBean = orgList.get(i);
                            if (position == i) {
                                currentOrgCd = orgnizationsBean.getOrgCd();

                                orgnizationsBean.setSelectedFlag(true);
                            } else {
                                orgnizationsBean.setSelectedFlag(false);
                            }
                        }

                        notifyDataSetChanged();

                    }
                });

            } else {


                // Applies the same rule as org rows: the selection is rebuilt on each bind from
                // currentCareAreaCd.
                ChangeMechanismBean.OrgnizationsBean.CareAreasBean careAreasBean = careAreaList.get(position);
                if (careAreasBean.getCode().equals(currentCareAreaCd)) {
                    careAreasBean.setClickArea(true);
                } else {
                    careAreasBean.setClickArea(false);
                }
                holder.tvContent.setText(careAreasBean.getName());
                holder.ivOrgIcon.setSelected(careAreasBean.isClickArea());
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Marks the tapped care area as the only selected one and stores its code,
                        // so the rebind below keeps that row selected.
                        for (int i = 0; i < careAreaList.size(); i++) {
                            ChangeMechanismBean.OrgnizationsBean.CareAreasBean areasBean = careAreaList.get(i);
                            if (position == i) {
                                areasBean.setClickArea(true);
                                currentCareAreaCd = areasBean.getCode();
                            } else {
                                areasBean.setClickArea(false);
                            }
                        }
                        notifyDataSetChanged();

                    }
                });


            }
        }

        @Override
        public int getItemCount() {
            // A null list for the active mode gives zero rows, so an empty dialog can still be
            // shown.
            if (isOrgData) {
                return orgList == null ? 0 : orgList.size();
            } else {
                return careAreaList == null ? 0 : careAreaList.size();
            }
        }


        /**
         * Also sets the mode, so whichever of this and setCareAreaData runs last decides what the
         * adapter shows.
         */
        public void setOrgData(boolean isOrgData, List<ChangeMechanismBean.OrgnizationsBean> orgnizations) {
            this.isOrgData = isOrgData;
            this.orgList = orgnizations;
        }

        /**
         * Returns the first org whose flag is set, or null when the list is null or empty or when
         * no flag is set. The flags come only from binding and taps.
         */
        public ChangeMechanismBean.OrgnizationsBean getSelectOrgDataOrgData() {
            if (EmptyUtils.isEmpty(orgList)) {
                return null;
            }
            for (int i = 0; i < orgList.size(); i++) {
                ChangeMechanismBean.OrgnizationsBean orgnizationsBean = orgList.get(i);
                if (orgnizationsBean.isSelectedFlag()) {
                    return orgnizationsBean;
                }
            }
            return null;
        }


        /**
         * Returns the first care area whose flag is set, or null when the list is null or empty or
         * when none is flagged.
         */
        public ChangeMechanismBean.OrgnizationsBean.CareAreasBean getSelectCareAreaData() {

            if (EmptyUtils.isEmpty(careAreaList)) {
                return null;
            }
            for (int i = 0; i < careAreaList.size(); i++) {
                ChangeMechanismBean.OrgnizationsBean.CareAreasBean areasBean = careAreaList.get(i);
                if (areasBean.isClickArea()) {
                    return areasBean;
                }
            }
            return null;
        }


        public void setCareAreaData(boolean isOrgData, List<ChangeMechanismBean.OrgnizationsBean.CareAreasBean> careAareList) {
            this.isOrgData = isOrgData;
            this.careAreaList = careAareList;
        }

        public List<ChangeMechanismBean.OrgnizationsBean.CareAreasBean> getCareAreaData() {
            return this.careAreaList;
        }

        public void setCurrentOrgCd(String currentOrgCd) {
            this.currentOrgCd = currentOrgCd;
        }

        public void setCurrentCareAreaCd(String currentCareAreaCd) {
            this.currentCareAreaCd = currentCareAreaCd;
        }

        /**
         * Looks up the label and the selection icon once, so binding only updates their text and
         * selected state.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            private final TextView tvContent;
            private final ImageView ivOrgIcon;

            public MyViewHolder(View itemView) {
                super(itemView);

                tvContent = itemView.findViewById(R.id.tv_content);
                ivOrgIcon = itemView.findViewById(R.id.iv_org_icon);
            }

        }
    }
}
