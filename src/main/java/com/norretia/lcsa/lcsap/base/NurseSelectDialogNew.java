/*
 * Shows a bottom sheet listing care areas through NurseSelectNewAdapter. The adapter's item-click
 * callback records the tapped position in currentNursePosition. Pressing the button labelled "完成"
 * passes currentOrgPosition and currentNursePosition to an OrgAndNurseItemSelectListener. The data
 * and the starting positions must be set through the setters before the dialog is first shown,
 * because the adapter is built in onCreate.
 */
package com.norretia.lcsa.lcsap.base;

import android.app.Dialog;
import android.content.Context;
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

import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.activity.LoginActivity;
import com.norretia.lcsa.lcsap.adapter.NurseSelectNewAdapter;
import com.norretia.lcsa.lcsap.bean.OrganizationDataBean;

import java.util.List;

public class NurseSelectDialogNew extends Dialog {
    private ViewGroup.LayoutParams layoutParams;
    private NurseSelectNewAdapter orgnizationSelectAdapter;
    private RecyclerView recyclerView;
    private TextView confirm;
    private OrgnizationSelectListener listener;
    private OrgAndNurseItemSelectListener orgAndNurseItemListener;
    private List<OrganizationDataBean.OrgnizationsBean.CareAreasBean> list;
    /**
     * Updated by the adapter's item click or by setCurrentNursePosition; if neither happens, it
     * keeps the int default of 0.
     */
    private int currentNursePosition;
    /**
     * A value of -1 in either position stops the confirm button from reporting.
     */
    private int currentOrgPosition = 0;
    private boolean firstLoad = true;
    private int llBottomMeasuredHeight;
    private int tvOrgHeight;
    private LinearLayout root;
    private boolean confirmEnable = true; //是否可点击
    private boolean hasSelectCareArea; //是否选中至少一个护理区域

    private Context context;

    public NurseSelectDialogNew(Context context) {
        super(context, R.style.OrgnizationSelectDialogStyle);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lcsap_nurse_select_new);
        setCanceledOnTouchOutside(false);
        // Bottom gravity, the BottomDialog animation, a transparent window background and full
        // width together make the layout appear as a sheet at the screen's bottom edge.
        getWindow().getAttributes().gravity = Gravity.BOTTOM;
        getWindow().setWindowAnimations(R.style.BottomDialog);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        root = (LinearLayout) getWindow().findViewById(R.id.ll_root);
        //获取控件
        recyclerView = (RecyclerView) getWindow().findViewById(R.id.orgslec_recyclerview);
        confirm = (TextView) getWindow().findViewById(R.id.btn_next);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm only reports and never dismisses; for example, org 0 with nurse 2 calls
                // onOrgAndNurseItemSelect(0, 2), and the caller decides whether to close.
                if (null != orgAndNurseItemListener) {
                    if (currentOrgPosition != -1 && currentNursePosition != -1) {
                        orgAndNurseItemListener.onOrgAndNurseItemSelect(currentOrgPosition, currentNursePosition);
                    }
                }
            }
        });
        ImageView iv_close = getWindow().findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancels first; then, if opened from LoginActivity, calls its refreshVefifyCode.
                cancel();
                if(context instanceof LoginActivity){
                    ((LoginActivity)context).refreshVefifyCode();
                }
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        // The adapter is built once, with whatever list setNurseData stored before this point;
        // later setNurseData calls do not reach it.
        if (orgnizationSelectAdapter == null) {
            orgnizationSelectAdapter = new NurseSelectNewAdapter();
            orgnizationSelectAdapter.setNurseData(list);
            recyclerView.setAdapter(orgnizationSelectAdapter);
        }
        confirm.setText("完成");
        orgnizationSelectAdapter.setNurseSelectListener(new NurseSelectListener() {
            @Override
            public void onItemClick(int selectNurseData) {
                currentNursePosition = selectNurseData;
            }
        });
    }

    /**
     * Stores the list by reference for onCreate to hand to the adapter.
     */
    public void setNurseData(List<OrganizationDataBean.OrgnizationsBean.CareAreasBean> list) {
        this.list = list;
    }

    /**
     * Sets the position reported by confirm until an item tap overwrites it.
     */
    public void setCurrentNursePosition(int nursePosition) {
        this.currentNursePosition = nursePosition;
    }

    public void setCurrentOrgPosition(int orgPosition) {
        this.currentOrgPosition = orgPosition;
    }

    public void setOrgAndNursItemSelectListener(OrgAndNurseItemSelectListener listener) {
        this.orgAndNurseItemListener = listener;
    }
}
