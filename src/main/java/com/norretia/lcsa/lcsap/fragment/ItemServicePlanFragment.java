/*
 * Shows the "des" text from the fragment's arguments in a TextView that scrolls within its own
 * bounds.
 */
package com.norretia.lcsa.lcsap.fragment;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norretia.androidbase.uibase.fragment.BaseFragment;
import com.norretia.lcsa.lcsap.R;

public class ItemServicePlanFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.item_fragment_service_plan_detail, container, false);
        Bundle bundle = getArguments();
        // The arguments bundle must be set before the view is created; a missing "des" key leaves
        // the text empty.
        String des = bundle.getString("des");
        TextView tv_body = view.findViewById(R.id.tv_body);
        tv_body.setMovementMethod(ScrollingMovementMethod.getInstance());
        tv_body.setText(des);
        return view;
    }
}
