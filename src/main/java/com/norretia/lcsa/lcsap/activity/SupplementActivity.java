/*
 * Displays the photo records held by SupplementDataManager as a list grouped by calendar day,
 * newest first, and lets the user add photos with the camera or select and delete them. onCreate
 * reads the intent extras, then initView builds the adapter, initData sorts and groups the
 * manager's list and hands it to the adapter, and initListener wires the add, select-all and
 * delete controls. Selection is stored on each SupplementBean through setSelecte, so getSelectList
 * and switchAllDataSelectState walk the adapter's grouped data instead of a separate set. The
 * deletePhoto and selectAll flags together drive the title bar text, the bottom bar and whether
 * the add button is shown.
 */
package com.norretia.lcsa.lcsap.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norretia.androidbase.uibase.activity.BaseActivity;
import com.norretia.androidbase.utils.EmptyUtils;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.adapter.SupplementAdapter;
import com.norretia.lcsa.lcsap.adapter.SupplementItemAdapter;
import com.norretia.lcsa.lcsap.base.BaseDialog;
import com.norretia.lcsa.lcsap.bean.SupplementBean;
import com.norretia.lcsa.lcsap.bean.SupplementDateBean;
import com.norretia.lcsa.lcsap.util.PermissionManager;
import com.norretia.lcsa.lcsap.util.SupplementDataManager;

import ezy.ui.layout.LoadingLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class SupplementActivity extends BaseActivity {

    /**
     * Request code that lets onActivityResult recognize the result coming back from
     * SupplementPhotoTakeActivity.
     */
    private static final int REQUESTPHOTO = 4097;
    private LoadingLayout loadingLayout;
    private SupplementAdapter supplementAdapter;
    private ImageView ivAdd;
    /**
     * When true, the screen is in pick mode: the adapter makes rows selectable, and both the add
     * button and the title bar button are hidden.
     */
    private boolean needSelectPhoto;
    private String selectState;
    private SupplementBean selectItem;
    private SupplementDataManager supplementDataManager;
    private RelativeLayout relDeletePhoto;
    private TextView tvSelectAll;
    private TextView tvSelectItems;
    private TextView tvDelete;
    /**
     * Tracks whether every record is selected; switchAllDataSelectState copies this value into
     * each bean.
     */
    private boolean selectAll;
    /**
     * True while the multi-select delete mode is active, which shows the bottom delete bar and
     * hides the add button.
     */
    private boolean deletePhoto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_supplement);
        needSelectPhoto = getIntent().getBooleanExtra("needSelectPhoto", false);
        selectState = getIntent().getStringExtra("selectState");
        selectItem = (SupplementBean) getIntent().getSerializableExtra("selectItem");
        supplementDataManager = SupplementDataManager.getInstance();
        setTitle("补打卡记录");
        // The order matters: initData uses loadingLayout and supplementAdapter, which initView
        // creates, and initListener needs the views that initView looks up.
        initView();
        initData();
        initListener();
        if (needSelectPhoto) {
            getTitleBar().getRightView().setVisibility(View.GONE);
        } else {
            // With no records there is nothing to select, so the title bar button stays hidden.
            if (supplementDataManager.getData().size() == 0) {
                getTitleBar().getRightView().setVisibility(View.GONE);
            } else {
                getTitleBar().getRightView().setVisibility(View.VISIBLE);
                getTitleBar().setRightText("选择");
            }
            getTitleBar().getRightView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deletePhoto = !deletePhoto;
                    getTitleBar().setRightText(deletePhoto ? "取消" : "选择");
                    relDeletePhoto.setVisibility(deletePhoto ? View.VISIBLE : View.GONE);
                    // Leaving delete mode clears every selection by pushing selectAll = false into
                    // all beans, so rows are not still marked when the mode is entered again.
                    if (!deletePhoto) {
                        selectAll = false;
                        switchAllDataSelectState();
                    }
                    // With three rows selected this reads "已选择3张照片"; with none it falls back to
                    // the prompt text.
                    tvSelectItems.setText(getSelectList().size() == 0 ? "选择项目" : "已选择" + getSelectList().size() + "张照片");
                    supplementAdapter.setDeletePhoto(deletePhoto);
                    supplementAdapter.notifyDataSetChanged();
                    ivAdd.setVisibility(deletePhoto ? View.GONE : View.VISIBLE);
                }
            });
        }
    }

    private void initView() {
        loadingLayout = findViewById(R.id.loadinglayout);
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        ivAdd = findViewById(R.id.iv_add);
        relDeletePhoto = findViewById(R.id.rel_deleto_photo);
        tvSelectAll = findViewById(R.id.tv_select_all);
        tvSelectItems = findViewById(R.id.tv_select_items);
        tvDelete = findViewById(R.id.tv_delete);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(linearLayoutManager);
        supplementAdapter = new SupplementAdapter(mContext);
        supplementAdapter.setDataCanSelected(needSelectPhoto);
        supplementAdapter.setSelectItem(selectItem, selectState);
        recyclerView.setAdapter(supplementAdapter);
        // Runs after each row toggle. selectAll becomes true only when the selected count equals
        // the manager's total, for example 5 of 5, which keeps the select-all label in step with
        // manual picks.
        supplementAdapter.setSelectChangeListener(new SupplementItemAdapter.SelectChangeListener() {
            @Override
            public void selectChange() {
                List<SupplementBean> selectList = getSelectList();
                selectAll = selectList.size() == supplementDataManager.getData().size();
                tvSelectAll.setText(selectAll ? "取消全选" : "全选");
                tvDelete.setEnabled(selectList.size() != 0);
                tvSelectItems.setText(selectList.size() == 0 ? "选择项目" : "已选择" + selectList.size() + "张照片");
            }
        });
        ivAdd.setVisibility(needSelectPhoto ? View.GONE : View.VISIBLE);
    }

    private void initData() {
        List<SupplementBean> data = supplementDataManager.getData();
        sortData(data);
        List<SupplementDateBean> dateDatas = dividDataByDate(data);
        if (EmptyUtils.isEmpty(dateDatas)) {
            loadingLayout.showEmpty();
        } else {
            loadingLayout.showContent();
            supplementAdapter.setData(dateDatas);
            // Applied again after setData so the preselected item from the intent is marked in the
            // new groups.
            supplementAdapter.setSelectItem(selectItem, selectState);
            supplementAdapter.setDeletePhoto(deletePhoto);
            supplementAdapter.notifyDataSetChanged();
        }
    }

    // Groups consecutive entries that fall on the same calendar day
    private List<SupplementDateBean> dividDataByDate(List<SupplementBean> data) {
        List<SupplementDateBean> dateDatas = new ArrayList<>();
        SupplementDateBean supplementDateBean = new SupplementDateBean();
        // These -1 sentinels never match a real month (0 to 11) or day (1 to 31), so the first
        // entry always opens a new group.
        int oldYear = -1;
        int oldMonth = -1;
        int oldDay = -1;
        for (int i = 0; i < data.size(); i++) {
            SupplementBean supplementBean = data.get(i);
            Long timeInMillis = supplementBean.getTime();
            // Calendar.getInstance uses the default time zone, so day boundaries follow local
            // time.
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(timeInMillis);
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            // Only a change from the previous entry starts a group, so this depends on the list
            // already being sorted. Days A, A, B give two groups, but an unsorted A, B, A would
            // give three.
            if (oldYear != year || oldMonth != month || oldDay != day) {
                supplementDateBean = new SupplementDateBean();
                // The group takes the time of its first entry, which after the descending sort is
                // its latest.
                supplementDateBean.setTime(supplementBean.getTime());
                dateDatas.add(supplementDateBean);
            }
            List<SupplementBean> list = supplementDateBean.getList();
            // A new SupplementDateBean may have no list yet, so one is created on the first add.
            if (EmptyUtils.isEmpty(list)) {
                list = new ArrayList<>();
                supplementDateBean.setList(list);
            }
            list.add(supplementBean);
            oldYear = year;
            oldMonth = month;
            oldDay = day;
        }
        return dateDatas;
    }

    private void initListener() {
        ivAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera screen opens only once the CAMERA permission is granted; a denial
                // does nothing.
                PermissionManager.with(mContext).requestPermission(new PermissionManager.RequestCallBack() {

                    @Override
                    public void onGranted() {
                        Intent intent = new Intent(mContext, SupplementPhotoTakeActivity.class);
                        startActivityForResult(intent, REQUESTPHOTO);
                    }

                    @Override
                    public void onDenided(List<String> error) {
                    }
                }, Manifest.permission.CAMERA);
            }
        });
        tvSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips between selecting all and clearing all, then writes the new state into
                // every bean before the counts are recomputed.
                selectAll = !selectAll;
                tvSelectAll.setText(selectAll ? "取消全选" : "全选");
                switchAllDataSelectState();
                List<SupplementBean> selectList = getSelectList();
                tvDelete.setEnabled(selectList.size() != 0);
                tvSelectItems.setText(selectList.size() == 0 ? "选择项目" : "已选择" + selectList.size() + "张照片");
                supplementAdapter.notifyDataSetChanged();
            }
        });
        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseDialog baseDialog = new BaseDialog(mContext, "确定删除照片？", "确定", "取消");
                baseDialog.setListener(new BaseDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(boolean flag) {
                        // flag is true for the confirm button. Both choices fall through to
                        // dismiss.
                        if (flag) {
                            deletePhoto = false;
                            selectAll = false;
                            tvSelectAll.setText("全选");
                            tvDelete.setEnabled(false);
                            relDeletePhoto.setVisibility(View.GONE);
                            getTitleBar().setRightText(deletePhoto ? "取消" : "选择");
                            // The selection is read before initData rebuilds the adapter's groups
                            // from the manager's data.
                            List<SupplementBean> selectList = getSelectList();
                            SupplementDataManager.getInstance().deleteDatas(selectList);
                            initData();
                            tvSelectItems.setText(getSelectList().size() == 0 ? "选择项目" : "已选择" + getSelectList().size() + "张照片");
                            // After the deletion the title bar button stays visible only if some
                            // records remain.
                            getTitleBar().getRightView().setVisibility(supplementDataManager.getData().size() == 0 ? View.GONE : View.VISIBLE);
                            ivAdd.setVisibility(View.VISIBLE);
                        }
                        baseDialog.dismiss();
                    }
                });
                baseDialog.show();
            }
        });
    }

    /**
     * Flattens the day groups into one list of the beans currently marked selected, in display
     * order.
     */
    private List<SupplementBean> getSelectList() {
        List<SupplementBean> list = new ArrayList<>();
        List<SupplementDateBean> data = supplementAdapter.getData();
        for (int i = 0; i < data.size(); i++) {
            List<SupplementBean> list1 = data.get(i).getList();
            for (int j = 0; j < list1.size(); j++) {
                if (list1.get(j).isSelecte()) {
                    list.add(list1.get(j));
                }
            }
        }
        return list;
    }

    private void switchAllDataSelectState() {
        List<SupplementDateBean> data = supplementAdapter.getData();
        // Returns early when the adapter has no groups, which happens when the list is empty.
        if (EmptyUtils.isEmpty(data)) {
            return;
        }
        for (int i = 0; i < data.size(); i++) {
            List<SupplementBean> list = data.get(i).getList();
            for (int j = 0; j < list.size(); j++) {
                list.get(j).setSelecte(selectAll);
            }
        }
    }

    /**
     * Removes every entry whose id equals the given bean's id. Iterator.remove avoids a
     * ConcurrentModificationException while the list is being walked. The given bean's id must be
     * non-null because equals is called on it.
     */
    private void filterData(List<SupplementBean> data, SupplementBean supplementBean) {
        Iterator<SupplementBean> iterator = data.iterator();
        while (iterator.hasNext()) {
            SupplementBean next = iterator.next();
            if (supplementBean.getId().equals(next.getId())) {
                iterator.remove();
            }
        }
    }

    /**
     * Sorts the passed list in place by time, newest first, which dividDataByDate relies on to
     * group by day.
     */
    private void sortData(List<SupplementBean> datas) {
        if (EmptyUtils.isEmpty(datas)) {
            return;
        }
        Collections.sort(datas, new Comparator<SupplementBean>() {
            @Override
            public int compare(SupplementBean o1, SupplementBean o2) {
                // Compares the long values directly instead of subtracting them, so a large
                // difference cannot overflow when cast to int. Equal times return 0, and because
                // Collections.sort is stable those entries keep their relative order.
                if (o1.getTime() > o2.getTime()) {
                    return -1;
                } else if (o1.getTime() < o2.getTime()) {
                    return 1;
                }
                return 0;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only a successful return from the camera screen triggers a refresh; a cancel leaves the
        // list as it is.
        if (requestCode == REQUESTPHOTO && resultCode == RESULT_OK) {
            loadingLayout.showContent();
            // Rebuilds the groups the same way initData does, but does not reapply the preselected
            // item or the delete-mode flag.
            List<SupplementBean> data1 = supplementDataManager.getData();
            sortData(data1);
            List<SupplementDateBean> dateDatas = dividDataByDate(data1);
            supplementAdapter.setData(dateDatas);
            supplementAdapter.notifyDataSetChanged();
            if (data1.size() > 0) {
                getTitleBar().getRightView().setVisibility(View.VISIBLE);
                getTitleBar().setRightText("选择");
            } else {
                getTitleBar().getRightView().setVisibility(View.GONE);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
