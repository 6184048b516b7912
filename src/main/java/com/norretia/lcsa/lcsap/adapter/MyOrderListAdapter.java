/*
 * Lists the user's orders, showing the type name, validity, paid amount and a status action. The
 * status code picks the icon, the divider color and the action label. A single click handler on
 * that label then decides what to do by comparing the label text: it opens OrderDetailActivity to
 * pay, opens ChooseInvoiceTypeDialog and then InvoiceActivity to apply for an invoice, or opens
 * InvoiceActivity to view one. Tapping the row itself always opens the order details. The list is
 * set in the constructor or by setList, and neither one notifies the view.
 */
package com.norretia.lcsa.lcsap.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.activity.InvoiceActivity;
import com.norretia.lcsa.lcsap.activity.OrderDetailActivity;
import com.norretia.lcsa.lcsap.bean.OrderListBean;
import com.norretia.lcsa.lcsap.dialog.ChooseInvoiceTypeDialog;
import com.norretia.lcsa.lcsap.util.FormatUtil;

import java.util.List;

public class MyOrderListAdapter extends RecyclerView.Adapter<MyOrderListAdapter.PopwindowListViewHolder> {

    private Context mContext;
    private List<OrderListBean> list;
    private OnItemClickListener listener;

    public MyOrderListAdapter(Context context, List<OrderListBean> data) {
        mContext = context;
        list = data;
    }

    @Override
    public PopwindowListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_order_list, parent, false);
        return new PopwindowListViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull PopwindowListViewHolder holder, int position) {
        OrderListBean orderListBean = list.get(position);
        holder.tv_title.setText(orderListBean.getTypeName());
        // Appends "月/" to the validity number, so a value of 12 shows as "12月/".
        holder.tv_year.setText(orderListBean.getValidityYears() + "月/");
        // The amount is converted to a Double and formatted by FormatUtil.getTwoDecimalPlaces
        // behind a "¥" sign.
        holder.tv_money.setText("¥" + FormatUtil.getTwoDecimalPlaces(Double.valueOf(orderListBean.getRealTotalAmount())));
        // Status "1" shows the pay action. Statuses "2" and "3" share the invoice logic and differ
        // only in icon and divider color.
        if ("1".equals(orderListBean.getStatusCd())) {
            holder.tv_status.setText("立即支付");
            holder.img_status.setImageResource(R.mipmap.icon_wait_pay);
            holder.view_line.setBackgroundColor(mContext.getResources().getColor(R.color.color_ff7833));
        } else if ("2".equals(orderListBean.getStatusCd())) {
            holder.img_status.setImageResource(R.mipmap.icon_pay_ago);
            // An invoice application status of "1" offers applying for an invoice. Any other
            // value, including null, offers viewing it.
            if ("1".equals(orderListBean.getInvoiceApplicationStatus())) {
                holder.tv_status.setText("申请发票");
            } else {
                holder.tv_status.setText("查看发票");
            }
            holder.view_line.setBackgroundColor(mContext.getResources().getColor(R.color.color_ff7833));
        } else if ("3".equals(orderListBean.getStatusCd())) {
            holder.img_status.setImageResource(R.mipmap.icon_pay_finish);
            if ("1".equals(orderListBean.getInvoiceApplicationStatus())) {
                holder.tv_status.setText("申请发票");
            } else {
                holder.tv_status.setText("查看发票");
            }
            holder.view_line.setBackgroundColor(mContext.getResources().getColor(R.color.color00c5ef));
        } else {
            // Unknown status codes clear the text, icon and divider, so a recycled row does not
            // keep a previous order's state.
            holder.tv_status.setText("");
            holder.img_status.setImageDrawable(null);
            holder.view_line.setBackground(null);
        }
        // Dispatches on the displayed label, so any change to the label strings above must be
        // mirrored here. An empty label does nothing.
        holder.tv_status.setOnClickListener(v -> {
            if (holder.tv_status.getText().toString().equals("查看发票")) {
                Intent intent = new Intent(mContext, InvoiceActivity.class);
                // The "title" extra separates this view path ("2") from the apply path ("1")
                // below.
                intent.putExtra("title", "2");
                intent.putExtra("id", orderListBean.getId());
                intent.putExtra("no", orderListBean.getNo());
                // The amount is passed as a string, unlike the numeric value used for display.
                intent.putExtra("realTotalAmount", String.valueOf(orderListBean.getRealTotalAmount()));
                intent.putExtra("makeInvoiceStatus", orderListBean.getMakeInvoiceStatus());
                mContext.startActivity(intent);
            } else if (holder.tv_status.getText().toString().equals("申请发票")) {
                ChooseInvoiceTypeDialog dialog = new ChooseInvoiceTypeDialog(mContext);
                // The listener is attached after show. The dialog is dismissed on both confirm and
                // cancel, and only a confirm opens InvoiceActivity with the invoice type chosen in
                // the dialog.
                dialog.show();
                dialog.setListener(confirmed -> {
                    if (confirmed) {
                        Intent intent = new Intent(mContext, InvoiceActivity.class);
                        intent.putExtra("title", "1");
                        intent.putExtra("id", orderListBean.getId());
                        intent.putExtra("no", orderListBean.getNo());
                        intent.putExtra("realTotalAmount", String.valueOf(orderListBean.getRealTotalAmount()));
                        intent.putExtra("type", dialog.getType());
                        intent.putExtra("makeInvoiceStatus", orderListBean.getMakeInvoiceStatus());
                        mContext.startActivity(intent);
                        dialog.dismiss();
                    } else {
                        dialog.dismiss();
                    }
                });
            } else if (holder.tv_status.getText().toString().equals("立即支付")) {
                Intent intent = new Intent(mContext, OrderDetailActivity.class);
                intent.putExtra("orderId", orderListBean.getId());
                mContext.startActivity(intent);
            }
        });
        // Tapping anywhere else on the row opens the order details, whatever the status.
        holder.relativeLayout_search.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, OrderDetailActivity.class);
            intent.putExtra("orderId", orderListBean.getId());
            mContext.startActivity(intent);
        });

    }

    @Override
    public int getItemCount() {
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    class PopwindowListViewHolder extends RecyclerView.ViewHolder {
        private ImageView img_status;
        private View view_line;
        private TextView tv_title, tv_year, tv_money, tv_status;
        private RelativeLayout relativeLayout_search;

        public PopwindowListViewHolder(@NonNull View itemView) {
            super(itemView);
            img_status = itemView.findViewById(R.id.img_status);
            view_line = itemView.findViewById(R.id.view_line);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_year = itemView.findViewById(R.id.tv_year);
            tv_money = itemView.findViewById(R.id.tv_money);
            tv_status = itemView.findViewById(R.id.tv_status);
            relativeLayout_search = itemView.findViewById(R.id.relativeLayout_search);
        }
    }

    /**
     * Only replaces the reference, so call a notify method afterwards for the rows to change.
     */
    public void setList(List<OrderListBean> list) {
        this.list = list;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(String data);
    }
}
