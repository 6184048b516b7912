/*
 * A centred modal that shows a progress bar while a task is being submitted, and a success icon
 * and text afterwards. The caller switches between the two states with showLoading. The
 * description text doubles as the close button and responds only in the finished state.
 */
package com.norretia.lcsa.lcsap.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norretia.lcsa.lcsap.R;

/**
 * @Description:    任务提交弹出框
 */
public class TaskCommitDialog extends Dialog {

    private final Context context;
    private ImageView ivCommitSuccess;
    private TextView tvCommitSuccess;
    private ProgressBar progressBar;
    private TextView tv_desc;

    public TaskCommitDialog(Context context) {
        super(context, R.style.OrgnizationSelectDialogStyle);
        this.context = context;
    }

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.CENTER);
        // The back key and outside touches cannot close it, so tapping tv_desc is the only way
        // out.
        setCancelable(false);
        setContentView(R.layout.dialog_task_commit);
        ivCommitSuccess = getWindow().findViewById(R.id.iv_commit_success);
        tvCommitSuccess = getWindow().findViewById(R.id.tv_commit_success);
        progressBar = getWindow().findViewById(R.id.progressbar);
        tv_desc = getWindow().findViewById(R.id.tv_count_time_title);
        tv_desc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                dismiss();
            }
        });
    }

    /**
     * 加载动画和文字显示状态
     */
    public void showLoading(boolean isLoading){
        // The views are bound in onCreate, so call this only after show().
        if (isLoading) {
            ivCommitSuccess.setVisibility(View.GONE);
            tvCommitSuccess.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);

            tv_desc.setText("任务正在提交...");
            // Not clickable while loading, so the dialog cannot be closed until showLoading(false)
            // is called.
            tv_desc.setClickable(false);
        }else{
            ivCommitSuccess.setVisibility(View.VISIBLE);
            tvCommitSuccess.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            tv_desc.setText("我知道了");
            tv_desc.setClickable(true);
        }
    }
}
