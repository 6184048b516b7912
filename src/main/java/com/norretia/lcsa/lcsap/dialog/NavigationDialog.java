/*
 * Shows a bottom-anchored sheet that lists map entries by name and reports which row the user
 * picked. onCreate sets up the window, the cancel button and a RecyclerView backed by a
 * BaseQuickAdapter over the list given to the constructor. Tapping a row passes its position to
 * the OnSelectListener and then closes the dialog. The listener can be set any time before the
 * tap, because it is read only when a row is clicked.
 */
package com.norretia.lcsa.lcsap.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.bean.MapInfoModel;

import java.util.List;

public class NavigationDialog extends Dialog {
    private Context context;
    private List<MapInfoModel> maps;
    private OnSelectListener listener;

    public NavigationDialog(Context context, List<MapInfoModel> maps) {
        super(context, R.style.MyDialogStyle);
        this.context = context;
        this.maps = maps;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.BOTTOM);
        setContentView(R.layout.dialog_select_navigation);
        // 手动设置宽度
        Display defaultDisplay = ((Activity) context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        // The sheet takes the full display width. The context passed to the constructor must be an
        // Activity, or the cast above throws ClassCastException.
        attributes.width = defaultDisplay.getWidth();
        getWindow().setAttributes(attributes);
        setCanceledOnTouchOutside(true);
        TextView tvCancel = findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        RecyclerView mRecyclerView = findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        BaseQuickAdapter<MapInfoModel, BaseViewHolder> mAdapter = new BaseQuickAdapter<MapInfoModel, BaseViewHolder>(R.layout.rcy_item_navigation, maps) {
            @Override
            protected void convert(BaseViewHolder helper, MapInfoModel item) {
                helper.setText(R.id.tv_text, item.getMapName());
                // The divider is hidden only on the last row. With three maps, rows 0 and 1 show
                // it, and row 2, where the position equals getItemCount() - 1, does not.
                helper.setVisible(R.id.divider, helper.getAdapterPosition() != getItemCount() - 1);
            }
        };
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // With no listener set, a tap does nothing and the dialog stays open. With a
                // listener, the callback runs before dismiss.
                if (listener != null) {
                    listener.onSelect(position);
                    dismiss();
                }
            }
        });
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    /**
     * The callback receives the tapped row's index into the maps list passed to the constructor.
     */
    public interface OnSelectListener {
        void onSelect(int index);
    }
}
