/*
 * Shows one customer's detail as a single list: position 0 is the basic-info card, the next
 * positions hold one card per related person, and the rest hold one card per document.
 * getItemCount adds 1 to the sizes of the relation and document lists. getItemViewType maps each
 * position back to one of the three card types, which onCreateViewHolder and onBindViewHolder use
 * to inflate and fill the matching layout. Until setData supplies a bean, the list holds only the
 * empty basic-info row. Deleting a document is confirmed in a dialog and then sent to the hosting
 * activity's presenter.
 */
package com.norretia.lcsa.lcsap.manager.customerdetail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norretia.androidbase.utils.EmptyUtils;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.base.BaseDialog;
import com.norretia.lcsa.lcsap.bean.CustomerDetailBean;
import com.norretia.lcsa.lcsap.bean.ManagerListItemBean;
import com.norretia.lcsa.lcsap.util.PhoneUtil;

import java.util.HashMap;
import java.util.List;

public class CustomerDetailAdapter extends RecyclerView.Adapter<CustomerDetailAdapter.MyViewHolder> {

    private Context context;
    /**
     * View type codes returned by getItemViewType and tested in onCreateViewHolder and
     * onBindViewHolder, so the three must stay distinct.
     */
    private final int TYPE_BASICINFO = 1;
    private final int TYPE_RELATION = 2;
    private final int TYPE_DOCUMENT = 3;
    /**
     * Both stay null until setData; item only supplies the care level shown on the basic-info
     * card.
     */
    private CustomerDetailBean customerDetailBean;
    private ManagerListItemBean item;
    /**
     * Status code from setStatus; "01" hides the grade row on the basic-info card, and any other
     * value, null included, shows it.
     */
    private String statusCd;

    public CustomerDetailAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public CustomerDetailAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Fallback view for a type outside the three codes; getItemViewType returns only those
        // codes, so one of the layouts below is inflated instead.
        View v = new View(viewGroup.getContext());
        if (TYPE_BASICINFO == viewType) {
            v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.customer_basicinfo, viewGroup, false);
        } else if (TYPE_RELATION == viewType) {
            v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.customer_relation, viewGroup, false);
        } else if (TYPE_DOCUMENT == viewType) {
            v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.customer_document, viewGroup, false);
        }
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        int type = getItemViewType(position);
        if (TYPE_BASICINFO == type) {
            setTypeBasicInfo(holder, position);
        } else if (TYPE_RELATION == type) {
            setTypeRelation(holder, position);
        } else if (TYPE_DOCUMENT == type) {
            setTypeDocument(holder, position);
        }
    }

    private void setTypeBasicInfo(final MyViewHolder holder, final int position) {
        // This is the state in which getItemCount reports only this row, so the card stays
        // unfilled until setData.
        if (null == customerDetailBean) {
            return;
        }

        holder.tvIdcard.setText(customerDetailBean.getIdCard());
        holder.tvBirthday.setText(customerDetailBean.getBirthdate());
        holder.tvTel.setText(customerDetailBean.getMobile());
        holder.tvNation.setText(customerDetailBean.getNationName());

        // 获取地址(户籍地址)
        holder.tvHouseHold.setText(getAddress("03"));
        // Fills the address field with the address of type "02"; when the list or that type is
        // missing, the text is set to null and the field shows nothing.
        holder.tvAddress.setText(getAddress("02"));

        if ("01".equalsIgnoreCase(statusCd)) {
            holder.relGrade.setVisibility(View.GONE);
        } else {
            holder.relGrade.setVisibility(View.VISIBLE);
        }
        // Requires the item passed to setData to be non-null.
        holder.tvGrade.setText(item.getCareLevelName());
        holder.tvOperate.setText(customerDetailBean.getUpdateBy());
        // 拨打电话
        holder.tvTel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhoneUtil.callWithDialog(context, holder.tvTel.getText().toString(), null);
            }
        });

    }

    /**
     * Returns the name of the first address whose type equals the given code, or null when the
     * address list is null or nothing matches. For example, a list with types "02" and "03", asked
     * for "03", gives the second entry's name. Called only after setTypeBasicInfo has checked the
     * bean.
     */
    private String getAddress(String type) {

        List<CustomerDetailBean.AddressBean> datas = customerDetailBean.getAddressList();
        if (null == datas) {
            return null;
        }
        CustomerDetailBean.AddressBean a;
        for (int i = 0; i < datas.size(); i++) {
            a = datas.get(i);
            if (type.equals(a.getAddressType())) {
                return a.getAddressName();
            }
        }

        return null;
    }

    private void setTypeRelation(final MyViewHolder holder, int position) {
        if (null == customerDetailBean) {
            return;
        }

        List<CustomerDetailBean.RelationBean> datas = customerDetailBean.getRelatePersonList();
        if (EmptyUtils.isEmpty(datas)) {
            return;
        }
        // Relation cards start at position 1, so position p shows entry p-1; with two relations,
        // positions 1 and 2 show entries 0 and 1.
        CustomerDetailBean.RelationBean bean = datas.get(position - 1);

        // The base is the layout's original title text, captured in the holder, so numbers don't
        // pile up across rebinds. A number is added only when there are several relations, giving
        // base+"1" and base+"2".
        String title = holder.relationTitle;
        if (datas.size() > 1) {
            title = title + position;
        }
        holder.tvRelationTitle.setText(title);
        holder.tvRelationName.setText(bean.getRelatePersonName());
        holder.tvRelation.setText(bean.getRelationshipName());
        holder.tvRelationTel.setText(bean.getRelatePersonMobile());
        holder.tvRelationIdcard.setText(bean.getRelatePersonIdCard());
        holder.tvRelationAddress.setText(bean.getAddressName());
        holder.tvRelationGuardian.setText(bean.isGuardianFlag() ? "是" : "否");
        // 拨打电话
        holder.tvRelationTel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhoneUtil.callWithDialog(context, holder.tvRelationTel.getText().toString(), null);
            }
        });
    }

    private void setTypeDocument(final MyViewHolder holder, int position) {
        if (null == customerDetailBean) {
            return;
        }

        List<CustomerDetailBean.RelationBean> relations = customerDetailBean.getRelatePersonList();
        List<CustomerDetailBean.DocumentBean> documents = customerDetailBean.getDocumentList();
        String title = holder.documentTitle;
        CustomerDetailBean.DocumentBean bean = null;
        // Document cards follow the basic-info row and the relation cards, so both their number
        // and their list index subtract the relation count. With 2 relations and 3 documents,
        // position 3 gets suffix 1 and index 0, and position 5 gets suffix 3 and index 2. A single
        // document keeps the plain title.
        if (documents.size() > 1) {
            int firstP = relations == null ? position : position - relations.size();
            title = title + firstP;
        }
        if (relations == null) {
            bean = documents.get(position - 1);
        } else {
            bean = documents.get(position - relations.size() - 1);
        }
        // Final copy so the delete listener below can read the document bound here.
        final CustomerDetailBean.DocumentBean documentBean = bean;
        holder.tvTitle.setText(title);
        holder.tvCardType.setText(bean.getCertificationTypeName());
        // Each bind gives the photo grid a fresh two-column vertical layout manager and a fresh
        // photo adapter holding this document's files.
        holder.rcyPhoto.setLayoutManager(new GridLayoutManager(context, 2, GridLayoutManager.VERTICAL, false));
        CustomerDetailPhotoAdapter adapter = new CustomerDetailPhotoAdapter(context);
        adapter.setData(bean.getFiles());
        holder.rcyPhoto.setAdapter(adapter);

        holder.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a left-button result sends the delete, and either button closes the dialog.
                final BaseDialog baseDialog = new BaseDialog(context, "确定删除此证件信息？", "确定", "取消");
                baseDialog.show();
                baseDialog.setListener(new BaseDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(boolean leftButton) {
                        if (leftButton) {
                            HashMap<String, String> params = new HashMap<>();
                            // The request carries only the document id; the host must be a
                            // CustomerDetailActivity, whose presenter deletes under the scheme id
                            // "deleteCustomerP".
                            params.put("documentId", documentBean.getId());
                            ((CustomerDetailActivity) context).mPresenter.deletePhoto(params, "deleteCustomerP");
                        }
                        baseDialog.dismiss();
                    }
                });
            }
        });

    }

    @Override
    public int getItemCount() {

        // The basic-info row is always counted, so the list has one row even before data arrives.
        if (null == customerDetailBean) {
            return 1;
        }
        List<CustomerDetailBean.RelationBean> relations = customerDetailBean.getRelatePersonList();
        int count = 1;
        if (EmptyUtils.isNotEmpty(relations)) {
            count += relations.size();
        }
        List<CustomerDetailBean.DocumentBean> documents = customerDetailBean.getDocumentList();
        if (EmptyUtils.isNotEmpty(documents)) {
            count += documents.size();
        }
        return count;
    }

    public void setStatus(String status) {
        this.statusCd = status;
    }

    // 1:基本信息 2：关联人信息 3:证件信息
    @Override
    public int getItemViewType(int position) {
        // Position 0 is answered before the bean is read, so the single pre-data row resolves
        // while customerDetailBean is still null.
        if (0 == position) {
            return TYPE_BASICINFO;
        }
        List<CustomerDetailBean.RelationBean> relations = customerDetailBean.getRelatePersonList();
        // Positions 1 through relations.size() are relation cards; with 2 relations that is
        // positions 1 and 2, and every later position is a document.
        if (EmptyUtils.isNotEmpty(relations) && 0 < position && position < relations.size() + 1) {
            return TYPE_RELATION;
        }
        return TYPE_DOCUMENT;
    }

    /**
     * One holder serves all three layouts: findViewById returns null for views a layout lacks, so
     * only the fields of the inflated card are set, and each binder touches only its own.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tvIdcard, tvBirthday, tvTel, tvNation, tvHouseHold, tvAddress, tvGrade, tvOperate;
        TextView tvRelationTitle, tvRelationName, tvRelation, tvRelationTel, tvRelationIdcard, tvRelationAddress, tvRelationGuardian;
        TextView tvTitle, tvCardTitle;
        ImageView ivDelete, ivModify;
        RecyclerView rcyPhoto;
        TextView tvCardType;
        String relationTitle, documentTitle;
        private final RelativeLayout relGrade;

        public MyViewHolder(View itemView) {
            super(itemView);

            tvIdcard = itemView.findViewById(R.id.tv_idcard);
            tvBirthday = itemView.findViewById(R.id.tv_birthday);
            tvTel = itemView.findViewById(R.id.tv_tel);
            tvNation = itemView.findViewById(R.id.tv_nation);
            tvHouseHold = itemView.findViewById(R.id.tv_household);
            tvAddress = itemView.findViewById(R.id.tv_address);
            tvGrade = itemView.findViewById(R.id.tv_grade);
            tvOperate = itemView.findViewById(R.id.tv_operate);

            tvRelationTitle = itemView.findViewById(R.id.tv_relation_title);
            tvRelationName = itemView.findViewById(R.id.tv_relationname);
            tvRelation = itemView.findViewById(R.id.tv_relation);
            tvRelationTel = itemView.findViewById(R.id.tv_relation_tel);
            tvRelationIdcard = itemView.findViewById(R.id.tv_relation_idcard);
            tvRelationAddress = itemView.findViewById(R.id.tv_relation_address);
            tvRelationGuardian = itemView.findViewById(R.id.tv_guardian);

            tvTitle = itemView.findViewById(R.id.tv_title);
            tvCardTitle = itemView.findViewById(R.id.card_title);
            ivDelete = itemView.findViewById(R.id.iv_delete);
            ivModify = itemView.findViewById(R.id.iv_modify);
            tvCardType = itemView.findViewById(R.id.tv_cardtype);
            rcyPhoto = itemView.findViewById(R.id.rcy_photo);

            relGrade = itemView.findViewById(R.id.rel_grade);

            // Keeps each layout's initial title text as the base for numbered titles, or an empty
            // string when the layout has no such view.
            relationTitle = tvRelationTitle == null ? "" : tvRelationTitle.getText().toString();
            documentTitle = tvTitle == null ? "" : tvTitle.getText().toString();
        }
    }

    /**
     * Stores both objects without notifying the RecyclerView, so the list shows them only after it
     * is refreshed.
     */
    public void setData(ManagerListItemBean item, CustomerDetailBean customerDetailBean) {
        this.item = item;
        this.customerDetailBean = customerDetailBean;
    }
}
