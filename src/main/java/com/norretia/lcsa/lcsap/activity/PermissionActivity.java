/*
 * Shows a list of permissions parsed from the "data" intent extra, lets the user toggle each one,
 * then asks the system only for the ticked ones before moving on to LoginActivity. Each row's
 * selection is stored in its PermissionBean, which the continue button reads to build the request.
 * The screen then records first_load as false in the permission preferences, starts login and
 * finishes, whether the user ticked nothing or answered the system prompt. A tip text carries a
 * clickable span that opens the privacy page in WebViewActivity.
 */
package com.norretia.lcsa.lcsap.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.norretia.androidbase.common.BaseApplication;
import com.norretia.androidbase.uibase.activity.BaseActivity;
import com.norretia.androidbase.uibase.activity.WebViewActivity;
import com.norretia.androidbase.utils.DensityUtil;
import com.norretia.androidbase.utils.EmptyUtils;
import com.norretia.androidbase.utils.InfoUtils;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.bean.PermissionBean;

import java.util.ArrayList;
import java.util.List;

public class PermissionActivity extends BaseActivity {

    /**
     * Beans parsed from the intent with fastjson. The field stays null when the extra is missing
     * or empty, and the adapter then shows no rows.
     */
    private List<PermissionBean> list;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowNoTitle(true);
        setContentView(R.layout.activity_permission);

        Button btnRequestPermission = (Button) findViewById(R.id.btn_continue);

        String data = getIntent().getStringExtra("data");
        if(EmptyUtils.isNotEmpty(data)){
            list = JSON.parseArray(data,PermissionBean.class);
        }

        TextView tvTip = (TextView) findViewById(R.id.tv_tip);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        // Adds 5dp above and below every row, giving 10dp between neighbours.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                outRect.top = DensityUtil.dip2px(mContext,5);
                outRect.bottom = DensityUtil.dip2px(mContext,5);
            }
        });
        MAdapter mAdapter = new MAdapter();
        recyclerView.setAdapter(mAdapter);

        btnRequestPermission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is disabled at once and is not re-enabled in this class, so repeated
                // taps cannot send a second permission request.
                btnRequestPermission.setEnabled(false);


                List<String> permissionList = new ArrayList<>();

                // Collects the permission strings of the selected rows in list order. If the list
                // is null or empty, the tap only disables the button.
                if(list!=null&&list.size()>0){
                    for (int i = 0; i <list.size(); i++) {
                        if(list.get(i).isSelected()){
                            permissionList.add(list.get(i).getPermission());
                        }
                    }

                    String[] permissions = new String[permissionList.size()];
                    for (int i = 0; i < permissionList.size(); i++) {
                        permissions[i] = permissionList.get(i);
                    }


                    // With nothing selected, the system prompt is skipped and the same exit path
                    // as onRequestPermissionsResult runs directly.
                    if(permissions.length==0){
                        startActivity(new Intent(PermissionActivity.this,LoginActivity.class));
                        SharedPreferences.Editor edit = InfoUtils.getSPPermissionInfo(BaseApplication.getContext()).edit();
                        edit.putBoolean("first_load",false).apply();
                        finish();
                    }else {
                        ActivityCompat.requestPermissions(PermissionActivity.this,
                                permissions, 1001);
                    }
                }
            }
        });


        setDesc(tvTip);


    }

    /**
     * The clickable span is placed by fixed character offsets into desc, so any edit to that text
     * needs the offsets recomputed. LinkMovementMethod is what lets the span receive taps.
     */
    private void setDesc(TextView tv) {
        String desc = "必选项为核心业务必要功能，如无授权将无法正常使用我们的App，您也可以在系统中关闭授权，或进入App内设置、删除、修改个人信息，可能影响到部分功能的正常使用，使用App前请阅读并同意  《泰照护隐私政策》  ";
        SpannableStringBuilder spannableString = new SpannableStringBuilder(desc);

        tv.setMovementMethod(LinkMovementMethod.getInstance());
        // Clickable range covers the policy title and the spaces around it
        spannableString.setSpan(new TextClick(),
                91, 104, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(spannableString);
    }

    private class TextClick extends ClickableSpan {
        @Override
        public void onClick(View view) {
            // A missing or empty stored area is sent as the two characters '' in the page query.
            String area = InfoUtils.getSPUserInfo(BaseApplication.getContext()).getString("area", "");
            if(EmptyUtils.isEmpty(area)){
                area = "''";
            }
            Intent intent = new Intent(mContext, WebViewActivity.class);
            intent.putExtra("url", "https://privacy.example/np/privacy/authorization.html?area="+area);
            startActivity(intent);
        }

        /**
         * Only the colour is set and the base method is not called, so the link is drawn without
         * the default underline.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(Color.parseColor("#FF7833"));
        }
    }

    /**
     * Any result for request 1001 leads to login whether or not the permissions were granted;
     * grantResults is not checked.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if(requestCode==1001){
            startActivity(new Intent(PermissionActivity.this,LoginActivity.class));
            SharedPreferences.Editor edit = InfoUtils.getSPPermissionInfo(BaseApplication.getContext()).edit();
            edit.putBoolean("first_load",false).apply();
            finish();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Binds each PermissionBean to a row. A tap flips the row's selected state and writes it back
     * to the bean, so the continue button and any rebind of a recycled row see the same choice.
     */
    class MAdapter extends RecyclerView.Adapter<MAdapter.ViewHolder>{

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_permission, parent, false);
            return new ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            holder.relContent.setSelected(list.get(position).isSelected());
            holder.relContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.relContent.setSelected(!holder.relContent.isSelected());
                    list.get(position).setSelected(holder.relContent.isSelected());
                }
            });


            holder.tvPermissionName.setText(list.get(position).getPermissionName());
            holder.tvDesc.setText(list.get(position).getDesc());
            holder.ivIcon.setImageResource(list.get(position).getImgSrc());


        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows, so the adapter works when the extra was missing.
            return list==null?0:list.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            private final TextView tvDesc;
            private final RelativeLayout relContent;
            private final TextView tvPermissionName;
            private final ImageView ivIcon;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                relContent = (RelativeLayout) itemView.findViewById(R.id.rel_content);
                tvDesc = (TextView) itemView.findViewById(R.id.tv_desc);
                tvPermissionName = (TextView) itemView.findViewById(R.id.tv_permission_name);
                ivIcon = (ImageView) itemView.findViewById(R.id.iv_icon);

            }
        }
    }
}
