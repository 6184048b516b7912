/*
 * Shows a bottom-anchored dialog as wide as the screen, listing service definitions. Each row
 * shows the service name as its title and the definition text as its content. The list is given at
 * construction and passed to the adapter when the dialog is created. The close icon dismisses the
 * dialog.
 */
package com.norretia.lcsa.lcsap.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.bean.ServiceDefinitionBean;

import java.util.List;

/**
 * 服务定义弹框
 */
public class LookDefineDialog extends Dialog {

    private final Context context;
    private final List<ServiceDefinitionBean> list;

    /**
     * The context must be an Activity, because onCreate casts it to read the display width.
     */
    public LookDefineDialog(Context context, List<ServiceDefinitionBean> list) {
        super(context, R.style.LookDialogStyle);
        this.context = context;
        this.list = list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Anchors the window to the bottom of the screen; the width is set separately below, after
        // the content view is in place.
        getWindow().setGravity(Gravity.BOTTOM);
        setContentView(R.layout.dialog_show_nurse_define);

        Display defaultDisplay = ((Activity)context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Uses the full display width in pixels, so the dialog spans the screen from edge to edge.
        params.width = defaultDisplay.getWidth();
        getWindow().setAttributes(params);

        ImageView iv_close = findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter receives the list reference passed to the constructor; convert binds one
        // ServiceDefinitionBean to each row.
        BaseQuickAdapter<ServiceDefinitionBean, BaseViewHolder> adapter = new BaseQuickAdapter<ServiceDefinitionBean, BaseViewHolder>(R.layout.item_look_define, list) {
            @Override
            protected void convert(BaseViewHolder baseViewHolder, ServiceDefinitionBean serviceDefinitionBean) {
                baseViewHolder.setText(R.id.tv_title, serviceDefinitionBean.getServiceName());
                baseViewHolder.setText(R.id.tv_content, serviceDefinitionBean.getServiceDefinition());
            }
        };
        recyclerView.setAdapter(adapter);
    }

}
