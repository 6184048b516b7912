/*
 * Lists a resident's related contacts, each row showing name, relationship label and phone, and
 * tapping a row starts a call through PhoneUtil.callWithDialog. getInstance stores a
 * ResidentDetailBean under "data". onCreateView reads it back and keeps its relations, and
 * onViewCreated builds the adapter on those relations. The lifecycle runs onCreateView before
 * onViewCreated, which this relies on.
 */
package com.norretia.lcsa.lcsap.resident;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norretia.androidbase.uibase.fragment.BaseFragment;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.bean.ResidentDetailBean;
import com.norretia.lcsa.lcsap.util.PhoneUtil;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class EmengecyContactFragment extends BaseFragment {
    private List<String> list = new ArrayList<>();
    private ResidentDetailBean data;
    /**
     * Stays null when the bean is missing or has no relations; otherwise it is the bean's own
     * list, shared with the adapter and the click handler.
     */
    private List<ResidentDetailBean.RelationsBean> relations;

    /**
     * Packs the detail bean as a Serializable under "data", the key onCreateView reads; the bean
     * class must therefore be Serializable.
     */
    public static EmengecyContactFragment getInstance(ResidentDetailBean data) {
        EmengecyContactFragment fragment = new EmengecyContactFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", data);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        data = (ResidentDetailBean) getArguments().getSerializable("data");
        // Relations are taken only when there is at least one, so an empty list from the bean is
        // treated the same as none.
        if (data != null && data.getRelations() != null && data.getRelations().size() > 0) {
            relations = data.getRelations();
        }
        return inflater.inflate(R.layout.fragment_emgency_contact, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        RecyclerView recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        BaseQuickAdapter adapter = new BaseQuickAdapter<ResidentDetailBean.RelationsBean, BaseViewHolder>(R.layout.rcy_item_emengecy_contact, relations) {
            @Override
            protected void convert(BaseViewHolder holder, ResidentDetailBean.RelationsBean item) {
                holder.setText(R.id.tv_name, item.getName());
                // Wraps the relationship name in full-width parentheses, so a relation named X
                // shows as "（X）" after the name.
                holder.setText(R.id.tv_relation, MessageFormat.format("（{0}）",item.getRelationshipCodeNm()));
                holder.setText(R.id.tv_tel, item.getPhone());
            }
        };
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Rows exist only for entries of relations, so position indexes the same list the
                // adapter displays; the last argument is passed as null.
                PhoneUtil.callWithDialog(getActivity(), relations.get(position).getPhone(), null);
            }
        });

        // Shown by the adapter whenever there are no relation rows, including when relations
        // stayed null.
        View emptyView = View.inflate(getActivity(), R.layout.layout_empty, null);
        TextView tvText = emptyView.findViewById(R.id.tv_text);
        tvText.setText("暂无数据");
        adapter.setEmptyView(emptyView);
    }
}
