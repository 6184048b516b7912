/*
 * Renders nurse service types as rows, and each row embeds a nested list of that type's task
 * items, shown by a SingleTimeNurseItemsAdapter. For each row, the batch-accept and type-accept
 * settings, the task status code, the all-task flag and a module hide flag decide whether item
 * checkboxes and a type-level select-all box appear. Selection state lives in the shared
 * TaskDetailTypeBean and TaskDetailItem objects, so the outer rows, the inner adapters and the
 * helper methods all read and write the same beans, and the outer checked listener is called after
 * each change. When type accept is on and items of another type are already checked, checking
 * items here first asks for confirmation in a BaseDialog and then clears the other types. Service
 * start, stop and state events from the inner adapters are passed on unchanged to the outer state
 * listener.
 */
package com.norretia.lcsa.lcsap.nurse.singletime;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.base.BaseDialog;
import com.norretia.lcsa.lcsap.bean.TaskDetailBean;
import com.norretia.lcsa.lcsap.bean.TaskDetailItem;
import com.norretia.lcsa.lcsap.bean.TaskDetailTypeBean;
import com.norretia.lcsa.lcsap.bean.TaskItemBean;
import com.norretia.lcsa.lcsap.util.ModuleManager;
import com.norretia.lcsa.lcsap.util.NurseConfigManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Outer list adapter with one row per service type, and each row hosts its own inner RecyclerView.
 */
public class SingleTimeNurseOuterAdapter extends RecyclerView.Adapter<SingleTimeNurseOuterAdapter.ViewHolder> {

    /**
     * The same list, with the same bean objects, goes whole to every inner adapter, so checked
     * flags set in one row are visible to all rows and to the helper methods below.
     */
    private List<TaskDetailTypeBean> typeList;
    private Context context;
    /**
     * Read once in the constructor. Binding compares it against "1" to allow operation and against
     * "3" to hide selection.
     */
    private String statusCd;
    /**
     * Evaluated once per adapter instance. When true, the fallback branches disable and hide the
     * checkboxes.
     */
    private boolean moduleNeedHideCancel = ModuleManager.isModuleNeedHide(ModuleManager.MODULE_MINE_ALL_TASK_CANCEL);

    private OnStateChangeListener onStateChangeListener;
    private OnCheckedChangeListener onCheckedChangeListener;
    private TaskDetailBean taskDetailBean;
    private TaskItemBean taskItemBean;

    public SingleTimeNurseOuterAdapter(Context context, TaskDetailBean taskDetailBean, TaskItemBean taskItemBean, ArrayList<TaskDetailTypeBean> typeList) {
        this.context = context;
        this.typeList = typeList;
        this.taskDetailBean = taskDetailBean;
        this.taskItemBean = taskItemBean;
        // taskDetailBean must be non-null here because getStatusCd is called on it directly.
        statusCd = taskDetailBean.getStatusCd();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_outer_nurse, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // With a null or empty list nothing is bound, and getItemCount already reports zero in
        // that case.
        if (null != typeList && typeList.size() > 0) {
            // A new layout manager and inner adapter are built on every bind, so what a row shows
            // comes from the beans, not from an earlier adapter.
            holder.recycler_view.setLayoutManager(new LinearLayoutManager(context));
            TaskDetailTypeBean typeBean = typeList.get(position);
            final SingleTimeNurseItemsAdapter itemsAdapter = new SingleTimeNurseItemsAdapter(context, typeList, typeBean.getTypeCd(),
                    typeBean.getItemList(), taskItemBean, taskDetailBean);
            holder.recycler_view.setAdapter(itemsAdapter);

            // 如果护理项目只有其他服务类型，则将服务类型名称的条目隐藏掉，也不显示全选按钮了
            if (isOnlyOtherType()) {
                holder.rl_nurse_type.setVisibility(View.GONE);
                // Only batch accept counts here. Type accept alone does not enable selection when
                // "other" is the only type.
                boolean canOperation =
                        NurseConfigManager.isBatchAccept()
                        && TextUtils.equals(statusCd, "1");
                // For example, with batch accept on, status "1" and not an all-task, the
                // checkboxes appear. With status "2", no module hide flag and no "3", the else
                // path below shows them too.
                if (canOperation && !taskDetailBean.isAllTask()) {
                    // 配置支持批量接单且状态为"1"时才让打勾
                    itemsAdapter.setCheckBoxVisible(true);
                    itemsAdapter.notifyDataSetChanged();
                    itemsAdapter.setOnCheckedChangeListener(new SingleTimeNurseItemsAdapter.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(int position) {
                            if (onCheckedChangeListener != null) {
                                onCheckedChangeListener.onCheckedChanged();
                            }
                        }
                    });
                } else {
                    // The select-all container is disabled even though its header row is already
                    // gone.
                    if (moduleNeedHideCancel || TextUtils.equals(statusCd, "3")) {
                        holder.layout_checkbox.setEnabled(false);
                        itemsAdapter.setCheckBoxVisible(false);
                    } else {
                        itemsAdapter.setCheckBoxVisible(true);
                        itemsAdapter.notifyDataSetChanged();
                        itemsAdapter.setOnCheckedChangeListener(new SingleTimeNurseItemsAdapter.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(int position) {
                                if (onCheckedChangeListener != null) {
                                    onCheckedChangeListener.onCheckedChanged();
                                }
                            }
                        });
                    }
                }
            } else {

                // Set visible again explicitly because the holder may be reused from a row where
                // it was hidden.
                holder.rl_nurse_type.setVisibility(View.VISIBLE);
                holder.tv_nurse_type.setText(typeList.get(position).getTypeName());
                // For example, with batch accept off, type accept on and status "1", canOperation
                // is true, and the row gets select-all plus cross-type exclusivity when type
                // accept is on.
                boolean canOperation =
                        (NurseConfigManager.isBatchAccept() || NurseConfigManager.isTypeAccept())
                        && TextUtils.equals(statusCd, "1");
                // 配置支持批量接单或按类型接单且状态为"1"时才让打勾
                if (canOperation && !taskDetailBean.isAllTask()) {
                    holder.layout_checkbox.setEnabled(true);
                    holder.cb_all.setVisibility(View.VISIBLE);
                    // The select-all box is restored from the bean, so it survives rebinding and
                    // recycling.
                    holder.cb_all.setChecked(typeList.get(position).isTypeAllChecked());
                    itemsAdapter.setCheckBoxVisible(true);
                    itemsAdapter.notifyDataSetChanged();
                    holder.layout_checkbox.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // isChecked is the box state before this click, because the whole
                            // layout handles the tap and toggles the box by hand.
                            boolean isChecked = holder.cb_all.isChecked();
                            // Exclusivity is checked only when type accept is on and the click
                            // would check the box. Unchecking always falls to the plain toggle
                            // below.
                            if (NurseConfigManager.isTypeAccept() && !isChecked) {
                                final String typeCd = typeList.get(position).getTypeCd();
                                boolean isOtherTypeSelected = getOtherTypeSelected(typeCd);
                                if (isOtherTypeSelected) {
                                    BaseDialog dialog = new BaseDialog(context, "已选服务类型的护理项将全部取消，确定要选择新服务类型的护理项吗？", "确定", "取消");
                                    dialog.setListener(new BaseDialog.OnButtonClickListener() {
                                        @Override
                                        public void onClick(boolean isPositive) {
                                            if (isPositive) {
                                                // setThisTypeSelected changes only the beans, and
                                                // notifyDataSetChanged rebinds every row so that the
                                                // inner adapters and select-all boxes reflect the
                                                // cleared types.
                                                setThisTypeSelected(typeCd);
                                                holder.cb_all.setChecked(true);
                                                notifyDataSetChanged();
                                                // setThisTypeSelected does not set this type's own
                                                // all flag, so it is set here.
                                                typeList.get(position).setTypeAllChecked(true);
                                                if (onCheckedChangeListener != null) {
                                                    onCheckedChangeListener.onCheckedChanged();
                                                }
                                            }
                                        }
                                    });
                                    // Choosing the negative button changes nothing, so earlier
                                    // selections stay as they were.
                                    dialog.show();
                                } else {
                                    // No other type has checked items, so this type is checked at
                                    // once through the inner adapter, with no dialog.
                                    holder.cb_all.setChecked(true);
                                    itemsAdapter.setCheckAll(true);
                                    typeList.get(position).setTypeAllChecked(true);
                                    if (onCheckedChangeListener != null) {
                                        onCheckedChangeListener.onCheckedChanged();
                                    }
                                }
                            } else {
                                // Plain toggle, used when unchecking or when type accept is off.
                                // The box, the inner items and the bean flag all flip together.
                                holder.cb_all.setChecked(!isChecked);
                                itemsAdapter.setCheckAll(!isChecked);
                                typeList.get(position).setTypeAllChecked(!isChecked);
                                if (onCheckedChangeListener != null) {
                                    onCheckedChangeListener.onCheckedChanged();
                                }
                            }
                        }
                    });
                    itemsAdapter.setOnCheckedChangeListener(new SingleTimeNurseItemsAdapter.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(final int itemPosition) {
                            // This applies the same cross-type rule as the select-all click, but
                            // at the level of a single item.
                            if (NurseConfigManager.isTypeAccept()) {
                                final String typeCd = typeList.get(position).getTypeCd();
                                boolean isOtherTypeSelected = getOtherTypeSelected(typeCd);
                                if (isOtherTypeSelected) {
                                    BaseDialog dialog = new BaseDialog(context, "已选服务类型的护理项将全部取消，确定要选择新服务类型的护理项吗？", "确定", "取消");
                                    dialog.setListener(new BaseDialog.OnButtonClickListener() {
                                        @Override
                                        public void onClick(boolean isPositive) {
                                            if (isPositive) {
                                                // Checks only the tapped item and clears every other
                                                // type. Other items of this type keep their flags.
                                                setThisItemSelected(typeCd, itemPosition);
                                                // The inner adapter reports whether every item of
                                                // this type is now checked, which keeps the
                                                // select-all box in step after a single-item change.
                                                boolean isAllChecked = itemsAdapter.isTypeAllChecked();
                                                holder.cb_all.setChecked(isAllChecked);
                                                typeList.get(position).setTypeAllChecked(isAllChecked);
                                                notifyDataSetChanged();
                                                if (onCheckedChangeListener != null) {
                                                    onCheckedChangeListener.onCheckedChanged();
                                                }
                                            }
                                        }
                                    });
                                    dialog.show();
                                } else {
                                    // No conflict, so only the select-all state is synced from the
                                    // inner adapter.
                                    boolean isAllChecked = itemsAdapter.isTypeAllChecked();
                                    holder.cb_all.setChecked(isAllChecked);
                                    typeList.get(position).setTypeAllChecked(isAllChecked);
                                    if (onCheckedChangeListener != null) {
                                        onCheckedChangeListener.onCheckedChanged();
                                    }
                                }
                            } else {
                                boolean isAllChecked = itemsAdapter.isTypeAllChecked();
                                holder.cb_all.setChecked(isAllChecked);
                                typeList.get(position).setTypeAllChecked(isAllChecked);
                                if (onCheckedChangeListener != null) {
                                    onCheckedChangeListener.onCheckedChanged();
                                }
                            }
                        }
                    });
                } else {
                    // 模块隐藏了取消功能或状态为"3"时不让勾选
                    if (moduleNeedHideCancel || TextUtils.equals(statusCd, "3")) {
                        // Both the select-all container and the item checkboxes are turned off.
                        holder.layout_checkbox.setEnabled(false);
                        holder.cb_all.setVisibility(View.GONE);
                        itemsAdapter.setCheckBoxVisible(false);
                    } else {
                        // Selection is still allowed without canOperation here, but there is no
                        // cross-type exclusivity check, so several types may be selected together.
                        holder.layout_checkbox.setEnabled(true);
                        holder.cb_all.setVisibility(View.VISIBLE);
                        holder.cb_all.setChecked(typeList.get(position).isTypeAllChecked());
                        itemsAdapter.setCheckBoxVisible(true);
                        itemsAdapter.notifyDataSetChanged();

                        holder.layout_checkbox.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                boolean isChecked = holder.cb_all.isChecked();
                                holder.cb_all.setChecked(!isChecked);
                                itemsAdapter.setCheckAll(!isChecked);
                                typeList.get(position).setTypeAllChecked(!isChecked);
                                if (onCheckedChangeListener != null) {
                                    onCheckedChangeListener.onCheckedChanged();
                                }
                            }
                        });
                        // Recomputes select-all from the items after each single-item change.
                        itemsAdapter.setOnCheckedChangeListener(new SingleTimeNurseItemsAdapter.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(int itemPosition) {
                                boolean isAllChecked = itemsAdapter.isTypeAllChecked();
                                holder.cb_all.setChecked(isAllChecked);
                                typeList.get(position).setTypeAllChecked(isAllChecked);
                                if (onCheckedChangeListener != null) {
                                    onCheckedChangeListener.onCheckedChanged();
                                }
                            }
                        });
                    }
                }
            }

            // Wired in every branch, whether or not checkboxes are visible. Each event is passed
            // on only when an outer listener is set.
            itemsAdapter.setOnStateChangeListener(new SingleTimeNurseItemsAdapter.OnStateChangeListener() {

                @Override
                public void onStateChanged() {
                    if (onStateChangeListener != null) {
                        onStateChangeListener.onStateChanged();
                    }
                }

                @Override
                public void onServiceStart(TaskDetailItem item) {
                    if (onStateChangeListener != null) {
                        onStateChangeListener.onServiceStart(item);
                    }
                }

                @Override
                public void onServiceStop(TaskDetailItem item) {
                    if (onStateChangeListener != null) {
                        onStateChangeListener.onServiceStop(item);
                    }
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so onBindViewHolder is not reached with a null list.
        return typeList == null ? 0 : typeList.size();
    }

    /**
     * Caches the row's views once. The row header, the select-all container and its checkbox, and
     * the inner list are all looked up in the inflated item layout.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        CheckBox cb_all;
        TextView tv_nurse_type;
        RecyclerView recycler_view;
        RelativeLayout rl_nurse_type;
        LinearLayout layout_checkbox;

        public ViewHolder(View view) {
            super(view);
            rl_nurse_type = view.findViewById(R.id.rl_nurse_type);
            tv_nurse_type = view.findViewById(R.id.tv_nurse_type);
            layout_checkbox = view.findViewById(R.id.layout_checkbox);
            cb_all = view.findViewById(R.id.cb_all);
            recycler_view = view.findViewById(R.id.recycler_view);
        }
    }

    /**
     * Replaces the list without notifying, so the caller must refresh the adapter. Inner adapters
     * created on later binds receive the new list.
     */
    public void setData(List<TaskDetailTypeBean> typeList) {
        this.typeList = typeList;
    }

    /**
     * True only for a one-element list whose type code is "other". A list of "other" plus one more
     * type returns false. Called only after the non-empty guard.
     */
    private boolean isOnlyOtherType() {
        return typeList.size() == 1 && TextUtils.equals("other", typeList.get(0).getTypeCd());
    }

    /**
     * Returns true as soon as any item in a type with a different code is checked. For example,
     * with types A (nothing checked) and B (one item checked), calling with A's code returns true
     * and calling with B's code returns false.
     */
    private boolean getOtherTypeSelected(String typeCd) {

        for (int i = 0; i < typeList.size(); i++) {
            TaskDetailTypeBean item = typeList.get(i);
            if (!TextUtils.equals(item.getTypeCd(), typeCd)) {
                ArrayList<TaskDetailItem> itemList = item.getItemList();
                for (int j = 0; j < itemList.size(); j++) {
                    if (itemList.get(j).isChecked()) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Checks every item of the matching type and clears the items and all flag of every other
     * type. The matching type's all flag is left for the caller to set.
     */
    private void setThisTypeSelected(String typeCd) {

        for (int i = 0; i < typeList.size(); i++) {
            TaskDetailTypeBean item = typeList.get(i);
            if (TextUtils.equals(item.getTypeCd(), typeCd)) {
                ArrayList<TaskDetailItem> itemList = item.getItemList();
                for (int j = 0; j < itemList.size(); j++) {
                    itemList.get(j).setChecked(true);
                }
            } else {
                item.setTypeAllChecked(false);
                ArrayList<TaskDetailItem> itemList = item.getItemList();
                for (int j = 0; j < itemList.size(); j++) {
                    itemList.get(j).setChecked(false);
                }
            }
        }

    }

    /**
     * Sets only the item at itemPosition in the matching type. For example, with index 2 in a
     * three-item type, only the third item is checked and the first two keep their current flags.
     * An index outside the list checks nothing, yet other types are still cleared.
     */
    private void setThisItemSelected(String typeCd, int itemPosition) {

        for (int i = 0; i < typeList.size(); i++) {
            TaskDetailTypeBean item = typeList.get(i);
            if (TextUtils.equals(item.getTypeCd(), typeCd)) {
                ArrayList<TaskDetailItem> itemList = item.getItemList();
                for (int j = 0; j < itemList.size(); j++) {
                    if (j == itemPosition) {
                        itemList.get(j).setChecked(true);
                    }
                }
            } else {
                item.setTypeAllChecked(false);
                ArrayList<TaskDetailItem> itemList = item.getItemList();
                for (int j = 0; j < itemList.size(); j++) {
                    itemList.get(j).setChecked(false);
                }
            }
        }
    }

    /**
     * Implemented by the host to receive service start and stop for a single item, and general
     * state changes, all relayed from the inner adapters.
     */
    interface OnStateChangeListener {

        void onServiceStart(TaskDetailItem item);

        void onServiceStop(TaskDetailItem item);

        void onStateChanged();
    }

    /**
     * Keeps a single listener, and a later call replaces it. Passing null silences the relay.
     */
    public void setOnStateChangeListener(OnStateChangeListener onStateChangeListener) {
        this.onStateChangeListener = onStateChangeListener;
    }

    /**
     * Called with no arguments after any selection change in any row. The receiver reads the
     * checked flags from the shared beans.
     */
    interface OnCheckedChangeListener {

        void onCheckedChanged();
    }

    /**
     * Keeps a single listener, and a later call replaces it. Every callback site checks for null
     * before use.
     */
    public void setOnCheckedChangeListener(OnCheckedChangeListener onCheckedChangeListener) {
        this.onCheckedChangeListener = onCheckedChangeListener;
    }
}
