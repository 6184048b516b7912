/*
 * A bottom-anchored picker with two steps: first the user chooses an organisation, then a care
 * area of that organisation, and one adapter draws both steps, switched by setShowNurseData. The
 * confirm button's text (继续 or 完成) holds the step state. Adapter callbacks keep currentOrgPosition
 * and currentNursePosition up to date. hasSelectCareArea decides whether the care-area row comes
 * from the user's tap or from the code saved in the user SharedPreferences. setData,
 * setCurrentOrgPosition and setShowNurseData are read in onCreate, so they must be called before
 * the first show(); on 完成 both indexes go to the OrgAndNurseItemSelectListener.
 */
package com.norretia.lcsa.lcsap.base;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.norretia.androidbase.common.BaseApplication;
import com.norretia.androidbase.utils.InfoUtils;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.activity.LoginActivity;
import com.norretia.lcsa.lcsap.adapter.OrgnizationSelectAdapter;
import com.norretia.lcsa.lcsap.bean.OrganizationDataBean;

import java.util.List;

public class OrgnizationSelectDialog extends Dialog {

    private Context context;
    private LinearLayout root;
    private RecyclerView recyclerView;
    private OrgnizationSelectAdapter orgnizationSelectAdapter;
    private List<OrganizationDataBean.OrgnizationsBean> list;
    //默认选择第一个
    private int currentOrgPosition = 0;
    /**
     * Index of the chosen care area within the first department's care list, set either by a row
     * tap or by the saved-code lookup.
     */
    private int currentNursePosition;
    /**
     * When true, onCreate opens straight into the care-area step and hides the back button.
     */
    private boolean showNurseData;
    /**
     * True once the user has tapped a care area for the current organisation; it is cleared when a
     * different organisation is tapped, so the saved-code lookup runs again.
     */
    private boolean hasSelectCareArea;
    private ViewGroup.LayoutParams layoutParams;
    private TextView confirm;
    private int llBottomMeasuredHeight;
    private int tvOrgHeight;
    private boolean firstLoad = true;
    private boolean confirmEnable = true;
    private OrgnizationSelectListener listener;
    /**
     * Receives the final pair of indexes on 完成; it is optional, because the tap is skipped when
     * this is null.
     */
    private OrgAndNurseItemSelectListener orgAndNurseItemListener;

    public OrgnizationSelectDialog(Context context) {
        super(context , R.style.OrgnizationSelectDialogStyle);
        this.context = context;
    }

    /**
     * Builds the views and wires every click handler and adapter callback; it reads list and the
     * flags, so these must already be set.
     */
    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lcsap_orgnization_select);
        setCanceledOnTouchOutside(false);// 外部点击不取消
        //设置窗口的样式 从底部弹出
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        getWindow().setWindowAnimations(R.style.BottomDialog);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The sheet fills the screen width, and its height follows the list.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT , ViewGroup.LayoutParams.WRAP_CONTENT);
        root = (LinearLayout) getWindow().findViewById(R.id.ll_root);
        final TextView title = (TextView) getWindow().findViewById(R.id.tv_title);
        recyclerView = (RecyclerView) getWindow().findViewById(R.id.orgslec_recyclerview);
        final TextView tvPre = (TextView) getWindow().findViewById(R.id.tv_pre);
        confirm = (TextView) getWindow().findViewById(R.id.btn_next);
        // Back step: puts the adapter back into organisation mode; the care data already passed to
        // the adapter stays and is replaced on the next 继续.
        tvPre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {//点击上一步
                tvPre.setVisibility(View.GONE);
                confirm.setText("继续");
                title.setText("请选择您所在的机构");
                orgnizationSelectAdapter.setShowNurseData(false);

                orgnizationSelectAdapter.notifyDataSetChanged();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                // The button text decides the step: 继续 means the organisation step is showing, and
                // any other text means the care-area step.
                if (confirm.getText().toString().contains("继续")) {
                    //点击下一步，验证能否点击
                    if (!confirmEnable(confirm)) {
                        return;
                    }
                    confirm.setText("完成");
                    title.setText("请选择照护区域");
                    orgnizationSelectAdapter.setShowNurseData(true);
                    //展示列表
                    orgnizationSelectAdapter.setNurseData(getCareAreasData(list.get(currentOrgPosition)));
                    //未手动选择照护区时，按已保存的照护区定位
                    if (!hasSelectCareArea) {
                        // Example: if the saved code matches the third care area, index 2 is
                        // preselected; with no match, index 0 is used.
                        currentNursePosition = getNursePostiont(getCareAreasData(list.get(currentOrgPosition)));
                        orgnizationSelectAdapter.setCurrentNursePosition(currentNursePosition);
                    }
                    orgnizationSelectAdapter.notifyDataSetChanged();
                    tvPre.setVisibility(View.VISIBLE);
                } else {//点击完成状态，回调数据
                    if (orgAndNurseItemListener != null) {//数据选择
                        // The dialog is not dismissed here, and if either index is -1 the tap does
                        // nothing at all.
                        if (currentOrgPosition != -1 && currentNursePosition != -1) {
                            orgAndNurseItemListener.onOrgAndNurseItemSelect(currentOrgPosition , currentNursePosition);
                        }
                    }
                }
            }
        });
        ((ImageView) getWindow().findViewById(R.id.iv_close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                //关闭
                OrgnizationSelectDialog.this.cancel();
                // Closing from the login screen also calls refreshVefifyCode on it.
                if (context instanceof LoginActivity) {
                    ((LoginActivity)context).refreshVefifyCode();
                }
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(context , RecyclerView.VERTICAL , false));
        //设置适配器
        if (orgnizationSelectAdapter == null) {
            // Built only when no adapter exists yet; it starts on the organisation given to
            // setCurrentOrgPosition, which is the first one by default.
            orgnizationSelectAdapter = new OrgnizationSelectAdapter();
            orgnizationSelectAdapter.setCurrentOrgPosition(currentOrgPosition);
            recyclerView.setAdapter(orgnizationSelectAdapter);
        } else {
            orgnizationSelectAdapter.notifyDataSetChanged();
        }

        //判断是否展示照护区域
        if (showNurseData) {
            // Direct entry into the care-area step: the saved-code lookup runs before the care
            // list is set, and the back button stays hidden, so the organisation cannot be
            // changed.
            confirm.setText("完成");
            title.setText("请选择照护区域");
            orgnizationSelectAdapter.setShowNurseData(true);
            if (!hasSelectCareArea) {
                currentNursePosition = getNursePostiont(getCareAreasData(list.get(currentOrgPosition)));
                orgnizationSelectAdapter.setCurrentNursePosition(currentNursePosition);
            }
            orgnizationSelectAdapter.setNurseData(getCareAreasData(list.get(currentOrgPosition)));
            tvPre.setVisibility(View.GONE);
        }
        if (!showNurseData) {
            title.setText("请选择您所在的机构");
        }
        // The organisation list goes to the adapter on every onCreate, whichever step is shown.
        orgnizationSelectAdapter.setData(list);//数据加入

        orgnizationSelectAdapter.setNurseSelectListener(new NurseSelectListener() {
            @Override
            public void onItemClick (int position) {
                hasSelectCareArea = true;
                OrgnizationSelectDialog.this.currentNursePosition = position;
            }
        });
        orgnizationSelectAdapter.setOrgnizationSelectListener(new OrgnizationSelectListener() {
            @Override
            public void onItemClick (int position) {
                //保存当前position
                if (position != OrgnizationSelectDialog.this.currentOrgPosition) {
                    // Tapping the same organisation again keeps a manual care-area choice, while
                    // tapping another drops it. Example: with org 0 and care area 2 chosen, going
                    // back and tapping org 0 then 继续 keeps 2; tapping org 1 instead makes 继续 look
                    // up the saved code.
                    hasSelectCareArea = false;
                }
                OrgnizationSelectDialog.this.currentOrgPosition = position;

            }
        });
        orgnizationSelectAdapter.setConfirmEnableListener(new ConfrimEnableListener() {
            @Override
            public void enable (boolean enable) {
            }
        });
    }

    /**
     * Returns only the care areas of the organisation's first department, or null when the bean is
     * null or has no departments. A fastjson round trip serialises getCares() and parses it back
     * as CareAreasBean, so every element has the care-area type.
     */
    private List<OrganizationDataBean.OrgnizationsBean.CareAreasBean> getCareAreasData (OrganizationDataBean.OrgnizationsBean bean) {
        if (bean == null) {
            return null;
        }
        bean.getCareAreas();
        //取depts下面的careareas
        List<OrganizationDataBean.OrgnizationsBean.DeptsBean> depts = bean.getDepts();
        if (depts == null || depts.size() == 0) {
            return null;
        } else {
            return JSON.parseArray(JSON.toJSONString(depts.get(0).getCares()) , OrganizationDataBean.OrgnizationsBean.CareAreasBean.class);
        }
    }

    /**
     * Returns the row of the first care area whose code equals the cardAreaCode string saved in
     * the user SharedPreferences. It falls back to 0 for a null list or when nothing matches.
     * Example: codes A, B, C with B saved give 1.
     */
    private int getNursePostiont (List<OrganizationDataBean.OrgnizationsBean.CareAreasBean> data) {
        if (data == null) {
            return 0;
        }
        SharedPreferences preferences = InfoUtils.getSPUserInfo(BaseApplication.getContext());
        String cardAreaCode = preferences.getString("cardAreaCode" , "");
        for (int i = 0; i < data.size(); i++) {
            if (cardAreaCode.equals(data.get(i).getCode())) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Guard for 继续: when the current organisation's getCareAreas() is null or empty, it shows a
     * BaseDialog notice about setting up care areas, with its left button hidden, and returns
     * false, so the step does not change.
     */
    private boolean confirmEnable (TextView confirm) {
        if (list.get(currentOrgPosition).getCareAreas() == null || list.get(currentOrgPosition).getCareAreas().size() == 0) {
            final BaseDialog baseDialog = new BaseDialog(context ,
                    "请先在【电脑端】进行照护区设置" ,
                    "在【组织机构】-【照护区管理】 创建照护区" ,
                    "知道了" ,
                    "取消");
            baseDialog.setShowTitle(true);
            baseDialog.setLeftVisible(false);
            baseDialog.show();
            baseDialog.setListener(new BaseDialog.OnButtonClickListener() {
                @Override
                public void onClick (boolean isLeft) {
                    if (baseDialog.isShowing()) {
                        baseDialog.dismiss();
                    }
                }
            });
            return false;
        }
        return true;
    }

    /**
     * Read only in onCreate, so it only affects a dialog that has not yet been shown.
     */
    public void setShowNurseData (boolean showNurseData) {
        this.showNurseData = showNurseData;
    }

    /**
     * Must be set before show(), because onCreate hands it to the adapter and indexes it with
     * currentOrgPosition.
     */
    public void setData (List<OrganizationDataBean.OrgnizationsBean> data) {
        this.list = data;
    }

    public void setCurrentOrgPosition (int currentOrgPosition) {
        this.currentOrgPosition = currentOrgPosition;
    }

    public void setOnOrgnizationSelecteListener (OrgnizationSelectListener listener) {
        this.listener = listener;
    }

    public void setOrgAndNursItemSelectListener (OrgAndNurseItemSelectListener orgAndNurseItemSelectListener) {
        this.orgAndNurseItemListener = orgAndNurseItemSelectListener;
    }

    /**
     * Null until onCreate has run.
     */
    public OrgnizationSelectAdapter getAdapter(){
        return orgnizationSelectAdapter;
    }

    public interface ConfrimEnableListener {
        void enable (boolean enable);
    }

    public void setConfirmEnable (boolean confirmEnable) {
        this.confirmEnable = confirmEnable;
    }
}
