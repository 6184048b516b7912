/*
 * A centred dialog showing a title above a read-only list of function entries, both supplied
 * through the constructor. onCreate sizes the window to full width with wrapped height and a
 * transparent background, then initView binds the title and hands the list to
 * ServicePlanPowerDetailAdapter. There is no loading or callback: the close icon, a tap outside or
 * the back key dismisses it.
 */
package com.norretia.lcsa.lcsap.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.adapter.ServicePlanPowerDetailAdapter;
import com.norretia.lcsa.lcsap.bean.PowerDetailBean;

import ezy.ui.layout.LoadingLayout;

import java.util.List;

public class ServicePlanDetailDialog extends Dialog {
    private String title;
    private TextView tv_title;
    private ImageView ivClose;
    private RecyclerView mRecyclerview;
    private List<PowerDetailBean.FunctionListPcBean> beanList;

    private final Context context;
    private LoadingLayout loadingLayout;

    /**
     * title and beanList are only read in onCreate; the adapter receives beanList exactly as
     * passed.
     */
    public ServicePlanDetailDialog(@NonNull Context context, String title, List<PowerDetailBean.FunctionListPcBean> beanList) {
        super(context, R.style.MyDialogStyle);
        this.context = context;
        this.title=title;
        this.beanList=beanList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_service_plan_detail);
        // Unlike the bottom sheets in this package, a tap outside dismisses this dialog.
        setCanceledOnTouchOutside(true);
        //设置弹窗居中显示
        getWindow().getAttributes().gravity = Gravity.CENTER;
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //设置窗口平铺全屏
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Runs after setContentView so that findViewById can resolve the layout's views.
        initView();
    }


    private void initView() {
        ivClose =findViewById(R.id.iv_close);
        ivClose.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        tv_title =findViewById(R.id.tv_title);
        tv_title.setText(title);

        mRecyclerview = findViewById(R.id.recyclerview);
        mRecyclerview.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        // 设置适配器
        ServicePlanPowerDetailAdapter adapter =new ServicePlanPowerDetailAdapter(context,beanList);
        mRecyclerview.setAdapter(adapter);
    }

}
