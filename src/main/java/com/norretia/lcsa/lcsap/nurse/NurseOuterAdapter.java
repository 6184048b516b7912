/*
 * Shows a list of service-type groups, each with a nested list of nursing items drawn by
 * NurseItemsAdapter, and keeps their check state in the type list taken from the shared
 * TaskDetailBean. On each bind, NurseConfigManager flags, the task status code and the bean's own
 * flags decide whether item checkboxes and a per-type select-all box appear. Item and select-all
 * changes come back up to this adapter, which enforces exclusion groups across all types. When the
 * task accepts by type with status "1", it also limits selection to one type after the user
 * confirms in a dialog. After each change the registered OnCheckedChangeListener is called with no
 * arguments, so the owner reads the new state from the beans.
 */
package com.norretia.lcsa.lcsap.nurse;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norretia.androidbase.utils.EmptyUtils;
import com.norretia.androidbase.utils.LogUtil;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.base.BaseDialog;
import com.norretia.lcsa.lcsap.bean.TaskDetailBean;
import com.norretia.lcsa.lcsap.bean.TaskDetailItem;
import com.norretia.lcsa.lcsap.bean.TaskDetailTypeBean;
import com.norretia.lcsa.lcsap.util.ModuleManager;
import com.norretia.lcsa.lcsap.util.NurseConfigManager;

import java.util.ArrayList;
import java.util.List;

public class NurseOuterAdapter extends RecyclerView.Adapter<NurseOuterAdapter.ViewHolder> {

    /**
     * Used to build the inner layout managers, inner adapters and confirmation dialogs.
     */
    private Context context;

    /**
     * Passed to every inner adapter; its flags are read again on each bind.
     */
    private TaskDetailBean taskDetailBean;
    /**
     * The selection helpers change the check state of items inside this list, so a later rebind
     * draws those changes.
     */
    private List<TaskDetailTypeBean> typeList;

    /**
     * Read once in the constructor and compared with "1" and "2" to decide checkbox rules; setData
     * does not refresh it.
     */
    private String statusCd;
    /**
     * Optional; every call site checks it for null first.
     */
    private OnCheckedChangeListener onCheckedChangeListener;

    /**
     * Holds one type row: the header with its name, the select-all area and checkbox, and the
     * nested item list.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout rl_nurse_type;
        TextView tv_nurse_type;
        LinearLayout layout_checkbox;
        CheckBox cb_all;
        RecyclerView recycler_view;

        public ViewHolder(View view){
            super(view);

            rl_nurse_type = view.findViewById(R.id.rl_nurse_type);
            tv_nurse_type = view.findViewById(R.id.tv_nurse_type);
            layout_checkbox = view.findViewById(R.id.layout_checkbox);
            cb_all = view.findViewById(R.id.cb_all);
            recycler_view = view.findViewById(R.id.recycler_view);

        }
    }


    /**
     * The bean must be non-null; its item list and status code are cached here.
     */
    public NurseOuterAdapter(Context context, TaskDetailBean taskDetailBean){
        this.context = context;
        this.taskDetailBean = taskDetailBean;
        this.typeList = taskDetailBean.getItemList();
        this.statusCd = taskDetailBean.getStatusCd();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_outer_nurse, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position){
        if(typeList == null || typeList.size() <= 0){
            return;
        }

        // A new layout manager and inner adapter are built on every bind, so a recycled holder
        // never keeps the previous row's inner adapter.
        holder.recycler_view.setLayoutManager(new LinearLayoutManager(context));

        final TaskDetailTypeBean typeBean = typeList.get(position);
        final NurseItemsAdapter itemsAdapter = new NurseItemsAdapter(context, taskDetailBean, typeBean, position);

        holder.recycler_view.setAdapter(itemsAdapter);
        itemsAdapter.setAllTask(taskDetailBean.isAllTask());

        // One type with an empty name: the header is hidden and there is no select-all box. The
        // visibility rule here leaves out the type-accept and task-started conditions used for
        // named types.
        if(isOnlyOtherType()){  //只有一种类型并且类型名称为空
            holder.rl_nurse_type.setVisibility(View.GONE);

            // Example: with batch accept on and status "1" the boxes show. With status "2" they
            // show only if once-submit is off and the nursing has not ended.
            boolean checkboxIsVisible = (NurseConfigManager.isBatchAccept() && TextUtils.equals(statusCd, "1"))
                    || (!NurseConfigManager.isOnceSubmit() && TextUtils.equals(statusCd, "2") && !taskDetailBean.isEndNurse());
            boolean allTaskcancel = ModuleManager.isModuleNeedHide(ModuleManager.MODULE_MINE_ALL_TASK_CANCEL);
            // Even when the rule allows checkboxes, they stay hidden for an all-task bean whose
            // all-task cancel module is hidden.
            if(checkboxIsVisible && !(taskDetailBean.isAllTask() && allTaskcancel)){
                itemsAdapter.setCheckBoxVisible(true);
                // Redraws the inner rows so the checkboxes appear.
                itemsAdapter.notifyDataSetChanged();

                itemsAdapter.setOnCheckedChangeListener(new NurseItemsAdapter.OnCheckedChangeListener(){

                    @Override
                    public void onCheckedChanged(TaskDetailItem taskDetailItem) {
                        // With a single type, only the exclusion rule applies; there is no other
                        // type to clear.
                        updateExclusion(taskDetailItem);
                        if(onCheckedChangeListener != null){
                            onCheckedChangeListener.onCheckedChanged();
                        }
                    }
                });
            }
            else{
                holder.layout_checkbox.setVisibility(View.GONE);
                itemsAdapter.setCheckBoxVisible(false);
            }

        }
        else{
            holder.rl_nurse_type.setVisibility(View.VISIBLE);
            holder.tv_nurse_type.setText(typeList.get(position).getTypeName());

            // For named types, status "1" also allows checkboxes when the bean accepts by type.
            // Status "2" additionally needs the task started or button state "11".
            boolean checkboxIsVisible = ((NurseConfigManager.isBatchAccept() || taskDetailBean.isTypeAccept()) && TextUtils.equals(statusCd, "1"))
                    || (!NurseConfigManager.isOnceSubmit() && (taskDetailBean.isTaskStarted() || TextUtils.equals(taskDetailBean.getButtonState(), "11")) && TextUtils.equals(statusCd, "2") && !taskDetailBean.isEndNurse());

            LogUtil.d("checkboxIsVisible11", "statusCd = " + statusCd + "; NurseConfigManager.isOnceSubmit() = " + NurseConfigManager.isOnceSubmit() + ";checkboxIsVisible = " + checkboxIsVisible);
            boolean allTaskcancel = ModuleManager.isModuleNeedHide(ModuleManager.MODULE_MINE_ALL_TASK_CANCEL);
            if(checkboxIsVisible && !(taskDetailBean.isAllTask() && allTaskcancel)){
                holder.layout_checkbox.setEnabled(true);

                if(typeBean.isCanTypeSelectAll()){
                    holder.cb_all.setVisibility(View.VISIBLE);
                    holder.cb_all.setChecked(typeList.get(position).isTypeAllChecked());


                    // The click toggles the box in code, so the new state and the item updates
                    // stay in step.
                    holder.layout_checkbox.setOnClickListener(new View.OnClickListener(){
                        @Override
                        public void onClick(View v) {
                            // This is the state before the click.
                            final boolean isChecked = holder.cb_all.isChecked();

                            // Only checking a type, not unchecking it, is limited to a single
                            // type, and only under type-accept with status "1".
                            if(taskDetailBean.isTypeAccept() && !isChecked && TextUtils.equals(statusCd, "1")){
                                final String typeCd = typeList.get(position).getTypeCd();

                                // If any other type has a checked item, the user must confirm
                                // before that selection is replaced.
                                if(getOtherTypeSelected(typeCd)){
                                    BaseDialog dialog = new BaseDialog(context, "已选服务类型的护理项将全部取消，确定要选择新服务类型的护理项吗？","确定","取消");
                                    dialog.setListener(new BaseDialog.OnButtonClickListener(){
                                        @Override
                                        public void onClick(boolean isConfirm) {
                                            if(isConfirm){
                                                // Checks every item of this type and unchecks every
                                                // item of all other types.
                                                setThisTypeSelected(typeCd);

                                                holder.cb_all.setChecked(true);
                                                // The whole outer list is rebound, because rows of
                                                // other types changed too.
                                                NurseOuterAdapter.this.notifyDataSetChanged();
                                                typeList.get(position).setTypeAllChecked(true);
                                                if(onCheckedChangeListener != null){
                                                    onCheckedChangeListener.onCheckedChanged();
                                                }
                                            }
                                        }
                                    });
                                    dialog.show();

                                }
                                else{
                                    // No other type is selected, so only this row's items need
                                    // checking.
                                    holder.cb_all.setChecked(true);
                                    itemsAdapter.setCheckAll(true);
                                    typeList.get(position).setTypeAllChecked(true);
                                    if(onCheckedChangeListener != null){
                                        onCheckedChangeListener.onCheckedChanged();
                                    }
                                }
                            }
                            else{
                                // Plain toggle. Example: if the box was checked, all items of this
                                // type are unchecked and the type flag becomes false.
                                holder.cb_all.setChecked(!isChecked);
                                itemsAdapter.setCheckAll(!isChecked);
                                typeList.get(position).setTypeAllChecked(!isChecked);
                                if(onCheckedChangeListener != null){
                                    onCheckedChangeListener.onCheckedChanged();
                                }
                            }

                        }
                    });
                }
                else{
                    // Hidden and unchecked so a recycled holder does not show a stale select-all
                    // state.
                    holder.cb_all.setVisibility(View.GONE);
                    holder.cb_all.setChecked(false);
                }

                itemsAdapter.setCheckBoxVisible(true);
                itemsAdapter.notifyDataSetChanged();

                // Handles changes to a single item and keeps the select-all box and other types in
                // line with them.
                itemsAdapter.setOnCheckedChangeListener(new NurseItemsAdapter.OnCheckedChangeListener(){

                    @Override
                    public void onCheckedChanged(final TaskDetailItem taskDetailItem) {

                        // Same single-type rule as the select-all click, but applied per item.
                        if(taskDetailBean.isTypeAccept() && TextUtils.equals(statusCd, "1")){
                            final String typeCd = typeList.get(position).getTypeCd();

                            if(getOtherTypeSelected(typeCd)){
                                BaseDialog dialog = new BaseDialog(context, "已选服务类型的护理项将全部取消，确定要选择新服务类型的护理项吗？","确定","取消");
                                dialog.setListener(new BaseDialog.OnButtonClickListener(){
                                    @Override
                                    public void onClick(boolean isConfirm) {
                                        if(isConfirm){
                                            // Marks the tapped item checked and clears all other
                                            // types; items already checked in this type stay
                                            // checked.
                                            setThisItemSelected(typeCd, taskDetailItem);


                                            // Select-all is worked out again from the inner
                                            // adapter, since checking one item may complete the
                                            // type.
                                            boolean typeAllChecked = itemsAdapter.isTypeAllChecked();
                                            holder.cb_all.setChecked(typeAllChecked);
                                            typeList.get(position).setTypeAllChecked(typeAllChecked);
                                            NurseOuterAdapter.this.notifyDataSetChanged();


                                            if(onCheckedChangeListener != null){
                                                onCheckedChangeListener.onCheckedChanged();
                                            }
                                        }
                                    }
                                });
                                dialog.show();
                            }
                            else{
                                // No conflict with other types, so only the exclusion rule is
                                // applied.
                                updateExclusion(taskDetailItem);
                                // Only rows with a select-all box keep its state in sync.
                                if(typeBean.isCanTypeSelectAll()){
                                    boolean typeAllChecked = itemsAdapter.isTypeAllChecked();
                                    holder.cb_all.setChecked(typeAllChecked);
                                    typeList.get(position).setTypeAllChecked(typeAllChecked);
                                }

                                if(onCheckedChangeListener != null){
                                    onCheckedChangeListener.onCheckedChanged();
                                }
                            }

                        }
                        else{
                            updateExclusion(taskDetailItem);

                            if(typeBean.isCanTypeSelectAll()){
                                boolean typeAllChecked = itemsAdapter.isTypeAllChecked();
                                holder.cb_all.setChecked(typeAllChecked);
                                typeList.get(position).setTypeAllChecked(typeAllChecked);
                            }

                            if(onCheckedChangeListener != null){
                                onCheckedChangeListener.onCheckedChanged();
                            }
                        }

                    }
                });
            }
            else{
                // Disabled and hidden so taps and a stale state from a recycled holder do not
                // carry over.
                holder.layout_checkbox.setEnabled(false);

                holder.cb_all.setVisibility(View.GONE);
                itemsAdapter.setCheckBoxVisible(false);
            }
        }

    }

    /**
     * Applies only when the changed item is checked and has a non-empty exclusion key. It unchecks
     * every other checked item, in any type, that has the same key but a different service code.
     * Example: A and B share key "x" and B is checked; checking A unchecks B, while unchecking A
     * changes nothing. The list is rebound only if something was unchecked.
     */
    void updateExclusion(TaskDetailItem taskDetailItem){ // 互斥性

        boolean res = false;
        if(EmptyUtils.isNotEmpty(taskDetailItem.getExclusion()) && taskDetailItem.isChecked()){
            for (int i = 0; i < typeList.size(); i++) {
                ArrayList<TaskDetailItem> items = typeList.get(i).getItemList();
                for (int j = 0; j < items.size(); j++) {
                    // Comparing service codes keeps the changed item itself checked; its exclusion
                    // key and service code must be non-null here.
                    if (taskDetailItem.getExclusion().equals(items.get(j).getExclusion())
                            && !taskDetailItem.getServiceCd().equals(items.get(j).getServiceCd())
                            && items.get(j).isChecked()) {
                        items.get(j).setChecked(false);
                        res = true;
                    }
                }
            }
        }
        if(res) {
            Log.e("kkkkkkkk", "updateExclusion: ");
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount(){
        // A null list shows no rows, so onBindViewHolder is never reached with it.
        return (typeList == null) ? 0 : typeList.size();
    }

    /**
     * Replaces only the list; the status code and bean stay the same, and no refresh is triggered
     * here.
     */
    public void setData(List<TaskDetailTypeBean> typeList){
        this.typeList = typeList;
    }

    /**
     * Needs a non-null list; it is only called after the guard in onBindViewHolder.
     */
    private boolean isOnlyOtherType(){
        return (typeList.size() == 1 && TextUtils.isEmpty(typeList.get(0).getTypeName()));
    }

    //是否有其它类型选中了
    private boolean getOtherTypeSelected(String typeCd){
        for(int i = 0; i < typeList.size(); i++){
            TaskDetailTypeBean typeBean = typeList.get(i);
            if(!TextUtils.equals(typeBean.getTypeCd(), typeCd)){    //不是当前服务类型
                ArrayList<TaskDetailItem> itemList = typeBean.getItemList();
                for(int j = 0; j < itemList.size(); j++){
                    if(itemList.get(j).isChecked()){     //有其它服务类型选中了
                        return true;
                    }
                }
            }
        }
        return false;
    }

    //设置当前服务类型所有选中
    private void setThisTypeSelected(String typeCd){
        for(int i = 0; i < typeList.size(); i++){
            TaskDetailTypeBean typeBean = typeList.get(i);
            if(TextUtils.equals(typeBean.getTypeCd(), typeCd)){    //当前服务类型全部选中
                ArrayList<TaskDetailItem> itemList = typeBean.getItemList();
                for(int j = 0; j < itemList.size(); j++){
                    itemList.get(j).setChecked(true);
                }
            }
            else{
                typeBean.setTypeAllChecked(false);
                ArrayList<TaskDetailItem> itemList = typeBean.getItemList();
                for(int j = 0; j < itemList.size(); j++){
                    itemList.get(j).setChecked(false);  //其它服务类型都取消选中
                }
            }
        }
    }

    //设置只有当前选中
    private void setThisItemSelected(String typeCd, TaskDetailItem item){
        for(int i = 0; i < typeList.size(); i++){
            TaskDetailTypeBean typeBean = typeList.get(i);
            if(TextUtils.equals(typeBean.getTypeCd(), typeCd)){    //当前服务类型只选中该项
                item.setChecked(true);
            }
            else{
                typeBean.setTypeAllChecked(false);
                ArrayList<TaskDetailItem> itemList = typeBean.getItemList();
                for(int j = 0; j < itemList.size(); j++){
                    itemList.get(j).setChecked(false);  //其它服务类型都取消选中
                }
            }
        }
    }

    /**
     * A new listener replaces the previous one; null turns the callbacks off.
     */
    public void setOnCheckedChangeListener(OnCheckedChangeListener onCheckedChangeListener){
        this.onCheckedChangeListener = onCheckedChangeListener;
    }

    /**
     * Carries no data; receivers read the current check state from the type beans.
     */
    interface OnCheckedChangeListener{
        void onCheckedChanged();
    }
}
