/*
 * Shows a vertical RecyclerView of bill rows bound through a BaseQuickAdapter to the fragment's
 * own list. While that list holds no items, a placeholder view reading "暂无数据" is shown in its
 * place.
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

import java.util.ArrayList;
import java.util.List;

public class BillQueryFragment extends BaseFragment {
    /**
     * Handed to the adapter as its data, so the rows shown are whatever this list holds; it starts
     * empty.
     */
    private List<String> list = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bill_query, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        RecyclerView recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // The row binder leaves each rcy_item_bill_query row as inflated, so rows show only the
        // layout's own content.
        BaseQuickAdapter adapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.rcy_item_bill_query, list) {
            @Override
            protected void convert(BaseViewHolder holder, String item) {
            }
        };
        recyclerView.setAdapter(adapter);

        // Inflated with a null parent because setEmptyView hands it to the adapter, which shows it
        // whenever its data is empty.
        View emptyView = View.inflate(getActivity(), R.layout.layout_empty, null);
        TextView tvText = emptyView.findViewById(R.id.tv_text);
        tvText.setText("暂无数据");
        adapter.setEmptyView(emptyView);
    }
}
