/*
 * Bottom-anchored, full-width dialog that lets the user tick successors from a list and hands the
 * ticked ones to a listener. It shows the list through SelectSuccessorAdapter, which flips flags
 * on the very beans passed to the constructor. On confirm, getSelectitem collects the flagged
 * beans and the listener receives them before the dialog dismisses. The listener has to be set
 * before confirm is pressed; without it, confirm does nothing and the dialog stays open.
 */
package com.norretia.lcsa.lcsap.handover.handoverconfirm;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.bean.SelectSuccessorBean;

import java.util.ArrayList;
import java.util.List;

public class SelectSuccessorDialog extends Dialog {

    private final Context mContext;
    /**
     * This is the caller's list itself, not a copy, so ticks made here stay on the beans after the
     * dialog closes, even when it is closed with the close icon.
     */
    private final List<SelectSuccessorBean> list;
    private OnSuccessorSelectListener onSuccessorSelectListener;

    public SelectSuccessorDialog(@NonNull Context context, List<SelectSuccessorBean> list) {
        super(context);
        mContext = context;
        this.list = list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_select_successor);
        // A tap outside the dialog does not cancel it; the close icon and confirm are the tap
        // targets that dismiss it.
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        // Bottom gravity, a transparent window background and MATCH_PARENT width make the content
        // sit across the bottom edge of the screen.
        window.getAttributes().gravity = Gravity.BOTTOM;
        window.setWindowAnimations(R.style.dialog_bottom);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        RecyclerView mRecyclerView = findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        SelectSuccessorAdapter adapter = new SelectSuccessorAdapter();
        adapter.setData(list);
        mRecyclerView.setAdapter(adapter);

        Button   btnConfirm = findViewById(R.id.btn_confirm);
        ImageView ivClose = findViewById(R.id.iv_close);

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without calling the listener, so the activity's selection and field text
                // stay as they were.
                dismiss();
            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSuccessorSelectListener != null) {
                    List<SelectSuccessorBean> selecteditem = getSelectitem();
                    // The result is null only when the dialog was given no list. An empty result
                    // is still delivered, which clears the activity's successor field.
                    if (selecteditem != null) {
                        onSuccessorSelectListener.onSuccess(selecteditem);
                        dismiss();
                    }
                }
            }
        });
    }

    /**
     * Returns the flagged beans in list order, e.g. flags [false, true, true] yield the second and
     * third beans; returns null when there is no list.
     */
    private List<SelectSuccessorBean> getSelectitem() {
        if (list == null) {
            return null;
        }

        List<SelectSuccessorBean> resultList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            SelectSuccessorBean selectSuccessorBean = list.get(i);
            if (selectSuccessorBean.isSelected()) {
                resultList.add(selectSuccessorBean);
            }
        }

        return resultList;
    }

    public void setOnSuccessorSelectListener(OnSuccessorSelectListener onSubmitListener) {
        this.onSuccessorSelectListener = onSubmitListener;
    }

    interface OnSuccessorSelectListener {
        void onSuccess(List<SelectSuccessorBean> list);
    }
}
