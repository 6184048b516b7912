/*
 * A bottom sheet that lists the given strings as tappable rows above a cancel button. onCreate
 * makes the window the screen width minus a 40 dp margin, clears the backgrounds, and binds the
 * list through a BaseQuickAdapter. Each row shows its text and hides its divider on the last row.
 * Tapping a row reports its position to the OnSelectListener, but the dialog does not dismiss
 * itself, so the caller decides when to close it. The context must be an Activity, because the
 * screen width is read through its window manager.
 */
package com.norretia.lcsa.lcsap.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norretia.androidbase.utils.DensityUtil;
import com.norretia.lcsa.lcsap.R;

import java.util.List;

public class ShortItemSelectDialog extends Dialog {
    private final Context context;
    private final List<String> list;
    private OnSelectListener listener;

    public ShortItemSelectDialog(@NonNull Context context, List<String> list) {
        super(context, R.style.PicSelectDialogStyle);
        this.context = context;
        this.list = list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.BOTTOM);
        setContentView(R.layout.dialog_shortitem_select);
        // The cast fails with a ClassCastException if the dialog was built with a non-Activity
        // context.
        Display d = ((Activity) context).getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高
        android.view.WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值
        // For example, if dip2px returns 120 for 40 on a 1080 px display, the dialog is 960 px
        // wide.
        p.width = d.getWidth() - DensityUtil.dip2px(context, 40);
        getWindow().setAttributes(p);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LinearLayout llRoot = findViewById(R.id.ll_root);
        ((ViewGroup) llRoot.getParent()).setBackgroundColor(Color.TRANSPARENT);
        TextView tv_cancel = findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        RecyclerView mRecyclerview = findViewById(R.id.recyclerview);
        mRecyclerview.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        BaseQuickAdapter<String, BaseViewHolder> adapter = new BaseQuickAdapter
                <String, BaseViewHolder>(R.layout.rcy_item_short_select, list) {
            @Override
            protected void convert(BaseViewHolder helper, String item) {
                helper.setText(R.id.tv_text, item);
                // Hides the divider only on the last row: with three items, rows 0 and 1 show it
                // and row 2 does not.
                helper.setVisible(R.id.divider, helper.getAdapterPosition() != getItemCount() - 1);
            }
        };
        mRecyclerview.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A tap made while no listener is set is ignored.
                if (listener != null) {
                    listener.onSelect(position);
                }
            }
        });
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    /**
     * position is the index into the list given to the constructor.
     */
    public interface OnSelectListener {
        void onSelect(int position);
    }
}
