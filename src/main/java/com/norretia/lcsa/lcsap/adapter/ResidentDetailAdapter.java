/*
 * Shows a resident's details as one basic-info card followed by one card per related person.
 * Position 0 always uses the basic layout, and each later position n uses the relation layout
 * bound from relation n-1, so the count is the number of relations plus one. Both kinds of address
 * are built by joining the non-empty province, city, area and line parts. setData only stores the
 * bean. Tapping a phone field opens a call dialog through PhoneUtil.
 */
package com.norretia.lcsa.lcsap.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norretia.androidbase.utils.EmptyUtils;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.bean.ResidentDetailNewBean;
import com.norretia.lcsa.lcsap.util.PhoneUtil;

import java.util.List;

public class ResidentDetailAdapter extends RecyclerView.Adapter<ResidentDetailAdapter.MyViewHolder> {
    private Context mContext;
    /**
     * Address type code matched case-insensitively in getAddress to pick the
     * household-registration entries.
     */
    private final String ADDRESS_HOUSEHOLD = "03";//户籍地址
    /**
     * Address type code for the living-address entries.
     */
    private final String ADDRESS_LIVE = "02";//住址
    private ResidentDetailNewBean residentDetailNewbean;
    //基础信息
    private static final int TYPE_BASICINFO = 1;
    //关联人信息
    private static final int TYPE_RELATIONINFO = 2;

    public ResidentDetailAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public ResidentDetailAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // Relies on getItemViewType, which gives the basic layout for position 0 and the relation
        // layout for every other position.
        if (viewType == TYPE_BASICINFO) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.resident_basicinfo, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.resident_relationinfo, parent, false);
        }
        return new ResidentDetailAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ResidentDetailAdapter.MyViewHolder holder, int position) {
        // getItemViewType returns only these two values, so exactly one branch runs for each
        // position.
        if (getItemViewType(position) == TYPE_BASICINFO) {
            setTypeBasicInfo(holder, position);
        } else if (getItemViewType(position) == TYPE_RELATIONINFO) {
            setTypeRelationInfo(holder, position);
        }
    }

    //设置基础信息布局
    private void setTypeBasicInfo(ResidentDetailAdapter.MyViewHolder holder, int position) {
        // With no bean set, getItemCount still returns 1, so the basic card shows the layout's
        // default text.
        if (residentDetailNewbean == null) {
            return;
        }

        holder.tvIdcard.setText(residentDetailNewbean.getCertificationNum());
        holder.tvBirthday.setText(residentDetailNewbean.getBirthdate());
        holder.tvTel.setText(residentDetailNewbean.getPhone());
        holder.tvNation.setText(residentDetailNewbean.getNationNm());
        // getAddress returns a StringBuilder, which setText takes as a CharSequence.
        holder.tvHouseHold.setText(getAddress(ADDRESS_HOUSEHOLD));
        holder.tvAddress.setText(getAddress(ADDRESS_LIVE));

        //电话事件监听
        holder.tvTel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the number from the view when tapped, so it dials what is shown, which is
                // the phone value set above.
                PhoneUtil.callWithDialog(mContext, holder.tvTel.getText().toString(), null);
            }
        });
    }

    private void setTypeRelationInfo(ResidentDetailAdapter.MyViewHolder holder, int position) {
        if (residentDetailNewbean == null) {
            return;
        }
        List<ResidentDetailNewBean.RelationsBean> relations = residentDetailNewbean.getRelations();
        // An empty relation list means getItemCount counted no relation rows, and returning here
        // keeps the get below from running.
        if (EmptyUtils.isEmpty(relations)) {
            return;
        }
        // Offset by one because position 0 is the basic card: position 1 binds relations[0] and
        // position 3 binds relations[2].
        ResidentDetailNewBean.RelationsBean relationsBean = relations.get(position - 1);

        holder.tvRelationName.setText(relationsBean.getName());
        holder.tvRelation.setText(relationsBean.getRelationshipCodeNm());
        holder.tvRelationTel.setText(relationsBean.getPhone());
        holder.tvRelationIdcard.setText(relationsBean.getCertificationNum());
        holder.tvRelationAddress.setText(getRelationAddress(relationsBean));
        // The guardian flag is shown as "是" when true and "否" when false.
        holder.tvGuradian.setText(relationsBean.isGuardianFlag() ? "是" : "否");

        //电话事件监听
        holder.tvRelationTel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PhoneUtil.callWithDialog(mContext, holder.tvRelationTel.getText().toString(), null);
            }
        });
    }

    @Override
    public int getItemCount() {

        // At least one row is always reported, so the basic card appears even before setData; with
        // 2 relations the count is 3.
        if (residentDetailNewbean == null) {
            return 1;
        } else {
            List<ResidentDetailNewBean.RelationsBean> relations = residentDetailNewbean.getRelations();
            if (EmptyUtils.isNotEmpty(relations)) {
                return relations.size() + 1;
            }
            return 1;
        }
    }

    /**
     * One holder type serves both layouts. findViewById returns null for ids not in the inflated
     * layout, and each bind method touches only the fields of its own layout.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvIdcard;
        TextView tvBirthday;
        TextView tvTel;
        TextView tvNation;
        TextView tvHouseHold;
        TextView tvAddress;
        TextView tvRelationName;
        TextView tvRelation;
        TextView tvRelationTel;
        TextView tvRelationIdcard;
        TextView tvRelationAddress;
        TextView tvGuradian;

        public MyViewHolder(View itemView) {
            super(itemView);
            //resident_basicinfo
            tvIdcard = itemView.findViewById(R.id.tv_idcard);
            tvBirthday = itemView.findViewById(R.id.tv_birthday);
            tvTel = itemView.findViewById(R.id.tv_tel);
            tvNation = itemView.findViewById(R.id.tv_nation);
            tvHouseHold = itemView.findViewById(R.id.tv_household);
            tvAddress = itemView.findViewById(R.id.tv_address);

            //resident_relationinfo
            tvRelationName = itemView.findViewById(R.id.tv_relation_name);
            tvRelation = itemView.findViewById(R.id.tv_relation);
            tvRelationTel = itemView.findViewById(R.id.tv_relation_tel);
            tvRelationIdcard = itemView.findViewById(R.id.tv_relation_idcard);
            tvRelationAddress = itemView.findViewById(R.id.tv_relation_address);
            tvGuradian = itemView.findViewById(R.id.tv_guradian);
        }
    }

    public void setData(ResidentDetailNewBean bean) {
        // Stores the bean only; call notifyDataSetChanged afterwards so the count and all rows are
        // recomputed.
        this.residentDetailNewbean = bean;
    }

    //拼接地址
    private StringBuilder getAddress(String addressType) {
        if (residentDetailNewbean == null) {
            return null;
        }
        String province = "";
        String city = "";
        String area = "";
        String line = "";
        StringBuilder sbAddress = new StringBuilder();
        // Scans every address entry, so if several entries share the type their parts are appended
        // back to back with no separator. For example, province "A", city "B", an empty area and
        // line "C" give "ABC".
        for (int i = 0; i < residentDetailNewbean.getAddress().size(); i++) {
            ResidentDetailNewBean.AddressBean residentDetailsAddress = residentDetailNewbean.getAddress().get(i);
            // The call is made on the non-null constant, so an entry with a null address type
            // simply fails to match.
            if (addressType.equalsIgnoreCase(residentDetailsAddress.getAddressType())) {
                province = residentDetailsAddress.getProvince();
                city = residentDetailsAddress.getCity();
                area = residentDetailsAddress.getArea();
                line = residentDetailsAddress.getLine();
                if (EmptyUtils.isNotEmpty(province)) {
                    sbAddress.append(province);
                }

                if (EmptyUtils.isNotEmpty(city)) {
                    sbAddress.append(city);
                }

                if (EmptyUtils.isNotEmpty(area)) {
                    sbAddress.append(area);
                }

                if (EmptyUtils.isNotEmpty(line)) {
                    sbAddress.append(line);
                }
            }

        }

        return sbAddress;
    }

    //拼接关联人地址
    private String getRelationAddress(ResidentDetailNewBean.RelationsBean bean) {
        if (bean == null) {
            return null;
        }

        String province;
        String city;
        String area;
        String line;
        StringBuilder sbAddress = new StringBuilder();

        province = bean.getProvince();
        city = bean.getCity();
        area = bean.getArea();
        line = bean.getLine();
        if (EmptyUtils.isNotEmpty(province)) {
            sbAddress.append(province);
        }

        if (EmptyUtils.isNotEmpty(city)) {
            sbAddress.append(city);
        }

        if (EmptyUtils.isNotEmpty(area)) {
            sbAddress.append(area);
        }

        if (EmptyUtils.isNotEmpty(line)) {
            sbAddress.append(line);
        }

        // Joins the relation's own single address the same way as getAddress, but returns a
        // String; if every part is empty the result is "".
        return sbAddress.toString();
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_BASICINFO;
        } else {
            return TYPE_RELATIONINFO;
        }
    }
}
