/*
 * Lists name and value rows, choosing each row's view type from the item's type string. "file"
 * rows use the file layout, while "mobile" and every other value use the text layout; "mobile"
 * rows also dial the shown number on tap. The list comes from setData and is read directly at bind
 * time.
 */
package com.norretia.lcsa.lcsap.manager.customerdetail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.bean.CustomerInfoBean;
import com.norretia.lcsa.lcsap.util.PhoneUtil;

import java.util.List;

public class CustomerDetailItemAdapter extends RecyclerView.Adapter<CustomerDetailItemAdapter.MyViewHolder> {

    private static final String TEXT_TYPE_MOBILE = "mobile";
    private final Context mContext;
    private List<CustomerInfoBean.ItemsBean> list;

    private final String TEXT_TYPE_TEXT = "text";
    private final String TEXT_TYPE_FILE = "file";
    private final int TYPE_TEXT = 1;
    private final int TYPE_FILE = 2;
    private final int TYPE_MOBILE = 3; //电话 可拨打


    public CustomerDetailItemAdapter(Context context) {
        this.mContext = context;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Mobile rows share the text layout and differ only by the click listener added in
        // onBindViewHolder.
        int XMLId = 0;
        if (TYPE_FILE == viewType) {
            XMLId = R.layout.basicinfo_item_file;
        } else {
            XMLId = R.layout.basicinfo_item_text;
        }
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(XMLId, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        final CustomerInfoBean.ItemsBean bean = list.get(position);
        holder.tvName.setText(bean.getName());
        holder.tvValue.setText(bean.getValue());
        int type = getItemViewType(position);
        // Mobile rows have their own view type, and RecyclerView reuses holders only within a
        // type, so this listener never carries over to a plain text row.
        if (TYPE_MOBILE == type) {
            holder.tvValue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PhoneUtil.callWithDialog(mContext, holder.tvValue.getText().toString(), "");
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        CustomerInfoBean.ItemsBean bean = list.get(position);
        // A null or unknown type string falls through to plain text.
        if (TEXT_TYPE_FILE.equals(bean.getType())) {
            return TYPE_FILE;
        } else if (TEXT_TYPE_MOBILE.equals(bean.getType())) {
            return TYPE_MOBILE;
        }
        return TYPE_TEXT;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so nothing is bound before setData supplies one.
        return list == null ? 0 : list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private final TextView tvName;
        private final TextView tvValue;

        public MyViewHolder(View itemView) {
            super(itemView);

            tvName = itemView.findViewById(R.id.tv_name);
            tvValue = itemView.findViewById(R.id.tv_val);
        }
    }

    /**
     * Stores the list without notifying the RecyclerView; new rows appear only after a refresh.
     */
    public void setData(List<CustomerInfoBean.ItemsBean> list) {
        this.list = list;
    }
}
