/*
 * Shows a titled list of MasterBean choices with single selection and confirm and cancel buttons,
 * and reports the chosen index to OnButtonClickListener. The selection lives in each item's
 * selected flag on the list passed in, so tapping rows changes the caller's own MasterBean
 * objects. selectedPosition is recomputed from those flags only in the constructor and on confirm.
 * Confirm reports nothing while no item is flagged.
 */
package com.norretia.lcsa.lcsap.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.bean.MasterBean;

import java.util.List;

/**
 * 自定义选择对话框
 */
public class ChooseTypeDialog extends Dialog implements View.OnClickListener {

    private final Context context;

    private Button lcsap_dialog_ok;
    private Button lcsap_dialog_cancel;
    private OnButtonClickListener listener;
    private BaseQuickAdapter<MasterBean, BaseViewHolder> adapter;
    private RecyclerView recycler_view;
    private List<MasterBean> list;
    /**
     * Stays -1 until some item's flag is found set; a later search that finds none keeps the
     * earlier value.
     */
    private int selectedPosition = -1;
    private String dialogTitle;

    public interface OnButtonClickListener {
        void onButtonClick(boolean isConfirm, int position);
    }

    public void setListener(OnButtonClickListener listener) {
        this.listener = listener;
    }

    public ChooseTypeDialog(Context context, String dialogTitle, List<MasterBean> list) {
        super(context, R.style.MyDialogStyle);
        this.context = context;
        this.dialogTitle = dialogTitle;
        this.list = list;
        getSelectedPosition();
    }

    /**
     * Takes the first flagged item, e.g. flags false, true, true give 1; a null or empty list
     * leaves selectedPosition unchanged.
     */
    private void getSelectedPosition() {
        if (null != list && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).isSelected()) {
                    selectedPosition = i;
                    return;
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_choose_type);
        setCanceledOnTouchOutside(true); // 点击屏幕外围，对话框消失
        getWindow().getAttributes().gravity = Gravity.CENTER; // 居中显示
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        initView();
        initListener();
    }

    private void initView() {
        TextView tv_dialog_title = findViewById(R.id.tv_dialog_title);
        recycler_view = findViewById(R.id.recycler_view);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        recycler_view.setLayoutManager(mLayoutManager);
        lcsap_dialog_cancel = findViewById(R.id.lcsap_dialog_cancel);
        lcsap_dialog_ok = findViewById(R.id.lcsap_dialog_ok);
        // A null or empty title keeps the layout's default text.
        if (!TextUtils.isEmpty(dialogTitle)) {
            tv_dialog_title.setText(dialogTitle);
        }
        // Each row's icon mirrors its item's selected flag, so refreshing the adapter is enough to
        // redraw the marks after the flags change.
        adapter = new BaseQuickAdapter<MasterBean, BaseViewHolder>(R.layout.item_choose_type, list) {

            @Override
            protected void convert(BaseViewHolder helper, MasterBean item) {
                helper.setText(R.id.tv_name, item.getName());
                ImageView iv_type = helper.getView(R.id.iv_type);
                iv_type.setSelected(item.isSelected());
            }
        };
        recycler_view.setAdapter(adapter);
    }

    private void initListener() {
        lcsap_dialog_cancel.setOnClickListener(this);
        lcsap_dialog_ok.setOnClickListener(this);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).setSelected(i == position);
                }
                ChooseTypeDialog.this.adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.lcsap_dialog_cancel:
                // Cancel reports the position last computed, meaning the initial selection or the
                // one from an earlier confirm, not rows tapped since then.
                listener.onButtonClick(false, selectedPosition);
                break;
            case R.id.lcsap_dialog_ok:
                // Recomputed so that rows tapped since construction count; with nothing flagged
                // the listener is not called.
                getSelectedPosition();
                if (selectedPosition < 0) {
                    return;
                }
                listener.onButtonClick(true, selectedPosition);
                break;
            default:
                break;
        }
    }

}
