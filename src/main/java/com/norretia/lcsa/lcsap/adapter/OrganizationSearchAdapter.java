/*
 * Lists organizations returned by a search, one row per item showing only its name. The list is
 * given once in the constructor and is read directly for binding and for the count.
 */
package com.norretia.lcsa.lcsap.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.bean.QueryIntentionalNurOrgP;

import java.util.List;

public class OrganizationSearchAdapter extends RecyclerView.Adapter<OrganizationSearchAdapter.OrganizationSearchViewHolder> {
    private List<QueryIntentionalNurOrgP.DataItem> list;

    public OrganizationSearchAdapter(List<QueryIntentionalNurOrgP.DataItem> list) {
        this.list = list;
    }

    @Override
    public OrganizationSearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_organization_search, parent, false);
        return new OrganizationSearchViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(OrganizationSearchViewHolder holder, int position) {
        QueryIntentionalNurOrgP.DataItem dataItem = list.get(position);
        holder.tvOrgName.setText(dataItem.getName());
    }

    @Override
    public int getItemCount() {
        // The list is used without a null check, so the constructor must be given a non-null list.
        return list.size();
    }

    class OrganizationSearchViewHolder extends RecyclerView.ViewHolder {
        private TextView tvOrgName;

        OrganizationSearchViewHolder(View view) {
            super(view);
            // The name view is looked up once per holder, so binding only sets text.
            tvOrgName = view.findViewById(R.id.tv_org_name);
        }
    }
}
