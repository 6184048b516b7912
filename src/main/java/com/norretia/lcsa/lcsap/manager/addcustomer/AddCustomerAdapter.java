/*
 * Shows the customer form as one row per CustomerInfoBean section, followed by a footer row that
 * holds the save button. Removed sections are not taken out of the list; they are flagged hidden
 * and drawn as empty views. Because of this, list indexes stay stable and the key-to-index map
 * built in setData stays valid. A section's add control reveals the first hidden section named in
 * its relation keys, and delete hides the section and clears its answers. Each visible section
 * binds its own nested AddCustomerItemAdapter over its items.
 */
package com.norretia.lcsa.lcsap.manager.addcustomer;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norretia.androidbase.utils.EmptyUtils;
import com.norretia.androidbase.utils.InfoUtils;
import com.norretia.lcsa.lcsap.MyApplication;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.base.BaseDialog;
import com.norretia.lcsa.lcsap.bean.CustomerInfoBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 编辑客户
 */
public class AddCustomerAdapter extends RecyclerView.Adapter<AddCustomerAdapter.MyViewHolder> {


    /**
     * Called when the footer's save button is tapped; while null, taps do nothing.
     */
    private View.OnClickListener onSaveListener;
    /**
     * Read only when the footer is bound, so changing it needs a rebind of the last position to
     * take effect.
     */
    private boolean btnEnable;

    /**
     * All three view types share this holder. Views whose ids are not in the inflated layout are
     * null, and the bare placeholder View contains none of them.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        private final TextView tvTitle;
        private final TextView tvAdd;
        private final TextView tvDelete;
        private final RecyclerView mRecyclervieww;
        private final Button btnSave;
        private final ImageView ivIcon;

        public MyViewHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvAdd = (TextView) itemView.findViewById(R.id.tv_add);
            tvDelete = (TextView) itemView.findViewById(R.id.tv_delete);
            mRecyclervieww = (RecyclerView) itemView.findViewById(R.id.recyclerview);
            btnSave = (Button) itemView.findViewById(R.id.btn_save);
            ivIcon = (ImageView) itemView.findViewById(R.id.iv_icon);
        }

    }

    private final Context mContext;
    private List<CustomerInfoBean> list;
    /**
     * Maps a section key to its index in list. setData rebuilds it, skips empty keys, and for a
     * duplicate key keeps the last index.
     */
    private final HashMap<String, Integer>hashMap;
    /**
     * Row types: hidden section, visible section, and the trailing footer.
     */
    private final int TYPE_HIDE=1;
    private final int TYPE_ITEM=2;
    private final int TYPE_BOTTOM=3;
    private final SharedPreferences spUserInfo;


    public AddCustomerAdapter(final Context context) {
        mContext = context;
        hashMap = new HashMap<>();
        spUserInfo = InfoUtils.getSPUserInfo(MyApplication.getContext());
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A hidden section gets a new View with no content, so nothing of it is shown, while its
        // position still counts.
        View view=null;
        if(TYPE_ITEM==viewType){
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.rcy_customer, parent, false);
        } else if (TYPE_HIDE == viewType) {
            view = new View(mContext);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rcy_customer_bottom, parent, false);
        }


        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        //1.footer
        if (getItemViewType(position) == TYPE_BOTTOM) {

            // The footer applies btnEnable on every bind, which is why setButtonEnable relies on a
            // rebind.
            holder.btnSave.setEnabled(btnEnable);
            holder.btnSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //提交
                    if (onSaveListener != null) {
                        onSaveListener.onClick(view);
                    }
                }
            });
            return;
        }
        //2.item
        if (TYPE_ITEM==getItemViewType(position)) {
            final CustomerInfoBean customerInfoBean = list.get(position);
            // Only rows inflated from the section layout reach this point, so the check guards
            // against a view whose layout lacks the title.
            if(holder.tvTitle!=null){
                //1.设置header图标
                if ("relation".equals(customerInfoBean.getType())) {
                    // The index is appended only when more than one section of this type is
                    // visible. For example, with two visible relation sections, title T and index
                    // 2 show as T2; with just one, T alone.
                    holder.ivIcon.setImageResource(R.mipmap.icon_relation);
                    //2.设置title 带索引
                    holder.tvTitle.setText(getRelationVisibleCount() == 1 ? customerInfoBean.getTitle() :customerInfoBean.getTitle()+ customerInfoBean.getIndex());
                } else if ("card".equals(customerInfoBean.getType())) {
                    holder.ivIcon.setImageResource(R.mipmap.icon_addcard);
                    holder.tvTitle.setText(getCardVisibleCount() == 1 ? customerInfoBean.getTitle() :customerInfoBean.getTitle()+ customerInfoBean.getIndex());
                } else {
                    holder.ivIcon.setImageResource(R.mipmap.icon_checkin);
                    holder.tvTitle.setText(customerInfoBean.getTitle());
                }
            }

            //3.设置添加和删除按钮显示，
            holder.tvAdd.setVisibility(customerInfoBean.isShowAdd()?View.VISIBLE:View.GONE);
            holder.tvDelete.setVisibility(customerInfoBean.isShowDelete()?View.VISIBLE:View.GONE);
            //2.设置添加按钮enable
            if ("relation".equals(customerInfoBean.getType())) {
                // A relation section's add control is disabled once 2 relation sections are
                // visible.
                boolean isRelationMaxSize = getRelationVisibleCount() == 2;
                holder.tvAdd.setEnabled(!isRelationMaxSize);
            } else if ("card".equals(customerInfoBean.getType())) {
                // A card section's add control is disabled once 3 card sections are visible.
                boolean isCardMaxSize = getCardVisibleCount() == 3;
                holder.tvAdd.setEnabled(!isCardMaxSize);
            }
            //4.处理点击
            holder.tvAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Walks the relation keys in order and skips keys missing from hashMap; it
                    // unhides the first hidden section and stops. For example, with keys [a,b], a
                    // visible and b hidden, b is shown. If all are visible, nothing changes but
                    // the list still redraws.
                    List<String> relationKeys = customerInfoBean.getRelationKeys();
                    //没有关系key 则直接return
                    if(relationKeys==null){
                        return;
                    }
                    //显示第一个隐藏的关联条目
                    for (int i = 0; i < relationKeys.size(); i++) {
                        String key = relationKeys.get(i);
                        Integer pos = hashMap.get(key);
                        if(pos==null){
                            continue;
                        }
                                if(list.get(pos).isHide()){
                                    list.get(pos).setHide(false);
                                    break;
                                }
                    }
                    notifyDataSetChanged();


                }
            });
            holder.tvDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the position captured at bind time to find the section named in the
                    // prompt and hidden on confirm.
                    BaseDialog baseDialog = new BaseDialog(mContext, "确定删除此" + list.get(position).getTitle() + "？");
                    baseDialog.setListener(new BaseDialog.OnButtonClickListener() {
                        @Override
                        public void onClick(boolean isConfirm) {
                            if (isConfirm) {
                                //删除
                                list.get(position).setHide(true);
                                // Clearing answers means a section shown again later starts empty.
                                // Hiding instead of removing keeps hashMap's indexes right.
                                clearItemAnswer(list.get(position));
                                notifyDataSetChanged();
                            }
                            baseDialog.dismiss();
                        }
                    });
                    baseDialog.show();
                }
            });
            //4.设置recyclerview 正常处理
            final List<CustomerInfoBean.ItemsBean> items = customerInfoBean.getItems();
            // A new nested adapter is built on every bind, told whether this is a relation
            // section, and given the section's own item list.
            holder.mRecyclervieww.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
            AddCustomerItemAdapter addCustomerItemAdapter = new AddCustomerItemAdapter(mContext);
            addCustomerItemAdapter.setIsRelation("relation".equals(customerInfoBean.getType()));
            addCustomerItemAdapter.setData(items);
            holder.mRecyclervieww.setAdapter(addCustomerItemAdapter);
        }
    }


    /**
     * 清空条目的答案
     *
     * @param customerInfoBean
     */
    private void clearItemAnswer(CustomerInfoBean customerInfoBean) {
        // Re-enables every item. A selector's value is cleared unless its key is cardType, file
        // items get a new empty list, and every other type gets an empty value.
        List<CustomerInfoBean.ItemsBean> itemsBeans = customerInfoBean.getItems();
        //2.遍历答案 清空
        for (int i = 0; i < itemsBeans.size(); i++) {
            CustomerInfoBean.ItemsBean itemsBean = itemsBeans.get(i);
            itemsBean.setEnable(true);
            if ("selector".equals(itemsBean.getType())) {
                if ("cardType".equals(itemsBean.getKey())) {
                    //证件类型不清空
                } else {
                    itemsBean.setValue("");
                }
            } else if ("file".equals(itemsBean.getType())) {
                itemsBean.setFiles(new ArrayList<>());
            } else {
                itemsBean.setValue("");
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The footer check comes first, so the extra last position never indexes list.
        if (position == getItemCount()-1) {
            //bottom
            return TYPE_BOTTOM;
        }
        if (list.get(position).isHide()) {
            return TYPE_HIDE;
        }

        return TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        // Adds one for the footer. A null list gives no rows at all, not even the footer.
        return list == null ? 0 : list.size()+1;
    }


    public void setData(List<CustomerInfoBean> data) {
        // Keeps the given list itself, so getData returns the same object, and hide flags and
        // answers changed here are seen by the caller.
        list = data;
        hashMap.clear();
        for (int i = 0; i < data.size(); i++) {
            String key = data.get(i).getKey();
            if(EmptyUtils.isNotEmpty(key)){
                hashMap.put(key,i);
            }
        }
    }

    public List<CustomerInfoBean> getData(){
        return list;
    }





    /**
     * 返回当前我的关系可见数目，若为2，则禁用添加按钮
     *
     * @return
     */
    private int getRelationVisibleCount() {
        // Counts relation sections that are not hidden; it runs on every bind of a relation row.
        int count = 0;
        for (int i = 0; i < list.size(); i++) {
            if ("relation".equals(list.get(i).getType()) && !list.get(i).isHide()) {
                count++;
            }
        }
        return count;
    }

    /**
     * 返回当前我的证件可见数目，若为3，则禁用添加按钮
     *
     * @return
     */
    private int getCardVisibleCount() {
        int count = 0;
        for (int i = 0; i < list.size(); i++) {
            if ("card".equals(list.get(i).getType()) && !list.get(i).isHide()) {
                count++;
            }
        }
        return count;
    }

    public void setOnSaveListener(View.OnClickListener listener) {
        this.onSaveListener = listener;
    }

    /**
     * 设置按钮是否可以点击(提交前禁用)
     * @param enabled
     */
    public void setButtonEnable(boolean enabled) {
        // Only stores the flag; the caller must rebind the footer, as
        // AddCustomerActivity.setButtonEnable does.
        btnEnable = enabled;
    }

}
