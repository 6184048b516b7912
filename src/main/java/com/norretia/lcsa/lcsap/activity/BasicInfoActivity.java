/*
 * Fills a read-only profile screen (roles, work area, organisation and department) from the
 * UserInfo passed in the "userInfo" extra. If that extra is missing, the views keep their layout
 * defaults.
 */
package com.norretia.lcsa.lcsap.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.norretia.androidbase.bean.UserInfo;
import com.norretia.androidbase.uibase.activity.BaseActivity;
import com.norretia.lcsa.lcsap.R;

import java.util.List;

public class BasicInfoActivity extends BaseActivity {

    private UserInfo userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_basic_info);

        userInfo = (UserInfo) getIntent().getSerializableExtra("userInfo");

        setTitle("基础信息");

        initView();
    }

    private void initView() {
        TextView tv_user_job = (TextView) findViewById(R.id.tv_user_job);// 职位
        TextView tv_area = (TextView) findViewById(R.id.tv_area);
        TextView tv_org = (TextView) findViewById(R.id.tv_org);
        TextView tv_department = (TextView) findViewById(R.id.tv_department);
        if (userInfo != null) {
            StringBuilder job = new StringBuilder();
            List<UserInfo.RoleListBean> roleList = userInfo.getRoleList();
            // Joins the role names with commas and no trailing separator, so roles Admin and Clerk
            // become "Admin,Clerk". roleList must be non-null at this point.
            for (int i = 0; i < roleList.size(); i++) {
                job.append(roleList.get(i).getRoleName());
                if (i != roleList.size() - 1) {
                    job.append(",");
                }
            }
            tv_user_job.setText(job);
            tv_area.setText(getWorkSpace(userInfo.getEmpWorkspaceList()));
            tv_org.setText(userInfo.getOrgNm());
            tv_department.setText(userInfo.getDeptName());
        }
    }

    // 查工作区域，并合并
    private String getWorkSpace(List<UserInfo.EmpWorkSpaceBean> list) {
        // Returns an empty string for an empty list. Otherwise only the first workspace is used,
        // and its province, city, county and street names are concatenated with no separators.
        String workSpace = "";
        if (list.size() > 0) {
            UserInfo.EmpWorkSpaceBean empWorkSpaceBean = list.get(0);
            workSpace = empWorkSpaceBean.getProvinceName() + empWorkSpaceBean.getCityName() + empWorkSpaceBean.getCountyName() + empWorkSpaceBean.getStreetName();
        }
        return workSpace;
    }

}
